/*
 * Message and privacy settings screen. Each time the activity resumes, it fetches the user's
 * reminder setting from the UserSetting/GetReminderV2 endpoint and shows a LoadingDialog until the
 * asynchronous callback arrives. The shared-preferences helper is obtained in onCreate, before
 * super.onCreate, and supplies the user id for that request. The black-list row opens the
 * BlackList screen, and the title bar's back icon finishes the activity.
 */
package com.sylatec.ibroker.main.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.bean.MyResponse;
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

public class MessageAndSecret extends BaseActivity {
    private Switch messageSecretSwitch;
    private LinearLayout messageSecretBlackList;
    /**
     * Dialog for the request in flight; requestReminder creates a new instance on every call, and
     * either callback dismisses it.
     */
    private LoadingDialog ld;
    /**
     * Assigned in onCreate; requestReminder reads the user id from it, which works because
     * onCreate always runs before the first onResume.
     */
    private SharedPreferencesUtil shared;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_and_secret);
        shared = SharedPreferencesUtil.getinstance(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        ImageView normalTittleLeftIv = (ImageView) findViewById(R.id.normal_tittle_left_iv);
        TextView normalTittleCenterTv = (TextView) findViewById(R.id.normal_tittle_center_tv);

        normalTittleLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        normalTittleCenterTv.setText("消息和隐私");
    }

    @Override
    protected void initView() {
        super.initView();
        messageSecretSwitch = (Switch) findViewById(R.id.message_secret_switch);
        messageSecretBlackList = (LinearLayout) findViewById(R.id.message_secret_black_list);
    }

    @Override
    protected void setListener() {
        super.setListener();
        messageSecretSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        messageSecretBlackList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh Intent with no extras is built on each tap and kept in the field.
                intent = new Intent(MessageAndSecret.this, BlackList.class);
                startActivity(intent);
            }
        });
    }

    private void setDate() {
        // Reached from onResume, so the reminder setting is requested again whenever the screen
        // returns to the foreground, not only when it is first shown.
        requestReminder();
    }

    private void requestReminder() {
        ld = new LoadingDialog(this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {

            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                ld.dismiss();
                // A result of 1 means success: the payload is only logged and nothing on screen
                // changes. Any other result shows the server's message.
                if (response.getResult() == 1) {
                    Log.e("GM", "message :" + response.getObj());
                } else {
                    Toast.makeText(MessageAndSecret.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
        // The user id stored under SharedPreferencesUtil.USERID is sent as the request's only
        // parameter, named userId.
        baseParams.add(new BasicNameValuePair("userId", shared.getString(SharedPreferencesUtil.USERID)));
        try {
            OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "UserSetting/GetReminderV2", baseParams, resultCallback);

        } catch (UnsupportedEncodingException e) {
            // The checked exception declared by getAsyn is printed to the log and not rethrown.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setDate();
    }
}
