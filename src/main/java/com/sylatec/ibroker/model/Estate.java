/*
 * Describes one property development as it appears in a list. It holds the address, type, name,
 * picture, average price, coordinates, partnership state, broker summary text, score, and the two
 * ids that link it to its detail record. It also carries a voucher name and a creation date
 * string. Most fields have both a getter and a setter, so an instance can be built up field by
 * field.
 */
package com.sylatec.ibroker.model;

//当前房产信息类
public class Estate {

    /**
     * voucherName :
     * createDateStr :
     */
    public static final int ESTATE_TYPE_HOUSE = 1;
    public static final int ESTATE_TYPE_OFFICE = 2;
    public static final int ESTATE_TYPE_APARTMENT = 3;
    public static final int ESTATE_TYPE_SHOP = 4;


    String address;//楼盘地址
    int type;//房产类型：1-住宅；2-写字楼；3-公寓；4-商铺
    String name;//楼盘名称
    String picture;//楼盘图片，网络路径
    float avePrice;//均价
    /**
     * Coordinates stay as strings and must be parsed before any map or distance use.
     */
    String longitude;//经度
    String latitude;//纬度
    /**
     * Despite the word type, this holds only a yes/no partnership flag.
     */
    boolean partnerType;//合作状态，true-合作中；false-未合作
    String brokerInfo;//获取经纪人配置数量信息，例：3个经纪人配置（根据楼盘达人与付费后信息分开显示）
    int scores;//楼盘评分
    /**
     * realtyId and realtyDetailId are independent values with their own setters; neither is
     * derived from the other.
     */
    String realtyId;
    String realtyDetailId;
    /**
     * voucherName has only a getter, while createDateStr can also be set.
     */
    String voucherName;
    String createDateStr;

    public String getVoucherName() {
        return voucherName;
    }

    public String getCreateDateStr() {
        return createDateStr;
    }

    public int getScores() {
        return scores;
    }

    public String getBrokerInfo() {
        return brokerInfo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public float getAvePrice() {
        return avePrice;
    }

    public void setAvePrice(float avePrice) {
        this.avePrice = avePrice;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public boolean isPartnerType() {
        return partnerType;
    }

    public String getRealtyId() {
        return realtyId;
    }

    public void setRealtyId(String realtyId) {
        this.realtyId = realtyId;
    }

    public String getRealtyDetailId() {
        return realtyDetailId;
    }

    public void setRealtyDetailId(String realtyDetailId) {
        this.realtyDetailId = realtyDetailId;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setPartnerType(boolean partnerType) {
        this.partnerType = partnerType;
    }

    public void setBrokerInfo(String brokerInfo) {
        this.brokerInfo = brokerInfo;
    }

    public void setScores(int scores) {
        this.scores = scores;
    }

    public void setCreateDateStr(String createDateStr) {
        this.createDateStr = createDateStr;
    }
}
