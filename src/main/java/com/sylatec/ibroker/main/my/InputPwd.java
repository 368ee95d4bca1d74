/*
 * Collects a payment password for an amount passed in the "pay_count" extra. The amount is read
 * when the activity is created and shown with a ¥ prefix. Once the password grid is full, the
 * screen opens TransactionComplete with the same extra and closes itself. The close icon just
 * finishes it.
 */
package com.sylatec.ibroker.main.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.jungly.gridpasswordview.GridPasswordView;

public class InputPwd extends BaseActivity {
    private ImageView inputPwdCancel;
    private TextView inputPwdPayCount;
    private GridPasswordView inputPwd;
    /**
     * Amount from the "pay_count" extra; it stays 0 when the extra is absent.
     */
    int payCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_input_pwd);
        // Read before super.onCreate, so payCount already holds the extra by the time any
        // base-class setup runs.
        payCount = getIntent().getIntExtra("pay_count", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        inputPwdPayCount = (TextView) findViewById(R.id.input_pwd_pay_count);
        inputPwd = (GridPasswordView) findViewById(R.id.input_pwd);
        inputPwdCancel = (ImageView) findViewById(R.id.input_pwd_cancel);
    }

    @Override
    protected void initData() {
        super.initData();
        inputPwdPayCount.setText("¥ " + payCount);
    }

    @Override
    protected void setListener() {
        super.setListener();
        inputPwdCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        inputPwd.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {

            }

            @Override
            public void onMaxLength(String psw) {
                psw = inputPwd.getPassWord();
                Intent intent = new Intent(InputPwd.this, TransactionComplete.class);
                intent.putExtra("pay_count",payCount);
                startActivity(intent);
                // Finishing here removes this screen from the back stack, so pressing Back from
                // TransactionComplete does not return to password entry.
                finish();
            }
        });
    }
}
