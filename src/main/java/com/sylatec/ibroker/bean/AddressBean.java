package com.sylatec.ibroker.bean;

/**
 * A place found by a map search: its title, address and coordinates, which are kept as
 * strings and parsed back where a LatLng is needed.
 */
public class AddressBean {
    private String title;
    private String address;
    /**
     * Decimal degrees are held as text. Double.parseDouble throws NumberFormatException on empty
     * or non-numeric values.
     */
    private String latitude;
    private String longitude;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
