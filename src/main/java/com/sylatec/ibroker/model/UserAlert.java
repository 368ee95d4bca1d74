/*
 * Holds one user's notification settings: boolean flags for alert, show detail, sound, shock and
 * friends, an isDisturb value and an ID. Only ID and isDisturb have setters.
 */
package com.sylatec.ibroker.model;

public class UserAlert {
    boolean isAlert;
    boolean showDetail;
    boolean isSound;
    boolean isShock;
    boolean isFriends;
    /**
     * Unlike the other flags, isDisturb is a String. It can be null and has to be compared as text
     * rather than as true or false.
     */
    String isDisturb;
    String ID;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public boolean isAlert() {
        return isAlert;
    }

    public boolean isShowDetail() {
        return showDetail;
    }

    public String getIsDisturb() {
        return isDisturb;
    }

    public void setIsDisturb(String isDisturb) {
        this.isDisturb = isDisturb;
    }

    public boolean isSound() {
        return isSound;
    }

    public boolean isShock() {
        return isShock;
    }

    public boolean isFriends() {
        return isFriends;
    }

}
