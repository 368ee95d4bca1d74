/*
 * Holds one reply to a friend-show entry as plain string fields: its own ID, the ids of the entry
 * and of the user detail record, and the reply's message and user name; each field has a getter
 * and setter, and nothing is checked or derived.
 */
package com.sylatec.ibroker.model;

public class UserIMFriendShowReplayModel {
    /**
     * Fields are package-private, so code in this package can also read and write them directly,
     * bypassing the accessors.
     */
    String ID;
    String userIMFriendShowId;
    String userDetailId;
    String repalyMessage;
    String repalyUserName;

    public String getRepalyUserName() {
        return repalyUserName;
    }

    public void setRepalyUserName(String repalyUserName) {
        this.repalyUserName = repalyUserName;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUserIMFriendShowId() {
        return userIMFriendShowId;
    }

    public void setUserIMFriendShowId(String userIMFriendShowId) {
        this.userIMFriendShowId = userIMFriendShowId;
    }

    public String getUserDetailId() {
        return userDetailId;
    }

    public void setUserDetailId(String userDetailId) {
        this.userDetailId = userDetailId;
    }

    public String getRepalyMessage() {
        return repalyMessage;
    }

    public void setRepalyMessage(String repalyMessage) {
        this.repalyMessage = repalyMessage;
    }
}
