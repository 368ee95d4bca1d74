/*
 * A screen that asks for a phone number and sends a login verification-code reset request for it.
 * On a submit tap, the trimmed input is checked for being non-empty. It is then joined to the
 * current time in milliseconds as "millis@phone", encrypted through RsaUtils.pubKey_add and passed
 * to submitResetPassword. That method shows a loading dialog and posts asynchronously over the SSL
 * client. The request carries the encrypted value and the user's own phone number read from
 * SharedPreferences. The callback closes the dialog, shows the server's message as a toast and
 * finishes the screen only when the result is 1.
 */
package com.sylatec.ibroker.main.channel;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.ResultBean;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpSSLClientManager;
import com.sylatec.ibroker.util.RsaUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.ToastShowUtils;
import com.sylatec.ibroker.tool.LoadingDialog;

import okhttp3.Request;

import org.json.JSONException;

public class ChannelPasswordReset extends AppCompatActivity {

    private TextView phone, submit;
    /**
     * Replaced by a new dialog on every submit; each callback dismisses the instance that is
     * current when it runs.
     */
    private LoadingDialog ld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_password_reset);
        initWeb();
        initData();
    }

    private void initData() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input made only of spaces counts as empty and
                // shows the prompt toast instead of sending.
                if (phone.getText().toString().trim().length() > 0) {
                    // The timestamp makes the plain text differ on every tap; for input " 555 " at
                    // time t the string is t + "@555".
                    String ts = System.currentTimeMillis() + "@" + phone.getText().toString().trim();
                    submitResetPassword(RsaUtils.pubKey_add(ts, "utf-8"));
                } else {
                    ToastShowUtils.show(ChannelPasswordReset.this, "请输入手机号", 5);
                }
            }
        });
    }

    private void submitResetPassword(String managerPhone) {
        ld = new LoadingDialog(ChannelPasswordReset.this);
        ld.show();
        OkHttpSSLClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new OkHttpSSLClientManager.ResultCallback<MyResponse<ResultBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a network error the dialog closes and the stack trace is logged, but the user
                // sees no message and the screen stays open.
                ld.dismiss();
                e.printStackTrace();
            }

            @Override
            public void onResponse(MyResponse<ResultBean> response) throws JSONException {
                ld.dismiss();
                // Result 1 means success: the message is shown and the screen closes. Any other
                // result shows the message and keeps the screen open for another try.
                if (response.getResult() == 1) {
                    ToastShowUtils.show(ChannelPasswordReset.this, response.getMessage(), 5);
                    finish();
                } else {
                    ToastShowUtils.show(ChannelPasswordReset.this, response.getMessage(), 5);
                }
            }
        };
        // managerPhone carries the encrypted value, and myPhone is the stored PHONE preference,
        // sent as stored.
        OkHttpSSLClientManager.postAsyn(OkHttpSSLClientManager.ip + "zh/httpsresetIdentifyingCode", resultCallback,
                new OkHttpSSLClientManager.Param("managerPhone", managerPhone),
                new OkHttpSSLClientManager.Param("myPhone", SharedPreferencesUtil.getinstance(ChannelPasswordReset.this).getString(SharedPreferencesUtil.PHONE)));
    }

    /**
     * Sets the title, makes the back icon finish the screen and looks up the input and submit
     * views that initData relies on.
     */
    private void initWeb() {
        ImageView back = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        TextView tittle = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        tittle.setText("用户登录验证码重置");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        phone = (TextView) findViewById(R.id.channel_password_reset_phone);
        submit = (TextView) findViewById(R.id.channel_password_reset_submit);
    }
}
