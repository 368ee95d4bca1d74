/*
 * Carries one car-booking record from request to payment: who booked and from where, the target
 * property and end point, the driver who took the order, the times, trip distances and prices, and
 * position fixes at pickup, boarding and mid-trip. Every data field is a String, including
 * coordinates, mileages and prices, so any parsing, validation or formatting is left to the code
 * that reads them. Each field has a plain getter and setter with no checks, so any value, null or
 * empty included, is accepted and returned unchanged. The class is Serializable with a fixed
 * version id, so whole records can be written out and read back.
 */
package com.sylatec.ibroker.bean;

import java.io.Serializable;

/**
 *抢单 
 */
public class FhBespeakCar implements Serializable{
	/**
	 * Fixed at 1L. The serialization runtime compares this id when reading, so streams written
	 * before compatible field additions still load, while changing the number makes earlier
	 * streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private	String id;
	private	String code;//分享码（头码）
	/**
	 * Links this record to a booking-visit record by its id; only the id string is kept, not the
	 * object.
	 */
	private	String fhBespeakLookId;//预约看房ID
	private	String bespeakUserId;//用户ID
	private	String phone;//用户手机号码
	private	String name;//用户名称
	private	String beginPointAddress;//出发地址
	/**
	 * Coordinates are kept as text, so nothing here checks that they parse or fall within valid
	 * ranges. A caller converting them must handle null, empty or malformed values.
	 */
	private	String beginPointLongitude;//出发地址经度
	private	String beginPointLatitude;//出发地址纬度
	/**
	 * The target property id; together with the end point fields it describes the destination.
	 */
	private	String houseId;//楼盘ID
	private	String endPointName;//地址点名称
	private	String endPointLongitude;//地址点经度
	private	String endPointLatitude;//地址点纬度
	private	String content;//约车需求
	/**
	 * The driver fields stay null until set, and nothing here ties them to state, so callers
	 * decide when a record counts as taken.
	 */
	private	String carUserId;//抢单司机ID
	private	String carUserPhone;//司机手机号
	private	String carUserName;//司机名称
	private	String carNo;//车牌号
	/**
	 * acceptTime, comeTime and endTime are free text; this class imposes no format on them and no
	 * ordering between them.
	 */
	private	String acceptTime;
	private	String comeTime;//开始时间
	private	String endTime;//结束时间
	/**
	 * State values are opaque strings; this class neither defines nor checks any codes.
	 */
	private	String state;//约车预约状态
	/**
	 * Total and in-trip mileage and price are held separately as text, and this class does not
	 * compute one from the other.
	 */
	private	String mileage; //总里程
	private	String middleMileage;//行程里程
	private	String price;//总价格
	private	String middlePrice;//行程价格
	private	String payState;//支付状态
	/**
	 * Three position groups, for mid-trip, pickup and boarding, each hold a longitude and latitude
	 * pair as strings. Each half is set independently, so one half of a pair may be set without
	 * the other.
	 */
	private	String middleLongitude;//行程中经度
	private	String middleLatitude;//行程中纬度
	private	String receiveMileage;//接车里程
	private	String receiveLongitude;//接车经度
	private	String receiveLatitude;//接车纬度
	private	String aboardLongitude;//上车经度
	private	String aboardLatitude;//上车纬度
	private String isRepayment;//回访状态
	private String serverEvaluation;//评价状态
	private String endPhoto;//截图
	/**
	 * These three sit apart from the trip data. By their own labels they describe a creation-time
	 * range and a search state, and no code here relates them to the record's other times.
	 */
	private String beginCreateDate;//录入时间 -开始
	private String endCreateDate;//录入时间 -结束
	private String searchState;//搜索状态
		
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
	public String getFhBespeakLookId() {
		return fhBespeakLookId;
	}
	public void setFhBespeakLookId(String fhBespeakLookId) {
		this.fhBespeakLookId = fhBespeakLookId;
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
	public String getHouseId() {
		return houseId;
	}
	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}
	public String getEndPointName() {
		return endPointName;
	}
	public void setEndPointName(String endPointName) {
		this.endPointName = endPointName;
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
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
	public String getCarNo() {
		return carNo;
	}
	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}
	public String getAcceptTime() {
		return acceptTime;
	}
	public void setAcceptTime(String acceptTime) {
		this.acceptTime = acceptTime;
	}
	public String getComeTime() {
		return comeTime;
	}
	public void setComeTime(String comeTime) {
		this.comeTime = comeTime;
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
	public void setState(String state) {
		this.state = state;
	}
	public String getMileage() {
		return mileage;
	}
	public void setMileage(String mileage) {
		this.mileage = mileage;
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
	/**
	 * Getters here follow the field name, so the String flag isRepayment is read through
	 * getIsRepayment rather than through an is-prefixed boolean accessor.
	 */
	public String getIsRepayment() {
		return isRepayment;
	}
	public void setIsRepayment(String isRepayment) {
		this.isRepayment = isRepayment;
	}
	public String getServerEvaluation() {
		return serverEvaluation;
	}
	public void setServerEvaluation(String serverEvaluation) {
		this.serverEvaluation = serverEvaluation;
	}
	public String getEndPhoto() {
		return endPhoto;
	}
	public void setEndPhoto(String endPhoto) {
		this.endPhoto = endPhoto;
	}
	public String getSearchState() {
		return searchState;
	}
	public void setSearchState(String searchState) {
		this.searchState = searchState;
	}
	
	
	
}
