/*
 * Shows a passenger the screen for a booked free house-viewing car: a titled header with a back
 * button, a button that dials the driver, and a star bar that posts the passenger's rating to the
 * server. onCreate runs four steps in order: set up the title, find the views, set the driver
 * number, then attach listeners. The call button reads mPhoneNumber, which initData sets. Each
 * rating the passenger changes by hand is sent asynchronously to the "upLookEndStart" endpoint,
 * using the order id and phone number stored in SharedPreferencesUtil, and the outcome is shown as
 * a toast.
 */
package com.sylatec.ibroker.main.proCar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.ResultBean;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.Tools;

import okhttp3.Request;

/**
 * 乘客的专车提示
 *
 */
public class PCarUserDriverActivity extends Activity {
    private ImageView back;                      // 返回
    private TextView tittle;                     // 标题
    private ImageView callDriver;                // 拨打电话
    private RatingBar mRatingBar;                // 评论的星级

    private String message1 = "正在全速赶来接驾！";
    private String message2 = "全程监控，保证出行安全！";
    private String message3 = "期待您再次使用小猴找房免费看房车!";
    private String message4 = "距您";
    private String message5 = "全程";
    /**
     * Assigned once in initData and read each time the call button is tapped.
     */
    private String mPhoneNumber;               // 司机的电话

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pcar_user_driver);

        // This order is required: setListener dereferences callDriver and mRatingBar, which stay
        // null until initView has looked them up, so running it earlier would throw a
        // NullPointerException.
        initTittle();
        initView();
        initData();
        setListener();
    }

    /**
     * 初始化Tittle
     */
    protected void initTittle() {
        back = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        tittle = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tittle.setText("免费看房专车");
    }

    /**
     * 初始化View
     */
    protected void initView() {
        callDriver = (ImageView) findViewById(R.id.pcar_user_driver_calldriver);
        mRatingBar = (RatingBar) findViewById(R.id.pcar_user_ratingBar);
    }

    /**
     * 初始化数据
     */
    protected void initData() {

        mPhoneNumber = "10086";
    }

    /**
     * 设置监听者
     */
    protected void setListener() {

        // 拨打电话
        callDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from Tools.isCallPhone is caught and only printed, so a failed
                // dial leaves the screen open and shows the user nothing.
                try {
                    Tools.isCallPhone(PCarUserDriverActivity.this,
                            mPhoneNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 接送完成后评论司机星数
        mRatingBar
                .setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

                    @Override
                    public void onRatingChanged(RatingBar ratingBar,
                                                float rating, boolean fromUser) {
                        // rating 当前选中星星个数
                        LogUtils.v("用户评价：" + rating);

                        // 标记当前操作为用户手动操作
                        if (fromUser) {
                            // Only changes made by the user reach the server; a rating set from
                            // code arrives with fromUser false and is only logged. Every separate
                            // user change sends its own request.
                            LogUtils.v("用户评价星数：" + rating);
                            sendRatingBarNum(rating);
                        }
                    }
                });
    }

    /**
     * 评论司机星数
     */
    private void sendRatingBarNum(float ratingNum) {

        // onError covers network failures. onResponse treats a result code of 1 as success, and
        // any other code shows the server's message. The request posts three fields:
        // fhBespeakLookId from the ISDRIVERORDERID preference, phone from the PHONE preference,
        // and evaluation as String.valueOf of the float rating, so four stars are sent as "4.0".
        final OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> mRatingBarHttp = new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.v("评价失败！");
                Toast.makeText(PCarUserDriverActivity.this, "用户评价失败！",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<ResultBean> response) {
                if (response.getResult() == 1) {
                    Toast.makeText(PCarUserDriverActivity.this, "用户评价成功！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PCarUserDriverActivity.this,
                            response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };

        // 操作网络
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "upLookEndStart",
                mRatingBarHttp, new OkHttpClientManager.Param(
                        "fhBespeakLookId",
                        SharedPreferencesUtil.getinstance(this).getString(
                                SharedPreferencesUtil.ISDRIVERORDERID)),
                new OkHttpClientManager.Param("phone", SharedPreferencesUtil
                        .getinstance(this).getString(
                                SharedPreferencesUtil.PHONE)),
                new OkHttpClientManager.Param("evaluation", String
                        .valueOf(ratingNum)));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 更新数据
        updateData();
    }

    /**
     * 更新数据
     */
    private void updateData() {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
