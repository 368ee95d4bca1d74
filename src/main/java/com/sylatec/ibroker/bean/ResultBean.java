/*
 * Carries one string value, str, through a getter and setter.
 */
package com.sylatec.ibroker.bean;

public class ResultBean {
    String str;

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }
}
