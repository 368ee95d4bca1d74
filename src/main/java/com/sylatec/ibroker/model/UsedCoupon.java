package com.sylatec.ibroker.model;

/**
 * A house coupon of the user, used or not.
 */
public class UsedCoupon {
    String couponsName;
    String realtyName;

    String ID;

    public String getID() {
        return ID;
    }

    public String getCouponsName() {
        return couponsName;
    }

    public String getRealtyName() {
        return realtyName;
    }
}
