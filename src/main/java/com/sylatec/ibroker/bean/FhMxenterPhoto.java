package com.sylatec.ibroker.bean;

/**
 * A photo from a user's friend-circle posts (path relative to the photo host).
 */
public class FhMxenterPhoto {
    /**
     * A relative path; prefix the photo host before loading it.
     */
    private String photo;

    public String getPhoto() {
        return photo;
    }
}
