// Stand-in (stubs/) for the WeChat SDK's factory: a billing service with no WeChat app behind it.
// The api records the last pay request; sendReq pays nothing and hands
// nothing on (it answers false), and no result comes back.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static PayReq lastPayReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                lastPayReq = req;
                return false;
            }
        };
    }

    /** The last request passed to sendReq, or null. */
    public static PayReq getLastPayReq() {
        return lastPayReq;
    }
}
