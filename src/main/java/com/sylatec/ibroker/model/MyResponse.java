package com.sylatec.ibroker.model;

/**
 * The reply envelope of the /api endpoints: status 0 is success, message explains a failure, resultObj holds the data.
 */
public class MyResponse<T> {
    int status;
    String message;
    T resultObj;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getResultObj() {
        return resultObj;
    }
}
