/*
 * One district of a city, with its id, its name, its number of properties and its coordinates.
 */
package com.sylatec.ibroker.model;

//当前行政区域区县
public class District extends Regionalism{

    /**
     * districtId : 0-市中心
     * districtName : 市中心
     * districtRealtyCount : 0
     * districtLongitude : 116.536150
     * districtLatitude : 39.903666
     */

    String districtId;
    String districtName;
    int districtRealtyCount;
    /**
     * Longitude and latitude are kept as decimal strings, as in the sample above, so a caller must
     * parse them before using them as numbers.
     */
    String districtLongitude;
    String districtLatitude;

    public String getDistrictId() {
        return districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public int getDistrictRealtyCount() {
        return districtRealtyCount;
    }

    public String getDistrictLongitude() {
        return districtLongitude;
    }

    public String getDistrictLatitude() {
        return districtLatitude;
    }

}
