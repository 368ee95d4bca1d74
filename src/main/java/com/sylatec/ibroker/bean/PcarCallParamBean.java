/*
 * Carries the limits and balances for calling a car: a cap on driver rejections with the count
 * still allowed, per-user daily and weekly call caps with their remaining counts, an hourly fee
 * for quote-mode calls and the agent's balance. Each remaining count is stored apart from its
 * maximum. Nothing here keeps a remaining count at or below its cap, or at or above zero, so
 * callers must check that. Both money values are doubles.
 */
package com.sylatec.ibroker.bean;

import java.io.Serializable;

public class PcarCallParamBean implements Serializable {
	//m内车掌叫车司机拒绝派单次数
	private int carRejectMaxNumber;
	//司机还允许拒绝次数
	private int carRejectHasNumber;
	//单个用户每天可叫司机最大数
	private int userEveryDayMaxNumber;
	//单个用户每天还可用的次数
	private int userEveryDayHasNumber;
	//单个用户每周可叫司机最大数
	private int userEveryWeekMaxNumber;
	//单个用户每周还可用的次数
	private int userEveryWeekHasNumber;
	//房车服务费每小时的费用（报价模式叫车）
	private double houseCarOnePrice;
    //代理商余额
	private double companyHasMoney;
	
	public int getCarRejectMaxNumber() {
		return carRejectMaxNumber;
	}
	public void setCarRejectMaxNumber(int carRejectMaxNumber) {
		this.carRejectMaxNumber = carRejectMaxNumber;
	}
	public int getCarRejectHasNumber() {
		return carRejectHasNumber;
	}
	public void setCarRejectHasNumber(int carRejectHasNumbe) {
		this.carRejectHasNumber = carRejectHasNumbe;
	}
	public int getUserEveryDayMaxNumber() {
		return userEveryDayMaxNumber;
	}
	public void setUserEveryDayMaxNumber(int userEveryDayMaxNumber) {
		this.userEveryDayMaxNumber = userEveryDayMaxNumber;
	}
	/**
	 * Returns the remaining daily count exactly as stored; with a maximum of 5 and 2 calls used,
	 * the source must send 3, because nothing derives it from userEveryDayMaxNumber.
	 */
	public int getUserEveryDayHasNumber() {
		return userEveryDayHasNumber;
	}
	public void setUserEveryDayHasNumber(int userEveryDayHasNumber) {
		this.userEveryDayHasNumber = userEveryDayHasNumber;
	}
	public int getUserEveryWeekMaxNumber() {
		return userEveryWeekMaxNumber;
	}
	public void setUserEveryWeekMaxNumber(int userEveryWeekMaxNumber) {
		this.userEveryWeekMaxNumber = userEveryWeekMaxNumber;
	}
	public int getUserEveryWeekHasNumber() {
		return userEveryWeekHasNumber;
	}
	public void setUserEveryWeekHasNumber(int userEveryWeekHasNumber) {
		this.userEveryWeekHasNumber = userEveryWeekHasNumber;
	}
	/**
	 * The hourly fee is returned unrounded, so double arithmetic on it can show binary fractions,
	 * for example 0.1 + 0.2 giving 0.30000000000000004.
	 */
	public double getHouseCarOnePrice() {
		return houseCarOnePrice;
	}
	public void setHouseCarOnePrice(double houseCarOnePrice) {
		this.houseCarOnePrice = houseCarOnePrice;
	}
	public double getCompanyHasMoney() {
		return companyHasMoney;
	}
	public void setCompanyHasMoney(double companyHasMoney) {
		this.companyHasMoney = companyHasMoney;
	}
	
    
}
