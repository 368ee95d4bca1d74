/*
 * Carries a summary of one property listing: ID, realty id, name, type, a picture reference and an
 * average price. The average price is a String, so no arithmetic is done on it here, and ID is the
 * only field with a setter.
 */
package com.sylatec.ibroker.model;

public class HotRealtyModel {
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
