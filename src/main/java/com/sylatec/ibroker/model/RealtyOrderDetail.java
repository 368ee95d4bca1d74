/*
 * Holds the detail of one realty order: customer name and phone, realty name, creation date, order
 * id, pay type, and price and replacePrice, both stored as Strings. price is the only field with a
 * setter.
 */
package com.sylatec.ibroker.model;

public class RealtyOrderDetail {
    String price;
    String orderId;
    int payType;
    String replacePrice;
    String customerName;
    String customerPhone;
    String realtyName;
    String createDateStr;

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public String getRealtyName() {
        return realtyName;
    }

    public int getPayType() {
        return payType;
    }

    public String getReplacePrice() {
        return replacePrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCreateDateStr() {
        return createDateStr;
    }
}
