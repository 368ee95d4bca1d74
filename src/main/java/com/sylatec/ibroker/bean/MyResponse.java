package com.sylatec.ibroker.bean;

/**
 * The server's reply envelope: result 1 is success, message explains a failure, obj holds the data.
 */
public class MyResponse<T> {
    private int result;
    private String message;
    private T obj;

    /**
     * Check that result is 1 before reading obj; on failure, message says why.
     */
    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public T getObj() {
        return obj;
    }
}
