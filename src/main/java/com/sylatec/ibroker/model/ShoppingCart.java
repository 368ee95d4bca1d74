package com.sylatec.ibroker.model;

/**
 * A line of the mall shopping cart.
 */
public class ShoppingCart {

    String ID;
    String userManagerId;
    boolean selected;
    int currentPrice;
    int goodsNum;
    String mallName;
    String mallDetailId;
    String content;
    String color;
    String picture;
    String mallId;

    public String getID() {
        return ID;
    }

    public String getUserManagerId() {
        return userManagerId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getCurrentPrice() {
        return currentPrice;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getMallName() {
        return mallName;
    }

    public String getMallDetailId() {
        return mallDetailId;
    }

    public String getContent() {
        return content;
    }

    public String getColor() {
        return color;
    }

    public String getPicture() {
        return picture;
    }

    public String getMallId() {
        return mallId;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }
}
