/*
 * Carries one item a user has chosen in the mall: mall and user detail ids, an address id, cart
 * and storage ids, a quantity, a unit price as an int, the chosen color and content, an icon, a
 * comment and the mall name. Nearly every field has both a getter and a setter.
 */
package com.sylatec.ibroker.model;

public class SelectedMallOrder {


    String mallDetailId;
    String userDetailId;
    String userAddressId;
    /**
     * goodsNum and currentPrice default to 0. An instance read before setGoodsNum and
     * setCurrentPrice are called therefore shows a zero quantity and a zero price.
     */
    int goodsNum;
    int currentPrice;
    String color;
    String cartId;
    String comment;
    String content;
    String icon;
    String storageId;
    String mallName;

    public String getMallName() {
        return mallName;
    }

    public void setMallName(String mallName) {
        this.mallName = mallName;
    }

    public String getStorageId() {
        return storageId;
    }

    public void setStorageId(String storageId) {
        this.storageId = storageId;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(int currentPrice) {
        this.currentPrice = currentPrice;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    /**
     * userAddressId can be written through this setter, but it can be read only by direct field
     * access within the package.
     */
    public void setUserAddressId(String userAddressId) {
        this.userAddressId = userAddressId;
    }

    public String getUserDetailId() {
        return userDetailId;
    }

    public void setUserDetailId(String userDetailId) {
        this.userDetailId = userDetailId;
    }

    public String getMallDetailId() {
        return mallDetailId;
    }

    public void setMallDetailId(String mallDetailId) {
        this.mallDetailId = mallDetailId;
    }


}
