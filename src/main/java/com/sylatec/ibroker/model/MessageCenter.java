package com.sylatec.ibroker.model;

/**
 * A message of the message centre.
 */
public class MessageCenter {
    String title;
    String createDateStr;
    String message;

    String ID;

    public String getID() {
        return ID;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateDateStr() {
        return createDateStr;
    }

    public String getMessage() {
        return message;
    }
}
