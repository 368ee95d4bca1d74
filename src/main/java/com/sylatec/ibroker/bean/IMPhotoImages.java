package com.sylatec.ibroker.bean;

/**
 * A picture of a post in a user's photo timeline (path relative to the photo host).
 */
public class IMPhotoImages {
    /**
     * A relative path; prefix the photo host before loading it.
     */
    private String photo;

    public String getPhoto() {
        return photo;
    }
}
