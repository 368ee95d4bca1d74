/*
 * Splits a user's coupons into two UsedCoupon lists, used and noUsed, each null until assigned.
 */
package com.sylatec.ibroker.model;

import java.util.List;

public class MyCoupons {
    List<UsedCoupon> used;
    List<UsedCoupon> noUsed;

    public List<UsedCoupon> getUsed() {
        return used;
    }

    public List<UsedCoupon> getNoUsed() {
        return noUsed;
    }
}
