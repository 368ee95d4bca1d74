/*
 * Collects a customer's name, gender and phone, then asks the server for a payment order and shows
 * the returned QR code image. The "type" intent extra picks the channel: "wx" sets the WeChat
 * title and uses orderWX, and anything else sets the Alipay title and uses orderZFB. The radio
 * group stores gender in a field that the confirm button checks, along with the two text fields,
 * before any request is sent. Both requests also send the stored consultant phone and use the "id"
 * extra as the coupon id, and a successful reply loads the QR image into img.
 */
package com.sylatec.ibroker.main.house;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.SafePayBean;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QRCodePayActivity extends BaseActivity {
    private RadioGroup perfectGroup;
    private RadioButton perfectMan;
    private RadioButton perfectWoman;
    /**
     * Empty until a radio button is checked, then "1" or "2"; the confirm check rejects the empty
     * value.
     */
    private String gender = "";
    private TextView qrcodePayEnsure;
    private EditText qrCodePayName; //客户姓名
    private EditText qrCodePayPhone;//客户电话
    private ImageView img;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_qrcode_pay);
        super.onCreate(savedInstanceState);
    }



    @Override
    protected void initTittle() {
        super.initTittle();
        ImageView normalTittleBlueLeftIv = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        TextView normalTittleBlueCenterTv = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        assert normalTittleBlueLeftIv != null;
        normalTittleBlueLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        assert normalTittleBlueCenterTv != null;
        // getStringExtra returns null when the extra is missing, so "type" must be supplied or
        // this call throws NullPointerException. Any value other than "wx" selects the Alipay
        // title.
        if(getIntent().getStringExtra("type").equals("wx")) {
            normalTittleBlueCenterTv.setText("微信扫码支付");
        }else{
            normalTittleBlueCenterTv.setText("支付宝扫码支付");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        perfectGroup = (RadioGroup) findViewById(R.id.perfect_group);
        perfectMan = (RadioButton) findViewById(R.id.perfect_man);
        perfectWoman =(RadioButton) findViewById(R.id.perfect_woman);
        qrcodePayEnsure = (TextView) findViewById(R.id.qrcode_pay_ensure);
        qrCodePayName = (EditText) findViewById(R.id.qrCode_pay_name);
        qrCodePayPhone = (EditText) findViewById(R.id.qrCode_pay_phone);
        img = (ImageView) findViewById(R.id.qrCode_img);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void setListener() {
        super.setListener();
        perfectGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to the code sent as userGender: perfect_man gives "1"
                // and perfect_woman gives "2". Any other id keeps the previous value.
                if(checkedId==R.id.perfect_man){
                    gender = "1";
                }else if(checkedId==R.id.perfect_woman){
                    gender = "2";
                }
            }
        });
        qrcodePayEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order name, gender, phone, and only the first failure is
                // shown. Each test only checks for a non-empty length, so a field holding only
                // spaces passes.
                if(qrCodePayName.getText().toString().length()>0) {
                    if (gender.length() > 0) {
                        if (qrCodePayPhone.getText().toString().length() > 0) {
                            try {
                                // The channel is read from the "type" extra again at click time,
                                // matching the title chosen in initTittle.
                                if(getIntent().getStringExtra("type").equals("wx")) {
                                    getQRCode();
                                }else{
                                    getQRCodeZFB();
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(QRCodePayActivity.this,"请填写客户电话",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(QRCodePayActivity.this,"请选择性别",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(QRCodePayActivity.this,"请填写客户姓名",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Places a WeChat order; tradeType "NATIVE" is sent only on this channel.
     */
    private void getQRCode() throws UnsupportedEncodingException {

        OkHttpClientManager.ResultCallback<MyResponse<SafePayBean>> resultCallback
                = new OkHttpClientManager.ResultCallback<MyResponse<SafePayBean>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(MyResponse<SafePayBean> response) {
                if(response.getResult()==1){
                    try {
                        Log.e("url",URLDecoder.decode(response.getObj().getqRCode()));
                        Tools.displayImageByImageLoader(URLDecoder.decode(response.getObj().getqRCode(),"UTF-8"),img);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(QRCodePayActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Fields are read when the request is built, after validation has passed, so userPhone,
        // userName and userGender are all non-empty.
        ArrayList<NameValuePair> baseParams = new ArrayList<>();
        baseParams.add(new BasicNameValuePair("userPhone", qrCodePayPhone.getText().toString()));
        baseParams.add(new BasicNameValuePair("consultantPhone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
        baseParams.add(new BasicNameValuePair("couponId", getIntent().getStringExtra("id")));
        baseParams.add(new BasicNameValuePair("userName", qrCodePayName.getText().toString()));
        baseParams.add(new BasicNameValuePair("userGender", gender));
        baseParams.add(new BasicNameValuePair("tradeType", "NATIVE"));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "orderWX", baseParams, resultCallback);
    }

    private void getQRCodeZFB() throws UnsupportedEncodingException {

        OkHttpClientManager.ResultCallback<MyResponse<SafePayBean>> resultCallback
                = new OkHttpClientManager.ResultCallback<MyResponse<SafePayBean>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(MyResponse<SafePayBean> response) {
                if(response.getResult()==1){
                    // Unlike the WeChat reply, this address goes to the image loader exactly as
                    // received, with no URL decoding.
                    Tools.displayImageByImageLoader(response.getObj().getqRCode(),img);
                }else {
                    Toast.makeText(QRCodePayActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Same fields as the WeChat order, without tradeType.
        ArrayList<NameValuePair> baseParams = new ArrayList<>();
        baseParams.add(new BasicNameValuePair("userPhone", qrCodePayPhone.getText().toString()));
        baseParams.add(new BasicNameValuePair("consultantPhone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
        baseParams.add(new BasicNameValuePair("couponId", getIntent().getStringExtra("id")));
        baseParams.add(new BasicNameValuePair("userName", qrCodePayName.getText().toString()));
        baseParams.add(new BasicNameValuePair("userGender", gender));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "orderZFB", baseParams, resultCallback);
    }
}
