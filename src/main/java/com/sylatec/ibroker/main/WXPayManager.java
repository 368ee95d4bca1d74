package com.sylatec.ibroker.main;

import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Holds the WeChat API through which the older pay screen sends its pay request.
 */
public class WXPayManager {

    /**
     * Never assigned here; the screen that uses it must set it first.
     */
    public IWXAPI api;
}
