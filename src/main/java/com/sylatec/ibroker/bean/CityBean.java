package com.sylatec.ibroker.bean;

/**
 * An entry of a pick list: a city (with its AMap city code and centre as strings), or a broker
 * company or store, which use only id and name.
 */
public class CityBean {
    private String id;
    private String name;
    /**
     * This and the coordinates are unused for company and store entries, which carry only id and
     * name.
     */
    private String cityCode;
    private String latitude;
    private String longitude;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
