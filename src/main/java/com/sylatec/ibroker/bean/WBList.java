package com.sylatec.ibroker.bean;

/**
 * A choice of a filter label (name), or a price range the user typed (max, min).
 */
public class WBList {
    private String name;
    private String max;
    private String min;

    /**
     * Builds a typed price range. name stays null, which tells it apart from a label choice.
     */
    public WBList(String max, String min) {
        this.max = max;
        this.min = min;
    }

    public String getName() {
        return name;
    }

    public String getMax() {
        return max;
    }

    public String getMin() {
        return min;
    }
}
