/*
 * Carries a property listing summary with the same fields and accessors as HotRealtyModel,
 * including an average price held as a String. Only ID has a setter.
 */
package com.sylatec.ibroker.model;

public class NewRealtyModel {
    String ID;
    String realtyName;
    String averagePrice;
    String realtyId;
    String realtyDetailPictures;
    String realtyType;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getRealtyId() {
        return realtyId;
    }

    public String getRealtyName() {
        return realtyName;
    }

    public String getRealtyType() {
        return realtyType;
    }

    public String getAveragePrice() {
        return averagePrice;
    }

    public String getRealtyDetailPictures() {
        return realtyDetailPictures;
    }
}
