/*
 * Holds one postal address: contact name and number, post code, a detail line, and province, city
 * and district, each stored as a display name plus an enum id. Only ID can be set through a
 * method, and every other field has a getter only.
 */
package com.sylatec.ibroker.model;

public class MyAddress {
    String ID;
    String postCode;
    String contactNum;
    String contactName;
    /**
     * Each region level pairs a name with an enum id in two independent fields, and nothing here
     * keeps the two consistent.
     */
    String districtEnumId;
    String provinceName;
    String cityName;
    String districtName;
    String cityEnumId;
    String provinceEnumId;
    String detailAddress;


    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getDistrictEnumId() {
        return districtEnumId;
    }

    public String getCityEnumId() {
        return cityEnumId;
    }

    public String getProvinceEnumId() {
        return provinceEnumId;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getContactNum() {
        return contactNum;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getContactName() {
        return contactName;
    }

}
