/*
 * Holds one message. Only showFlag has a setter, so the read state can be changed locally while
 * the id, text and date stay as loaded.
 */
package com.sylatec.ibroker.bean;

/**
 * A message of the information centre; showFlag "1" once read.
 */
public class MessageBean {
    private String id;
    private String msg;
    private String createDate;
    /**
     * Compared as text, so null or anything other than "1" counts as unread.
     */
    private String showFlag;

    public String getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getShowFlag() {
        return showFlag;
    }

    public void setShowFlag(String showFlag) {
        this.showFlag = showFlag;
    }
}
