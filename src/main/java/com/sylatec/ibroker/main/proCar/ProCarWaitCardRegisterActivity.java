/*
 * Registration waiting screen with four controls. The back icon finishes the activity, and the
 * rule link shows a GMDialog4 that either of its buttons dismisses. The bonus image opens
 * PcarUserCash on top of this screen. Submit opens ProCarRegisterActivityThree and finishes this
 * screen.
 */
package com.sylatec.ibroker.main.proCar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.view.GMDialog4;

public class ProCarWaitCardRegisterActivity extends BaseActivity {
    private TextView rule;
    private ImageView bonus_img;
    private TextView submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pro_car_submit_register);
        super.onCreate(savedInstanceState);
        rule = (TextView) findViewById(R.id.pcar_driver_submit_register_rule);
        bonus_img = (ImageView) findViewById(R.id.pro_car_submit_register_bonus_img);
        submit = (TextView) findViewById(R.id.pro_car_submit_register_bonus_submit);
        ImageView proCarWaitRegisterBack = (ImageView) findViewById(R.id.pro_car_submit_register_back);
        // Java assertions are normally disabled on Android, so this check usually does not run.
        assert proCarWaitRegisterBack != null;
        proCarWaitRegisterBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProCarWaitCardRegisterActivity.this.finish();
            }
        });
        rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStatement();
            }
        });
        // This activity is not finished here, so returning from PcarUserCash comes back to this
        // screen.
        bonus_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {  //点击红包，跳转
                Intent intent = new Intent(ProCarWaitCardRegisterActivity.this, PcarUserCash.class);
                startActivity(intent);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProCarWaitCardRegisterActivity.this, ProCarRegisterActivityThree.class);
                startActivity(intent);
                // Finishing right after startActivity removes this screen from the back stack, so
                // going back from ProCarRegisterActivityThree skips it.
                ProCarWaitCardRegisterActivity.this.finish();
            }
        });
    }

    private void openStatement() {
        // Final so that the anonymous listener can dismiss this same instance. Both buttons only
        // dismiss, so unlike ProCarWaitRegisterActivity, cancelling keeps this screen open.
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
            }
        });
    }
}
