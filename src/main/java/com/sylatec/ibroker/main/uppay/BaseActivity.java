package com.sylatec.ibroker.main.uppay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The UnionPay plug-in page: shows the subclass's guide text and starts the plug-in with the trade number ("tn"
 * extra) in test mode ("01"); the subclass says how the plug-in is started.
 */
public abstract class BaseActivity extends Activity {

    public abstract void doStartUnionPayPlugin(Activity activity, String tn, String mode);

    public abstract void updateTextView(TextView tv);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView guide = new TextView(this);
        updateTextView(guide);
        Button pay = new Button(this);
        pay.setText("开始支付");
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doStartUnionPayPlugin(BaseActivity.this, getIntent().getStringExtra("tn"), "01");
            }
        });
        content.addView(guide);
        content.addView(pay);
        setContentView(content);
    }
}
