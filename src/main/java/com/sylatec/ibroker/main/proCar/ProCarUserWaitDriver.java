/*
 * Shows the call-driver waiting layout and adds no behavior beyond setting it before the base
 * onCreate.
 */
package com.sylatec.ibroker.main.proCar;

import android.os.Bundle;

import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;

/*
* 呼叫司机界面
* */
public class ProCarUserWaitDriver extends BaseActivity  {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pro_car_user_wait_driver);
        super.onCreate(savedInstanceState);
    }
}
