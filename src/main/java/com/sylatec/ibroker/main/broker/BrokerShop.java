/*
 * Shows the broker shop layout and nothing else; it extends AppCompatActivity, not BaseActivity.
 */
package com.sylatec.ibroker.main.broker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sylatec.ibroker.main.R;

public class BrokerShop extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broker_shop);

    }
}
