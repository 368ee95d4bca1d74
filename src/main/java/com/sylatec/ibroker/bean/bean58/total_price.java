package com.sylatec.ibroker.bean.bean58;

/**
 * The total price of a listing.
 */
public class total_price {
    /**
     * A string as received, not a number.
     */
    private String price;

    public String getPrice() {
        return price;
    }
}
