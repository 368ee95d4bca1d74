/*
 * Holds one viewing-appointment record as a mutable, serializable bean. It stores the requester, a
 * carUser party, several location pairs, three alternative house references and a series of
 * per-stage time values. Every instance field is a String that starts as null, and each setter
 * overwrites only its own field. No accessor validates, converts or derives a value, so callers
 * must interpret the numbers, coordinates and times.
 */
package com.sylatec.ibroker.bean;

import java.io.Serializable;

public class FhBespeakLook implements Serializable {

	/**
	 * Fixed version identifier. Java serialization accepts streams written with older or newer
	 * field sets, leaving missing fields null.
	 */
	private static final long serialVersionUID = 1L;

	private String id;

	private String bespeakUserId;		//预约人

	/**
	 * Held separately from lookCode. The bean does not keep the two in sync, so setting one leaves
	 * the other unchanged.
	 */
	private String lookCodeStr;			//看房码

	private String phone;				//联系人电话
	private String name;				//联系人姓名

	/**
	 * The area text and its coordinate pair are stored independently. Changing one does not update
	 * the others.
	 */
	private String area;				//区域
	private String areaLon;				//区域经度
	private String areaLat;				//区域纬度

	/**
	 * Text coordinates. They must be parsed by callers, and null or non-numeric values pass
	 * through unchanged.
	 */
	private String lon;					//经度
	private String lat;					//纬度

	private String carUserId;			//看车人
	private String carUserPhone;		//看车人电话
	private String carUserName;			//看车人姓名
	/**
	 * Kept apart from lon and lat. Updating the carUser position does not move the appointment's
	 * own position.
	 */
	private String carUserLon;			//看车人经度
	private String carUserLat;			//看车人纬度
	private String lookCode;			//看房码

	/**
	 * Any string or null is accepted. No transition order between states is enforced here.
	 */
	private String state;			//状态

	/**
	 * Free text with no allowed values checked here.
	 */
	private String objType;

	/**
	 * Three separate house references. Nothing here enforces that only one is set, or that the one
	 * set matches objType.
	 */
	private String houseNewId;
	private String houseOldId;
	private String houseLeaseId;

	private String companyId;			//楼盘盘代码
	private String awaitTime;			//待接单状态时长
	private String content;
	/**
	 * These stage time values are plain strings with no imposed format or unit. Each setter
	 * overwrites only its own field, so recording one stage leaves every other stage value as it
	 * was.
	 */
	private String invalidTime;
	private String assignTime;
	private String acceptTime;
	private String getCustomerTime;
	private String timeOverTime;
	private String driverCancelTime;
	private String customerCancelBeforeTime;
	private String customerCancelAfterTime;
	private String getOnTime;
	private String customerMiddleCloseTime;
	private String endTime;

	/**
	 * Like the other time fields, it is text that callers must parse before any comparison.
	 */
	private String endPhotoTime;				//照片上传完成时长
	private String endArea;						//结束位置
	private String endAreaLon;					//结束位置经度
	private String endAreaLat;					//结束位置纬度

	/**
	 * This value and endCreateDate are independent strings. There is no check of date format or
	 * that the begin value precedes the end value.
	 */
	private String beginCreateDate;
	private String endCreateDate;



	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBespeakUserId() {
		return bespeakUserId;
	}

	public void setBespeakUserId(String bespeakUserId) {
		this.bespeakUserId = bespeakUserId;
	}

	public String getLookCodeStr() {
		return lookCodeStr;
	}

	public void setLookCodeStr(String lookCodeStr) {
		this.lookCodeStr = lookCodeStr;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAreaLon() {
		return areaLon;
	}

	public void setAreaLon(String areaLon) {
		this.areaLon = areaLon;
	}

	public String getAreaLat() {
		return areaLat;
	}

	public void setAreaLat(String areaLat) {
		this.areaLat = areaLat;
	}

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

	public String getCarUserId() {
		return carUserId;
	}

	public void setCarUserId(String carUserId) {
		this.carUserId = carUserId;
	}

	public String getCarUserPhone() {
		return carUserPhone;
	}

	public void setCarUserPhone(String carUserPhone) {
		this.carUserPhone = carUserPhone;
	}

	public String getCarUserName() {
		return carUserName;
	}

	public void setCarUserName(String carUserName) {
		this.carUserName = carUserName;
	}

	public String getCarUserLon() {
		return carUserLon;
	}

	public void setCarUserLon(String carUserLon) {
		this.carUserLon = carUserLon;
	}

	public String getCarUserLat() {
		return carUserLat;
	}

	public void setCarUserLat(String carUserLat) {
		this.carUserLat = carUserLat;
	}

	public String getLookCode() {
		return lookCode;
	}

	public void setLookCode(String lookCode) {
		this.lookCode = lookCode;
	}

	public String getState() {
		return state;
	}

	/**
	 * Overwrites the state with any value, including null. Related time fields are not stamped or
	 * cleared automatically.
	 */
	public void setState(String state) {
		this.state = state;
	}

	public String getObjType() {
		return objType;
	}

	public void setObjType(String objType) {
		this.objType = objType;
	}

	public String getHouseNewId() {
		return houseNewId;
	}

	public void setHouseNewId(String houseNewId) {
		this.houseNewId = houseNewId;
	}

	public String getHouseOldId() {
		return houseOldId;
	}

	public void setHouseOldId(String houseOldId) {
		this.houseOldId = houseOldId;
	}

	public String getHouseLeaseId() {
		return houseLeaseId;
	}

	public void setHouseLeaseId(String houseLeaseId) {
		// Setting one house reference leaves the other two as they were, so a caller switching
		// type must clear the others itself.
		this.houseLeaseId = houseLeaseId;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getAwaitTime() {
		return awaitTime;
	}

	public void setAwaitTime(String awaitTime) {
		this.awaitTime = awaitTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getInvalidTime() {
		return invalidTime;
	}

	public void setInvalidTime(String invalidTime) {
		this.invalidTime = invalidTime;
	}

	public String getAssignTime() {
		return assignTime;
	}

	public void setAssignTime(String assignTime) {
		this.assignTime = assignTime;
	}

	public String getAcceptTime() {
		return acceptTime;
	}

	public void setAcceptTime(String acceptTime) {
		this.acceptTime = acceptTime;
	}

	public String getGetCustomerTime() {
		return getCustomerTime;
	}

	public void setGetCustomerTime(String getCustomerTime) {
		this.getCustomerTime = getCustomerTime;
	}

	public String getTimeOverTime() {
		return timeOverTime;
	}

	public void setTimeOverTime(String timeOverTime) {
		this.timeOverTime = timeOverTime;
	}

	public String getDriverCancelTime() {
		return driverCancelTime;
	}

	public void setDriverCancelTime(String driverCancelTime) {
		this.driverCancelTime = driverCancelTime;
	}

	public String getCustomerCancelBeforeTime() {
		return customerCancelBeforeTime;
	}

	public void setCustomerCancelBeforeTime(String customerCancelBeforeTime) {
		this.customerCancelBeforeTime = customerCancelBeforeTime;
	}

	public String getCustomerCancelAfterTime() {
		return customerCancelAfterTime;
	}

	public void setCustomerCancelAfterTime(String customerCancelAfterTime) {
		this.customerCancelAfterTime = customerCancelAfterTime;
	}

	public String getGetOnTime() {
		return getOnTime;
	}

	public void setGetOnTime(String getOnTime) {
		this.getOnTime = getOnTime;
	}

	public String getCustomerMiddleCloseTime() {
		return customerMiddleCloseTime;
	}

	public void setCustomerMiddleCloseTime(String customerMiddleCloseTime) {
		this.customerMiddleCloseTime = customerMiddleCloseTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getEndPhotoTime() {
		return endPhotoTime;
	}

	public void setEndPhotoTime(String endPhotoTime) {
		this.endPhotoTime = endPhotoTime;
	}

	public String getEndArea() {
		return endArea;
	}

	public void setEndArea(String endArea) {
		this.endArea = endArea;
	}

	public String getEndAreaLon() {
		return endAreaLon;
	}

	public void setEndAreaLon(String endAreaLon) {
		this.endAreaLon = endAreaLon;
	}

	public String getEndAreaLat() {
		return endAreaLat;
	}

	public void setEndAreaLat(String endAreaLat) {
		// The end coordinates are stored without any check against endArea.
		this.endAreaLat = endAreaLat;
	}

	public String getBeginCreateDate() {
		return beginCreateDate;
	}

	public void setBeginCreateDate(String beginCreateDate) {
		this.beginCreateDate = beginCreateDate;
	}

	public String getEndCreateDate() {
		return endCreateDate;
	}

	public void setEndCreateDate(String endCreateDate) {
		// Completes the pair started by setBeginCreateDate. Each can be set alone.
		this.endCreateDate = endCreateDate;
	}
}
