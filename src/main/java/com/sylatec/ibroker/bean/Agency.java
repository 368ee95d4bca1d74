package com.sylatec.ibroker.bean;

/**
 * A broker agency shown on the map: its parent company, name, phone, thumbnail and position
 * (coordinates as strings, empty when unknown).
 */
public class Agency {
    private String name;
    private String parentName;
    private String phone;
    private String thumbnail;
    /**
     * Empty when unknown, so check the length before parsing into a map position.
     */
    private String latitude;
    private String longitude;

    public String getName() {
        return name;
    }

    public String getParentName() {
        return parentName;
    }

    public String getPhone() {
        return phone;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
