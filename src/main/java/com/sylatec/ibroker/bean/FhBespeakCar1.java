/*
 * Holds one rental-car booking record as a mutable, serializable bean. Every instance field is a
 * String that starts as null, and each accessor only stores or returns its own field's reference,
 * with no validation, parsing or conversion. Coordinates, mileages, amounts and times are all kept
 * as text, so any arithmetic, comparison or formatting is left to callers. No method reads any
 * other field, so fields can be set in any order, and no state is shared beyond the instance
 * itself.
 */
package com.sylatec.ibroker.bean;

import java.io.Serializable;

public class FhBespeakCar1 implements Serializable {	//租车预约表

	/**
	 * Fixed stream version identifier. Because it stays 1L whatever fields are added or removed,
	 * Java serialization treats old and new layouts as compatible: fields that are absent from the
	 * stream are left at null, and fields in the stream that the class no longer has are ignored,
	 * so the stream is not rejected.
	 */
	private static final long serialVersionUID = 1L;

	private String id;						//主键ID

	private String code;					//预约码

	private String bespeakUserId;			//租车预约人

	private String phone;					//手机号码
	private String name;					//姓名

	private String beginPointAddress;		//起点地址
	private String content;					//需求内容
	private String comeTime;				//到港时间
	/**
	 * Free text with no allowed values enforced here. Nothing sets a default, so a caller
	 * comparing it must handle null.
	 */
	private String isCome;

	/**
	 * Plain reference value. It is not checked against any record, and it may stay null.
	 */
	private String houseId;

	/**
	 * These coordinates are strings, so a caller must parse them before any distance or map
	 * calculation. A null or non-numeric value is stored and returned untouched.
	 */
	private String beginPointLongitude;		//起点经度
	private String beginPointLatitude;		//起点纬度
	private String endPointLongitude;		//终点经度
	private String endPointLatitude;		//终点纬度

	private String carUserId;				//租车人
	private String carUserPhone;			//租车人电话
	private String carNo;					//租车人车牌号
	private String endPointName;			//终点地址名称
	private String acceptTime;				//接单时间
	private String endTime;					//结束时间
	private String state;					//状态
	/**
	 * This value and the mileages and amounts below are all text. No relation between the total,
	 * the at-accept value and the mid-close value is checked here, and neither is a non-negative
	 * range.
	 */
	private String mileage;					//总里程数
	private String receiveMileage;			//接单时公里数
	private String receiveLongitude;		//接单时经度
	private String receiveLatitude;			//接单时纬度
	private String aboardLongitude;			//上车时经度
	private String aboardLatitude;			//上车时纬度
	private String middleMileage;			//中途关闭时公里数
	private String price;					//总金额
	private String middlePrice;				//中途关闭金额
	private String payState;				//支付状态
	private String middleLongitude;			//中途结束时经度
	private String middleLatitude;			//中途结束时纬度

	private String managerUserId;		//管理人员ID
	private String managerUserName;		//管理人员姓名


	/**
	 * Stored as any string, including null or empty. No method here reads it or derives it from
	 * the price fields.
	 */
	private String drawMoney;

	/**
	 * This value and endCreateDate are independent strings. Nothing here checks that either is a
	 * well-formed date or that the begin value comes before the end value.
	 */
	private String beginCreateDate;
	private String endCreateDate;

	/**
	 * Free text like isCome. No boolean or enumerated form is imposed, so callers decide how to
	 * read it.
	 */
	private String isRepayment;




	/**
	 * Static, so it returns the same constant for every instance and can be called without one.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getBespeakUserId() {
		return bespeakUserId;
	}

	public void setBespeakUserId(String bespeakUserId) {
		this.bespeakUserId = bespeakUserId;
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

	public String getBeginPointAddress() {
		return beginPointAddress;
	}

	public void setBeginPointAddress(String beginPointAddress) {
		this.beginPointAddress = beginPointAddress;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getComeTime() {
		return comeTime;
	}

	public void setComeTime(String comeTime) {
		this.comeTime = comeTime;
	}

	public String getIsCome() {
		return isCome;
	}

	public void setIsCome(String isCome) {
		this.isCome = isCome;
	}

	public String getHouseId() {
		return houseId;
	}

	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}

	public String getBeginPointLongitude() {
		return beginPointLongitude;
	}

	public void setBeginPointLongitude(String beginPointLongitude) {
		this.beginPointLongitude = beginPointLongitude;
	}

	public String getBeginPointLatitude() {
		return beginPointLatitude;
	}

	public void setBeginPointLatitude(String beginPointLatitude) {
		this.beginPointLatitude = beginPointLatitude;
	}

	public String getEndPointLongitude() {
		return endPointLongitude;
	}

	public void setEndPointLongitude(String endPointLongitude) {
		this.endPointLongitude = endPointLongitude;
	}

	public String getEndPointLatitude() {
		return endPointLatitude;
	}

	public void setEndPointLatitude(String endPointLatitude) {
		this.endPointLatitude = endPointLatitude;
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

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public String getEndPointName() {
		return endPointName;
	}

	public void setEndPointName(String endPointName) {
		this.endPointName = endPointName;
	}

	public String getAcceptTime() {
		return acceptTime;
	}

	public void setAcceptTime(String acceptTime) {
		this.acceptTime = acceptTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getState() {
		return state;
	}

	/**
	 * Accepts any string, including null or an unknown value. The bean enforces no order of
	 * transitions between states.
	 */
	public void setState(String state) {
		this.state = state;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getReceiveMileage() {
		return receiveMileage;
	}

	public void setReceiveMileage(String receiveMileage) {
		this.receiveMileage = receiveMileage;
	}

	public String getReceiveLongitude() {
		return receiveLongitude;
	}

	public void setReceiveLongitude(String receiveLongitude) {
		this.receiveLongitude = receiveLongitude;
	}

	public String getReceiveLatitude() {
		return receiveLatitude;
	}

	public void setReceiveLatitude(String receiveLatitude) {
		this.receiveLatitude = receiveLatitude;
	}

	public String getAboardLongitude() {
		return aboardLongitude;
	}

	public void setAboardLongitude(String aboardLongitude) {
		this.aboardLongitude = aboardLongitude;
	}

	public String getAboardLatitude() {
		return aboardLatitude;
	}

	public void setAboardLatitude(String aboardLatitude) {
		this.aboardLatitude = aboardLatitude;
	}

	public String getMiddleMileage() {
		return middleMileage;
	}

	public void setMiddleMileage(String middleMileage) {
		this.middleMileage = middleMileage;
	}

	public String getPrice() {
		return price;
	}

	/**
	 * Stored exactly as given. There is no check that it parses as a number, is non-negative, or
	 * agrees with middlePrice.
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	public String getMiddlePrice() {
		return middlePrice;
	}

	public void setMiddlePrice(String middlePrice) {
		this.middlePrice = middlePrice;
	}

	public String getPayState() {
		return payState;
	}

	/**
	 * Overwrites only this field. Changing it does not touch price, state or any other field.
	 */
	public void setPayState(String payState) {
		this.payState = payState;
	}

	public String getMiddleLongitude() {
		return middleLongitude;
	}

	public void setMiddleLongitude(String middleLongitude) {
		this.middleLongitude = middleLongitude;
	}

	public String getMiddleLatitude() {
		return middleLatitude;
	}

	public void setMiddleLatitude(String middleLatitude) {
		this.middleLatitude = middleLatitude;
	}

	public String getManagerUserId() {
		return managerUserId;
	}

	public void setManagerUserId(String managerUserId) {
		this.managerUserId = managerUserId;
	}

	public String getManagerUserName() {
		return managerUserName;
	}

	public void setManagerUserName(String managerUserName) {
		this.managerUserName = managerUserName;
	}

	public String getDrawMoney() {
		return drawMoney;
	}

	public void setDrawMoney(String drawMoney) {
		this.drawMoney = drawMoney;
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
		this.endCreateDate = endCreateDate;
	}

	public String getIsRepayment() {
		return isRepayment;
	}

	public void setIsRepayment(String isRepayment) {
		this.isRepayment = isRepayment;
	}
}
