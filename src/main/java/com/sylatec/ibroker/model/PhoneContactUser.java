package com.sylatec.ibroker.model;

/**
 * A phone-book contact and, when type is true, the user of the app with that phone.
 */
public class PhoneContactUser {
    String icon;
    String bookName;
    String name;
    boolean type;
    String phone;

    public String getIcon() {
        return icon;
    }

    public String getBookName() {
        return bookName;
    }

    public String getName() {
        return name;
    }

    public boolean isType() {
        return type;
    }

    public String getPhone() {
        return phone;
    }
}
