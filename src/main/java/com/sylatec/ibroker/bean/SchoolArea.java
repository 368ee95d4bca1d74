package com.sylatec.ibroker.bean;

/**
 * A district on the school map, with the number of schools in it (position as strings).
 */
public class SchoolArea {
    private String areaId;
    private String areaName;
    /**
     * An int count, unlike the string totals in SchoolBean.
     */
    private int schoolTotal;
    /**
     * Position as strings; parse it to double before placing a map marker.
     */
    private String latitude;
    private String longitude;

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public int getSchoolTotal() {
        return schoolTotal;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
