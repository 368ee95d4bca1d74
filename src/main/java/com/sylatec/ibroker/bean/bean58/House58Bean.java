/*
 * Top-level body of a listing result: a list of House58Info entries and a House58Other object,
 * both null until set.
 */
package com.sylatec.ibroker.bean.bean58;

import java.util.List;

public class House58Bean {
    List<House58Info> info;

    House58Other other;

    public List<House58Info> getInfo() {
        return info;
    }

    public void setInfo(List<House58Info> info) {
        this.info = info;
    }

    public House58Other getOther() {
        return other;
    }

    public void setOther(House58Other other) {
        this.other = other;
    }
}
