package com.sylatec.ibroker.bean.bean58;

/**
 * A text cell of a listing (layout, area, a label, a base-info cell).
 */
public class huxing {
    /**
     * title labels the cell and content holds its value.
     */
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
