package com.sylatec.ibroker.model;

/**
 * One item line of a mall order.
 */
public class MallStoragePage {
    String color;
    String content;
    int num;
    String currentPrice;

    String mallId;
    String mallName;
    String picture;

    public String getMallId() {
        return mallId;
    }

    public String getMallName() {
        return mallName;
    }

    public String getPicture() {
        return picture;
    }

    public String getColor() {
        return color;
    }

    public String getContent() {
        return content;
    }

    public int getNum() {
        return num;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }
}
