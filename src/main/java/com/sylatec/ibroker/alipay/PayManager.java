package com.sylatec.ibroker.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.sylatec.ibroker.model.EstateOrder;
import com.sylatec.ibroker.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Pays an order the server made with Alipay: builds the order string and hands it to the Alipay SDK
 * on a worker thread. The SDK's answer comes back on the main thread and is shown as a toast;
 * resultStatus 9000 is the only paid answer.
 */
public class PayManager {

    private static final int SDK_PAY_FLAG = 1;
    private static final String APP_ID = "YOUR_ALIPAY_APP_ID";

    private Activity activity;

    /**
     * The handler is bound to the main looper, so the toast shows on the UI thread though the
     * result comes from a worker.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                Map<String, String> result = (Map<String, String>) msg.obj;
                // Only resultStatus is read from the map payV2 returns.
                String resultStatus = result.get("resultStatus");
                LogUtils.v("支付宝支付结果:" + resultStatus);
                // Any other status, a cancel included, is shown as a failure.
                if ("9000".equals(resultStatus)) {
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /** The order that the other version's safe-pay screen pays through pay(subject, body, amount, type). */
    public EstateOrder order;

    public PayManager(Activity activity) {
        this.activity = activity;
    }

    public void pay(String subject, String body, String totalAmount, String outTradeNo) {
        // The order string is built on the calling thread, before the worker starts.
        final String orderInfo = buildOrderInfo(subject, body, totalAmount, outTradeNo);
        // payV2 blocks until the Alipay screen returns, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    public void pay(String subject, String body, String totalAmount, int type) {
        pay(subject, body, totalAmount, order.getOrderId());
    }

    /**
     * The order string of an app payment: the order (biz_content) and the call's parameters, each
     * value URL-encoded.
     */
    private String buildOrderInfo(String subject, String body, String totalAmount, String outTradeNo) {
        JSONObject bizContent = new JSONObject();
        try {
            // The order closes if it is still unpaid after 30 minutes.
            bizContent.put("timeout_express", "30m");
            bizContent.put("product_code", "QUICK_MSECURITY_PAY");
            // The amount goes as the caller's string, e.g. "0.01".
            bizContent.put("total_amount", totalAmount);
            bizContent.put("subject", subject);
            bizContent.put("body", body);
            bizContent.put("out_trade_no", outTradeNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is the device's local time, to the second.
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // Each variable value is URL-encoded; charset, method and version are fixed ASCII and go
        // as they are.
        return "app_id=" + encode(APP_ID)
                + "&biz_content=" + encode(bizContent.toString())
                + "&charset=utf-8"
                + "&method=alipay.trade.app.pay"
                + "&timestamp=" + encode(timestamp)
                + "&version=1.0";
    }

    private static String encode(String value) {
        try {
            // Null is encoded as an empty value. UTF-8 is always supported, so the catch is not
            // reached.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
