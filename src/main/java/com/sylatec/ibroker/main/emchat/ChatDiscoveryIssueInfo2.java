/*
 * Lets the user post a text message tied to one property (楼盘) passed in through the launching
 * Intent. onCreate binds the views, then initData reads id, companyName, thumbnail and address
 * from the Intent extras, fills the property block and wires the two title buttons. Tapping 发送
 * runs issueInfo, which trims and encodes the typed text and hands it to sendToServerdata.
 * sendToServerdata posts to saveMxUserContent and keeps a loading dialog up until the asynchronous
 * callback returns. The screen closes on 取消 or when the server answers with result 1.
 */
package com.sylatec.ibroker.main.emchat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.ResultBean;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.Tools;
import com.sylatec.ibroker.tool.LoadingDialog;

import okhttp3.Request;

/**
 * 发表文字内容
 *
 */
public class ChatDiscoveryIssueInfo2 extends AppCompatActivity {
    // 取消 发送
    private TextView leftTitle, rightTitle;
    private EditText mContest;
    //  楼盘id  图标地址  楼盘名称  楼盘地址(或者详细)
    private String id, companyName, thumbnail, address;
    // 内容  图片
    private String mContestString, mImageStr;
    /**
     * 楼盘信息块控件
     */
    private ImageView houseIdIcon;
    private TextView houseName;
    private TextView houseAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_discovery_issue_info2);
        // initWeb must run before initData, because initData writes into houseName, houseAddress
        // and houseIdIcon and attaches listeners to the title views that initWeb looks up.
        initWeb();
        initData();
    }

    private void initWeb() {
        leftTitle = (TextView) findViewById(R.id.em_main_normal_tittle_blue_left_tv2);
        rightTitle = (TextView) findViewById(R.id.em_main_normal_tittle_blue_right_tv2);
        leftTitle.setText("取消");
        rightTitle.setText("发送");

        mContest = (EditText) findViewById(R.id.em_discovery_sendinfo_contest2);

        houseIdIcon = (ImageView) findViewById(R.id.em_discovery_sendinfo_houseid_icon);
        houseName = (TextView) findViewById(R.id.em_discovery_sendinfo_projectname);
        houseAddress = (TextView) findViewById(R.id.em_discovery_sendinfo_projectaddress);
    }

    private void initData() {
        mContestString = "";
        mImageStr = "";
        Intent intent = getIntent();
        // getStringExtra returns null for a key the caller did not put, so each of these four
        // fields may be null.
        id = intent.getStringExtra("id");
        companyName = intent.getStringExtra("companyName");
        thumbnail = intent.getStringExtra("thumbnail");
        address = intent.getStringExtra("address");
        houseName.setText(companyName);
        houseAddress.setText(address);
        Tools.displayImageByImageLoader(thumbnail, houseIdIcon);

        leftTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                issueInfo();
            }
        });
    }

    private void issueInfo() {
        // Trimming first makes text of only spaces count as empty, so it is sent as "" instead of
        // being encoded; "  hi " is encoded as "hi".
        String contest = mContest.getText().toString().trim();
        if (contest.length() <= 0) {
            mContestString = "";
        } else {
            mContestString = Tools.stringToBase64(contest);
        }
        sendToServerdata(mContestString, thumbnail);
    }

    private void sendToServerdata(String content, String imageString) {
        // A new dialog is made for each send and is dismissed in both callbacks, so it closes
        // whether the request fails or returns.
        final LoadingDialog ld = new LoadingDialog(this);
        ld.show();

//            去发送到服务器
        OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new
                OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        ld.dismiss();
                        Toast.makeText(ChatDiscoveryIssueInfo2.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(MyResponse<ResultBean> response) {
                        ld.dismiss();
                        // Only result 1 counts as success and closes the screen; any other result
                        // shows the server message and keeps the typed text so the user can send
                        // again.
                        if (response.getResult() == 1) {
                            Toast.makeText(ChatDiscoveryIssueInfo2.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(ChatDiscoveryIssueInfo2.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
        // contenttype is fixed at "1" for this text post, and phone is read from
        // SharedPreferencesUtil under PHONE at send time rather than kept in a field.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip
                        + "saveMxUserContent",
                resultCallback,
                new OkHttpClientManager.Param("content", content),
                new OkHttpClientManager.Param("contenttype", "1"),
                new OkHttpClientManager.Param("houseId", id),
                new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(ChatDiscoveryIssueInfo2.this).getString(SharedPreferencesUtil.PHONE))
        );
    }
}
