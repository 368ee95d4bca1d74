package com.sylatec.ibroker.bean;

import com.sylatec.ibroker.bean.bean58.House58Bean;

/**
 * No accessors exist, so its fields are only reachable by reflection.
 */
public class SameCityBean {
    private String msg;
    private House58Bean result;
    private String status;
}
