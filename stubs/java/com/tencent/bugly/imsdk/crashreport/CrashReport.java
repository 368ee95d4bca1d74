// Stand-in (stubs/) for the Bugly crash reporter: reports nothing.
package com.tencent.bugly.imsdk.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
