package com.sylatec.ibroker.util;

import android.util.Log;

/**
 * The app's verbose log, written to android.util.Log under the tag "ibroker".
 */
public class LogUtils {

    public static final String TAG = "ibroker";

    public static void v(String msg) {
        // Log.v rejects a null message, so null is written as "null".
        Log.v(TAG, msg == null ? "null" : msg);
    }
}
