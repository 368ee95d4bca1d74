package com.sylatec.ibroker.model;

/**
 * A special-car order in the driver's order list.
 */
public class DriverOrder {
    String createDate;
    String name;
    String startLocation;
    String orderStatus;

    public String getCreateDate() {
        return createDate;
    }

    public String getName() {
        return name;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public String getOrderStatus() {
        return orderStatus;
    }
}
