/*
 * Represents one post in the friends' circle feed: its author, text, location, images or video,
 * view count, and the replies and likes under it. It is Serializable, so a post can be written out
 * together with its lists; this succeeds only if every element in those lists is serializable too.
 * Media fields come in groups. The images go with their thumbnails and imagePaths. The video goes
 * with its cover videoStr and a downLoadedVideoPath. imgType and the reply and like lists have
 * defaults, so a newly built post can be read before anything is set.
 */
package com.sylatec.ibroker.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//朋友圈动态
public class CircleOfFriends implements Serializable{
    /**
     * images and thumbnail start as empty lists, so their getters return non-null until a setter
     * is passed null; imagePaths has no initial value and starts null.
     */
    List<String> images = new ArrayList<>(); //图片路径
    List<String> thumbnail = new ArrayList<>(); //图片路径
    List<String> imagePaths; //图片路径
    String ID;            //朋友圈ID
    String userDetailId;        //用户ID
    String name;      //用户名称
    String icon;    //头像路径
    String textContent;       //文本描述信息
    String geographicLocation;       //获地理位置
    String type;       //是不是图片还是视频
    String video;       //视频地址
    /**
     * The reply and like lists have no setters; callers change them through the live lists
     * returned by the getters.
     */
    List<UserIMFriendShowReplayModel> userIMFriendShowReplayModels = new ArrayList<>();       //回复数组
    List<UserIMFriendShowLikeModel> userIMFriendShowLikeModels = new ArrayList<>();       //点赞数组
    String createDateStr;       //创建日期
    String userIMFriendShowId;//评论id
    String videoStr;//视频封面地址
    int viewNum;//查看次数
    /**
     * Unlike most fields it can be changed later through its setter, so it stays null until that
     * is called.
     */
    String downLoadedVideoPath;
    /**
     * Defaults to 0 until setImgType changes it.
     */
    int imgType=0;

    public List<String> getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public int getImgType() {
        return imgType;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }

    public int getViewNum() {
        return viewNum;
    }

    public String getDownLoadedVideoPath() {
        return downLoadedVideoPath;
    }

    public void setDownLoadedVideoPath(String downLoadedVideoPath) {
        this.downLoadedVideoPath = downLoadedVideoPath;
    }

    public String getUserIMFriendShowId() {
        return userIMFriendShowId;
    }

    public List<UserIMFriendShowReplayModel> getUserIMFriendShowReplayModels() {
        return userIMFriendShowReplayModels;
    }

    public List<UserIMFriendShowLikeModel> getUserIMFriendShowLikeModels() {
        return userIMFriendShowLikeModels;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setUserDetailId(String userDetailId) {
        this.userDetailId = userDetailId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setThumbnail(List<String> thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideoStr(String videoStr) {
        this.videoStr = videoStr;
    }

    public void setCreateDateStr(String createDateStr) {
        this.createDateStr = createDateStr;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getID() {
        return ID;
    }

    public String getUserDetailId() {
        return userDetailId;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getTextContent() {
        return textContent;
    }

    public String getGeographicLocation() {
        return geographicLocation;
    }

    public List<String> getImages() {
        return images;
    }

    public List<String> getThumbnail() {
        return thumbnail;
    }

    public String getVideo() {
        return video;
    }

    public String getVideoStr() {
        return videoStr;
    }

    public String getCreateDateStr() {
        return createDateStr;
    }
}
