// Stand-in (stubs/) for the Baidu push SDK's entry point: records that push was started and with
// which api key; registers with no server.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    private static String startedApiKey;

    public static void startWork(Context context, int loginType, String apiKey) {
        startedApiKey = apiKey;
    }

    /** The api key of the last startWork call, or null if none was made. */
    public static String getStartedApiKey() {
        return startedApiKey;
    }
}
