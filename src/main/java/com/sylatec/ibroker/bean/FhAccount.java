/*
 * Holds one order of the broker's account book as the server sends it, with its settlement steps
 * in stepList. No setter or constructor takes a value, so the fields are filled only by
 * reflection, as a JSON parser does. Every field but stepList is a String, amounts, dates and
 * flags included. A flag test written as "1".equals(field) stays false when the field is null.
 */
package com.sylatec.ibroker.bean;

import java.util.List;

/**
 * An order in the broker's account book, with its settlement steps.
 */
public class FhAccount {
    private String code;
    private String cityName;
    private String agencyName;
    private String storeName;
    // yyyy-MM-dd HH:mm
    private String updateDate;
    private String userName;
    private String userPhoneShow;
    private String customerNameNow;
    private String customerTelNow;
    private String customerTelNowShow;
    private String houseCompanyName;
    private String houseTypeName;
    // 结算时间
    private String finishDate;
    // 1: 线上成交
    private String recordType;
    // "1": 有秒结
    private String isMomentAccount;
    // "1": 已秒结
    private String isMomentPay;
    /**
     * Text like the other amounts, so it needs parsing before any sum or comparison.
     */
    private String momentPrice;
    private String momentDate;
    // 订单状态, e.g. "-5" 退单中
    private String state;
    private String cfmComments;
    private String newcode;
    /**
     * The steps of this order, each a FhAccountStep with its own state and prices; the order keeps
     * no total of them.
     */
    private List<FhAccountStep> stepList;

    public String getCode() {
        return code;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoneShow() {
        return userPhoneShow;
    }

    public String getCustomerNameNow() {
        return customerNameNow;
    }

    public String getCustomerTelNow() {
        return customerTelNow;
    }

    public String getCustomerTelNowShow() {
        return customerTelNowShow;
    }

    public String getHouseCompanyName() {
        return houseCompanyName;
    }

    public String getHouseTypeName() {
        return houseTypeName;
    }

    public String getFinishDate() {
        return finishDate;
    }

    public String getRecordType() {
        return recordType;
    }

    public String getIsMomentAccount() {
        return isMomentAccount;
    }

    public String getIsMomentPay() {
        return isMomentPay;
    }

    public String getMomentPrice() {
        return momentPrice;
    }

    public String getMomentDate() {
        return momentDate;
    }

    public String getState() {
        return state;
    }

    public String getCfmComments() {
        return cfmComments;
    }

    public String getNewcode() {
        return newcode;
    }

    public List<FhAccountStep> getStepList() {
        return stepList;
    }
}
