package com.sylatec.ibroker.bean;

/**
 * A comment on a house, with its author.
 */
public class DiscussBean {
    private String id;
    private String content;
    private String createDate;
    /**
     * The author may be null; check before reading its fields.
     */
    private UserBean fhUser;

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public UserBean getFhUser() {
        return fhUser;
    }
}
