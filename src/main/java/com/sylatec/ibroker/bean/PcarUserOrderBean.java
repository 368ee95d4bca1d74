/*
 * Carries one car-call order in four groups. The user side holds phone, name, area and detailed
 * area, photo, evaluation, longitude and latitude. The car side holds plate, brand, photo, car
 * user phone and name, evaluation, area, longitude and latitude. The destination holds area,
 * detailed area, longitude and latitude, and the rest is houseNewId, mileage, planSecond,
 * fhBespeakLookId, lookCode, createDate and state. Every field is a package-private String with a
 * getter and setter, so coordinates, distances, dates and state all arrive and leave as text.
 */
package com.sylatec.ibroker.bean;

import java.io.Serializable;

public class PcarUserOrderBean implements Serializable {

    String userPhone;
    String userName;
    String userArea;
    String userPhoto;
    String userEvaluation;
    String userAreaLon;
    String userAreaLat;
    // 能否派单
    String state;
    String carNo;
    String carBrand;
    String carPhoto;
    String carUserPhone;
    String carUserName;
    String carEvaluation;
    String carUserArea;
    String carUserLon;
    String carUserLat;
    String houseNewId;
    String endArea;
    String endAreaLon;
    String endAreaLat;
    String mileage;
    String planSecond;
    String fhBespeakLookId;

    /**
     * This accessor comes before the declaration of endAreaDetailed; Java lets a method use a
     * field declared later in the class body, and the same holds for lookCode and createDate
     * below.
     */
    public String getEndAreaDetailed() {
        return endAreaDetailed;
    }

    public void setEndAreaDetailed(String endAreaDetailed) {
        this.endAreaDetailed = endAreaDetailed;
    }

    /**
     * endAreaDetailed is set independently of endArea, so either may be null while the other holds
     * a value.
     */
    String endAreaDetailed;

    public String getLookCode() {
        return lookCode;
    }

    public void setLookCode(String lookCode) {
        this.lookCode = lookCode;
    }

    String lookCode;

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * createDate is text, so sorting on it compares strings; that matches time order only when
     * every value shares one zero-padded format.
     */
    String createDate;
    /**
     * userAreaDetailed is set apart from userArea, the same way endAreaDetailed is set apart from
     * endArea.
     */
    String userAreaDetailed;

    

    public String getUserAreaDetailed() {
        return userAreaDetailed;
    }

    public void setUserAreaDetailed(String userAreaDetailed) {
        this.userAreaDetailed = userAreaDetailed;
    }

    public String getUserEvaluation() {
        return userEvaluation;
    }

    public void setUserEvaluation(String userEvaluation) {
        this.userEvaluation = userEvaluation;
    }

    /**
     * mileage, planSecond and fhBespeakLookId have the same names and String type as fields of
     * PcarDriverLatBean, so a position update can be copied into an order field by field.
     */
    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getPlanSecond() {
        return planSecond;
    }

    public void setPlanSecond(String planSecond) {
        this.planSecond = planSecond;
    }

    public String getFhBespeakLookId() {
        return fhBespeakLookId;
    }

    public void setFhBespeakLookId(String fhBespeakLookId) {
        this.fhBespeakLookId = fhBespeakLookId;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserArea() {
        return userArea;
    }

    public void setUserArea(String userArea) {
        this.userArea = userArea;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    /**
     * The user's coordinates are strings; computing a distance to carUserLon and carUserLat
     * requires parsing all four values and handling null or blank ones first.
     */
    public String getUserAreaLon() {
        return userAreaLon;
    }

    public void setUserAreaLon(String userAreaLon) {
        this.userAreaLon = userAreaLon;
    }

    public String getUserAreaLat() {
        return userAreaLat;
    }

    public void setUserAreaLat(String userAreaLat) {
        this.userAreaLat = userAreaLat;
    }

    /**
     * Returns the dispatch state exactly as stored; no allowed values are defined or checked here,
     * so callers must compare it against whatever codes the source sends.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public String getCarPhoto() {
        return carPhoto;
    }

    public void setCarPhoto(String carPhoto) {
        this.carPhoto = carPhoto;
    }

    public String getCarUserPhone() {
        return carUserPhone;
    }

    public void setCarUserPhone(String carUserPhone) {
        this.carUserPhone = carUserPhone;
    }

    public String getCarUserName() {
        return carUserName;
    }

    public void setCarUserName(String carUserName) {
        this.carUserName = carUserName;
    }

    public String getCarUserArea() {
        return carUserArea;
    }

    public void setCarUserArea(String carUserArea) {
        this.carUserArea = carUserArea;
    }

    public String getCarUserLon() {
        return carUserLon;
    }

    public void setCarUserLon(String carUserLon) {
        this.carUserLon = carUserLon;
    }

    public String getCarUserLat() {
        return carUserLat;
    }

    public void setCarUserLat(String carUserLat) {
        this.carUserLat = carUserLat;
    }

    public String getCarEvaluation() {
        return carEvaluation;
    }

    public void setCarEvaluation(String carEvaluation) {
        this.carEvaluation = carEvaluation;
    }

    /**
     * houseNewId is the order's only link to a house, and it is held as an opaque String without
     * any lookup here.
     */
    public String getHouseNewId() {
        return houseNewId;
    }

    public void setHouseNewId(String houseNewId) {
        this.houseNewId = houseNewId;
    }

    public String getEndArea() {
        return endArea;
    }

    public void setEndArea(String endArea) {
        this.endArea = endArea;
    }

    /**
     * Destination longitude and latitude are strings as well, so a trip from userAreaLon and
     * userAreaLat to this point needs all four values parsed first.
     */
    public String getEndAreaLon() {
        return endAreaLon;
    }

    public void setEndAreaLon(String endAreaLon) {
        this.endAreaLon = endAreaLon;
    }

    public String getEndAreaLat() {
        return endAreaLat;
    }

    public void setEndAreaLat(String endAreaLat) {
        this.endAreaLat = endAreaLat;
    }
}
