package com.sylatec.ibroker.bean.bean58;

import java.util.List;

/**
 * The pictures of a listing.
 */
public class image_area {
    /**
     * Each entry is one picture address string.
     */
    private List<String> image_list;

    public List<String> getImage_list() {
        return image_list;
    }
}
