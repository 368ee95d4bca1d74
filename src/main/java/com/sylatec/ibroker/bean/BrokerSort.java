package com.sylatec.ibroker.bean;

/**
 * The current broker's place in the city ranking: city name, rank, name, closed deals and
 * office names.
 */
public class BrokerSort {
    private String selectCityName;
    /**
     * Rank and deal count arrive as text; parse them before comparing or summing.
     */
    private String mySort;
    private String name;
    private String countDeal;
    private String officejjName;
    private String officemdName;

    public String getSelectCityName() {
        return selectCityName;
    }

    public String getMySort() {
        return mySort;
    }

    public String getName() {
        return name;
    }

    public String getCountDeal() {
        return countDeal;
    }

    public String getOfficejjName() {
        return officejjName;
    }

    public String getOfficemdName() {
        return officemdName;
    }
}
