package com.sylatec.ibroker.model;

/**
 * A mall item found by the mall search.
 */
public class MallSearch {
    String mallId;
    String picture;
    String mallName;
    String currentPrice;
    String storageNum;

    public String getMallId() {
        return mallId;
    }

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
}
