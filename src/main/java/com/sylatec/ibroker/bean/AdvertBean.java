package com.sylatec.ibroker.bean;

/**
 * An advert shown at start: its image path (relative to the photo host), its type ("2" opens
 * the house houseId, "3" shows the image) and the house id.
 */
public class AdvertBean {
    private String houseImg;
    private String type;
    /**
     * This is used only when type is "2".
     */
    private String houseId;

    public String getHouseImg() {
        return houseImg;
    }

    public String getType() {
        return type;
    }

    public String getHouseId() {
        return houseId;
    }
}
