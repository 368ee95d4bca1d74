package com.sylatec.ibroker.model;

/**
 * The user's privacy settings record.
 */
public class UserPrivacy {
    /**
     * Never assigned in this class, so getID returns null until something else sets it.
     */
    String ID;

    public String getID() {
        return ID;
    }
}
