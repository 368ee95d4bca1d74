/*
 * Groups one account's phone and password with its UserDetails, UserAlert and UserPrivacy objects
 * and a broker flag. The nested objects are returned by reference. Changes made through the object
 * returned by getUserAlert or getUserPrivacy therefore change this User's state.
 */
package com.sylatec.ibroker.model;

public class User {
    String phone;
    String passWord;
    UserDetails userDetail;
    UserAlert userAlert;
    UserPrivacy userPrivacy;
    /**
     * Defaults to false and has only a getter, so it can change only through package access.
     */
    boolean broker;

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public UserPrivacy getUserPrivacy() {
        return userPrivacy;
    }

    public void setUserPrivacy(UserPrivacy userPrivacy) {
        this.userPrivacy = userPrivacy;
    }

    public UserAlert getUserAlert() {
        return userAlert;
    }

    public void setUserAlert(UserAlert userAlert) {
        this.userAlert = userAlert;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isBroker() {
        return broker;
    }

    public UserDetails getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(UserDetails userDetail) {
        this.userDetail = userDetail;
    }

}
