package com.sylatec.ibroker.bean;

import java.util.List;

/**
 * The districts of one house type with their house counts.
 */
public class AreaList {
    private List<Area> areaList;

    /**
     * Null unless filled; check before iterating.
     */
    public List<Area> getAreaList() {
        return areaList;
    }
}
