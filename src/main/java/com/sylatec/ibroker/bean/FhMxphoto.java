package com.sylatec.ibroker.bean;

/**
 * A photo of a friend-circle post (path relative to the photo host).
 */
public class FhMxphoto {
    /**
     * A relative path; prefix the photo host before loading it.
     */
    private String photo;

    public String getPhoto() {
        return photo;
    }
}
