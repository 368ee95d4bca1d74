/*
 * Lets a user pick one of a company's coupons, enter a name and a consultant phone, and pay for it
 * by one of three routes. initData loads the coupon list for the companyId in the starting intent.
 * The first coupon, or the one tapped later, sets couponId, the shown price and the house type
 * caption. The confirm button opens a bottom dialog whose choices create an order on the server
 * and pass the reply to PayManager, the WeChat SDK or the UnionPay plugin, while the two pay rows
 * check consultant status and open QRCodePayActivity instead. On the UnionPay route the server's
 * tn is kept in a field, so that onActivityResult can report the payment back before showing the
 * outcome.
 */
package com.sylatec.ibroker.main.house;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.SafePayHouseTypeAdapter;
import com.sylatec.ibroker.alipay.PayManager;
import com.sylatec.ibroker.bean.FhCouponCompanyR;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.ResultBean;
import com.sylatec.ibroker.bean.SafePayBean;
import com.sylatec.ibroker.bean.UnpayBean;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.PublicUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every order and consultant request reads couponId. It stays null until the coupon list loads
 * with at least one entry or the user taps a coupon, and the requests send it as it stands.
 */
public class SafePayActivity extends BaseActivity {

    /**
     * Return codes of UPPayAssistEx.startPay. setUnpay compares the result with
     * PLUGIN_NOT_INSTALLED and PLUGIN_NEED_UPGRADE to decide whether to offer installing the
     * plugin.
     */
    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NEED_UPGRADE = 2;
    /**
     * Created and registered in onCreate. wxPay sends its PayReq through this handle, so it has to
     * exist before any wx payment.
     */
    private IWXAPI msgApi;
    private ImageView normalTittleBlueLeftIv;
    private TextView normalTittleBlueCenterTv;
    private ImageView normalTittleBlueRightIv;
    private TextView safePayMoney;
    private LinearLayout safePayZfb;
    private LinearLayout safePayWx;
    /**
     * The four house type tabs only swap background colors, leaving the tapped one red and the
     * others gray. No selected value is stored or sent with any request.
     */
    private TextView safePayDuoceng;
    private TextView safePayYangfang;
    private TextView safePayXiaogao;
    private TextView safePayGaoceng;
    private ListView safePayListView;
    /**
     * Built in initData over the coupons list. The item click handler reads the coupon's id and
     * price from it by position.
     */
    private SafePayHouseTypeAdapter adapter;
    private EditText safePayUserName;
    private EditText safePayPhone;
    private TextView safePayEnter;
    private TextView safe_pay_house_type;
    /**
     * The id of the coupon being paid for, sent as couponId to orderYL, orderWX and orderZFB, and
     * passed as the id extra to QRCodePayActivity.
     */
    private String couponId;
    /**
     * Handed to the adapter when it is created, then refilled in place by getDiscount instead of
     * being replaced, followed by notifyDataSetChanged.
     */
    private List<FhCouponCompanyR> coupons;
    /**
     * The serial number from the last successful orderYL reply, stored untrimmed. onActivityResult
     * posts it to paySUCCESSYL on success and skips that step if it is null or empty.
     */
    private String tn;
    /**
     * Passed unchanged to UPPayAssistEx.startPay and to verify.
     */
    private final String mMode = "00";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_safe_pay);
        // The layout is set before super.onCreate, so the views already exist if the base class
        // looks any of them up. The WeChat API object is then created and registered with the same
        // app id that wxPay later puts in its PayReq.
        super.onCreate(savedInstanceState);
        //绑定微信
        msgApi = WXAPIFactory.createWXAPI(this, null);
// 将该app注册到微信
        msgApi.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    protected void initTittle() {
        super.initTittle();
    }

    @Override
    protected void initView() {
        super.initView();
        // initData and setListener dereference these fields, so those methods depend on this
        // binding having run first.
        this.normalTittleBlueLeftIv = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        this.normalTittleBlueCenterTv = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        this.normalTittleBlueRightIv = (ImageView) findViewById(R.id.normal_tittle_blue_right_iv);
        this.safePayMoney = (TextView) findViewById(R.id.safe_pay_money);
        this.safePayZfb = (LinearLayout) findViewById(R.id.safe_pay_zfb);
        this.safePayWx = (LinearLayout) findViewById(R.id.safe_pay_wx);
        this.safePayDuoceng = (TextView) findViewById(R.id.safe_pay_duoceng);
        this.safePayYangfang = (TextView) findViewById(R.id.safe_pay_yangfang);
        this.safePayXiaogao = (TextView) findViewById(R.id.safe_pay_xiaogao);
        this.safePayGaoceng = (TextView) findViewById(R.id.safe_pay_gaoceng);
        this.safePayListView = (ListView) findViewById(R.id.safe_pay_listView);
        this.safePayUserName = (EditText) findViewById(R.id.safe_pay_userName);
        this.safePayPhone = (EditText) findViewById(R.id.safe_pay_phone);
        this.safePayEnter = (TextView) findViewById(R.id.safe_pay_enter);
        this.safe_pay_house_type = (TextView) findViewById(R.id.safe_pay_house_type);

    }

    @Override
    protected void initData() {
        super.initData();
        // The list and the adapter are created empty, so the list view starts with nothing in it
        // and the async coupon callback has a list to fill. The price and caption stay as the
        // layout set them until the reply arrives.
        coupons = new ArrayList<>();
        adapter = new SafePayHouseTypeAdapter(this, coupons);
        safePayListView.setAdapter(adapter);
        try {
            getDiscount();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The left title arrow simply closes the screen.
        normalTittleBlueLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        safePayDuoceng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                safePayDuoceng.setBackgroundResource(R.color.text_red);
                safePayYangfang.setBackgroundResource(R.color.text_light_gray);
                safePayXiaogao.setBackgroundResource(R.color.text_light_gray);
                safePayGaoceng.setBackgroundResource(R.color.text_light_gray);
            }
        });
        safePayYangfang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                safePayDuoceng.setBackgroundResource(R.color.text_light_gray);
                safePayYangfang.setBackgroundResource(R.color.text_red);
                safePayXiaogao.setBackgroundResource(R.color.text_light_gray);
                safePayGaoceng.setBackgroundResource(R.color.text_light_gray);
            }
        });
        safePayXiaogao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                safePayDuoceng.setBackgroundResource(R.color.text_light_gray);
                safePayYangfang.setBackgroundResource(R.color.text_light_gray);
                safePayXiaogao.setBackgroundResource(R.color.text_red);
                safePayGaoceng.setBackgroundResource(R.color.text_light_gray);

            }
        });
        safePayGaoceng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                safePayDuoceng.setBackgroundResource(R.color.text_light_gray);
                safePayYangfang.setBackgroundResource(R.color.text_light_gray);
                safePayXiaogao.setBackgroundResource(R.color.text_light_gray);
                safePayGaoceng.setBackgroundResource(R.color.text_red);
            }
        });
        // Example: tapping position 2 marks row 2 selected, redraws the list, takes couponId from
        // item 2, shows its price between the ￥ and 元 signs, and sets the caption to that coupon's
        // house type name followed by 专享.支付金额.
        safePayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelected(position);
                adapter.notifyDataSetChanged();
                couponId = adapter.getItem(position).getId();
                safePayMoney.setText("￥" + PublicUtils.getDoubleStr(adapter.getItem(position).getPrice()) + "元");
                safe_pay_house_type.setText(coupons.get(position).getHouseTypeName() + "专享.支付金额");
            }
        });
        // The confirm button opens the payment method dialog, where orders are created directly.
        safePayEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPayType();
            }
        });
        // This row checks consultant status first and does not create an order here. The "zfb" tag
        // travels unchanged as the type extra to QRCodePayActivity, and the wx row below does the
        // same with "wx".
        safePayZfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                跳转到支付宝支付页面
                try {
                    isConsultant("zfb");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        safePayWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//        跳转到微信支付页面
                try {
                    isConsultant("wx");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showPayType() {
        // Builds a bottom sheet: the menu layout fills the screen width, wraps its height, slides
        // in with my_bottom_dialog_anim and sits on a transparent background, and a tap outside
        // cancels it.
        View paySetMenu = LayoutInflater.from(this).inflate(R.layout.pay_type_set_menu, null);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(paySetMenu);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.my_bottom_dialog_anim);//添加动画
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // setAttributes runs after the width and height have been changed on lp, so the window
        // picks up the full width layout.
        window.setAttributes(lp);
        dialog.show();
        // The buttons are looked up in the inflated menu view itself, which works both before and
        // after show.
        TextView zfb = (TextView) paySetMenu.findViewById(R.id.pay_type_zfb);
        TextView wx = (TextView) paySetMenu.findViewById(R.id.pay_type_wx);
        TextView yl = (TextView) paySetMenu.findViewById(R.id.pay_type_yl);
        TextView cancle = (TextView) paySetMenu.findViewById(R.id.pay_type_cancle);
        zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The only check is a non-empty consultant phone, so a single space passes. If the
                // field is empty, the dialog is already dismissed and only a toast appears.
                if (safePayPhone.getText().toString().length() > 0) {
                    try {
                        zfbPay();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(SafePayActivity.this, "请填写客户经理电话", Toast.LENGTH_SHORT).show();
                }

            }
        });
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (safePayPhone.getText().toString().length() > 0) {
                    try {
                        wxPay();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(SafePayActivity.this, "请填写客户经理电话", Toast.LENGTH_SHORT).show();
                }
            }
        });
        yl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other two choices, this handler leaves the dialog open while the
                // UnionPay order request runs.
                if (safePayPhone.getText().toString().length() > 0) {
                    try {
                        ylPay();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(SafePayActivity.this, "请填写客户经理电话", Toast.LENGTH_SHORT).show();
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks couponList for the intent's companyId with couponType 1. The reply is used only when
     * result is 1 and obj is a non-empty list. Anything else, including a failed request, leaves
     * the list, couponId and price as they were.
     */
    private void getDiscount() throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<List<FhCouponCompanyR>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<FhCouponCompanyR>>>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(MyResponse<List<FhCouponCompanyR>> response) {
                if (response.getResult() == 1 && response.getObj() != null && !response.getObj().isEmpty()) {
                    coupons.clear();
                    coupons.addAll(response.getObj());
                    adapter.notifyDataSetChanged();
                    // The first coupon becomes the default choice, setting the price, couponId and
                    // caption, without calling adapter.setSelected. Example: a reply with three
                    // coupons shows coupon 0's price until a row is tapped.
                    safePayMoney.setText("￥" + PublicUtils.getDoubleStr(coupons.get(0).getPrice()) + "元");
                    couponId = adapter.getItem(0).getId();
                    safe_pay_house_type.setText(coupons.get(0).getHouseTypeName() + "专享.支付金额");
                }
            }
        };
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("companyId", getIntent().getStringExtra("companyId")));
        pairs.add(new BasicNameValuePair("couponType", "1"));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "couponList", pairs, resultCallback);
    }

    /**
     * Sends the stored user phone and the companyId to isConsultant. A result of 1 with a non-null
     * obj opens QRCodePayActivity with couponId and the type tag. Any other reply shows the
     * server's message as a toast.
     */
    private void isConsultant(final String type) throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(MyResponse<ResultBean> response) {
                if (response.getResult() == 1 && response.getObj() != null) {
                    Intent intent = new Intent(SafePayActivity.this, QRCodePayActivity.class);
                    intent.putExtra("id", couponId);
                    intent.putExtra("type", type);
                    startActivity(intent);
                } else {
                    Toast.makeText(SafePayActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userPhone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
        pairs.add(new BasicNameValuePair("companyId", getIntent().getStringExtra("companyId")));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "isConsultant", pairs, resultCallback);
    }

    /**
     * Sends the same six parameters as wxPay and zfbPay to orderYL: stored phone and gender, the
     * consultant phone and user name fields, couponId, and tradeType APP. Only the endpoint and
     * the reply handling differ between the three.
     */
    private void ylPay() throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<UnpayBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<UnpayBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                LogUtils.v("后台请求失败");
            }

            @Override
            public void onResponse(MyResponse<UnpayBean> response) {
                if (response.getResult() == 1) {
                    LogUtils.v("后台成功返回数据:tn="+response.getObj().getTn());
                    // tn is kept so onActivityResult can confirm the payment later. The trimmed
                    // copy is the one handed to the plugin.
                    tn = response.getObj().getTn();
                    setUnpay(response.getObj().getTn().trim());
                } else {
                    Toast.makeText(SafePayActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userPhone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
        pairs.add(new BasicNameValuePair("consultantPhone", safePayPhone.getText().toString()));
        pairs.add(new BasicNameValuePair("couponId", couponId));
        pairs.add(new BasicNameValuePair("userName", safePayUserName.getText().toString()));
        pairs.add(new BasicNameValuePair("userGender", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.SEX)));
        pairs.add(new BasicNameValuePair("tradeType", "APP"));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "orderYL", pairs, resultCallback);
    }

    /**
     * 调用银联支付插件
     *
     * @param tn 流水号
     */
    private void setUnpay(String tn) {
        // The two null arguments are passed straight to the plugin together with the trimmed tn
        // and mMode. The returned code decides whether to offer an install.
        int ret = UPPayAssistEx.startPay(SafePayActivity.this, null, null, tn, mMode);
        // Only these two codes trigger the install prompt. Any other code is just logged below.
        if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
            Log.e("DDSD", " plugin not found or need upgrade!!!");

            // 询问是否安装或更新银联支付控件
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

            // The negative button carries the 确定 label and starts installUPPayPlugin, while the
            // positive button, labelled 取消, only dismisses the prompt.
            builder.setNegativeButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            UPPayAssistEx.installUPPayPlugin(SafePayActivity.this);
                            dialog.dismiss();
                        }
                    });

            builder.setPositiveButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
        // The return code is logged on every call, whether or not the prompt was shown.
        Log.e("DDSD:银联支付=", ret + "");
    }

    /**
     * Posts the shared order parameters to orderWX. On result 1 it builds a WeChat PayReq from the
     * returned partner id, prepay id, nonce, timestamp and sign, and sends it through msgApi.
     */
    private void wxPay() throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<SafePayBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<SafePayBean>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(MyResponse<SafePayBean> response) {
                if (response.getResult() == 1) {
                    PayReq req = new PayReq();
                    // appId matches the id registered in onCreate, and packageValue is the fixed
                    // Sign=WXPay string the WeChat SDK expects. The other fields are copied from
                    // the server reply without any change.
                    req.appId = "YOUR_WX_APP_ID";
                    req.partnerId = response.getObj().getPartnerid();
                    req.prepayId = response.getObj().getPrepayid();
                    req.packageValue = "Sign=WXPay";
                    req.nonceStr = response.getObj().getNoncestr();
                    req.timeStamp = response.getObj().getTimestamp();
                    req.sign = response.getObj().getSign();
                    msgApi.sendReq(req);
                } else {
                    Toast.makeText(SafePayActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userPhone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
        pairs.add(new BasicNameValuePair("consultantPhone", safePayPhone.getText().toString()));
        pairs.add(new BasicNameValuePair("couponId", couponId));
        pairs.add(new BasicNameValuePair("userName", safePayUserName.getText().toString()));
        pairs.add(new BasicNameValuePair("userGender", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.SEX)));
        pairs.add(new BasicNameValuePair("tradeType", "APP"));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "orderWX", pairs, resultCallback);
    }

    /**
     * Posts the shared order parameters to orderZFB. On result 1 the reply's subject, body,
     * total_amount and out_trade_no go to a new PayManager for this activity. Any other result
     * shows the server's message.
     */
    private void zfbPay() throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<SafePayBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<SafePayBean>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(final MyResponse<SafePayBean> response) {
                if (response.getResult() == 1) {
                    PayManager payManager = new PayManager(SafePayActivity.this);
                    payManager.pay(response.getObj().getSubject(), response.getObj().getBody(), response.getObj().getTotal_amount(), response.getObj().getOut_trade_no());
                } else {
                    Toast.makeText(SafePayActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userPhone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
        pairs.add(new BasicNameValuePair("consultantPhone", safePayPhone.getText().toString()));
        pairs.add(new BasicNameValuePair("couponId", couponId));
        pairs.add(new BasicNameValuePair("userName", safePayUserName.getText().toString()));
        pairs.add(new BasicNameValuePair("userGender", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.SEX)));
        pairs.add(new BasicNameValuePair("tradeType", "APP"));

        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "orderZFB", pairs, resultCallback);
    }

    /**
     * Every result delivered to this activity comes through here without any requestCode or
     * resultCode check, and the handling is written for the UnionPay plugin's reply.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.v("处理银联手机支付控件返回的支付结果");
        // A null intent ends the handling silently, with no dialog and no report to the server.
        if (data == null) {
            LogUtils.v("处理银联手机支付控件返回的支付结果data：空");
            return;
        }

        // msg stays empty when pay_result is none of the three known values, so the dialog then
        // opens with no message.
        String msg = "";
        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */
        String str = data.getExtras().getString("pay_result");
        LogUtils.v("处理银联手机支付控件返回的支付结果data：str="+str);
        if (str.equalsIgnoreCase("success")) {
            // The server is told about a success only if ylPay stored a non-empty tn earlier in
            // this activity's life.
            if (tn != null && tn.length() > 0) {
                try {
                    ylPayResult(tn);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // result_data, when present, must be JSON with sign and data fields for verify. A JSON
            // error is swallowed, and the success message is still shown.
            if (data.hasExtra("result_data")) {
                String result = data.getExtras().getString("result_data");
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String sign = resultJson.getString("sign");
                    String dataOrg = resultJson.getString("data");
                    verify(dataOrg, sign, mMode);
                } catch (JSONException e) {
                }
            }
            msg = "支付成功！";
        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }

        // One notice dialog is shown for every non-null result, carrying whichever message was
        // chosen above.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付结果通知");
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /*
     * 银联支付结果验签，此处不做校验，始终返回 true
     */
    private boolean verify(String msg, String sign64, String mode) {
        return true;
    }

    /**
     * Posts the plugin's serial number under the key tn to paySUCCESSYL. On result 1 it opens
     * SafePaySuccessActivity with the reply object as the result extra and 支付成功 as the tittle
     * extra. Otherwise it shows the server's message as a toast.
     */
    private void ylPayResult(String out_trade_no) throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<SafePayBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<SafePayBean>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(MyResponse<SafePayBean> response) {
                if (response.getResult() == 1) {
                    LogUtils.v("支付成功,跳转到成功页面！");
                    Intent intent = new Intent(SafePayActivity.this, SafePaySuccessActivity.class);
                    intent.putExtra("result", response.getObj());
                    intent.putExtra("tittle", "支付成功");
                    startActivity(intent);
                } else {
                    Toast.makeText(SafePayActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("tn", out_trade_no));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "paySUCCESSYL", pairs, resultCallback);
    }
}
