/*
 * Collects a comment and sends it to the server for the object whose id came in the launching
 * intent's "id" extra. The send button first checks that text was entered. createDiscuss then
 * sends the text with the stored phone number and closes the screen on success; the back icon just
 * closes it.
 */
package com.sylatec.ibroker.main.house;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.ResultBean;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WriteCommentActivity extends BaseActivity {

    private ImageView normalTittleLeftIv;
    private TextView normalTittleCenterTv;
    private EditText commentInputEt;
    private TextView commentInputEnter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout goes in before the base onCreate so later findViewById calls can resolve the
        // views.
        setContentView(R.layout.activity_write_comment);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        normalTittleLeftIv = (ImageView) findViewById(R.id.normal_tittle_left_iv);
        normalTittleCenterTv = (TextView) findViewById(R.id.normal_tittle_center_tv);
        commentInputEt = (EditText) findViewById(R.id.comment_input_et);
        commentInputEnter = (TextView) findViewById(R.id.comment_input_enter);
    }

    @Override
    protected void initData() {
        super.initData();
        normalTittleCenterTv.setText("编辑评论内容");
    }

    @Override
    protected void setListener() {
        super.setListener();
        normalTittleLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commentInputEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a zero-length box is rejected; text made only of spaces is still sent.
                if (commentInputEt.getText().toString().length()>0){
                    try {
                        // If the launching intent has no "id" extra, getStringExtra returns null
                        // and that null is passed on as objId.
                        createDiscuss(getIntent().getStringExtra("id"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(WriteCommentActivity.this,"请填写评论内容",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 评论
     */
    private void createDiscuss(String buildingId) throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback=new OkHttpClientManager.ResultCallback<MyResponse<ResultBean> >(){

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(MyResponse<ResultBean> response) {
                // Success needs both result 1 and a non-null obj. Otherwise the server's message
                // is shown and the screen stays open, so the text can be edited and sent again.
                if (response.getResult() == 1&&response.getObj()!=null){
                    Toast.makeText(WriteCommentActivity.this,"评论成功",Toast.LENGTH_SHORT).show();
                    finish();
                }
                else{
                    Toast.makeText(WriteCommentActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        };
        ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("objId",buildingId));
        // objType is fixed at "1" for every comment sent from here, and the content is sent
        // exactly as typed, without trimming.
        params.add(new BasicNameValuePair("objType","1"));
        params.add(new BasicNameValuePair("userPhone",SharedPreferencesUtil.getinstance(WriteCommentActivity.this).getString(SharedPreferencesUtil.PHONE)));
        params.add(new BasicNameValuePair("content",commentInputEt.getText().toString()));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "createDiscuss", params,resultCallback);
    }
}
