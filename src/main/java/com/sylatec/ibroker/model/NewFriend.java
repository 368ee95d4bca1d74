package com.sylatec.ibroker.model;

/**
 * A friend request: who asks (account, avatar, nickname) and why.
 */
public class NewFriend {
    String chatAccount;
    String icon;
    String nickName;
    String reason;

    public String getChatAccount() {
        return chatAccount;
    }

    public String getIcon() {
        return icon;
    }

    public String getNickName() {
        return nickName;
    }

    public String getReason() {
        return reason;
    }
}
