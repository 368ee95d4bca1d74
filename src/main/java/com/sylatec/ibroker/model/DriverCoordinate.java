package com.sylatec.ibroker.model;

/**
 * One recorded position of a driver, as the server sends it (x longitude, y latitude, as text).
 */
public class DriverCoordinate {
    String y;
    String x;

    public String getY() {
        return y;
    }

    public String getX() {
        return x;
    }
}
