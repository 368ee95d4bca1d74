/*
 * Serializable holder for one string, tn, with a getter and setter.
 */
package com.sylatec.ibroker.bean;

import java.io.Serializable;

public class UnpayBean  implements Serializable {
   String tn;

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }
}
