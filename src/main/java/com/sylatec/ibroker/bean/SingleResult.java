/*
 * Holds one value named intValue, stored and returned as a String.
 */
package com.sylatec.ibroker.bean;

public class SingleResult {

    String intValue;

    public String getIntValue() {
        return intValue;
    }

    public void setIntValue(String intValue) {
        this.intValue = intValue;
    }
}
