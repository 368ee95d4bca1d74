/*
 * Plain author record. Only name can be set after loading; the other three fields have getters
 * alone, so they get their values only through reflection or deserialization.
 */
package com.sylatec.ibroker.bean;

/**
 * The author of a friend-circle post, like or comment.
 */
public class FhUser {
    private String name;
    private String nickname;
    private String photo;
    private String mxCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public String getMxCode() {
        return mxCode;
    }
}
