/*
 * Holds one car-hire order: order number and ID, a name, icon and phone, start and end locations
 * each with a latitude and longitude, driver name, icon and phone, and the car's license number,
 * brand and model. Every field has both a getter and a setter, so the whole order can be filled in
 * and read through public methods.
 */
package com.sylatec.ibroker.model;

public class SpecialCarOrder {

    String name;
    String ID;
    String startLocation;
    /**
     * Coordinates are kept as Strings. Any distance or map calculation must first parse them to
     * numbers and handle a null or unparsable value.
     */
    String startLocationLatitude;
    String startLocationLongitude;
    String endLocationLongitude;
    String orderNum;
    String endLocationLatitude;
    public String getOrderNum() {
        return orderNum;
    }
    public String getStartLocation() {
        return startLocation;
    }
    public String getStartLocationLongitude() {
        return startLocationLongitude;
    }

    public String getStartLocationLatitude() {
        return startLocationLatitude;
    }

    public String getEndLocation() {
        return endLocation;
    }
    public String getEndLocationLongitude() {
        return endLocationLongitude;
    }
    public String getEndLocationLatitude() {
        return endLocationLatitude;
    }

    /**
     * Fields declared between methods, such as endLocation, icon and phone, are ordinary instance
     * fields. Their position in the class body changes nothing about their initialization or
     * access.
     */
    String endLocation;
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    String icon;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    String phone;

    public String getDriverName() {
        return driverName;
    }

    public String getDriverIcon() {
        return driverIcon;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    /**
     * The driver fields are separate from the name, icon and phone fields above, so setting one
     * group leaves the other unchanged.
     */
    String driverName;
    String driverIcon;
    String driverPhone;
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    public void setStartLocationLongitude(String startLocationLongitude) {
        this.startLocationLongitude = startLocationLongitude;
    }

    public void setStartLocationLatitude(String startLocationLatitude) {
        this.startLocationLatitude = startLocationLatitude;
    }

    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }

    public void setEndLocationLongitude(String endLocationLongitude) {
        this.endLocationLongitude = endLocationLongitude;
    }

    public void setEndLocationLatitude(String endLocationLatitude) {
        this.endLocationLatitude = endLocationLatitude;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setDriverIcon(String driverIcon) {
        this.driverIcon = driverIcon;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    /**
     * The car fields start null and stay null until their setters run, so code that displays them
     * should expect null on a new order.
     */
    String carLicenseNum;
    String carBrand;
    String carModel;
    public String getCarLicenseNum() {
        return carLicenseNum;
    }

    public void setCarLicenseNum(String carLicenseNum) {
        this.carLicenseNum = carLicenseNum;
    }
    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }


}
