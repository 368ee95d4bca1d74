/*
 * One floor of a building unit, holding the floor number and the list of houses on it;
 * HouseSellUnitBean.getFloor() returns a list of these, and floorNum defaults to 0.
 */
package com.sylatec.ibroker.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 单元楼层销售数据
 */
public class HouseUnitSellDataBean implements Serializable {
    private int floorNum;
    List<HouseTypeBean> house;

    public int getFloorNum() {
        return floorNum;
    }

    public void setFloorNum(int floorNum) {
        this.floorNum = floorNum;
    }

    public List<HouseTypeBean> getHouse() {
        return house;
    }

    public void setHouse(List<HouseTypeBean> house) {
        this.house = house;
    }
}
