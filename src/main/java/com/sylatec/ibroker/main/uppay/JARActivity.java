/*
 * Starts the UnionPay payment plugin through the jar-based API, passing the caller's tn and mode
 * to UPPayAssistEx.startPay, and fills a TextView with fixed setup steps for that approach.
 */
package com.sylatec.ibroker.main.uppay;

import android.app.Activity;
import android.widget.TextView;

import com.unionpay.UPPayAssistEx;

public class JARActivity extends BaseActivity {

    /**
     * 前端导入jar包开发
     */
    @Override
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        // Only tn and mode come from the caller; the two arguments before them are passed as null.
        UPPayAssistEx.startPay(activity, null, null, tn, mode);
    }

    /**
     * 接入指南
     */
    @Override
    public void updateTextView(TextView tv) {
        String txt = "接入指南：\n"
                + "1:拷贝sdkPro目录下的UPPayAssistEx.jar到libs目录下\n"
                + "2:根据需要拷贝sdkPro/jar/data.bin至工程的assets目录下\n"
                + "3:根据需要拷贝sdkPro/jar/XXX/XXX.so到libs目录下\n"
                + "4:根据需要拷贝sdkPro/jar/UPPayPluginExPro.jar到工程的libs目录下\n"
                + "5:获取tn后通过UPPayAssistEx.startPay(...)方法调用控件";
        tv.setText(txt);
    }
}
