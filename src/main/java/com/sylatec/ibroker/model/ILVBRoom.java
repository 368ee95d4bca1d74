/*
 * Describes one live room and its owner: display name, icon, birthday, room identifiers, status,
 * like count, viewer count, group and a recorded-video URL. Only ID, name, icon, the like flag and
 * attention have setters. The rest can be changed only through package access.
 */
package com.sylatec.ibroker.model;

public class ILVBRoom {
    String iLVBRoom;
    String name;
    String ID;
    String icon;
    String birthday;
    String iLVBrealtyName;
    String iLVBRoomOwner;
    int ilVBBeLikeNums;
    boolean ilVBBeLikeType;
    /**
     * isAttention returns true on a new instance until setAttention(false) is called.
     * ilVBBeLikeType starts false, and the int counters start at 0.
     */
    boolean attention=true;
    String ilVBRoomId;
    int ilVBRoomStatus;
    String group;
    int watchNums;
    String recVideoURL;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
    public String getBirthday() {
        return birthday;
    }
    public int getIlVBBeLikeNums() {
        return ilVBBeLikeNums;
    }

    public String getIlVBRoomId() {
        return ilVBRoomId;
    }

    /**
     * getiLVBRoom and getIlVBRoomId read two different fields, iLVBRoom and ilVBRoomId, which
     * differ in more than letter case.
     */
    public String getiLVBRoom() {
        return iLVBRoom;
    }

    public String getiLVBRoomOwner() {
        return iLVBRoomOwner;
    }
    public String getGroup() {
        return group;
    }

    public void setIlVBBeLikeType(boolean ilVBBeLikeType) {
        this.ilVBBeLikeType = ilVBBeLikeType;
    }

    public boolean isIlVBBeLikeType() {
        return ilVBBeLikeType;
    }

    public boolean isAttention() {
        return attention;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }
    public int getIlVBRoomStatus() {
        return ilVBRoomStatus;
    }

    public String getiLVBrealtyName() {
        return iLVBrealtyName;
    }

    public int getWatchNums() {
        return watchNums;
    }

    public String getRecVideoURL() {
        return recVideoURL;
    }
}
