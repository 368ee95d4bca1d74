/*
 * Reports a car user's position for one fhBespeakLookId: the car user's phone, longitude,
 * latitude, mileage and planSecond, all as strings. serialVersionUID is fixed at 1L and is also
 * exposed through a static getter.
 */
package com.sylatec.ibroker.bean;

import java.io.Serializable;

public class PcarDriverLatBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String carUserPhone;
	private String lon;
	private String lat;
	private String fhBespeakLookId;
	//里程
	private String mileage;
	
	private String planSecond;
	
	/**
	 * Returns the constant 1L, the same value that serialization compares when reading an instance
	 * back.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public String getPlanSecond() {
		return planSecond;
	}
	public void setPlanSecond(String planSecond) {
		this.planSecond = planSecond;
	}
	public String getFhBespeakLookId() {
		return fhBespeakLookId;
	}
	public void setFhBespeakLookId(String fhBespeakLookId) {
		this.fhBespeakLookId = fhBespeakLookId;
	}
	/**
	 * lon and lat are strings, so any coordinate maths needs parsing first; Double.parseDouble
	 * throws NumberFormatException on a blank value and NullPointerException on null.
	 */
	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getCarUserPhone() {
		return carUserPhone;
	}
	public void setCarUserPhone(String carUserPhone) {
		this.carUserPhone = carUserPhone;
	}
	public String getMileage() {
		return mileage;
	}
	public void setMileage(String mileage) {
		this.mileage = mileage;
	}
	
	
}
