package com.sylatec.ibroker.bean.bean58;

/**
 * The title of a listing.
 */
public class ersf_title_area {
    /**
     * The title text only.
     */
    private String title;

    public String getTitle() {
        return title;
    }
}
