package com.sylatec.ibroker.bean;

/**
 * A blocked user in the local black list: an avatar drawable resource and a name.
 */
public class BlackListBean {
    /**
     * A drawable resource id from R, not an image URL or file.
     */
    private int photo;
    private String name;

    public BlackListBean(int photo, String name) {
        this.photo = photo;
        this.name = name;
    }

    public int getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }
}
