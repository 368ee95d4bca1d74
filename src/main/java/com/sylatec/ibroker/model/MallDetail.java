/*
 * Holds the detail view of one mall item: pictures, colors, content options, comments and a
 * featured comment, counts for likes, comments and storage, service contact fields, two
 * return-policy flags and the current price. Every list except selectedMallDetailContents starts
 * null. Only comments, comment, currentPrice and selectedMallDetailContents can be replaced
 * through setters.
 */
package com.sylatec.ibroker.model;

import java.util.ArrayList;
import java.util.List;

public class MallDetail {
    int likeNum;
    List<String> pictures;
    List<Comment> comments;
    List<String> colors;
    List<String> contents;
    Comment comment;
    int commentNum;
    String serviceJID;
    List<String> detailPictures;
    List<MallDetailContent> mallDetailContents;
    /**
     * This is the only list created at construction. getSelectedMallDetailContents therefore
     * returns an empty list rather than null on a new instance, and items can be added to it
     * straight away.
     */
    List<SelectedMallOrder> selectedMallDetailContents = new ArrayList<>();
    boolean isReturnAndSevenDay;
    boolean isReturnAndFreePostage;
    String mallName;
    String serviceName;
    int storageNum;
    /**
     * Kept as a String here, whereas SelectedMallOrder stores currentPrice as an int, so moving a
     * price between them needs a parse or format step.
     */
    String currentPrice;

    public String getServiceName() {
        return serviceName;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public List<SelectedMallOrder> getSelectedMallDetailContents() {
        return selectedMallDetailContents;
    }

    public void setSelectedMallDetailContents(List<SelectedMallOrder> selectedMallDetailContents) {
        this.selectedMallDetailContents = selectedMallDetailContents;
    }

    public List<String> getDetailPictures() {
        return detailPictures;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public String getMallName() {
        return mallName;
    }

    public boolean isReturnAndFreePostage() {
        return isReturnAndFreePostage;
    }

    public boolean isReturnAndSevenDay() {
        return isReturnAndSevenDay;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getStorageNum() {
        return storageNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public String getServiceJID() {
        return serviceJID;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public List<String> getPictures() {
        return pictures;
    }
    public List<MallDetailContent> getMallDetailContents() {
        return mallDetailContents;
    }
    public List<String> getContents(){
        return contents;
    }
    public List<String> getColors(){
        return colors;
    }
}
