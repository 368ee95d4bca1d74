package com.sylatec.ibroker.model;

/**
 * A comment on an estate or a mall item: who wrote it (name, avatar), the text and the date.
 */
public class Comment {
    String name;
    String icon;
    String comments;
    String createDate;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getComments() {
        return comments;
    }

    public String getCreateDate() {
        return createDate;
    }
}
