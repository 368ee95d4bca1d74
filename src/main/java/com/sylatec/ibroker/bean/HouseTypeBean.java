/*
 * Describes one sellable house through five strings: its number, type, image, area and sale type.
 * One constructor sets only the house number and leaves the other four null until their setters
 * run, while the other sets all five at once.
 */
package com.sylatec.ibroker.bean;

import java.io.Serializable;

/**
 * 销售户型
 */
public class HouseTypeBean implements Serializable {
    private String houseTypeImage;
    private String houseNum;
    private String houseType;
    /**
     * acreage is a String, so any numeric use of the area needs parsing by the caller, and a blank
     * or null value must be handled there.
     */
    private String acreage;
    private String sellType;

    public HouseTypeBean(String houseNum) {
        this.houseNum = houseNum;
    }

    /**
     * Argument order is number, type, image, area, sale type, not the field declaration order;
     * since all are strings, a swapped call still compiles.
     */
    public HouseTypeBean(String houseNum, String houseType, String houseTypeImage, String acreage, String sellType) {
        this.houseNum = houseNum;
        this.houseType = houseType;
        this.houseTypeImage = houseTypeImage;
        this.acreage = acreage;
        this.sellType = sellType;
    }

    public String getHouseNum() {
        return houseNum;
    }

    public void setHouseNum(String houseNum) {
        this.houseNum = houseNum;
    }

    public String getHouseType() {
        return houseType;
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
    }

    public String getHouseTypeImage() {
        return houseTypeImage;
    }

    public void setHouseTypeImage(String houseTypeImage) {
        this.houseTypeImage = houseTypeImage;
    }

    public String getAcreage() {
        return acreage;
    }

    public void setAcreage(String acreage) {
        this.acreage = acreage;
    }

    public String getSellType() {
        return sellType;
    }

    public void setSellType(String sellType) {
        this.sellType = sellType;
    }
}
