package com.sylatec.ibroker.bean;

/**
 * A district of the current city: a filter choice (id, name) and a map marker (areaName, the
 * number of houses hTotal and the position as strings).
 */
public class Area {
    private String id;
    private String name;
    private String areaName;
    // 房源数
    private int hTotal;
    private String latitude;
    private String longitude;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAreaName() {
        return areaName;
    }

    /**
     * Zero unless set, the int default.
     */
    public int gethTotal() {
        return hTotal;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
