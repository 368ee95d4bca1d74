// Stand-in (stubs/) for the Alipay SDK's pay task: a billing service with no Alipay wallet behind it.
// payV2 records the order string and pays nothing: it answers at once with resultStatus 4000 (not paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String lastOrderInfo;

    /**
     * The activity is ignored. The real task opens Alipay's pay screen from it.
     */
    public PayTask(Activity activity) {
    }

    /** Records the order; answers resultStatus "4000" with an empty result. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        synchronized (PayTask.class) {
            lastOrderInfo = orderInfo;
        }
        Map<String, String> answer = new HashMap<String, String>();
        answer.put("resultStatus", "4000");
        answer.put("memo", "");
        answer.put("result", "");
        return answer;
    }

    /** The last order string passed to payV2, or null. */
    public static synchronized String getLastOrderInfo() {
        return lastOrderInfo;
    }
}
