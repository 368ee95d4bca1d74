/*
 * Serializable chat-user profile holding name, nickName, phone, mxCode, signName, photo, dev_type
 * and chanel_id. The constructors fill different subsets and fall back on name. The one-argument
 * form copies name into nickName and mxCode, and the two-argument form copies it into nickName
 * only. The six-argument form sets those six fields separately, while dev_type and chanel_id are
 * only ever filled by setters.
 */
package com.sylatec.ibroker.bean;

import java.io.Serializable;

public class IMUserInfo3 implements Serializable {

    private String name;
    private String nickName;
    private String phone;
    private String mxCode;
    private String signName;
    private String photo;
    //手机类型 Android||iOS
    private String dev_type;
    private String chanel_id;

    public IMUserInfo3() {
    }

    /**
     * For name "a", nickName and mxCode also become "a", while phone, photo and signName stay
     * null.
     */
    public IMUserInfo3(String name) {
        this.name = name;
        this.nickName = name;
        this.mxCode = name;
    }

    public IMUserInfo3(String name, String mxCode) {
        this.name = name;
        this.nickName = name;
        this.mxCode = mxCode;
    }

    /**
     * Argument order is name, nickname, photo, phone, mxCode, signName; swapping photo and phone
     * still compiles because both are strings.
     */
    public IMUserInfo3(String name, String nickname, String photo, String phone, String mxCode, String signName) {
        this.name = name;
        this.nickName = nickname;
        this.photo = photo;
        this.phone = phone;
        this.mxCode = mxCode;
        this.signName = signName;
    }

    public String getDev_type() {
        return dev_type;
    }

    public void setDev_type(String dev_type) {
        this.dev_type = dev_type;
    }

    public String getChanel_id() {
        return chanel_id;
    }

    public void setChanel_id(String chanel_id) {
        this.chanel_id = chanel_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMxCode() {
        return mxCode;
    }

    public void setMxCode(String mxCode) {
        this.mxCode = mxCode;
    }

    /** The older screens' name for the mxCode (蜜信号). */
    public String getChatAccount() {
        // Reads the same field as getMxCode, so setMxCode changes both results; no matching setter
        // exists under this name.
        return mxCode;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSignName() {
        return signName;
    }

    public void setSignName(String signName) {
        this.signName = signName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

}
