/*
 * Confirmation screen shown after a transaction. It displays the paid amount passed in the
 * launching intent, and closes when either the back arrow or the completion button is tapped.
 * Views are bound in initView before initData writes the amount into them.
 */
package com.sylatec.ibroker.main.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;

public class TransactionComplete extends BaseActivity {

    private TextView transactionCompletePayCount;
    private TextView transactionComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_transaction_complete);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        ImageView normalTittleLeftIv =  findViewById(R.id.normal_tittle_left_iv);
        normalTittleLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView normalTitleCenterTv =  findViewById(R.id.normal_tittle_center_tv);
        normalTitleCenterTv.setText("交易完成");
    }

    @Override
    protected void initView() {
        super.initView();
        transactionCompletePayCount = findViewById(R.id.transaction_complete_pay_count);
        transactionComplete = findViewById(R.id.transaction_complete);
    }

    @Override
    protected void initData() {
        super.initData();
        // The amount is read as an int under the key pay_count and prefixed with a yen sign. An
        // intent carrying 1500 shows "¥ 1500", and a missing extra falls back to 0 and shows "¥
        // 0".
        transactionCompletePayCount.setText("¥ "+ getIntent().getIntExtra("pay_count",0));
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The completion button only closes the screen, the same as the back arrow; it returns no
        // result.
        transactionComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
