package com.sylatec.ibroker.model;

/**
 * A house-buying gift the user holds: the estate and the coupon.
 */
public class MyBuyHouseGift {
    String realtyName;
    String couponsName;

    public String getRealtyName() {
        return realtyName;
    }

    public String getCouponsName() {
        return couponsName;
    }
}
