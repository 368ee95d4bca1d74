/*
 * Shown after a registration request succeeds; sets its layout before the base class's onCreate,
 * sets the back button's icon and closes on tap.
 */
package com.sylatec.ibroker.main.broker;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;

/**
 * 等待经纪人注册
 */

public class BrokerWaitRegisterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_broker_wait_register);
        super.onCreate(savedInstanceState);
        ImageView brokerWaitRegisterBack= (ImageView) findViewById(R.id.broker_wait_register_back);
        // The assert only runs when assertions are enabled; otherwise a missing view fails at the
        // next line.
        assert brokerWaitRegisterBack != null;
        brokerWaitRegisterBack.setImageResource(R.mipmap.back_btn2);
        brokerWaitRegisterBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
