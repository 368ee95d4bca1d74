/*
 * Collects a driver's registration profile as strings in two groups. The first holds text: name,
 * phone, ID card, gender, balance, plate number, brand, model and current city. The second holds
 * seven file fields: ID card front, hand-held ID card, driving licence, vehicle licence, the two
 * insurance policies and a photo of driver with car. Every value, the balance included, is kept as
 * a String, so nothing is validated or parsed here. Each field has a plain getter and setter.
 */
package com.sylatec.ibroker.bean;

import java.io.Serializable;

public class PcarDriverInfoBean implements Serializable{

		/******字符串******/
	//姓名
	private String name;
	//联系电话
	private String phone;
	//身份证
	private String idcard;
	//性别
	private String gender;
	//服务商余额
	private String remainder;
	//车牌号
	private String carno;
	//车辆型号
	private String brand;
	//车辆系列
	private String model;
	//司机现住地
	private String driverCity;
	
	/******文件******/
	//身份证正面照
	private String idcardImg;
	//身份证手持照
	private String meIdcardImg;
	//行车证
	private String drivingLicenceImg;
	//车行驶证
	private String vehicleLicenceImg;
	//交强险
	private String policyForceImg;
	//商业险
	private String policyBusinessImg;
	//人车合照
	private String driverAndCarImg;
	/**
	 * A fixed 1L keeps serialized forms readable after compatible edits such as adding a field;
	 * changing it makes earlier serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIdcard() {
		return idcard;
	}
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	/**
	 * The balance comes back as text, so a value such as "12.50" must be parsed, and null or blank
	 * handled, before any arithmetic.
	 */
	public String getRemainder() {
		return remainder;
	}
	public void setRemainder(String remainder) {
		this.remainder = remainder;
	}
	public String getCarno() {
		return carno;
	}
	public void setCarno(String carno) {
		this.carno = carno;
	}
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getDriverCity() {
		return driverCity;
	}
	public void setDriverCity(String driverCity) {
		this.driverCity = driverCity;
	}
	/**
	 * The file fields are plain strings; no check here confirms that any of them refers to an
	 * existing file.
	 */
	public String getIdcardImg() {
		return idcardImg;
	}
	public void setIdcardImg(String idcardImg) {
		this.idcardImg = idcardImg;
	}
	public String getMeIdcardImg() {
		return meIdcardImg;
	}
	public void setMeIdcardImg(String meIdcardImg) {
		this.meIdcardImg = meIdcardImg;
	}
	public String getDrivingLicenceImg() {
		return drivingLicenceImg;
	}
	public void setDrivingLicenceImg(String drivingLicenceImg) {
		this.drivingLicenceImg = drivingLicenceImg;
	}
	public String getVehicleLicenceImg() {
		return vehicleLicenceImg;
	}
	public void setVehicleLicenceImg(String vehicleLicenceImg) {
		this.vehicleLicenceImg = vehicleLicenceImg;
	}
	public String getPolicyForceImg() {
		return policyForceImg;
	}
	public void setPolicyForceImg(String policyForceImg) {
		this.policyForceImg = policyForceImg;
	}
	public String getPolicyBusinessImg() {
		return policyBusinessImg;
	}
	public void setPolicyBusinessImg(String policyBusinessImg) {
		this.policyBusinessImg = policyBusinessImg;
	}
	public String getDriverAndCarImg() {
		return driverAndCarImg;
	}
	public void setDriverAndCarImg(String driverAndCarImg) {
		this.driverAndCarImg = driverAndCarImg;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	
}
