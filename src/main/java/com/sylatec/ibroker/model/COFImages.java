package com.sylatec.ibroker.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures sent for a circle-of-friends post, with the post's ID.
 */
public class COFImages {
    List<String> images = new ArrayList<String>();
    String ID;

    public List<String> getImages() {
        return images;
    }

    public void setID(String ID) {
        this.ID = ID;
    }
}
