package com.sylatec.ibroker.model;

/**
 * An item of the point mall.
 */
public class PointMallGood {
    String picture;
    String mallName;
    String currentPrice;
    String storageNum;
    String mallId;

    public String getPicture() {
        return picture;
    }

    public String getMallName() {
        return mallName;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public String getStorageNum() {
        return storageNum;
    }

    public String getMallId() {
        return mallId;
    }
}
