/*
 * Holds a user as the server sends it, for login, comments and records. Every field is a string
 * with only a getter, so values come in only through reflection or deserialization.
 * Numeric-looking fields such as index and the coordinates must be parsed by the reader. The class
 * is Serializable so a user can be stored or passed as one object.
 */
package com.sylatec.ibroker.bean;

import java.io.Serializable;

/**
 * A user as the server sends it (login, comments, records).
 */
public class UserBean implements Serializable {
    /**
     * There is no declared serialVersionUID, so the JVM derives one from the class shape. Adding
     * or removing a field therefore makes copies serialized before the change unreadable.
     */
    private String id;
    private String loginPhone;
    private String nickname;
    private String name;
    private String gender;
    private String photo;
    private String signName;
    private String qrCode;
    private String idcard;
    private String mxCode;
    private String mxPassword;
    private String officejjName;
    private String officemdName;
    private String cityName;
    // rank in the broker list
    private String index;
    // "1": broker
    private String isManager;
    /**
     * Coordinates are strings. Parse them before use, and expect null when the reply left them
     * out.
     */
    private String latitude;
    private String longitude;
    // name, or nickname when name is empty
    private String nameNotNull;
    private String sellerHouse;
    // store
    private String sysOfficeId2Name;
    // company of the store
    private String sysOfficeId2PName;

    public String getId() {
        return id;
    }

    public String getLoginPhone() {
        return loginPhone;
    }

    public String getNickname() {
        return nickname;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSignName() {
        return signName;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getMxCode() {
        return mxCode;
    }

    public String getMxPassword() {
        return mxPassword;
    }

    public String getOfficejjName() {
        return officejjName;
    }

    public String getOfficemdName() {
        return officemdName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getIndex() {
        return index;
    }

    /**
     * isManager is a string code. Comparing with "1".equals(...) also handles a null value.
     */
    public String getIsManager() {
        return isManager;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getNameNotNull() {
        return nameNotNull;
    }

    public String getSellerHouse() {
        return sellerHouse;
    }

    public String getSysOfficeId2Name() {
        return sysOfficeId2Name;
    }

    public String getSysOfficeId2PName() {
        return sysOfficeId2PName;
    }
}
