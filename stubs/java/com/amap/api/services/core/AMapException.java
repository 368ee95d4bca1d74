// Stand-in (stubs/) for the AMap search SDK's result codes: the searches answer CODE_AMAP_SUCCESS.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
