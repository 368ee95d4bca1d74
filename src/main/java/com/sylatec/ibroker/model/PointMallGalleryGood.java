package com.sylatec.ibroker.model;

/**
 * A picture of the point-mall gallery: type 1 or 2 picks where it shows, filter what it opens.
 */
public class PointMallGalleryGood {
    int type;
    String picture;
    String filter;

    public int getType() {
        return type;
    }

    public String getPicture() {
        return picture;
    }

    public String getFilter() {
        return filter;
    }
}
