/*
 * Wraps a list of SchoolArea items; the list stays null until setAreaList is called.
 */
package com.sylatec.ibroker.bean;

import java.util.List;

public class SchoolAreaList {
    List<SchoolArea> areaList;

    public List<SchoolArea> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<SchoolArea> areaList) {
        this.areaList = areaList;
    }
}
