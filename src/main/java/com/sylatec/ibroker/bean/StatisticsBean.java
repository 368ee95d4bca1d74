/*
 * Holds four aggregate figures, totalDealArea, averagePrice, totalTao and totalDealPrice, all as
 * Strings with getters and setters. Nothing here computes or checks them: averagePrice is not
 * derived from the totals, and any arithmetic requires the caller to parse each value and handle
 * null.
 */
package com.sylatec.ibroker.bean;

public class StatisticsBean {
    private String totalDealArea;
    private String averagePrice;
    private String totalTao;
    private String totalDealPrice;

    public String getTotalDealArea() {
        return totalDealArea;
    }

    public void setTotalDealArea(String totalDealArea) {
        this.totalDealArea = totalDealArea;
    }

    public String getAveragePrice() {
        return averagePrice;
    }

    public void setAveragePrice(String averagePrice) {
        this.averagePrice = averagePrice;
    }

    public String getTotalTao() {
        return totalTao;
    }

    public void setTotalTao(String totalTao) {
        this.totalTao = totalTao;
    }

    public String getTotalDealPrice() {
        return totalDealPrice;
    }

    public void setTotalDealPrice(String totalDealPrice) {
        this.totalDealPrice = totalDealPrice;
    }
}
