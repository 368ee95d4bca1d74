/*
 * Groups what the broker centre reads in one object: paid and unpaid cash amounts, picture
 * addresses for new and hot properties, a ranking list of Broker entries and the new and hot
 * property models.
 */
package com.sylatec.ibroker.model;

import java.util.List;

//当前经纪人信息类
public class BrokerCenter {
    /**
     * hotRealtyPic : null
     * newRealtyPic : null
     */
    String paidCash;
    /**
     * Every field has only a getter, so within this class they are read-only; the cash amounts are
     * kept as strings, not numbers.
     */
    String noPaidCash;
    String newRealtyPic;
    String hotRealtyPic;
    List<Broker> rankList;
    NewRealtyModel newRealtyModel;
    HotRealtyModel hotRealtyModel;


    public String getPaidCash() {
        return paidCash;
    }

    public String getNoPaidCash() {
        return noPaidCash;
    }

    public String getNewRealtyPic() {
        return newRealtyPic;
    }

    public String getHotRealtyPic() {
        return hotRealtyPic;
    }

    public List<Broker> getRankList() {
        return rankList;
    }

    public NewRealtyModel getNewRealtyModel() {
        return newRealtyModel;
    }

    public HotRealtyModel getHotRealtyModel() {
        return hotRealtyModel;
    }
}
