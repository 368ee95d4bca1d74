// Stand-in (stubs/) for the Baidu push SDK's receiver base: the app declares a subclass in its manifest, and the bind that
// PushManager.startWork broadcasts reaches it as onBind, with the device's channel id.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    static final String ACTION = "com.baidu.android.pushservice.action.RECEIVE";
    static final String APP_ID = "app_id";
    static final String CHANNEL_ID = "channel_id";

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Always a successful bind, with an empty userId and requestId.
        onBind(context, 0, intent.getStringExtra(APP_ID), "", intent.getStringExtra(CHANNEL_ID), "");
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
            String requestId);
}
