/*
 * Holds the full detail data of one development. This covers carousel and detail pictures,
 * developer and building facts, the area range, parking, licence and property management, and a
 * set of yes/no sales features. It also covers the expert's comment and likes, coupon information,
 * the points price and a nested Estate summary. Most fields are read-only here; only estate, icon,
 * name, comments and the coupon flag have setters.
 */
package com.sylatec.ibroker.model;

import java.util.List;

//楼盘详细介绍信息类
public class EstateDetails {

    /**
     * wheelPicture : null
     * detailPicture : null
     * company : 上海万科
     * buildingCompletDate :
     * productType : 90平米一室户型，60平米混合二室户型，90平米三室户型等
     * minAcreage : 85
     * maxAcreage : 89
     * parkingType : 地上停车位，板胡车库，地面停车位等
     * saleLicneseName : 堆红222
     * propertyCompanyName :
     * cost :
     * realtyPayCouponNum : 10
     * name :
     * address :
     * isWithoutInterest : true
     * isFiveCart : true
     * isDayRefund : true
     * isHardCover : true
     * isAccumulationFund : true
     * sceneCoupon :
     * likeNum : 999
     * icon :
     * comments :
     * commentNum : 0
     * commentsType :
     * commentDate : 2015.08.13
     * realtyCoupons : null
     * realtyPayCouponStr :
     */

    List<Advertising> wheelPicture;//滚动图片
    List<Advertising> detailPicture;//详情图片
    String company;//开发商
    String buildingCompletDate;//开盘时间
    String productType;//户型类型
    /**
     * The area range is in floats, with 85 to 89 in the sample above; nothing here checks that the
     * minimum does not exceed the maximum.
     */
    float minAcreage;//最小面积
    float maxAcreage;//最大面积
    String parkingType;//停车费用
    String saleLicneseName;//预售许可证
    String propertyCompanyName;//物业公司名称
    String cost;//物业费
    int realtyPayCouponNum;//全款优惠券数量
    String name;//楼盘名称
    String address;//楼盘地址
    /**
     * These five feature flags default to false when no value is assigned, and all of them are
     * read-only here.
     */
    boolean isWithoutInterest;//是否无息置业
    boolean isFiveCart;//是否五年清
    boolean isDayRefund;//是否天天退
    boolean isHardCover;//是否精装修
    boolean isAccumulationFund;//是否支持公积金
    String sceneCoupon;//贷款计算器
    int likeNum;//楼盘达人点赞数
    String icon;//楼盘达人头像图片路径
    int chatGroupNum;//经纪人群聊数
    String comments;//楼盘达人评论
    int commentNum;//群聊评论数
    boolean commentsType;//是否为群里的经纪人，true-是
    String commentDate;//评论时间
    /**
     * A single EstateCoupon, not a list, read through getRealtyCoupons().
     */
    EstateCoupon realtyCoupons;//优惠折
    String realtyPayCouponStr;//代金券金额合计字符串显示
    /**
     * The only nested object with a setter, so a summary Estate can be attached after the other
     * fields are filled.
     */
    Estate estate;
    String equitiesYear;//产权年限
    /**
     * integralPrice and integralType go together as the points price and its flag, and both are
     * read-only here.
     */
    int integralPrice;//积分价格
    boolean integralType;//积分类型

    /**
     * The QR code value has no getter or setter in this class.
     */
    String qrCode;//楼盘二维码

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

    /**
     * Reads the boolean field getRealtyCoupons, which is separate from the EstateCoupon returned
     * by getRealtyCoupons(). The two share a name but hold different data, and setting the flag
     * does not touch the coupon.
     */
    public boolean isGetRealtyCoupons() {
        return getRealtyCoupons;
    }

    public void setGetRealtyCoupons(boolean getRealtyCoupons) {
        this.getRealtyCoupons = getRealtyCoupons;
    }

    boolean getRealtyCoupons;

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

    public float getMinAcreage() {
        return minAcreage;
    }

    public float getMaxAcreage() {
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
