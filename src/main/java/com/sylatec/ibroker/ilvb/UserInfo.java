package com.sylatec.ibroker.ilvb;

/**
 * The signed-in user of the live screens: the phone that names the video account, the environment (1 takes the
 * room number from the phone), the head picture and whether the user created the room being entered.
 */
public class UserInfo {

    private String userPhone;
    private int env;
    private int headImage;
    private int credit;
    /**
     * Not set by the constructor, so it starts false until setIsCreater is called.
     */
    private boolean isCreater;

    /**
     * The creator flag is not set here; call setIsCreater before entering a room.
     */
    public UserInfo(String userPhone, int env, int headImage, int credit) {
        this.userPhone = userPhone;
        this.env = env;
        this.headImage = headImage;
        this.credit = credit;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public int getEnv() {
        return env;
    }

    public boolean isCreater() {
        return isCreater;
    }

    public void setIsCreater(boolean isCreater) {
        this.isCreater = isCreater;
    }
}
