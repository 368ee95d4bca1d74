/*
 * Serializable holder for one entrance: its entrance number plus a list of per-floor sales data,
 * where each element carries a floor number and that floor's houses; entranceNum is 0 until set.
 */
package com.sylatec.ibroker.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 单元楼层
 */
public class HouseSellUnitBean implements Serializable {
    int entranceNum;
    List<HouseUnitSellDataBean> floor;


    public int getEntranceNum() {
        return entranceNum;
    }

    public void setEntranceNum(int entranceNum) {
        this.entranceNum = entranceNum;
    }

    public List<HouseUnitSellDataBean> getFloor() {
        return floor;
    }

    public void setFloor(List<HouseUnitSellDataBean> floor) {
        this.floor = floor;
    }

}
