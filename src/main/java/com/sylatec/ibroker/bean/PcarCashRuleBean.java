package com.sylatec.ibroker.bean;

/**
 * The withdrawal rules of a user's balance: remainder, the weekday withdrawals are allowed
 * (date, 1 to 7), the least amount (norm) and the rule text.
 */
public class PcarCashRuleBean {
    private String remainder;
    private String date;
    private String norm;
    private String content;

    public String getRemainder() {
        return remainder;
    }

    /**
     * A weekday from 1 to 7 held in a string, not a calendar date.
     */
    public String getDate() {
        return date;
    }

    /**
     * The least amount that may be withdrawn, as a string; parse it before comparing amounts.
     */
    public String getNorm() {
        return norm;
    }

    public String getContent() {
        return content;
    }
}
