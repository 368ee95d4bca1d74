/*
 * Holds one property listing as mostly text fields with plain getters and setters, and derives
 * display strings for its price. getPrice and getPriceAndBeginPrice read the two preformatted
 * strings beginPriceStr and priceStr, treat null, empty or the literal text null as missing, and
 * fall back to 待定. getPriceNum instead reads the raw price and beginPrice values and passes the
 * first present one to PublicUtils.getDoubleStr. No getter changes state, so the setters may be
 * called in any order before the derived values are read.
 */
package com.sylatec.ibroker.bean;

import com.sylatec.ibroker.util.PublicUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 楼盘
 */
public class Estate2 implements Serializable{
	
	private String id;
	private String cooperation; //是否合作
	private String coupon; //卡券
	private String htype;  //楼盘类型
	private String name;
	private String activeImg;
	private String discount;
	private String minArea;
	private String maxArea;
	/**
	 * Preformatted text that is shown as-is; getPrice and getPriceAndBeginPrice read it second,
	 * after beginPriceStr.
	 */
	private String priceStr; //最低价格，最高价格
	private String beginPriceStr;//最低总价，最高总价
	/**
	 * getPriceNum reads this raw value first; getPrice does not read this field even though
	 * setPrice writes it.
	 */
	private String price;//均价
	/**
	 * getPriceNum falls back to this value when price is missing.
	 */
	private String beginPrice;//总价
	private String propertyCompany;//物业公司
	private String propertyFee;//物业费
	private String companyName;
	
	private	String developer;//开发商
	private	String licenceNo;//销售许可证
	private	String hArea;//占地面积
	private	String handOverTime;//交接时间
	private	String content;//内容
	/**
	 * Primitive doubles, so an unset coordinate reads as 0.0 and cannot be told apart from a real
	 * zero.
	 */
	private double longitude;//经度
	private double latitude;//纬度
	private String address;//地址
	private String thumbnail;//楼盘首图
	private String views;//浏览量
	private String lableNames;//标签名
	private String city;
	private String carState;
	/**
	 * Primitive int, so it reads as 0 until setActiveState is called.
	 */
	private int activeState;	//红包活动状态
	private String parkingSpaceNames;//停车位
	private String productType2Names;//装修类型
	private String myRecordCount;//经纪人带看数
	private String couponsTimeBE;//卡券有效期
	private String momentPriceStr;//按揭
	private String couponPayCount;
	private String rule;
	private String commisionStr;	//经纪人佣金
	/**
	 * Null until setSchoolList runs; the setter keeps the caller's list reference and the getter
	 * returns that same reference, so edits made through either side are shared.
	 */
	private List<SchoolBean> schoolList;//学校信息
	private String specialManagerPhone;//特殊经纪人电话
	private String specialManagerName;//特殊经纪人名称
	private String ownType;//产权年限
	/**
	 * Only stored and returned; none of the derived price getters read it.
	 */
	private String priceDisplayStr;
	private String fhFloorNames;//楼盘的栋座信息
	
	private String companyId; //公司id

	
	
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCarState() {
		return carState;
	}

	public void setCarState(String carState) {
		this.carState = carState;
	}

	public int getActiveState() {
		return activeState;
	}

	public void setActiveState(int activeState) {
		this.activeState = activeState;
	}

	public String getActiveImg() {
		return activeImg;
	}

	public void setActiveImg(String activeImg) {
		this.activeImg = activeImg;
	}

	public String gethArea() {
		return hArea;
	}

	public void sethArea(String hArea) {
		this.hArea = hArea;
	}

	public void setCooperation(String cooperation) {
		this.cooperation = cooperation;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	public void setHtype(String htype) {
		this.htype = htype;
	}

	public void setDeveloper(String developer) {
		this.developer = developer;
	}

	public void setLicenceNo(String licenceNo) {
		this.licenceNo = licenceNo;
	}

	public void setHandOverTime(String handOverTime) {
		this.handOverTime = handOverTime;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public void setMinArea(String minArea) {
		this.minArea = minArea;
	}

	public void setMaxArea(String maxArea) {
		this.maxArea = maxArea;
	}

	public String getPriceStr() {
		return priceStr;
	}

	public void setPriceStr(String priceStr) {
		this.priceStr = priceStr;
	}

	public String getBeginPriceStr() {
		return beginPriceStr;
	}

	public void setBeginPriceStr(String beginPriceStr) {
		this.beginPriceStr = beginPriceStr;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPropertyCompany(String propertyCompany) {
		this.propertyCompany = propertyCompany;
	}

	public void setPropertyFee(String propertyFee) {
		this.propertyFee = propertyFee;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setSpecialManagerPhone(String specialManagerPhone) {
		this.specialManagerPhone = specialManagerPhone;
	}

	public void setSpecialManagerName(String specialManagerName) {
		this.specialManagerName = specialManagerName;
	}

	public void setCommisionStr(String commisionStr) {
		this.commisionStr = commisionStr;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public void setMomentPriceStr(String momentPriceStr) {
		this.momentPriceStr = momentPriceStr;
	}

	public void setCouponPayCount(String couponPayCount) {
		this.couponPayCount = couponPayCount;
	}

	public String getBeginPrice() {
		return beginPrice;
	}
	
	public void setBeginPrice(String beginPrice) {
		this.beginPrice = beginPrice;
	}

	public void setLableNames(String lableNames) {
		this.lableNames = lableNames;
	}

	public void setParkingSpaceNames(String parkingSpaceNames) {
		this.parkingSpaceNames = parkingSpaceNames;
	}

	public void setProductType2Names(String productType2Names) {
		this.productType2Names = productType2Names;
	}

	public void setMyRecordCount(String myRecordCount) {
		this.myRecordCount = myRecordCount;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public void setCouponsTimeBE(String couponsTimeBE) {
		this.couponsTimeBE = couponsTimeBE;
	}

	public void setOwnType(String ownType) {
		this.ownType = ownType;
	}

	public void setFhFloorNames(String fhFloorNames) {
		this.fhFloorNames = fhFloorNames;
	}

	public void setPriceDisplayStr(String priceDisplayStr) {
		this.priceDisplayStr = priceDisplayStr;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCooperation() {
		return cooperation;
	}

	public String getCoupon() {
		return coupon;
	}
	/**
	 * Reads the same htype field as getHtype, so the two names always return one value.
	 */
	public String gethType() {
		return htype;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDeveloper() {
		return developer;
	}
	
	public String getLicenceNo() {
		return licenceNo;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public double getLongitude() {
		return longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getHtype() {
		return htype;
	}


	public String getHandOverTime() {
		return handOverTime;
	}

	public String getDiscount() {
		return discount;
	}

	public String getMinArea() {
		return minArea;
	}

	public String getMaxArea() {
		return maxArea;
	}

	/**
	 * Picks one preformatted string: beginPriceStr if present, else priceStr, else 待定. For
	 * example, beginPriceStr null and priceStr "A" gives "A", and when both are present only
	 * beginPriceStr is returned.
	 */
	public String getPrice() {
		// Present means non-null, non-empty and not the literal text null; a string of spaces
		// still counts as present here.
		if (beginPriceStr != null && beginPriceStr.length() > 0 && !beginPriceStr.equals("null")) {
			return beginPriceStr;
		}else if(priceStr != null && priceStr.length() > 0 && !priceStr.equals("null")){
			return priceStr;
		}else{
			// Reached only when both strings are missing, so the result is never null or empty.
			return "待定";
		}

	}

	/**
	 * Joins every present preformatted string, beginPriceStr first, with one space between them.
	 * With beginPriceStr "A" and priceStr "B" the result is "A B"; with only "B" present it is
	 * "B"; with neither present it is 待定.
	 */
	public String getPriceAndBeginPrice(){
		// Starts empty, so the first present string is appended with no leading space and only the
		// second one gets a separator.
		String Str = "";
		if (beginPriceStr != null && beginPriceStr.length() > 0 && !beginPriceStr.equals("null")) {
			if(!Str.equals("")){
				Str = Str + " " +beginPriceStr;
			}else{
				Str = Str+beginPriceStr;
			}
		}
		// Uses the same presence test as above; Str is already non-empty when beginPriceStr was
		// present, so this branch is where the space gets added.
		if(priceStr != null && priceStr.length() > 0 && !priceStr.equals("null")){
			if(!Str.equals("")){
				Str = Str + " " +priceStr;
			}else{
				Str = Str+priceStr;
			}
		}
		// Trimming catches present strings made only of whitespace: beginPriceStr " " with
		// priceStr null leaves " ", which becomes 待定. A whitespace beginPriceStr followed by "B"
		// gives "  B", which is returned as is.
		if(Str.trim().equals("")){
			Str = "待定";
		}
		return Str;
	}

	/**
	 * Chooses the raw value to format: price if present, else beginPrice, using the same null,
	 * empty and text-null test as getPrice. The preference is the reverse of getPrice, which takes
	 * the begin-price string first.
	 */
	public String getPriceNum() {
		if (price != null && price.length() > 0 && !price.equals("null")) {
			return PublicUtils.getDoubleStr(price);
		} else if (beginPrice != null && beginPrice.length() > 0
				&& !beginPrice.equals("null")){
			return PublicUtils.getDoubleStr(beginPrice);
		} else {
			// Returns an empty string rather than 待定, so callers must handle an empty result
			// themselves.
			return "";
		}
	}

	public String getPropertyCompany() {
		return propertyCompany;
	}
	public String getPropertyFee() {
		return propertyFee;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getLableNames() {
		return lableNames;
	}

	public String getParkingSpaceNames() {
		return parkingSpaceNames;
	}

	public String getProductType2Names() {
		return productType2Names;
	}

	public String getMyRecordCount() {
		return myRecordCount;
	}

	public String getViews() {
		return views;
	}

	public String getCouponsTimeBE() {
		return couponsTimeBE;
	}

	public String getMomentPriceStr() {
		return momentPriceStr;
	}

	public String getCouponPayCount() {
		return couponPayCount;
	}
	public String getRule() {
		return rule;
	}
	public String getCommisionStr() {
		return commisionStr;
	}
	
	public String getSpecialManagerPhone() {
		return specialManagerPhone;
	}

	public String getSpecialManagerName() {
		return specialManagerName;
	}


	public String getOwnType() {
		return ownType;
	}

	public List<SchoolBean> getSchoolList() {
		return schoolList;
	}

	public void setSchoolList(List<SchoolBean> schoolList) {
		this.schoolList = schoolList;
	}

	public String getFhFloorNames() {
		return fhFloorNames;
	}

	public String getPriceDisplayStr() {
		return priceDisplayStr;
	}
	
	
}
