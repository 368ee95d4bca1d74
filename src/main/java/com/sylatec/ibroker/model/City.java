/*
 * A city in the administrative region hierarchy, carrying its id, its name and the list of its
 * District entries, as in the sample below.
 */
package com.sylatec.ibroker.model;

import java.util.List;

//当前城市类 区域行政
public class City extends Regionalism{

    /**
     * cityId : 2
     * cityName : 上海
     * districtBasic : [{"districtId":"0-市中心","districtName":"市中心","districtRealtyCount":0,"districtLongitude":"116.536150","districtLatitude":"39.903666"}]
     */

    String cityId;
    String cityName;
    /**
     * Has no initial value, so the getter returns null until the list is assigned.
     */
    List<District> districtBasic;//区县

    public List<District> getDistrictBasic() {
        return districtBasic;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }


}
