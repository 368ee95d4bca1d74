/*
 * Holds one ride order's details as plain text: order identifiers, pickup and drop-off places with
 * their coordinates, passenger and car-driver contact data, state, creation time, ratings, mileage
 * and planned time. Every field is a package-private String with a getter and setter pair, and
 * there is no validation, conversion or default value, so an unset field reads as null. Because
 * the class is Serializable, an instance can be written whole through Java serialization, which
 * requires every field type to be serializable as well, as String is.
 */
package com.sylatec.ibroker.bean;

import java.io.Serializable;

public class PcarUserOrderBean1  implements Serializable {
    /**
     * General message text kept with the order; it holds whatever the last setMsg call stored, or
     * null.
     */
    String msg ;

    String lookCode;//发送到车端的订单编号
    String userAreaDetailed ;//上车地点
    String endAreaDetailed;//下车地点
    String userEvaluation;//用户可以评价分数
    /**
     * Mileage and the planned time below are text, not numbers, so any sum or comparison needs the
     * caller to parse them and handle null or non-numeric values.
     */
    String mileage;//里程
    String planSecond;//司机：用时

    /**
     * Kept and returned unchanged; this class does not relate it to lookCode or to any other
     * field.
     */
    String fhBespeakLookId;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getLookCode() {
        return lookCode;
    }

    public void setLookCode(String lookCode) {
        this.lookCode = lookCode;
    }

    public String getUserAreaDetailed() {
        return userAreaDetailed;
    }

    public void setUserAreaDetailed(String userAreaDetailed) {
        this.userAreaDetailed = userAreaDetailed;
    }

    public String getEndAreaDetailed() {
        return endAreaDetailed;
    }

    public void setEndAreaDetailed(String endAreaDetailed) {
        this.endAreaDetailed = endAreaDetailed;
    }

    public String getUserEvaluation() {
        return userEvaluation;
    }

    public void setUserEvaluation(String userEvaluation) {
        this.userEvaluation = userEvaluation;
    }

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

    String userPhone;
    String userName;
    String userArea;
    String userPhoto;
    /**
     * Coordinates are stored as the text received, so no precision is lost here; building a map
     * position needs both values parsed, and a null or blank one fails in the caller, not in this
     * class.
     */
    String userAreaLon;
    String userAreaLat;
    /**
     * Raw state value; any string is accepted and nothing checks it against a fixed set of states.
     */
    String state;
    String carNo;
    String carBrand;
    String carPhoto;
    String carUserPhone;
    String carUserName;
    String carUserArea;
    /**
     * The car-side coordinates follow the same text-only rule as the pickup coordinates above.
     */
    String carUserLon;
    String carUserLat;
    /**
     * Creation time as text in whatever format the sender used; no parsing or ordering happens
     * here.
     */
    String createDate;
    String carEvaluation;
    String houseNewId;
    /**
     * endArea with endAreaLon and endAreaLat mirrors the pickup trio userArea, userAreaLon and
     * userAreaLat.
     */
    String endArea;
    String endAreaLon;
    String endAreaLat;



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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }


    public String getCarEvaluation() {
        return carEvaluation;
    }

    public void setCarEvaluation(String carEvaluation) {
        this.carEvaluation = carEvaluation;
    }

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
