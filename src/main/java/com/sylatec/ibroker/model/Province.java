/*
 * Adds a province id, a province name and a list of City entries to Regionalism. All three are
 * read-only through getters, and cityBasic is null until assigned.
 */
package com.sylatec.ibroker.model;

import java.util.List;

public class Province extends Regionalism {
    String provinceId;
    String provinceName;
    List<City> cityBasic;

    public List<City> getCityBasic() {
        return cityBasic;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }
}
