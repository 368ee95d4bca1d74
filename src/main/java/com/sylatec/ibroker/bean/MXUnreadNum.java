/*
 * Pairs a photo string with an int sum; sum is 0 until a value is set.
 */
package com.sylatec.ibroker.bean;

import java.io.Serializable;

public class MXUnreadNum implements Serializable {

    String photo;
    int sum;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }
}
