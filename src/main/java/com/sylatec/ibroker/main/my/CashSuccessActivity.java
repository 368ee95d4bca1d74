/*
 * Confirms a finished withdrawal and sends the user back to MyBill from either the title back
 * arrow or the confirm button. Both paths start MyBill with FLAG_ACTIVITY_CLEAR_TOP and then
 * finish this screen. If MyBill is already in the back stack, the screens above it, including the
 * withdrawal steps, are removed rather than stacked again.
 */
package com.sylatec.ibroker.main.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;

public class CashSuccessActivity extends BaseActivity {

    //标题
    private ImageView normalTittleLeftIv;
    private TextView normalTittleCenterTv;

    //银行卡号
    private TextView crashSuccessCardNum;
    //银行卡姓名
    private TextView crashSuccessName;
    //提现金额
    private TextView crashSuccessMoney;
    //确定
    private Button crashSuccessEnter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cash_success);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();

        normalTittleLeftIv = (ImageView) findViewById(R.id.normal_tittle_left_iv);
        normalTittleCenterTv = (TextView) findViewById(R.id.normal_tittle_center_tv);

        normalTittleLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(CashSuccessActivity.this, MyBill.class);
                // CLEAR_TOP without SINGLE_TOP makes a standard-mode MyBill already on the stack
                // finish and be recreated, so it is built afresh.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // finish is still needed because CLEAR_TOP does nothing when MyBill is not already
                // in the task, and this screen would then stay behind it.
                finish();
            }
        });

        normalTittleCenterTv.setText("提现成功");
    }

    @Override
    protected void initView() {
        super.initView();

        crashSuccessCardNum = (TextView) findViewById(R.id.crash_success_card_num);
        crashSuccessName = (TextView) findViewById(R.id.crash_success_name);
        crashSuccessMoney = (TextView) findViewById(R.id.crash_success_money);
        crashSuccessEnter = (Button) findViewById(R.id.crash_success_enter);
    }

    @Override
    protected void setListener() {
        super.setListener();
        crashSuccessEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CashSuccessActivity.this, MyBill.class);
                // Same exit as the back arrow, so both ways out leave the back stack in the same
                // state.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
