/*
 * Carries one property listing's details as strings and numbers, filled through setters and read
 * back through getters, and is Serializable so a listing can be written with Java serialization.
 * Most members simply store or return a field; the logic lies in three price getters. getPrice and
 * getPriceAndBeginPrice choose among the two display price strings, while getPriceNum formats the
 * raw price fields through PublicUtils. All three treat null, an empty string and the literal text
 * "null" as a missing value.
 */
package com.sylatec.ibroker.bean;

import com.sylatec.ibroker.util.PublicUtils;

import java.io.Serializable;
import java.util.List;

public class Estate implements Serializable {

    // 楼盘ID
    private String id;
    // 楼盘名称
    private String name;
    // 楼盘内容
    private String content;
    // 经度
    private double longitude;
    // 纬度
    private double latitude;
    // 合作状态
    private String cooperation;
    // 优惠
    private String coupon;
    // 楼盘类型(标签)
    private String htype;
    // 楼盘地址
    private String address;
    // 开发商
    private String developer;
    // 营业执照号
    private String licenceNo;
    // 交房时间
    private String handOverTime;
    // 折扣
    private String discount;
    // 最小组团面积
    private String minArea;
    // 最大组团面积
    private String maxArea;
    // 最低参考总价
    private String price;
    /**
     * Display form of the total price, as opposed to the raw price field; getPrice falls back to
     * it and getPriceAndBeginPrice appends it second.
     */
    private String priceStr;
    // 最低参考单价
    private String beginPrice;
    /**
     * Display form of the unit price; getPrice and getPriceAndBeginPrice both check it before
     * priceStr.
     */
    private String beginPriceStr;// 为空时 取上面的字段
    //相当于单价与总价的综合字段
    private String priceDisplayStr;
    // 物业公司
    private String propertyCompany;
    // 物业费
    private String propertyFee;
    // 楼盘图片
    private String thumbnail;
    // 所属公司id
    private String companyId;
    // 所属公司名称
    private String companyName;
    // 楼盘标签
    private String lableNames;
    // 车位
    private String parkingSpaceNames;
    // 在售类型
    private String productType2Names;
    // 交易委托书
    private String myRecordCount;
    // 浏览量
    private String views;
    // 特价楼盘使用字段
    private String couponsTimeBE;
    // 当前价格
    private String momentPriceStr;
    // 优惠卡（购买数）
    private String couponPayCount;
    /**
     * 活动标识
     */
    private String activeImg; // 活动图片
    /**
     * Plain int, so it reads 0 until setActiveState is called; no method here interprets its
     * values.
     */
    private int activeState; // 活动状态
    /**
     * Serialized along with the estate, so every SchoolBean in it must itself be serializable or
     * writing the estate fails with NotSerializableException.
     */
    private List<SchoolBean> schoolList;//学校
    private String carState; //车位相关联 车位是否领取
    private String rule;
    private String commisionStr;
    private String specialManagerPhone; //特约经纪人
    private String specialManagerName;
    private String ownType;
    /**
     * Plain int that stays 0 until setIsOpen runs; this class gives its values no meaning.
     */
    private int isOpen;
    private String fhFloorNames; //所含楼型
    
    

    
    
    
	public int getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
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

//建筑面积
    private String hArea;
    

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

    /**
     * Returns the raw display string, unlike getPrice, which substitutes fallbacks.
     */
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

    /**
     * Sets the raw total used by getPriceNum; getPrice does not read this field despite its name.
     */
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

    /**
     * Raw unit price; getPriceNum uses it only when price is missing.
     */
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
     * Same field as getHtype; both getters return htype unchanged.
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

    /**
     * Coordinates are doubles defaulting to 0.0, so a listing whose setters were never called
     * reads as 0,0 rather than as missing.
     */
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
     * Chooses one display string in a fixed order: beginPriceStr, then priceStr, then the
     * placeholder 待定. For example, beginPriceStr "null" with priceStr "1.2万" yields "1.2万",
     * because the literal text "null" counts as absent.
     */
    public String getPrice() {
        if (beginPriceStr != null
                && beginPriceStr.length() > 0
                && !beginPriceStr.equals("null")) {
            return beginPriceStr;
        } else if (priceStr != null && priceStr.length() > 0
                && !priceStr.equals("null")) {
            return priceStr;
        } else {
            // The result is never null or empty, so callers can show it directly.
            return "待定";
        }
    }

    /**
     * Joins both display prices with one space, unit price first. For beginPriceStr "A" and
     * priceStr "B" the result is "A B"; with only one present, that one is returned alone.
     */
    public String getPriceAndBeginPrice() {
        String Str = "";
        if (beginPriceStr != null && beginPriceStr.length() > 0
                && !beginPriceStr.equals("null")) {
            // Str is still empty at this point, so the first present value is added without a
            // leading space.
            if (!Str.equals("")) {
                Str += " " + beginPriceStr;
            } else {
                Str += beginPriceStr;
            }
        }

        if (priceStr != null && priceStr.length() > 0
                && !priceStr.equals("null")) {
            // A space is inserted only when beginPriceStr was already added.
            if (!Str.equals("")) {
                Str += " " + priceStr;
            } else {
                Str += priceStr;
            }
        }
        // Trim catches values that are present but blank: beginPriceStr " " passes the length
        // check, leaves Str as " ", and this step turns it into 待定.
        if (Str.trim().equals(""))
            Str = "待定";
        return Str;
    }

    /**
     * Works on the raw fields, not the display strings, and reverses getPrice's order, so price
     * wins over beginPrice. Values go through PublicUtils.getDoubleStr. With neither set it
     * returns an empty string rather than 待定, so callers must handle blank output.
     */
    public String getPriceNum() {
        if (price != null && price.length() > 0 && !price.equals("null"))
            return PublicUtils.getDoubleStr(price);
        else if (beginPrice != null && beginPrice.length() > 0
                && !beginPrice.equals("null"))
            return PublicUtils.getDoubleStr(beginPrice);
        else
            return "";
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

    /**
     * Returns the stored list itself, so changes made through it alter this estate; it is null
     * until setSchoolList runs.
     */
    public List<SchoolBean> getSchoolList() {
        return schoolList;
    }

    public void setSchoolList(List<SchoolBean> schoolList) {
        this.schoolList = schoolList;
    }

    public String getFhFloorNames() {
        return fhFloorNames;
    }

    /**
     * Set and returned as given; none of the price getters consult it.
     */
    public String getPriceDisplayStr() {
        return priceDisplayStr;
    }
}
