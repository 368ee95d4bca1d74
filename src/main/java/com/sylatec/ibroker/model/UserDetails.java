package com.sylatec.ibroker.model;

import java.util.List;

/**
 * The user's profile as the older screens keep it on MainActivity.user.
 */
public class UserDetails {
    String imCoverImg;

    String name;
    boolean sex;
    String phone;
    String icon;
    String userDetailID;
    String ID;
    String latitude;
    String longitude;
    String userID;
    String realtyBrokerId;
    DriverCenter driver;
    List<MyAddress> myAddresses;
    String qrCode;
    String signature;
    UserAccountProtection userAccountProtection;
    String area;
    String imCoverStr;
    String status;
    String brokerNum;

    public String getName() {
        return name;
    }

    public boolean isSex() {
        return sex;
    }

    public String getPhone() {
        return phone;
    }

    public String getIcon() {
        return icon;
    }

    public String getUserDetailID() {
        return userDetailID;
    }

    public String getID() {
        return ID;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getUserID() {
        return userID;
    }

    public String getRealtyBrokerId() {
        return realtyBrokerId;
    }

    public DriverCenter getDriver() {
        return driver;
    }

    public void setDriver(DriverCenter driver) {
        this.driver = driver;
    }

    public void setMyAddresses(List<MyAddress> myAddresses) {
        this.myAddresses = myAddresses;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getSignature() {
        return signature;
    }

    public List<MyAddress> getMyAddresses() {
        return myAddresses;
    }

    public void setUserAccountProtection(UserAccountProtection userAccountProtection) {
        this.userAccountProtection = userAccountProtection;
    }

    public UserAccountProtection getUserAccountProtection() {
        return userAccountProtection;
    }

    public String getArea() {
        return area;
    }

    public String getImCoverStr() {
        return imCoverStr;
    }

    public String getStatus() {
        return status;
    }

    public String getBrokerNum() {
        return brokerNum;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setImCoverImg(String imCoverImg) {
        this.imCoverImg = imCoverImg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setBrokerNum(String brokerNum) {
        this.brokerNum = brokerNum;
    }

    public void setRealtyBrokerId(String realtyBrokerId) {
        this.realtyBrokerId = realtyBrokerId;
    }
}
