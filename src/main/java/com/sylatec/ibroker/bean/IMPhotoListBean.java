package com.sylatec.ibroker.bean;

import java.util.List;

/**
 * The posts of one day in a user's photo timeline (year, month and day as numbers in
 * strings).
 */
public class IMPhotoListBean {
    /**
     * Year, month and day are numbers held in strings; parse them before comparing dates.
     */
    private String year;
    private String month;
    private String day;
    private List<IMPhotoContentBean> content;

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getDay() {
        return day;
    }

    public List<IMPhotoContentBean> getContent() {
        return content;
    }

    /**
     * The only setter here; it lets a day's posts be replaced after loading.
     */
    public void setContent(List<IMPhotoContentBean> content) {
        this.content = content;
    }
}
