package com.sylatec.ibroker.model;

/**
 * One variant (content and colour) of a mall item, with its price and stock.
 */
public class MallDetailContent {
    String color;
    String content;
    String icon;
    String currentPrice;
    int inventoryAmount;
    String mallDetailId;

    public String getColor() {
        return color;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public int getInventoryAmount() {
        return inventoryAmount;
    }

    public String getMallDetailId() {
        return mallDetailId;
    }
}
