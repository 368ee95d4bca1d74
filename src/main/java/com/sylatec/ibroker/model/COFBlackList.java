package com.sylatec.ibroker.model;

/**
 * A friend on one of the circle-of-friends privacy lists (blacklist, not-see-me, not-see-him).
 */
public class COFBlackList {
    boolean visible;

    String userPipId;

    String ID;
    String icon;
    String name;
    String userDetailId;

    public String getID() {
        return ID;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getUserDetailId() {
        return userDetailId;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserDetailId(String userDetailId) {
        this.userDetailId = userDetailId;
    }

    public void setUserPipId(String userPipId) {
        this.userPipId = userPipId;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getUserPipId() {
        return userPipId;
    }
}
