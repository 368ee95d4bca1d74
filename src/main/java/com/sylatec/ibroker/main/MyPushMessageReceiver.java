package com.sylatec.ibroker.main;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

/**
 * Baidu push's receiver (declared in the manifest): when startWork has bound, it stores this device's channel id, which
 * the device report (upPoint), the logout and the chat's offline push read.
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        // Each bind overwrites the stored channel id with the one just given.
        SharedPreferencesUtil.getinstance(context).setString(SharedPreferencesUtil.CHANNELID, channelId);
    }
}
