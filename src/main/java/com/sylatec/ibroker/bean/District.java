/*
 * Holds a district's id, name, realty count and coordinates, with the coordinates kept as strings.
 * It extends Regionalism and offers getters only.
 */
package com.sylatec.ibroker.bean;

public class District extends Regionalism{
	String districtId;
	String districtName;
	int districtRealtyCount;
	String districtLongitude;
	String districtLatitude;
	
	public String getDistrictId() {
		return districtId;
	}
	public String getDistrictName() {
		return districtName;
	}
	public int getDistrictRealtyCount() {
		return districtRealtyCount;
	}
	public String getDistrictLongitude() {
		return districtLongitude;
	}
	
	public String getDistrictLatitude() {
		return districtLatitude;
	}
}
