/*
 * Groups a driver's details, id, number, activities, orders and a status string for the driver
 * centre.
 */
package com.sylatec.ibroker.model;

import java.util.List;

//当前司机的信息类
public class DriverCenter{

    /**
     * driverDetail : null
     * driverId :
     * driverNum : 5
     * driverActs : null
     * driverOrders : null
     */

    DriverDetail driverDetail;
    String driverId;
    int driverNum;
    /**
     * driverDetail, driverActs and driverOrders can be set but have no getters here, so this class
     * only stores them; driverNum and driverId can only be read.
     */
    List<DriverAct> driverActs;
    List<DriverOrder> driverOrders;
    String status;

    public int getDriverNum() {
        return driverNum;
    }

    public void setDriverOrders(List<DriverOrder> driverOrders) {
        this.driverOrders = driverOrders;
    }

    public void setDriverActs(List<DriverAct> driverActs) {
        this.driverActs = driverActs;
    }

    public void setDriverDetail(DriverDetail driverDetail) {
        this.driverDetail = driverDetail;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDriverId() {
        return driverId;
    }
}
