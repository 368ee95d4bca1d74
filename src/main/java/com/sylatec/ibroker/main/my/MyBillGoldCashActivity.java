/*
 * Gold-to-cash exchange screen. It sets the title, makes the title-bar back icon finish the
 * activity, and looks up the amount field, the explanation text and the confirm button. Pressing
 * confirm opens PerfectInfoActivity with an Intent that carries no extras.
 */
package com.sylatec.ibroker.main.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;

public class MyBillGoldCashActivity extends BaseActivity {
    private TextView normalTittleCenterTv;
    private ImageView normalTittleLeftIv;
    private EditText myGoldCashCount;
    private Button myGoldCashEnter;
    private TextView myGoldCashExplain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_bill_gold_cash);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        normalTittleCenterTv = (TextView) findViewById(R.id.normal_tittle_center_tv);
        normalTittleLeftIv = (ImageView) findViewById(R.id.normal_tittle_left_iv);
        normalTittleCenterTv.setText("金币兑现");
        normalTittleLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        myGoldCashCount = (EditText) findViewById(R.id.my_gold_cash_count);
        myGoldCashEnter = (Button) findViewById(R.id.my_gold_cash_enter);
        myGoldCashExplain = (TextView) findViewById(R.id.my_gold_cash_explain);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Uses myGoldCashEnter as found in initView; if that lookup returned null, this call
        // throws NullPointerException.
        myGoldCashEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyBillGoldCashActivity.this, PerfectInfoActivity.class);
                startActivity(intent);
            }
        });
    }
}
