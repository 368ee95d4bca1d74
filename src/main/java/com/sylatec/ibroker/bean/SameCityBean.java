package com.sylatec.ibroker.bean;

import com.sylatec.ibroker.bean.bean58.House58Bean;

/**
 * A listing detail as the 58.com app API returns it: status "0" is success, result holds the listing.
 */
public class SameCityBean {
    private String msg;
    private House58Bean result;
    private String status;

    public House58Bean getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
