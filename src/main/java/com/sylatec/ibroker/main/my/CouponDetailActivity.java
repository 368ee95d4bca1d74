/*
 * Shows the coupon detail layout, setting it before super.onCreate, with no title, view or
 * listener setup of its own.
 */
package com.sylatec.ibroker.main.my;

import android.os.Bundle;

import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;

public class CouponDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_coupon_detail);
        super.onCreate(savedInstanceState);
    }
}
