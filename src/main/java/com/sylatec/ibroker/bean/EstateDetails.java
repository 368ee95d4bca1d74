/*
 * Gathers the values a property detail view reads: flags, comment and like counts, coupon data,
 * area bounds, picture lists and a nested Estate. Most fields are package-private and have only
 * getters, so values reach them through direct field access from the same package. Setters exist
 * only for icon, name, comments, getRealtyCoupons and estate. Primitive fields default to false or
 * 0, and object references default to null until set.
 */
package com.sylatec.ibroker.bean;

import java.util.List;

public class EstateDetails {
	
	boolean isHardCover;
	boolean isDayRefund;
	boolean isWithoutInterest;
	boolean isAccumulationFund;
	boolean isFiveCart;
	String sceneCoupon;
	/**
	 * A boolean flag read through isGetRealtyCoupons; it is not what getRealtyCoupons() returns,
	 * because that method returns the realtyCoupons object.
	 */
	boolean getRealtyCoupons;
	String icon;//楼盘头像
	EstateCoupon realtyCoupons;
	String realtyPayCouponStr;//抵价券
	int  realtyPayCouponNum;
	String name;//楼盘名称
	String address;
	String comments;
	int commentNum;
	boolean commentsType;
	String commentDate;
	int likeNum;
	String company;
	String buildingCompletDate;//竣工时间
	String productType;//物业类型
	/**
	 * The area bounds are ints, so fractional values cannot be held, and both read as 0 when
	 * unset.
	 */
	int minAcreage;
	int maxAcreage;
	String qrCode;//二维码
	String parkingType;//车位
	String saleLicneseName;//销售许可证
	String equitiesYear;
	String propertyCompanyName;
	String cost;
	/**
	 * Both picture lists are returned by reference with no null guard, so callers should expect
	 * null when a list was never assigned.
	 */
	List<Advertising> wheelPicture;
	List<Advertising> detailPicture;
	int chatGroupNum;//群
	/**
	 * setEstate stores the given reference, so later changes to that object show through
	 * getEstate.
	 */
	Estate estate;
	int integralPrice;
	boolean integralType;
	public int getChatGroupNum() {
		return chatGroupNum;
	}
	public String getEquitiesYear() {
		return equitiesYear;
	}
	public boolean isHardCover() {
		return isHardCover;
	}
	public String getAddress() {
		return address;
	}
	public Estate getEstate() {
		return estate;
	}
	public void setEstate(Estate estate) {
		this.estate = estate;
	}
	public boolean isDayRefund() {
		return isDayRefund;
	}
	public boolean isWithoutInterest() {
		return isWithoutInterest;
	}
	public boolean isAccumulationFund() {
		return isAccumulationFund;
	}
	public boolean isFiveCart() {
		return isFiveCart;
	}
	public String getSceneCoupon() {
		return sceneCoupon;
	}
	public int getLikeNum() {
		return likeNum;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public int getCommentNum() {
		return commentNum;
	}
	public boolean isCommentsType() {
		return commentsType;
	}
	public String getCommentDate() {
		return commentDate;
	}
	public boolean isGetRealtyCoupons() {
		return getRealtyCoupons;
	}
	public void setGetRealtyCoupons(boolean getRealtyCoupons) {
		this.getRealtyCoupons = getRealtyCoupons;
	}
	public EstateCoupon getRealtyCoupons() {
		return realtyCoupons;
	}
	public String getRealtyPayCouponStr() {
		return realtyPayCouponStr;
	}
	public int getIntegralPrice() {
		return integralPrice;
	}
	public boolean isIntegralType() {
		return integralType;
	}
	public String getCompany() {
		return company;
	}
	public String getBuildingCompletDate() {
		return buildingCompletDate;
	}
	public String getProductType() {
		return productType;
	}
	public int getMinAcreage() {
		return minAcreage;
	}
	public int getMaxAcreage() {
		return maxAcreage;
	}
	public String getParkingType() {
		return parkingType;
	}
	public String getSaleLicneseName() {
		return saleLicneseName;
	}
	public String getPropertyCompanyName() {
		return propertyCompanyName;
	}
	public String getCost() {
		return cost;
	}
	public List<Advertising> getWheelPicture() {
		return wheelPicture;
	}
	public List<Advertising> getDetailPicture() {
		return detailPicture;
	}
	public int getRealtyPayCouponNum() {
		return realtyPayCouponNum;
	}
	
	
}
