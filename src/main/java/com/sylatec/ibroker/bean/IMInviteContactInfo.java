package com.sylatec.ibroker.bean;

/**
 * A phone contact who has a chat account, and whether they are already a friend.
 */
public class IMInviteContactInfo {
    private String name;
    private String nickname;
    private String photo;
    private String phone;
    private String mxCode;
    /**
     * False means the contact has a chat account but is not yet a friend, so an invite can be
     * offered.
     */
    private boolean friend;

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPhone() {
        return phone;
    }

    public String getMxCode() {
        return mxCode;
    }

    public boolean isFriend() {
        return friend;
    }
}
