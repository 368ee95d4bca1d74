/*
 * Holds one school as read-only data for lists, the map and a house's school list. It is
 * Serializable so it can be passed as one object, and every field has only a getter.
 */
package com.sylatec.ibroker.bean;

import java.io.Serializable;

/**
 * A school, in lists, on the map and in a house's school list (position as strings).
 */
public class SchoolBean implements Serializable {
    /**
     * A fixed version id keeps serialized copies readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String shortName;
    private String remarks;
    private String thumbnail;
    /**
     * Coordinates are strings and must be parsed before they are placed on a map.
     * Double.parseDouble throws on null and on non-numeric text, so check the value first.
     */
    private String latitude;
    private String longitude;
    private String schoolTotalStr;
    private String areaNameAddressStr;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getRemarks() {
        return remarks;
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

    public String getSchoolTotalStr() {
        return schoolTotalStr;
    }

    public String getAreaNameAddressStr() {
        return areaNameAddressStr;
    }
}
