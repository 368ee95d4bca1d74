package com.sylatec.ibroker.model;

import java.util.List;

/**
 * The comments that float across the estate page, with their smallest text size (dp) and how much larger one may be drawn.
 */
public class TanmuBean {
    List<Comment> items;
    float minTextSize = 16;
    float range = 0.5f;

    public List<Comment> getItems() {
        return items;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    public float getRange() {
        return range;
    }

    public void setItems(List<Comment> items) {
        this.items = items;
    }
}
