// Stand-in (stubs/) for the WeChat SDK's api object: app registration and sending a pay request.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** Sends the request to WeChat; answers whether it was handed on. */
    boolean sendReq(PayReq req);
}
