/*
 * Holds one filter label made of a title, a key and a list of WBList entries, which the single
 * constructor sets together and the setters can replace one at a time. The list is stored by
 * reference, so a caller that later edits its own list also changes this label.
 */
package com.sylatec.ibroker.bean;

import java.util.List;

/**
 * 标签
 *
 */

public class HouseFilterLabel {
    private String title;
    private String key;
    private List<WBList> WBList;

    /**
     * The argument order is title, then list, then key, which differs from the field order, so
     * positional calls must follow this signature.
     */
    public HouseFilterLabel(String title, List<com.sylatec.ibroker.bean.WBList> WBList, String key) {
        this.title = title;
        this.WBList = WBList;
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<com.sylatec.ibroker.bean.WBList> getWBList() {
        return WBList;
    }

    public void setWBList(List<com.sylatec.ibroker.bean.WBList> WBList) {
        this.WBList = WBList;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
