package com.sylatec.ibroker.bean;

/**
 * A chat group the user belongs to.
 */
public class IMGroupInfo {
    /**
     * groupid is the key; groupname is display text.
     */
    private String groupid;
    private String groupname;

    public String getGroupid() {
        return groupid;
    }

    public String getGroupname() {
        return groupname;
    }
}
