/*
 * Groups houses by sale state into three lists (endSell, isSell, willSell), alongside one image
 * string and two ints for that image's size. All fields are package-private with plain getters and
 * setters. Lists are stored and returned as the same references, so no copy is made in either
 * direction.
 */
package com.sylatec.ibroker.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 销售状态
 */
public class HouseStatusBean implements Serializable {
    List<HouseSellBean> endSell;
    List<HouseSellBean> isSell;
    List<HouseSellBean> willSell;
    String houseImage;
    /**
     * Both size ints default to 0 when the source never sets them, so an unset size cannot be told
     * apart from a zero one.
     */
    int houseImageHeight;
    int houseImageWith;

    public int getHouseImageHeight() {
        return houseImageHeight;
    }

    public void setHouseImageHeight(int houseImageHeight) {
        this.houseImageHeight = houseImageHeight;
    }

    public int getHouseImageWith() {
        return houseImageWith;
    }

    public void setHouseImageWith(int houseImageWith) {
        this.houseImageWith = houseImageWith;
    }

    public String getHouseImage() {
        return houseImage;
    }

    public void setHouseImage(String houseImage) {
        this.houseImage = houseImage;
    }

    public List<HouseSellBean> getEndSell() {
        return endSell;
    }

    public void setEndSell(List<HouseSellBean> endSell) {
        this.endSell = endSell;
    }

    public List<HouseSellBean> getIsSell() {
        return isSell;
    }

    public void setIsSell(List<HouseSellBean> isSell) {
        this.isSell = isSell;
    }

    public List<HouseSellBean> getWillSell() {
        return willSell;
    }

    public void setWillSell(List<HouseSellBean> willSell) {
        this.willSell = willSell;
    }
}
