package com.sylatec.ibroker.model;

import java.util.List;

/**
 * Another user's card as the chat detail screen shows it.
 */
public class UserDetailInfo {
    String ID;
    boolean pIPType;
    String icon;
    String name;
    String chatAccount;
    String area;
    String signature;
    List<String> personalAlbum;

    public String getID() {
        return ID;
    }

    public boolean ispIPType() {
        return pIPType;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getChatAccount() {
        return chatAccount;
    }

    public String getArea() {
        return area;
    }

    public String getSignature() {
        return signature;
    }

    public List<String> getPersonalAlbum() {
        return personalAlbum;
    }
}
