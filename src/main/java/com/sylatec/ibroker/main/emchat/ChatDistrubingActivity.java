/*
 * Shows and saves the user's do-not-disturb mode for group messages, with three choices: on,
 * night-only and off. Each time the screen resumes, geDistrubingInfo asks mxHiddenAllGroup with
 * type 0 for the stored settings, ticks the matching row and records that mode in currentFlag and
 * flag. Tapping a row only sets flag and the request fields locally and moves the tick; nothing is
 * sent until 保存 is pressed. Saving posts to the same endpoint with type 1 only when flag differs
 * from currentFlag. currentFlag follows the saved pick once the server answers 1.
 */
package com.sylatec.ibroker.main.emchat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylatec.ibroker.bean.IMDistrubing;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.ResultBean;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.ToastShowUtils;

import java.io.UnsupportedEncodingException;

import okhttp3.Request;

import org.json.JSONException;

/**
 * 免打扰设置
 */
public class ChatDistrubingActivity extends AppCompatActivity {

    private TextView title,right;
    private ImageView mReturn,openCheck,closeCheck,nightCheck;
    private LinearLayout openL,closeL,nightL;
    /**
     * flag is the mode picked on screen and currentFlag the mode last confirmed by the server,
     * coded 1 on, 2 night, 3 off. Both start at 3, so pressing 保存 before the fetch returns and
     * without picking a row only shows 已设置.
     */
    private int flag=3;
    private int currentFlag=3;
    /**
     * These five fields are the values sent on save; they are filled either by a row tap or by the
     * fetched settings, whichever happened last.
     */
    private int hiddenType;
    private int hiddenContent;
    private int nightHidden;
    private String nightStart;
    private String nightEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_distrubing_activity);
        initWeb();
        initData();
    }
    private void initWeb() {
        mReturn = (ImageView) findViewById(R.id.normal_tittle_blue_no_img_left_iv);
        title = (TextView) findViewById(R.id.normal_tittle_blue_no_img_center_tv);
        title.setText("消息免打扰");
        right = (TextView) findViewById(R.id.normal_tittle_blue_no_img_right_tv);
        right.setText("保存");
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        openCheck = (ImageView) findViewById(R.id.chat_distrubing_setting_open_checked);
        nightCheck = (ImageView) findViewById(R.id.chat_distrubing_setting_nightopen_checked);
        closeCheck = (ImageView) findViewById(R.id.chat_distrubing_setting_close_checked);
        openL = (LinearLayout) findViewById(R.id.chat_distrubing_setting_open);
        closeL = (LinearLayout) findViewById(R.id.chat_distrubing_setting_close);
        nightL = (LinearLayout) findViewById(R.id.chat_distrubing_setting_nightopen);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Fetching in onResume rather than onCreate refreshes the tick every time the screen
            // returns to the foreground; an encoding exception is only printed.
            geDistrubingInfo();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void initData() {

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comparing against currentFlag skips the request when the pick already matches
                // the saved mode: fetched mode 2 and a tap on the night row give flag 2 ==
                // currentFlag 2, so only 已设置 is shown.
                if (flag!=currentFlag){
                    settingDistrubing(flag);
                }else{
                    ToastShowUtils.show(ChatDistrubingActivity.this,"已设置",5);
                }
            }
        });

        openL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On mode is hiddenType 0 with hiddenContent 1, the same pair geDistrubingInfo
                // maps back to mode 1; every row resets the night window to 22 and 7.
                flag=1;
                hiddenType=0;
                hiddenContent=1;
                nightHidden=0;
                nightStart="22";
                nightEnd="7";

                openCheck.setVisibility(View.VISIBLE);
                nightCheck.setVisibility(View.GONE);
                closeCheck.setVisibility(View.GONE);

                LogUtils.v("免打扰打开");
            }
        });
        nightL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Night mode is hiddenType 1 with nightHidden 1, the pair geDistrubingInfo reads
                // back as mode 2.
                flag=2;
                hiddenType=1;
                hiddenContent=1;
                nightHidden=1;
                nightStart="22";
                nightEnd="7";

                openCheck.setVisibility(View.GONE);
                nightCheck.setVisibility(View.VISIBLE);
                closeCheck.setVisibility(View.GONE);
                LogUtils.v("免打扰夜间模式");
            }
        });
        closeL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Off mode is hiddenType 0 with hiddenContent 0, read back as mode 3.
                flag=3;
                hiddenType=0;
                hiddenContent=0;
                nightHidden=0;
                nightStart="22";
                nightEnd="7";

                openCheck.setVisibility(View.GONE);
                nightCheck.setVisibility(View.GONE);
                closeCheck.setVisibility(View.VISIBLE);
                LogUtils.v("免打扰关闭");
            }
        });


    }

    /**
     * The parameter shadows the field, so the callback records the value that was actually sent
     * even if the user taps another row before the reply arrives.
     */
    private void settingDistrubing(final int flag) {
        OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // On a network error currentFlag is left unchanged, so a later 保存 sends
                        // the same pick again.
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(MyResponse<ResultBean> response) throws JSONException {
                        if (response.getResult() == 1) {
                            currentFlag=flag;
                            LogUtils.v("当前模式："+currentFlag);
                            ToastShowUtils.show(ChatDistrubingActivity.this, "设置成功！", 5);
                        } else {
                            ToastShowUtils.show(ChatDistrubingActivity.this, "设置失败！", 5);
                        }

                    }
                };

        // type 1 writes the settings; each value is turned into a string by concatenating it with
        // "", and the night window comes from the last row tap or the last fetch.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "mxHiddenAllGroup",
                resultCallback,
                new OkHttpClientManager.Param("type","1"),
                new OkHttpClientManager.Param("hiddenType",""+hiddenType),
                new OkHttpClientManager.Param("hiddenContent",""+hiddenContent),
                new OkHttpClientManager.Param("nightHidden",""+nightHidden),
                new OkHttpClientManager.Param("nightStart",""+nightStart),
                new OkHttpClientManager.Param("nightEnd",""+nightEnd),
                new OkHttpClientManager.Param("phone",
                        SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE))
        );
    }

    /**
     * Reads the stored settings and maps them back onto the three rows, so the screen and
     * currentFlag match the server.
     */
    private void geDistrubingInfo() throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<IMDistrubing>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<IMDistrubing>>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(MyResponse<IMDistrubing> response) {
                        if (response.getResult() == 1) {
                            // flag is set to the fetched mode below, so save compares the
                            // user's next pick against the mode the server reports.
                            IMDistrubing imDistrubing = response.getObj();
                            hiddenType=imDistrubing.getHiddenType();
                            hiddenContent=imDistrubing.getHiddenContent();
                            nightHidden=imDistrubing.getNightHidden();
                            nightStart=imDistrubing.getNightStart();
                            nightEnd=imDistrubing.getNightEnd();

                            // The three checks run one after another, not as else-if, and invert
                            // the row taps. If the values match none of them, for example
                            // hiddenType 1 with nightHidden 0, the ticks stay as they were and
                            // currentFlag keeps its earlier value.
                            if ((hiddenType==0)&&(hiddenContent==1)){
                                openCheck.setVisibility(View.VISIBLE);
                                nightCheck.setVisibility(View.GONE);
                                closeCheck.setVisibility(View.GONE);
                                currentFlag=1;
                                LogUtils.v("免打扰打开");
                            }
                            if ((hiddenType==1)&&(nightHidden==1)){
                                openCheck.setVisibility(View.GONE);
                                nightCheck.setVisibility(View.VISIBLE);
                                closeCheck.setVisibility(View.GONE);
                                currentFlag=2;
                                LogUtils.v("免打扰夜间模式");
                            }
                            if ((hiddenType==0)&&(hiddenContent==0)){
                                openCheck.setVisibility(View.GONE);
                                nightCheck.setVisibility(View.GONE);
                                closeCheck.setVisibility(View.VISIBLE);
                                currentFlag=3;
                                LogUtils.v("免打扰关闭");
                            }
                            flag=currentFlag;
                        }

                    }
                };
        // type 0 only reads; the phone number from preferences selects whose settings come back.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "mxHiddenAllGroup",
                resultCallback,
                new OkHttpClientManager.Param("type","0"),
                new OkHttpClientManager.Param("phone",
                        SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE))
        );
    }
}
