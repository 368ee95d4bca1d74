package com.sylatec.ibroker.model;

/**
 * A driver as the driver screen shows it: avatar, name, star picture, hours online and orders taken.
 */
public class DriverDetail {
    String icon;
    String name;
    String start;
    String time;
    String number;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getStart() {
        return start;
    }

    public String getTime() {
        return time;
    }

    public String getNumber() {
        return number;
    }
}
