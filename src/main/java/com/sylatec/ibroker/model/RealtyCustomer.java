package com.sylatec.ibroker.model;

/**
 * A client a broker registered for an estate.
 */
public class RealtyCustomer {
    String ID;
    String icon;
    String name;
    boolean user;
    String phone;
    String comments;
    boolean sex;
    String buildingNumber;
    String roomNumber;
    String area;

    public String getID() {
        return ID;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public boolean isUser() {
        return user;
    }

    public String getPhone() {
        return phone;
    }

    public String getComments() {
        return comments;
    }

    public boolean isSex() {
        return sex;
    }

    public String getBuildingNumber() {
        return buildingNumber;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public String getArea() {
        return area;
    }
}
