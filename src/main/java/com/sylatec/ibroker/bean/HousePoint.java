package com.sylatec.ibroker.bean;

/**
 * A building's anchor on the site plan; latitude and longitude are x and y in the plan
 * image's pixels, and id is the building's index in the sale list.
 */
public class HousePoint {
    /**
     * The building's index in the sale list, as a string. Parse it before indexing, and keep it in
     * step with that list's order.
     */
    private String id;
    private String buildingId;
    private String buildingNum;
    /**
     * Not geographic: this is the x pixel in the site-plan image.
     */
    private double latitude;
    /**
     * Not geographic: this is the y pixel in the site-plan image.
     */
    private double longitude;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getBuildingNum() {
        return buildingNum;
    }

    public void setBuildingNum(String buildingNum) {
        this.buildingNum = buildingNum;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
