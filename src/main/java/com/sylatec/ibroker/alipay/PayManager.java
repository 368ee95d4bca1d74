package com.sylatec.ibroker.alipay;

import android.app.Activity;
import android.widget.Toast;

/**
 * 支付宝支付。The payment SDK is not in this build, so a payment started here is answered as not
 * paid (no money moves) and the user is told so.
 */
public class PayManager {
    private Activity activity;

    public PayManager(Activity activity) {
        this.activity = activity;
    }

    public void pay(String subject, String body, String totalAmount, String outTradeNo) {
        Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
    }
}
