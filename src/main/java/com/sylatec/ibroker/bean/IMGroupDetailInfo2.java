package com.sylatec.ibroker.bean;

import java.util.List;

/**
 * A chat group with its members and their push channels (comma-separated strings).
 */
public class IMGroupDetailInfo2 {
    private String name;
    /**
     * All channels sit in one string; split on commas to get each one.
     */
    private String androidChanels;
    private String iosChanels;
    private List<IMUserInfo4> affiliations;

    public String getName() {
        return name;
    }

    public String getAndroidChanels() {
        return androidChanels;
    }

    public String getIosChanels() {
        return iosChanels;
    }

    public List<IMUserInfo4> getAffiliations() {
        return affiliations;
    }
}
