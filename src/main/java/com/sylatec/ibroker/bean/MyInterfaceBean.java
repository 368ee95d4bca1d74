/*
 * Holds the logged-in user's profile for the "my" page. All fields are strings that have only
 * getters, so they are filled only through reflection or deserialization. str says whether the
 * remaining fields hold a profile at all.
 */
package com.sylatec.ibroker.bean;

/**
 * The logged-in user's profile as the "my" page loads it; str "1" means found.
 */
public class MyInterfaceBean {
    /**
     * Check this before reading the other fields: when it is not "1", the profile was not found
     * and the rest should not be relied on.
     */
    private String str;
    private String id;
    private String nickname;
    private String loginPhone;
    private String gender;
    private String signName;
    private String photo;
    private String qrCode;
    private String name;
    private String idcard;
    private String officejjName;
    private String officemdName;
    // "1": 经纪人
    private String isBroker;
    // "20": 专车司机
    private String isDriver;

    public String getStr() {
        return str;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getLoginPhone() {
        return loginPhone;
    }

    public String getGender() {
        return gender;
    }

    public String getSignName() {
        return signName;
    }

    public String getPhoto() {
        return photo;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getName() {
        return name;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getOfficejjName() {
        return officejjName;
    }

    public String getOfficemdName() {
        return officemdName;
    }

    /**
     * The role flags are compared by exact string value, so a flag that was never filled reads as
     * null and matches neither code.
     */
    public String getIsBroker() {
        return isBroker;
    }

    public String getIsDriver() {
        return isDriver;
    }
}
