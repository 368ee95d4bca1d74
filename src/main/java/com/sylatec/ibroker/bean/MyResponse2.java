package com.sylatec.ibroker.bean;

import java.util.List;

/**
 * The reply envelope of the endpoints whose obj is a list.
 */
public class MyResponse2<T> {
    private int result;
    private String message;
    private List<T> obj;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Here obj is a list; check result before reading it.
     */
    public List<T> getObj() {
        return obj;
    }
}
