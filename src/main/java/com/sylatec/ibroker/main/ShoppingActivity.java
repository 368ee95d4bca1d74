/*
 * Shows the shopping layout, set before BaseActivity's onCreate runs, and adds nothing else.
 */
package com.sylatec.ibroker.main;

import android.os.Bundle;

public class ShoppingActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shopping);
        super.onCreate(savedInstanceState);
    }
}
