/*
 * Holds one trip order record as a serializable bean: who booked it and who drives it, start and
 * end points, the pickup and actual arrival positions, mileage and pricing figures, payment and
 * deferred-payment status, and a pair of creation times. Every field has a plain getter and setter
 * that store and return the value unchanged, with no validation or conversion. All fields are
 * strings except drawMoney, so numbers, coordinates and times are held as text and any parsing is
 * left to the caller.
 */
package com.sylatec.ibroker.carutil;

import java.io.Serializable;

public class FhBespeakCar2 implements Serializable {
	/**
	 * The serialized form depends on this value; changing it makes previously serialized instances
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String id;//行车单id
	private String code;//行车单号
	/**
	 * Three separate user ids are kept: the booking user here, the driver in carUserId and the
	 * topping-up manager in managerUserId; none is checked against the others.
	 */
	private String bespeakUserId;//订单所属用户（预约车的用户）
	private String phone;//电话
	private String name;//姓名
	private String beginPointAddress;//起始位置
	private String content;//备注
	private String comeTime;//到达时间
	private String isCome;//是否到达
	private String houseId;//小区id
	/**
	 * Coordinates are kept as text, so a caller computing distances must parse each one and handle
	 * null, empty or non-numeric values itself.
	 */
	private String beginPointLongitude;//起始点经度
	private String beginPointLatitude;//起始点纬度
	private String endPointLongitude;//终点经度
	private String endPointLatitude;//终点纬度
	private String carUserId;//司机用户id
	private String carNo;//车牌号
	private String endPointName;//终点地址
	private String acceptTime;//接单时间
	private String endTime;//完成时间
	private String state;//行车单状态
	/**
	 * mileage, receiveMileage and middleMileage are separate readings; nothing here derives one
	 * from another, so keeping them consistent is up to the caller.
	 */
	private String mileage;//里程
	private String receiveMileage;//接单时司机到预上车点里程
	private String receiveLongitude;//接单时车的经度
	private String receiveLatitude;//接单时车的纬度
	private String aboardLongitude;//实际到达经度
	private String aboardLatitude;//实际到达纬度
	
	private String middleMileage;//实际到达里程数
	/**
	 * price and middlePrice are stored independently as text; no total or difference is computed
	 * from them here.
	 */
	private String price;//总价格
	private String middlePrice;//实际到达价格
	/**
	 * payState is held as text; the field comment lists "0" and "1", but any string, including
	 * null, is stored as given.
	 */
	private String payState;//是否付款（0未付款，1已付款）
	private String middleLongitude;//上车点经度
	private String middleLatitude;//上车点纬度
	private String managerUserId;//给行车单充值的管理员用户id
	private String managerUserName;//给行车单充值的领导人姓名
	/**
	 * drawMoney is a boxed Integer with no default, so it stays null until set and unboxing it
	 * into an int would throw NullPointerException.
	 */
	private Integer drawMoney;//该行车单还能提成多少（抽成）元
	private String beginCreateDate;//开始创建时间
	private String endCreateDate;//结束创建时间
	/**
	 * Three states are encoded as text; nothing enforces that range, and any other string is
	 * stored as given.
	 */
	private String isRepayment;//是否延迟支付 0表示未延迟支付1表示正在延迟支付2表示已延迟支付
	
	
	public String getId() {
		return id;
	}
	/**
	 * Setters assign the reference directly; passing null clears the field.
	 */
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
	/**
	 * Returns null when the value was never set, so callers doing arithmetic must check it first.
	 */
	public Integer getDrawMoney() {
		return drawMoney;
	}
	public void setDrawMoney(Integer drawMoney) {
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
	/**
	 * Static accessor for the serialization constant; it reads no instance state.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	/**
	 * Returns the raw state string without checking it against the three values listed on the
	 * field.
	 */
	public String getIsRepayment() {
		return isRepayment;
	}
	public void setIsRepayment(String isRepayment) {
		this.isRepayment = isRepayment;
	}
}
