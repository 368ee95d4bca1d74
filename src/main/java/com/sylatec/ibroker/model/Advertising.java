/*
 * Pairs an image address with an optional caption for a development's advertising pictures.
 */
package com.sylatec.ibroker.model;

//楼盘广告图
public class Advertising {

    /**
     * picture : null
     * comment : null
     */

    String picture;
    String comment;

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picUrl) {
        this.picture = picUrl;
    }

    public String getComment() {
        // A null comment comes back as an empty string, so callers can show it without a null
        // check; the picture getter has no such fallback.
        return comment == null ? "" : comment;
    }

    public void setComment(String text) {
        this.comment = text;
    }


}
