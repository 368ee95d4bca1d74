/*
 * Waiting-for-review screen. Its back icon finishes the activity, and its rule link opens a
 * GMDialog4. Confirming only dismisses the dialog, while cancelling dismisses it and also finishes
 * the activity.
 */
package com.sylatec.ibroker.main.proCar;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.view.GMDialog4;

public class ProCarWaitRegisterActivity extends BaseActivity {
    private TextView rule;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pro_car_wait_register);
        super.onCreate(savedInstanceState);
        rule = (TextView) findViewById(R.id.pcar_driver_wait_register_rule);
        ImageView proCarWaitRegisterBack = (ImageView) findViewById(R.id.pro_car_wait_register_back);
        // Java assertions are normally disabled on Android, so this check usually does not run.
        assert proCarWaitRegisterBack != null;
        proCarWaitRegisterBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProCarWaitRegisterActivity.this.finish();
            }
        });
        rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStatement();
            }
        });
    }

    private void openStatement() {
        final GMDialog4 mGMDialog = new GMDialog4(this);
        mGMDialog.show();
        mGMDialog.setClickListener(new GMDialog4.ClickListenerInterface4() {
            @Override
            public void doEnsure() {
                mGMDialog.dismiss();
            }

            @Override
            public void doCancel() {
                mGMDialog.dismiss();
                // Cancel differs from confirm: after dismissing the dialog it also closes this
                // screen, returning to whatever launched it.
                ProCarWaitRegisterActivity.this.finish();
            }
        });
    }
}
