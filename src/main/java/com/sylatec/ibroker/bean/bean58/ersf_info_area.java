/*
 * Collects a listing's main facts in small holder types. total_price and name have their own
 * classes, while the huxing type serves the huxing field, the area field, every labels element and
 * every baseinfo cell. baseinfo is a list of rows, each row itself a list of huxing items. A field
 * stays null until its setter is called.
 */
package com.sylatec.ibroker.bean.bean58;

import java.util.List;

public class ersf_info_area {

    private total_price total_price;
    private huxing huxing;
    private huxing area;
    private List<huxing> labels;
    private List<List<huxing>> baseinfo;
    private name name;

    public total_price getTotal_price() {
        return total_price;
    }

    public void setTotal_price(total_price total_price) {
        this.total_price = total_price;
    }

    public huxing getHuxing() {
        return huxing;
    }

    public void setHuxing(huxing huxing) {
        this.huxing = huxing;
    }

    public huxing getArea() {
        return area;
    }

    public void setArea(huxing area) {
        this.area = area;
    }

    public List<huxing> getLabels() {
        return labels;
    }

    public void setLabels(List<huxing> labels) {
        this.labels = labels;
    }

    public List<List<huxing>> getBaseinfo() {
        return baseinfo;
    }

    public void setBaseinfo(List<List<huxing>> baseinfo) {
        this.baseinfo = baseinfo;
    }

    public name getName() {
        return name;
    }

    public void setName(name name) {
        this.name = name;
    }
}
