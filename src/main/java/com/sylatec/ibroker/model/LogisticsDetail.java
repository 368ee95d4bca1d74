package com.sylatec.ibroker.model;

/**
 * One step of a delivery: where, what and when.
 */
public class LogisticsDetail {
    String location;
    String comments;
    String createDate;

    public String getLocation() {
        return location;
    }

    public String getComments() {
        return comments;
    }

    public String getCreateDate() {
        return createDate;
    }
}
