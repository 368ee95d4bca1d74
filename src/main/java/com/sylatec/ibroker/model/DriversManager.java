/*
 * Collects the drivers nearby: their user details, their coordinate tracks and their ids, along
 * with the date of the last load.
 */
package com.sylatec.ibroker.model;

import java.util.ArrayList;
import java.util.List;

//   附近 司机列表
public class DriversManager {
    /**
     * Two state codes, 0 for update and 1 for refresh, that other code can use to tell the two
     * loading modes apart.
     */
    public static final int DRIVER_MANAGER_STATE_UPDATE = 0;
    public static final int DRIVER_MANAGER_STATE_REFRESH = 1;
    /**
     * Starts as an empty string rather than null, so getLoadDate returns null only after
     * setLoadDate(null).
     */
    String loadDate = "";//加载日期

    List<UserDetails> userDetailModels = new ArrayList<>();
    List<DriverPath> driverXYArray = new ArrayList<>();
    List<String> userDetailIds = new ArrayList<>();

    public List<UserDetails> getUserDetailModels() {
        return userDetailModels;
    }

    public List<DriverPath> getDriverXYArray() {
        return driverXYArray;
    }

    public void setDriverXYArray(List<DriverPath> driverXYArray) {
        this.driverXYArray = driverXYArray;
    }

    public String getLoadDate() {
        return loadDate;
    }

    public void setLoadDate(String loadDate) {
        this.loadDate = loadDate;
    }
}
