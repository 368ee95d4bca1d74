package com.sylatec.ibroker.bean.bean58;

/**
 * The estate of a listing.
 */
public class xq_area {
    /**
     * The estate name only.
     */
    private String name;

    public String getName() {
        return name;
    }
}
