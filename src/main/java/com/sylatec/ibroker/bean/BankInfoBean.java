package com.sylatec.ibroker.bean;

/**
 * The bank card a user stored: owner's real name, id card number, card number, bank branch
 * name and bank type ("1" to "4").
 */
public class BankInfoBean {
    private String realName;
    private String personId;
    private String bankNum;
    private String firstBankName;
    /**
     * A code from "1" to "4" held as text; compare it by string.
     */
    private String banktype;

    public String getRealName() {
        return realName;
    }

    public String getPersonId() {
        return personId;
    }

    public String getBankNum() {
        return bankNum;
    }

    public String getFirstBankName() {
        return firstBankName;
    }

    public String getBanktype() {
        return banktype;
    }
}
