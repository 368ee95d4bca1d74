/*
 * Holds one log entry for a registration record: commission, coupon data, visit time, house
 * details and who created it, all as String fields with plain accessors. It refers to its record
 * only through the putOnRecordId string, with no object reference back.
 */
package com.sylatec.ibroker.bean;

public class FhRecordLog {
    private static final long serialVersionUID = 1L;

    private String putOnRecordId;//录入记录id,	string
    /**
     * Test codes with "1".equals(state), so a null state gives false instead of throwing.
     */
    private String state;//财务处理(0:等待,1：待结佣，2：取消),	string
    private String createUser;//操作人,	string
    /**
     * No check limits this to the listed codes, so any other string is stored and returned
     * unchanged.
     */
    private String createUserType;//介绍人身份(1:介绍人,2:会员,3:经纪人),	string
    /**
     * Money values here are text; convert them with new BigDecimal before adding, since "1500" +
     * "500" in Java concatenates to "1500500" rather than summing to 2000.
     */
    private String price;//佣金,	BigDecimal
    private String fhCouponId;//优惠券id,	string
    private String rcPrice;//优惠券订金面额,	BigDecimal
    /**
     * Shares its name with the visit time on FhPutOnRecord but is stored separately, and neither
     * class keeps the two equal.
     */
    private String comeInTime;//到访时间,	date
    private String couponOrderId;//优惠券订单id,	string
    /**
     * The codes are strings; switching on tradeType throws NullPointerException when it is null,
     * so check for null first.
     */
    private String tradeType;//优惠券类型(0:线下原价优惠券,1:线上原价优惠券,2:线下动销优惠券,3:线下固定消非优惠券,),
    /**
     * Like the other flags it reads null until set, which is neither of the two listed codes.
     */
    private String atOnce;//是否立即注册(0:否,1:是)
    private String housePrice;//房产价格
    private String comments;//备注
    private String acreage;//面积
    private String houseType;//户型
    private String propertyConsultantName;//跟进人
    /**
     * A single String rather than a list, unlike fhFileList on FhPutOnRecord.
     */
    private String comeinPhoto;//看房照片
    private String comeinArea;//看房区域
    public String getComeinPhoto() {
        return comeinPhoto;
    }

    public void setComeinPhoto(String comeinPhoto) {
        this.comeinPhoto = comeinPhoto;
    }

    public String getComeinArea() {
        return comeinArea;
    }

    public void setComeinArea(String comeinArea) {
        this.comeinArea = comeinArea;
    }



    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getPutOnRecordId() {
        return putOnRecordId;
    }

    public void setPutOnRecordId(String putOnRecordId) {
        this.putOnRecordId = putOnRecordId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getCreateUserType() {
        return createUserType;
    }

    public void setCreateUserType(String createUserType) {
        this.createUserType = createUserType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFhCouponId() {
        return fhCouponId;
    }

    public void setFhCouponId(String fhCouponId) {
        this.fhCouponId = fhCouponId;
    }

    public String getRcPrice() {
        return rcPrice;
    }

    public void setRcPrice(String rcPrice) {
        this.rcPrice = rcPrice;
    }

    public String getComeInTime() {
        return comeInTime;
    }

    public void setComeInTime(String comeInTime) {
        this.comeInTime = comeInTime;
    }

    public String getCouponOrderId() {
        return couponOrderId;
    }

    public void setCouponOrderId(String couponOrderId) {
        this.couponOrderId = couponOrderId;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getAtOnce() {
        return atOnce;
    }

    public void setAtOnce(String atOnce) {
        this.atOnce = atOnce;
    }

    public String getHousePrice() {
        return housePrice;
    }

    public void setHousePrice(String housePrice) {
        this.housePrice = housePrice;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getAcreage() {
        return acreage;
    }

    public void setAcreage(String acreage) {
        this.acreage = acreage;
    }

    public String getHouseType() {
        return houseType;
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
    }

    public String getPropertyConsultantName() {
        return propertyConsultantName;
    }

    public void setPropertyConsultantName(String propertyConsultantName) {
        this.propertyConsultantName = propertyConsultantName;
    }
}
