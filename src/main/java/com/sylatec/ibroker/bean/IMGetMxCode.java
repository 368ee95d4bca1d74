/*
 * Serializable pair of an mxCode and a phone string with plain accessors; no link between the two
 * is enforced here.
 */
package com.sylatec.ibroker.bean;

import java.io.Serializable;

public class IMGetMxCode implements Serializable {

    private String mxCode;
    private String phone;

    public String getMxCode() {
        return mxCode;
    }

    public void setMxCode(String mxCode) {
        this.mxCode = mxCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

}
