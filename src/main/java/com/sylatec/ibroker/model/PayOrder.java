/*
 * Holds a payment record: an order number, an ID, and the money and score amounts paid, stored as
 * ints with getters only.
 */
package com.sylatec.ibroker.model;

public class PayOrder {
    int buyMoney;
    int buyScores;
    String orderNum;
    String ID;

    public String getID() {
        return ID;
    }

    public int getBuyScores() {
        return buyScores;
    }

    public int getBuyMoney() {
        return buyMoney;
    }

    public String getOrderNum() {
        return orderNum;
    }
}
