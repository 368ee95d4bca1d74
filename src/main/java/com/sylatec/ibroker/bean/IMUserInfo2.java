/*
 * Read-only search result for one chat user. Each field has just a getter, so values arrive only
 * through reflection or deserialization, and any field that was never filled is null.
 */
package com.sylatec.ibroker.bean;

/**
 * A chat user found by code or phone.
 */
public class IMUserInfo2 {
    private String mxCode;
    private String name;
    private String nickname;
    private String phone;
    private String photo;

    public String getMxCode() {
        return mxCode;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }
}
