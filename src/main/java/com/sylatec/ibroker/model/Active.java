/*
 * Holds one activity as listed for the current user: its id, place, name, price, start date,
 * picture, like and chat counts, chat group, top flag and whether the user has collected it. Only
 * the collect status, price, top flag and picture have setters.
 */
package com.sylatec.ibroker.model;

//当前活动信息类
public class Active {
    String ID;
    String location;
    String chatGroup;
    /**
     * Status 1 pairs with a saved activityCollectId and status 0 with a null id.
     * setActivityCollectStatus changes only the status, so the id is left as it was.
     */
    int activityCollectStatus;// 0 代表没有收藏，1代表有收藏
    String activityCollectId;//如果收藏了，则有收藏的ID保存，否则为null;
    String activityId;
    String activityName;
    int price;
    String activityStartDateStr;
    boolean isTop;
    String picture;
    int likeNum;
    int chatGroupNum;

    public String getID() {
        return ID;
    }

    public String getLocation() {
        return location;
    }

    public String getChatGroup() {
        return chatGroup;
    }

    public int getActivityCollectStatus() {
        return activityCollectStatus;
    }

    public void setActivityCollectStatus(int activityCollectStatus) {
        this.activityCollectStatus = activityCollectStatus;
    }

    public String getActivityCollectId() {
        return activityCollectId;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getActivityStartDateStr() {
        return activityStartDateStr;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getChatGroupNum() {
        return chatGroupNum;
    }
}
