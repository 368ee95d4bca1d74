/*
 * Shows a screen with a back image, which closes it, and a rule text, which opens a GMDialog4. In
 * that dialog, cancel dismisses it and also closes the screen, while ensure only dismisses it.
 */
package com.sylatec.ibroker.main.proCar;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.view.GMDialog4;

public class ProCarErrorRegisterActivity extends BaseActivity {
    private TextView rule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the view lookups below run after both.
        setContentView(R.layout.activity_pro_car_error_register);
        super.onCreate(savedInstanceState);

        rule = (TextView) findViewById(R.id.pcar_driver_error_register_rule);

        ImageView proCarWaitRegisterBack = (ImageView)findViewById(R.id.pro_car_error_register_back);
        // Java assertions are off unless enabled, so this does not guard the click-listener call
        // below it.
        assert proCarWaitRegisterBack != null;
        proCarWaitRegisterBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStatement();
            }
        });
    }

    private void openStatement() {
        final GMDialog4 mGMDialog = new GMDialog4(this);
        mGMDialog.show();
        mGMDialog.setClickListener(new GMDialog4.ClickListenerInterface4() {
            @Override
            public void doCancel() {
                mGMDialog.dismiss();
                // Cancel leaves the screen as well as the dialog, returning to whatever started
                // this activity.
                finish();
            }

            @Override
            public void doEnsure() {
                mGMDialog.dismiss();
            }
        });
    }
}
