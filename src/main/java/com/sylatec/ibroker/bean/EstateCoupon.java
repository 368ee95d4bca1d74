/*
 * Holds one coupon's type, names, amount and linked ids, read through getters. Only ID,
 * realtyDetailId and type have setters; the other fields are package-private, so code in the same
 * package can assign them directly.
 */
package com.sylatec.ibroker.bean;

public class EstateCoupon {
	
	int type;//卡券类型
	String couponsName; //体验卡名
	String ID;
	String realtyDetailId;	
	String voucherName;//卡券名称
	/**
	 * A whole-number int, so it reads as 0 when unset and holds no fractional part.
	 */
	int voucherPrice;//金额
	String realtyProductTypeName;//户型


	public String getCouponsName() {
		return couponsName;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getRealtyDetailId() {
		return realtyDetailId;
	}

	public void setRealtyDetailId(String realtyDetailId) {
		this.realtyDetailId = realtyDetailId;
	}

	public String getVoucherName() {
		return voucherName;
	}

	public int getVoucherPrice() {
		return voucherPrice;
	}

	public String getRealtyProductTypeName() {
		return realtyProductTypeName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	
	
}
