/*
 * Holds one driver's position track as a list of DriverCoordinate points.
 */
package com.sylatec.ibroker.model;

import java.util.List;

//司机的位置
public class DriverPath {
    List<DriverCoordinate> driverCoordinateModels;

    public List<DriverCoordinate> getDriverCoordinateModels() {
        return driverCoordinateModels;
    }
}
