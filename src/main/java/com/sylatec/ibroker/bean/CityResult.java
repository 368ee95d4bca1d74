package com.sylatec.ibroker.bean;

import java.util.List;

/**
 * The served cities, and whether the located city is one of them (isValid 0: not served).
 */
public class CityResult {
    /**
     * Defaults to 0, the not-served value, until set.
     */
    private int isValid;
    private List<CityBean> cityList;

    public int getIsValid() {
        return isValid;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }
}
