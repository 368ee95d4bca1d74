package com.sylatec.ibroker.bean.bean58;

import java.util.List;

/**
 * The description of a listing: rows of cells and the free text.
 */
public class ersf_desc_area {
    /**
     * Each inner list is one row of huxing cells.
     */
    private List<List<huxing>> baseInfo;
    private String text;

    public List<List<huxing>> getBaseInfo() {
        return baseInfo;
    }

    public String getText() {
        return text;
    }
}
