package com.sylatec.ibroker.bean;

import java.util.List;

/**
 * A post in a user's photo timeline: text, id, date and pictures. Id "0" marks the
 * placeholder entry of the user's own album.
 */
public class IMPhotoContentBean {
    private String content;
    private String id;
    private String createDate;
    private List<IMPhotoImages> images;

    /**
     * Lets code build the id "0" placeholder for the user's own album, which is not a real post.
     */
    public IMPhotoContentBean(String content, String id, String createDate, List<IMPhotoImages> images) {
        this.content = content;
        this.id = id;
        this.createDate = createDate;
        this.images = images;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public List<IMPhotoImages> getImages() {
        return images;
    }
}
