/*
 * Holds one property listing as plain mutable fields, each with a getter and setter, plus a list
 * of SchoolBean entries. Nearly every value, including prices, areas, coordinates and counts, is
 * kept as a String; only activeState is a primitive int. There is no constructor beyond the
 * default and no validation. Every field starts null, activeState starts at 0, and each keeps
 * whatever the last setter call stored. Because the class implements Serializable, Java object
 * serialization of an instance also has to serialize schoolList and its elements whenever that
 * list is not null.
 */
package com.sylatec.ibroker.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No equals or hashCode is defined, so two instances holding the same id still count as different
 * objects in sets and as map keys.
 */
public class FhHouseNew implements Serializable {
    private String id;//楼盘id,	string
    private String name;//楼盘名称,	string
    private String cooperation;//合作状态,	string
    private String coupon;//订金状态,	string
    private String thumbnail;//缩略图,	string
    private String htype;//楼盘类型,	string
    private String hArea;//区域,	string
    private String address;//地址,	string
    /**
     * Longitude and latitude are text; Double.parseDouble turns them into numbers, and it throws
     * NumberFormatException on an empty or non-numeric string and NullPointerException on null.
     */
    private String longitude;//经度,	string
    private String latitude;//纬度,	string
    private String developer;//开发商,	string
    private String propertyCompany;//物业公司,	string
    private String licenceNo;//楼盘证书号,	string
    private String content;//楼盘详细说明,	string
    /**
     * The Str price fields sit beside price and beginPrice as separate values, and nothing here
     * derives one from another, so setting price leaves priceStr unchanged.
     */
    private String beginPriceStr;//起价(总价)
    private String priceStr;//起价(单价)
    /**
     * Typed as String although its comment names BigDecimal, so new BigDecimal(price) is needed
     * before any arithmetic; comparing the raw text would put "1000" before "999".
     */
    private String price;//楼盘价格,	BigDecimal
    private String propertyFee;//物业费,	string
    /**
     * Nothing ties minArea to maxArea: minArea "120" with maxArea "80" is accepted, and either
     * bound may be null, so code that shows a range has to handle both cases.
     */
    private String minArea;//最小面积,	double
    private String maxArea;//最大面积
    private String handOverTime;//交房时间,	string
    private String discount;//折扣信息,	string
    private String couponsTimeBE;//优惠券有效期
    private String fhFloorNames;//区域,
    /**
     * Several names are packed into one comma separated string; split(",") recovers them, but an
     * empty string splits into one empty element rather than none.
     */
    private String lableNames;//标签(多个,逗号分隔),	string
    private String parkingSpaceNames;//停车场(多个,逗号分隔),	string
    private String productType2Names;//二手房产权(多个,逗号分隔),	string
    private String companyId;//公司
    private String companyName;//公司名字
    private String specialManagerPhone;//专员电话,	string
    private String specialManagerName;//专员名字
    private String commisionStr;//佣金多少
    private String rule;//优惠券使用规则,	string
    private String beginPrice;//起价,	BigDecimal
    private String myRecordCount;
    /**
     * The flag is text, so "1".equals(carState) is the test to use; it returns false for a null
     * field where carState.equals("1") would throw.
     */
    private String carState;//是否不活跃(0:活跃,1:不活跃)
    /**
     * Views, couponPayCount and myRecordCount are counts held as text, so Integer.parseInt is
     * needed before adding or comparing them numerically.
     */
    private String views;//楼盘浏览数
    //现价优惠券
    private String couponPayCount;//购买人数
    private String momentPriceStr;//现价优惠券 金额
    //活动信息
    private int activeState;//是否有活动(0：没有，1：有)
    private String activeImg;//楼盘活动图片
    /**
     * Nothing limits ownType to the listed codes, so a switch over it needs a default branch and,
     * because switching on a null String throws NullPointerException, a null check first.
     */
    private String ownType;//楼盘归属(0：香港，1：海丰，2：深圳，3：惠州，4：其他,),	string

    /**
     * getSchoolList returns this same list object and setSchoolList stores the caller's list as
     * given, so a change made through either reference shows up in the bean.
     */
    private List<SchoolBean> schoolList;
    /**
     * A fourth price text alongside price, priceStr and beginPriceStr; none of the four is
     * computed from the others in this class.
     */
    private String priceDisplayStr;

    public int getActiveState() {
        return activeState;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setActiveState(int activeState) {
        this.activeState = activeState;
    }

    /**
     * The accessors keep the field's lowercase h, so any code that finds this value by accessor
     * name must use gethArea and sethArea with that exact spelling.
     */
    public String gethArea() {
        return hArea;
    }

    public void sethArea(String hArea) {
        this.hArea = hArea;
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

    public void setCooperation(String cooperation) {
        this.cooperation = cooperation;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getHtype() {
        return htype;
    }

    public void setHtype(String htype) {
        this.htype = htype;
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

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getLicenceNo() {
        return licenceNo;
    }

    public void setLicenceNo(String licenceNo) {
        this.licenceNo = licenceNo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHandOverTime() {
        return handOverTime;
    }

    public void setHandOverTime(String handOverTime) {
        this.handOverTime = handOverTime;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getMinArea() {
        return minArea;
    }

    public void setMinArea(String minArea) {
        this.minArea = minArea;
    }

    public String getMaxArea() {
        return maxArea;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPropertyCompany() {
        return propertyCompany;
    }

    public void setPropertyCompany(String propertyCompany) {
        this.propertyCompany = propertyCompany;
    }

    public String getPropertyFee() {
        return propertyFee;
    }

    public void setPropertyFee(String propertyFee) {
        this.propertyFee = propertyFee;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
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

    public String getSpecialManagerPhone() {
        return specialManagerPhone;
    }

    public void setSpecialManagerPhone(String specialManagerPhone) {
        this.specialManagerPhone = specialManagerPhone;
    }

    public String getSpecialManagerName() {
        return specialManagerName;
    }

    public void setSpecialManagerName(String specialManagerName) {
        this.specialManagerName = specialManagerName;
    }

    public String getCommisionStr() {
        return commisionStr;
    }

    public void setCommisionStr(String commisionStr) {
        this.commisionStr = commisionStr;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getMomentPriceStr() {
        return momentPriceStr;
    }

    public void setMomentPriceStr(String momentPriceStr) {
        this.momentPriceStr = momentPriceStr;
    }

    public String getCouponPayCount() {
        return couponPayCount;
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

    public String getLableNames() {
        return lableNames;
    }

    public void setLableNames(String lableNames) {
        this.lableNames = lableNames;
    }

    public String getParkingSpaceNames() {
        return parkingSpaceNames;
    }

    public void setParkingSpaceNames(String parkingSpaceNames) {
        this.parkingSpaceNames = parkingSpaceNames;
    }

    public String getProductType2Names() {
        return productType2Names;
    }

    public void setProductType2Names(String productType2Names) {
        this.productType2Names = productType2Names;
    }

    public String getMyRecordCount() {
        return myRecordCount;
    }

    public void setMyRecordCount(String myRecordCount) {
        this.myRecordCount = myRecordCount;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getCouponsTimeBE() {
        return couponsTimeBE;
    }

    public void setCouponsTimeBE(String couponsTimeBE) {
        this.couponsTimeBE = couponsTimeBE;
    }

    public String getOwnType() {
        return ownType;
    }

    public void setOwnType(String ownType) {
        this.ownType = ownType;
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

    public void setFhFloorNames(String fhFloorNames) {
        this.fhFloorNames = fhFloorNames;
    }

    public String getPriceDisplayStr() {
        return priceDisplayStr;
    }

    public void setPriceDisplayStr(String priceDisplayStr) {
        this.priceDisplayStr = priceDisplayStr;
    }

    public String getActiveImg() {
        return activeImg;
    }

    public void setActiveImg(String activeImg) {
        this.activeImg = activeImg;
    }

    public String getCarState() {
        return carState;
    }

    public void setCarState(String carState) {
        this.carState = carState;
    }
}
