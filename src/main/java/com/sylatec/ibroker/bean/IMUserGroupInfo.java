package com.sylatec.ibroker.bean;

/**
 * A conversation of the chat list, by its id (a user's mxCode or a group id).
 */
public class IMUserGroupInfo {
    /**
     * One id covers both users and groups; the caller must know which kind it holds.
     */
    private String id;

    public IMUserGroupInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
