/*
 * Shows the summary screen after a live room ends. It reads the room number and leave flag from
 * the launching intent, shows the current user's avatar, and wires five share icons and a close
 * button. It then starts two independent network requests. getLiveInfo posts the room number to a
 * PHP endpoint and, on code 200, stores the totals and signals mHandler. getUserDetail asks the
 * ILVB user-info API for the current user's stats in this room and writes them straight into three
 * text views; the two requests share no state and may finish in either order.
 */
package com.sylatec.ibroker.ilvb.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.ilvb.CircularImageButton;
import com.sylatec.ibroker.ilvb.HostInfo;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GameOverActivity extends Activity {
    public static String TAG = "GameOverActivity";

    /**
     * Message codes for mHandler; any other what value falls through the switch untouched.
     */
    public static final int ERROR_INTERNET = 0;
    public static final int SHOW_LIVE_INFO = 1;

    private Context ctx;

    private TextView mTextViewScore;
    private TextView mTextViewLiveTime;
    private TextView people_count;

    /**
     * Filled by getLiveInfo's callback on a 200 reply; watchCount can then be overwritten again by
     * the SHOW_LIVE_INFO branch of mHandler.
     */
    private int praiseNum = 0;
    private int watchCount = 0;
    /**
     * Read from the launching intent in onCreate and sent with both requests; getInt yields 0 when
     * the roomnum key is absent.
     */
    private int roomNum;
    /**
     * When true, onCreate swaps the title text for the host-left message.
     */
    private boolean hostleave=false;
    private CircularImageButton icon;
    /**
     * Created during field initialisation, so it binds to the Looper of the thread building the
     * activity (the main thread), which lets its callback show toasts.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR_INTERNET:
                    Toast.makeText(GameOverActivity.this.ctx,
                            "网络链接错误", Toast.LENGTH_SHORT).show();
                    break;
                case SHOW_LIVE_INFO:
                    // Replaces the value the network callback just stored with the launching
                    // intent's watchCount extra, or -1 if that extra is missing.
                    watchCount = getIntent().getIntExtra("watchCount", -1);
                    break;
            }
            // Returning false leaves the message unconsumed, so the Handler's own handleMessage
            // still runs after this callback.
            return false;
        }
    });
    private ImageView qqShare, wechatShare, cofShare, qzoneShare, sinaShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_complete);
        ctx = this;

        // The score field is bound to the audience view id, and the live-time field to the score
        // view id. getUserDetail writes its texts using these same field names.
        mTextViewScore = (TextView) findViewById(R.id.live_complete_audience);
        mTextViewLiveTime = (TextView) findViewById(R.id.live_complete_score);
        people_count = (TextView) findViewById(R.id.live_people_count);

        TextView title = (TextView) findViewById(R.id.title);
        // getExtras() must return a bundle here, so the activity has to be launched with extras
        // holding roomnum and leave_mode.
        roomNum = getIntent().getExtras().getInt("roomnum");
        hostleave = getIntent().getExtras().getBoolean("leave_mode");
        icon = (CircularImageButton) findViewById(R.id.live_complete_avatar);
        // Relies on MainActivity.user already being signed in with a user detail; the same object
        // supplies the ID sent by getUserDetail.
        Tools.displayImageByImageLoader(MainActivity.user.getUserDetail().getIcon(), icon);
        if(hostleave){
            title.setText("主播已离开");
        }
        qqShare = (ImageView) this.findViewById(R.id.qq_share);
        wechatShare = (ImageView) this.findViewById(R.id.wechat_share);
        cofShare = (ImageView) this.findViewById(R.id.cof_share);
        qzoneShare = (ImageView) this.findViewById(R.id.qzone_share);
        sinaShare = (ImageView) this.findViewById(R.id.sina_share);
        // Each share icon hands fixed title, link, summary and picture strings to a Tools helper;
        // the friend-circle icon passes the same arguments as the WeChat one.
        qqShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.startQQShare(GameOverActivity.this, "标题 qq分享",
                        "http://www.share-site.example", "分享自小猴找房app",
                        "http://pic41.nipic.com/20140509/18285693_231156450339_2.jpg", null);
            }
        });
        qzoneShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.startQzoneShare(GameOverActivity.this, "标题 qq空间分享",
                        "http://www.share-site.example", "分享自小猴找房app",
                        "http://pic41.nipic.com/20140509/18285693_231156450339_2.jpg", null,
                        "不知道是干啥的site", null);
            }
        });
        wechatShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.startWechatShare(GameOverActivity.this, "标题 微信分享",
                        "分享自小猴找房app",
                        "http://pic41.nipic.com/20140509/18285693_231156450339_2.jpg", null, null,
                        "http://www.share-site.example");
            }
        });
        cofShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.startWechatShare(GameOverActivity.this, "标题 微信分享",
                        "分享自小猴找房app",
                        "http://pic41.nipic.com/20140509/18285693_231156450339_2.jpg", null, null,
                        "http://www.share-site.example");
            }
        });
        sinaShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.startSinaShare(GameOverActivity.this, "http://www.share-site.example", null, null);
            }
        });
        // Both requests are asynchronous, so onCreate returns before any reply; the three stat
        // views keep their layout text until getUserDetail's callback fills them.
        getLiveInfo();
        getUserDetail();
        findViewById(R.id.live_complete_close).setOnClickListener(

                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Finishes only while the activity is still attached to an application
                        // object.
                        if(GameOverActivity.this.getApplication() !=null){
                            finish();
                        }
                    }
                });
    }

    public void getLiveInfo() {
        // The thread only builds the request body and hands it to postAsyn; the reply comes back
        // later through resultCallback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClientManager.ResultCallback<String> resultCallback = new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        System.out.println("result==" + response);
                        if (response.length() == 0) {
                            mHandler.sendEmptyMessage(ERROR_INTERNET);
                        } else {

                            Log.e(TAG, response);
                            // Only bodies ending in a closing brace are parsed; anything else is
                            // logged and dropped.
                            if (!response.endsWith("}")) {
                                Log.e(TAG, "getLiveInfo response is not json style"
                                        + response);
                            } else {
                                JSONTokener jsonTokener = new JSONTokener(
                                        response);
                                try {
                                    JSONObject jsonResult = (JSONObject) jsonTokener
                                            .nextValue();
                                    int ret;

                                    // getInt throws JSONException when code is missing or not
                                    // numeric, which ends in the catch below.
                                    ret = jsonResult.getInt("code");

                                    // This log reads data before ret is checked, so a reply
                                    // without data throws here and never reaches the failure log.
                                    Log.d(TAG, jsonResult.getInt("code") + jsonResult.getString("data"));
                                    if (ret == 200) {
                                        JSONObject jsonObject = jsonResult.getJSONObject("data");
                                        // These writes come from the callback thread while the
                                        // Handler may read watchCount. Nothing synchronizes the
                                        // fields.
                                        watchCount = jsonObject.getInt("totalnum");
                                        praiseNum = jsonObject.getInt("praisenum");
                                        mHandler.sendEmptyMessage(SHOW_LIVE_INFO);
                                    } else {
                                        Log.d(TAG, "get live message fail!ret = " + ret);
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }
                };

                // Body sent as the liveinfo form parameter, e.g. room 1024 gives
                // liveinfo={"roomnum":1024}.
                JSONObject object = new JSONObject();
                try {
                    object.put("roomnum", roomNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String url = "http://203.0.113.34/live_infoget.php";
                OkHttpClientManager.postAsyn(url, resultCallback,
                        new OkHttpClientManager.Param("liveinfo", object.toString()));
            }
        }).start();
    }

    private void getUserDetail(){
        // The reply arrives already parsed into MyResponse<HostInfo>; a null result object leaves
        // all three views unchanged.
        OkHttpClientManager.ResultCallback<MyResponse<HostInfo>> resultCallback = new OkHttpClientManager.ResultCallback <MyResponse<HostInfo>>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(MyResponse<HostInfo> response) throws JSONException {
                Log.i("ibroker", "response" + response);
                if (response.getResultObj() != null) {
                    // The (int) cast drops any fractional part before the minutes label is built,
                    // so 12.7 would show as 12.
                    mTextViewLiveTime.setText("直播时间" + (int) response.getResultObj().getOpeningTime() + "分钟");
                    mTextViewScore.setText("收获" + response.getResultObj().getReceiveGift() + "积分");
                    people_count.setText("观看人数" + response.getResultObj().getJoinNums());
                }
            }
        };


        // Sends the current user's detail ID and the room number as a decimal string.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/ilvb/ILVBUserInfo", resultCallback,
                new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()),
                new OkHttpClientManager.Param("ilvbRoom",roomNum + ""));
    }
}
