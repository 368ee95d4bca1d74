package com.sylatec.ibroker.model;

/**
 * The answer to a mall purchase: the order ID, its total and the result code (2: wrong password or not enough points).
 */
public class PayMall {
    int allPrice;
    String ID;
    int result;

    public void setAllPrice(int allPrice) {
        this.allPrice = allPrice;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getID() {
        return ID;
    }

    public int getAllPrice() {
        return allPrice;
    }

    public int getResult() {
        return result;
    }
}
