/*
 * Carries one building of the sales control as read-only data. Every field has only a getter, so
 * values come in only through reflection or deserialization. Being Serializable, the object can be
 * stored or passed as one unit.
 */
package com.sylatec.ibroker.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A building in the sales control: its summary, its unit types and its anchor on the site plan
 * (latitude and longitude are image pixels). state: 0, 10 or 90.
 */
public class HouseSellBean implements Serializable {
    /**
     * A fixed version id keeps serialized copies readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String buildingId;
    private String buildingNum;
    /**
     * These figures are text, so callers must parse them before any arithmetic; null or
     * non-numeric text will not parse.
     */
    private String price;
    private String checkTime;
    private String entranceNum;
    private String stairToDoorRatio;
    private String floorNum;
    private String houseNum;
    /**
     * Nothing here limits state to the documented codes. A value that was never filled reads as 0,
     * which is also one of the valid codes.
     */
    private int state;
    /**
     * Pixel coordinates in the site plan image, not geographic ones. A value that was never filled
     * reads as 0.0, the plan's origin.
     */
    private double latitude;
    private double longitude;
    /**
     * Stays null unless filled, so check it before iterating.
     */
    private List<HouseTypeBean> house;

    public String getBuildingId() {
        return buildingId;
    }

    public String getBuildingNum() {
        return buildingNum;
    }

    public String getPrice() {
        return price;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public String getEntranceNum() {
        return entranceNum;
    }

    public String getStairToDoorRatio() {
        return stairToDoorRatio;
    }

    public String getFloorNum() {
        return floorNum;
    }

    public String getHouseNum() {
        return houseNum;
    }

    public int getState() {
        return state;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public List<HouseTypeBean> getHouse() {
        return house;
    }
}
