/*
 * Collects the parameters for publishing a friends' circle post: the poster's user id, text,
 * location, and either image paths or a video path with its cover path.
 */
package com.sylatec.ibroker.model;

import java.util.ArrayList;
import java.util.List;

//发布朋友圈请求参数
public class CreateCOFRequestModel {
    String userDetailId;//用户ID
    /**
     * Starts as an empty list, so a post without images still returns a non-null list unless
     * setImages is given null.
     */
    List<String> images = new ArrayList<>(); //图片路径
    String video;       //视频路径
    String videoStr;       //视频封面路径
    String textContent;       //文本描述信息
    /**
     * Location can only be written here; the class has no getter for it.
     */
    String geographicLocation;       //获地理位置
    public String getUserDetailId() {
        return userDetailId;
    }

    public void setUserDetailId(String userDetailId) {
        this.userDetailId = userDetailId;
    }

    public void setGeographicLocation(String geographicLocation) {
        this.geographicLocation = geographicLocation;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideoStr() {

        return videoStr;
    }

    public void setVideoStr(String videoStr) {
        this.videoStr = videoStr;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
