/*
 * Records one like entry on a friend show item: the show id, a user detail id, the entry's own ID
 * and a name, each with a getter and a setter.
 */
package com.sylatec.ibroker.model;

import java.io.Serializable;

/**
 * Implements Serializable, so instances can go through Java serialization. Every field is a
 * String, which is itself serializable.
 */
public class UserIMFriendShowLikeModel implements Serializable {
    String userIMFriendShowId;
    String userDetailId;
    String ID;
    String name;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUserDetailId() {
        return userDetailId;
    }

    public void setUserDetailId(String userDetailId) {
        this.userDetailId = userDetailId;
    }

    public String getUserIMFriendShowId() {
        return userIMFriendShowId;
    }

    public void setUserIMFriendShowId(String userIMFriendShowId) {
        this.userIMFriendShowId = userIMFriendShowId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
