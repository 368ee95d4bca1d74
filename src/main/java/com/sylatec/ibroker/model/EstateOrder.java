/*
 * Holds one real-estate order record: customer and property names, status, price, creation date, a
 * set of related identifiers and a nested EstateCoupon. Most fields have only a getter. Only
 * orderId, status, ID, realtyDetailId, userDetailId and price have setters. All fields are
 * package-private, so any class in the model package can also write them directly.
 */
package com.sylatec.ibroker.model;

public class EstateOrder {
    String orderNum;
    String customerName;
    String customerPhone;
    String realtyName;
    int status;
    String createDateStr;
    String ID;
    String orderId;
    /**
     * Stored as a float, while RealtyOrderDetail keeps its price as a String, so copying a price
     * between the two needs a conversion step.
     */
    float price;
    String userRealtyCouponsName;
    String userDetailId;
    String realtyDetailId;
    String realtyPayStorageId;
    String salerId;
    String salerPhone;
    int payType;
    int cash;
    String realtyPayCoupon;
    String realtyPayCouponsId;
    String userRealtyCouponsId;
    EstateCoupon estateCoupon;
    String payInfo;

    /**
     * Reads codeImgURL, which is declared just below. Where a field sits in the class body changes
     * nothing about access or its default of null.
     */
    public String getCodeImgURL() {
        return codeImgURL;
    }

    String codeImgURL;
    float replacePrice;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRealtyPayCoupon() {
        return realtyPayCoupon;
    }

    public int getCash() {
        return cash;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public String getRealtyName() {
        return realtyName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the same createDateStr field as getCreateDateStr, so the two getters always give
     * identical results.
     */
    public String getCreateDataStr() {
        return createDateStr;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getRealtyPayStorageId() {
        return realtyPayStorageId;
    }

    public String getRealtyDetailId() {
        return realtyDetailId;
    }

    public void setRealtyDetailId(String realtyDetailId) {
        this.realtyDetailId = realtyDetailId;
    }

    public String getUserRealtyCouponsName() {
        return userRealtyCouponsName;
    }

    public String getUserDetailId() {
        return userDetailId;
    }

    public void setUserDetailId(String userDetailId) {
        this.userDetailId = userDetailId;
    }

    public String getOrderId() {
        return orderId;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getCreateDateStr() {
        return createDateStr;
    }
}
