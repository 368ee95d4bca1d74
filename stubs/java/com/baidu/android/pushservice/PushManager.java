// Stand-in (stubs/) for the Baidu push SDK's entry point: startWork binds this device at once, with no server, and hands
// the app's registered PushMessageReceiver a channel id made from the api key and the device, as the service would.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

public class PushManager {

    private static String startedApiKey;

    public static void startWork(Context context, int loginType, String apiKey) {
        startedApiKey = apiKey;
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + Build.MODEL;
        // Made on the device, where the push service assigns the channel id.
        String channelId = Long.toString((apiKey + "|" + device).hashCode() & 0xffffffffL);
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.APP_ID, apiKey).putExtra(PushMessageReceiver.CHANNEL_ID, channelId));
    }

    /** The api key of the last startWork call, or null if none was made. */
    public static String getStartedApiKey() {
        return startedApiKey;
    }
}
