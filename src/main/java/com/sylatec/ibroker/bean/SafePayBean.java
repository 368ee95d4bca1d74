/*
 * Carries one payment order, both for the receipt and for whichever payment channel is used. It is
 * Serializable so it can travel whole in an Intent extra. Every field has only a getter, so the
 * order can be read but not changed after it is loaded.
 */
package com.sylatec.ibroker.bean;

import java.io.Serializable;

/**
 * A payment order: the receipt fields, and the fields each payment channel needs (WeChat,
 * Alipay, the QR code). Passed whole in an Intent extra.
 */
public class SafePayBean implements Serializable {
    /**
     * A fixed version id lets a copy written into an Intent read back into this class as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String subject;
    private String body;
    /**
     * price and total_amount are text, so any sum or comparison needs parsing first, and a value
     * that was never filled is null.
     */
    private String price;
    private String paySuccessTime;
    private String userName;
    private String userPhone;
    private String orderTypeStr;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;
    private String total_amount;
    private String out_trade_no;
    // URL-encoded
    private String qRCode;

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public String getPrice() {
        return price;
    }

    public String getPaySuccessTime() {
        return paySuccessTime;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getOrderTypeStr() {
        return orderTypeStr;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getqRCode() {
        return qRCode;
    }
}
