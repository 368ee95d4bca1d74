// Stand-in (stubs/) for the UnionPay payment plugin: records the order (tn) and pays
// nothing. It starts no activity, so no result comes back to the caller's onActivityResult; a test
// delivers the plugin's answer itself (extra "pay_result": "success", "fail" or "cancel").
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    private static final int PLUGIN_VALID = 0;

    private static String lastTn;

    /** Records the order; answers 0 (plugin present). */
    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        lastTn = tn;
        return PLUGIN_VALID;
    }

    /** Installs nothing. */
    public static void installUPPayPlugin(Context context) {
    }

    public static String getLastTn() {
        return lastTn;
    }
}
