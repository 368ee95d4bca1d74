package com.sylatec.ibroker.bean;

/**
 * A user's push channel and device type.
 */
public class IMUserChannelInfo {
    /**
     * No setters exist, so these snake_case field names are what receive the server's keys;
     * renaming them stops them being filled.
     */
    private String channel_id;
    private String dev_type;

    public String getChannel_id() {
        return channel_id;
    }

    public String getDev_type() {
        return dev_type;
    }
}
