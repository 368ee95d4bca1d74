/*
 * Holds one link between a coupon and companies, together with pricing, commission-ratio and
 * validity values, as a serializable bean of String fields with plain accessors. Two derived
 * getters build display text from stored values: getWayStr reads price and discountPrice, and
 * getRatioAgencyCompanyStr reads momentPrice. Each falls back to a fixed placeholder when its
 * input is absent, and neither stores its result. The other String fields such as couponsStr,
 * commisionStr and momentPriceStr are filled only through their setters.
 */
package com.sylatec.ibroker.bean;

import java.io.Serializable;

/**
 * 优惠券与公司关系表
 */
public class FhCouponCompanyR implements Serializable {

    /**
     * Fixed version identifier. Serialized forms stay compatible as fields change, and missing
     * fields deserialize as null.
     */
    private static final long serialVersionUID = 1L;

    private String id;                 //主键id
    private String coupon;             //优惠券id
    private String cityCompanyId;      //城市公司id
    private String companyId;          //中介公司id
    private String houseType;          //楼盘类型
    private String selfType;           //是否自然
    private String monkeyDuty;         //发起方责任人

    private String price;              //新房,租房起价
    private String discountPrice;      //新房,租房优惠后价格
    private String momentPrice;        //新房(业绩押金),租房(单次佣金)
    private String ratioSettlement;    //佣金比例的结算
    private String label;              //活动标签
    private String way;                //新房方式
    private String houseTypeName;      //租房房源类型

    private String ratioMonkey;        //平台佣金比例
    private String ratioCityCompany;   //代理公司佣金比例
    private String ratioAgencyCompany; //驻场中介佣金比例

    /**
     * Both validity bounds are plain strings. Nothing checks their format or that the begin value
     * precedes the end value.
     */
    private String beginTime;
    private String endTime;

    private String total;		       //总价
    private String companyName;		   //公司名称
    private String cityCompanyName;	   //城市公司名称


    /**
     * Free text with no allowed values checked here.
     */
    private String couponType;
    /**
     * These display and extra fields are never computed from other fields. They hold only what
     * callers set.
     */
    private String couponsTimeBE;
    private String couponsStr;
    private String commisionStr;
    private String coupon2;


    /**
     * Scales each amount by 0.0001 and rounds it to two decimals with String.format. For example,
     * price "1250000" and discountPrice "1000000" give "125.00万抵100.00万". If either input is null,
     * the placeholder is returned. The decimal separator follows the JVM default locale.
     */
    public String getWayStr(){
        String waysStr = "暂无";
        if(price != null && discountPrice != null){
            try {
                // Both values are parsed inside one expression. If either fails, the
                // NumberFormatException is caught and the assignment never happens, so the
                // placeholder is returned even when price alone was valid.
                waysStr = String.format("%.2f",Double.parseDouble(price)*0.0001) + "万抵" + String.format("%.2f",Double.parseDouble(discountPrice)*0.0001)+"万";
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return waysStr;
    }


    /**
     * Builds its text from momentPrice, not from ratioAgencyCompany. For example, momentPrice "30"
     * gives "秒结/30元". A value made only of spaces passes the check and is embedded as-is.
     */
    public String getRatioAgencyCompanyStr(){
        String ratioAgencyCompanyStr = "暂无";
        // The null test runs first so that equals is never called on a null reference. An empty
        // string is treated the same as null.
        if(momentPrice != null && !momentPrice.equals("")){
            ratioAgencyCompanyStr = "秒结/"+momentPrice+"元";
        }
        return ratioAgencyCompanyStr;
    }




    /**
     * Returns only what setMomentPriceStr stored. Nothing derives it from momentPrice.
     */
    public String getMomentPriceStr() {
        return momentPriceStr;
    }

    public void setMomentPriceStr(String momentPriceStr) {
        this.momentPriceStr = momentPriceStr;
    }

    /**
     * Declared after its accessors. Java allows this because a field's position does not limit
     * which methods can use it.
     */
    private String momentPriceStr;



    public String getRatioSettlement() {
        return ratioSettlement;
    }

    public void setRatioSettlement(String ratioSettlement) {
        this.ratioSettlement = ratioSettlement;
    }


    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getWay() {
        return way;
    }

    public void setWay(String way) {
        this.way = way;
    }

    public String getHouseTypeName() {
        return houseTypeName;
    }

    public void setHouseTypeName(String houseTypeName) {
        this.houseTypeName = houseTypeName;
    }




    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCityCompanyName() {
        return cityCompanyName;
    }

    public void setCityCompanyName(String cityCompanyName) {
        this.cityCompanyName = cityCompanyName;
    }

    public String getMonkeyDuty() {
        return monkeyDuty;
    }

    public void setMonkeyDuty(String monkeyDuty) {
        this.monkeyDuty = monkeyDuty;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCityCompanyId() {
        return cityCompanyId;
    }

    public void setCityCompanyId(String cityCompanyId) {
        this.cityCompanyId = cityCompanyId;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public String getHouseType() {
        return houseType;
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
    }

    public String getSelfType() {
        return selfType;
    }

    public void setSelfType(String selfType) {
        this.selfType = selfType;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Feeds getWayStr. A non-numeric value here makes that getter return the placeholder.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    /**
     * Feeds getWayStr together with price. Both must parse as numbers for the formatted text to
     * appear.
     */
    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getMomentPrice() {
        return momentPrice;
    }

    /**
     * Feeds getRatioAgencyCompanyStr. Null or an empty string makes it return the placeholder.
     */
    public void setMomentPrice(String momentPrice) {
        this.momentPrice = momentPrice;
    }

    public String getRatioMonkey() {
        return ratioMonkey;
    }

    public void setRatioMonkey(String ratioMonkey) {
        this.ratioMonkey = ratioMonkey;
    }

    public String getRatioCityCompany() {
        return ratioCityCompany;
    }

    public void setRatioCityCompany(String ratioCityCompany) {
        this.ratioCityCompany = ratioCityCompany;
    }

    public String getRatioAgencyCompany() {
        return ratioAgencyCompany;
    }

    /**
     * Not read by getRatioAgencyCompanyStr, so changing it leaves that getter's text unchanged.
     */
    public void setRatioAgencyCompany(String ratioAgencyCompany) {
        this.ratioAgencyCompany = ratioAgencyCompany;
    }

    /**
     * Static, returning the same constant for every instance.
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

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getCouponsTimeBE() {
        return couponsTimeBE;
    }

    public void setCouponsTimeBE(String couponsTimeBE) {
        this.couponsTimeBE = couponsTimeBE;
    }

    public String getCouponsStr() {
        return couponsStr;
    }

    public void setCouponsStr(String couponsStr) {
        this.couponsStr = couponsStr;
    }

    public String getCommisionStr() {
        return commisionStr;
    }

    public void setCommisionStr(String commisionStr) {
        this.commisionStr = commisionStr;
    }

    public String getCoupon2() {
        return coupon2;
    }

    /**
     * Independent of coupon. Setting one leaves the other unchanged.
     */
    public void setCoupon2(String coupon2) {
        this.coupon2 = coupon2;
    }


}
