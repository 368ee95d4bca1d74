package com.sylatec.ibroker.model;

/**
 * The estate's sales contact.
 */
public class Seller {
    String icon;
    String name;
    String phone;
    String star;
    String realtySalerId;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getStar() {
        return star;
    }

    public String getRealtySalerId() {
        return realtySalerId;
    }
}
