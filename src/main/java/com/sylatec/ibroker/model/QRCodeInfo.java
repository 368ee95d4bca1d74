/*
 * Holds a single phone number string with a getter and a setter.
 */
package com.sylatec.ibroker.model;

public class QRCodeInfo {
    String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
