package com.sylatec.ibroker.model;

/**
 * An estate as the broker screens list it (the broker's own estates and the search results).
 */
public class EstateSetting {
    String rewardPrice;

    String name;
    String realtyId;
    String picture;
    float avePrice;
    String realtyDetailId;
    String type;
    String latitude;
    String longitude;
    String realtyCollectBrokerId;
    int received;
    String scores;
    String commission;
    String customerNum;
    String createDateStr;
    String status;

    public String getName() {
        return name;
    }

    public String getRealtyId() {
        return realtyId;
    }

    public String getPicture() {
        return picture;
    }

    public float getAvePrice() {
        return avePrice;
    }

    public String getRealtyDetailId() {
        return realtyDetailId;
    }

    public String getType() {
        return type;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getRealtyCollectBrokerId() {
        return realtyCollectBrokerId;
    }

    public int getReceived() {
        return received;
    }

    public String getScores() {
        return scores;
    }

    public String getCommission() {
        return commission;
    }

    public String getCustomerNum() {
        return customerNum;
    }

    public String getCreateDateStr() {
        return createDateStr;
    }

    public String getStatus() {
        return status;
    }

    public String getRewardPrice() {
        return rewardPrice;
    }
}
