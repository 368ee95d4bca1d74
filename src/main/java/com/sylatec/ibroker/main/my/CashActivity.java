/*
 * Shows the user's balance and takes a withdrawal amount, sending amounts of at least 100 on to
 * PerfectInfoActivity. initData starts an asynchronous GET for the balance, keyed by the stored
 * user id, behind a loading dialog that both callbacks dismiss. A successful result writes the
 * balance into myCashTotal; otherwise the server's message appears in a toast. The next button
 * checks the typed amount without waiting for that request, so the user can go on before the
 * balance arrives.
 */
package com.sylatec.ibroker.main.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.SingleResult;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.tool.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CashActivity extends BaseActivity {

    //标题
    private ImageView normalTittleLeftIv;
    private TextView normalTittleCenterTv;

    //余额
    private TextView myCashTotal;
    //提现金额
    private EditText myCashCount;
    //下一步
    private Button myCashEnter;
    //说明
    private TextView myCashExplain;

    //加载框
    private LoadingDialog ld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cash);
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
                finish();
            }
        });

        normalTittleCenterTv.setText("提现");
    }

    @Override
    protected void initView() {
        super.initView();

        myCashTotal = (TextView) findViewById(R.id.my_cash_total);
        myCashCount = (EditText) findViewById(R.id.my_cash_count);
        myCashEnter = (Button) findViewById(R.id.my_cash_enter);
        myCashExplain = (TextView) findViewById(R.id.my_cash_explain);
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            // The checked UnsupportedEncodingException is only printed here, so the screen still
            // opens even if the balance request is never sent.
            getUserBlance();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();

        myCashEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is turned away here, before parsing, with the same prompt used for
                // text that cannot be parsed.
                if(myCashCount.getText().toString().length() > 0)
                {
                    // parseInt throws NumberFormatException on non-digits or values above
                    // Integer.MAX_VALUE, so such input shows the prompt; 99 is rejected and 100 is
                    // accepted.
                    int amount;
                    try {
                        amount = Integer.parseInt(myCashCount.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(CashActivity.this,"请输入提现金额",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(amount >= 100)
                    {
                        Intent intent = new Intent(CashActivity.this,PerfectInfoActivity.class);
                        // The typed text, not the parsed int, is passed on, so input such as 0100
                        // goes forward as 0100 even though it was checked as 100.
                        intent.putExtra("money",myCashCount.getText().toString());
                        startActivity(intent);
                    }
                    else
                    {
                        Toast.makeText(CashActivity.this,"提现金额不能小于100",Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(CashActivity.this,"请输入提现金额",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void getUserBlance() throws UnsupportedEncodingException {
        // Each call creates a new dialog and keeps it in ld so both callbacks can dismiss it.
        ld = new LoadingDialog(this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<SingleResult>> resultCallback= new OkHttpClientManager
                .ResultCallback<MyResponse<SingleResult>>(){
            @Override
            public void onError(Request request, Exception e) {
                // On a network error only the dialog is closed; the balance text is left as it was
                // and no message is shown.
                ld.dismiss();
            }

            @Override
            public void onResponse(MyResponse<SingleResult> response) {
                ld.dismiss();
                // A result of 1 counts as success; any other value shows the server's message
                // instead of a balance.
                if (response.getResult() == 1) {
                    // the balance is a number, not a string resource id
                    myCashTotal.setText(String.valueOf(response.getObj().getIntValue()));
                } else {
                    Toast.makeText(CashActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        //添加参数
        ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
        // The user id is read from SharedPreferencesUtil under the USERID key and sent as the
        // userDetailId parameter.
        baseParams.add(new BasicNameValuePair("userDetailId", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.USERID)));
        //发送异步请求
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip+"Pay/GetUserBalanceV2", baseParams, resultCallback);
    }
}
