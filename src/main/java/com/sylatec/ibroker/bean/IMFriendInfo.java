package com.sylatec.ibroker.bean;

/**
 * The chat account of the logged-in user.
 */
public class IMFriendInfo {
    /**
     * The logged-in user's own chat code; other beans refer to users by this same code.
     */
    private String mxCode;

    public String getMxCode() {
        return mxCode;
    }
}
