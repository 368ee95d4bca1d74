/*
 * Shows the signed-in user's phone, avatar, name and signature, and turns a tap on one of two
 * payment rows into a server order followed by a payment hand-off. The "whereFrom" argument picks
 * the flow: with 0 both rows call createPointOrder, with 1 both call createRealtyOrder, and each
 * row first records payType (0 for the first row, 1 for the second). When the order succeeds,
 * payType 0 fills MainActivity.payManager's order and calls its pay method. payType 1 calls
 * getRealtyWeChatPayInfo, which fetches signing fields and sends a PayReq through
 * MainActivity.wxPayManager. The setters must run before a tap, because the order requests read
 * point, salerPhone and coupon.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.EstateCoupon;
import com.sylatec.ibroker.model.EstateOrder;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.PayOrder;
import com.sylatec.ibroker.view.RoundImageView;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全支付页面<br>
 * 选择支付方式(支付宝和微信)
 */
public class FragmentSafePay extends MyFragment
{
    private View rootView; /* 安全支付页面 */
    private ImageView customStatusBar; /* 自定义状态栏 */
    private ImageView btn_back; /* 返回按钮 */
    private TextView userPhone; /* 用户的手机号 */
    private RoundImageView avatar; /* 用户的头像 */
    private TextView name; /* 用户的名字 */
    private TextView sign; /* 用户的个性签名 */
    private LinearLayout alipay; /* 支付宝 */
    private LinearLayout wechatpay; /* 微信支付 */

    private PayOrder payOrder; /* 支付单 */
    /**
     * Number of points to buy, set through setPoint and sent as buyScores; it stays 0 if setPoint
     * is never called.
     */
    private int point=0;
    /**
     * Written by a row's click listener just before the order request, and read later in that
     * request's callback to choose between payManager (0) and the WeChat path (1).
     */
    int payType;
    /**
     * Sent as the salerPhone parameter of the estate order; it is whatever setSalerPhone last
     * stored.
     */
    String salerPhone;
    /**
     * Supplies realtyDetailId and realtyPayCouponsId for createRealtyOrder, which dereferences it,
     * so it must be set before a tap in flow 1.
     */
    EstateCoupon coupon;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.safe_pay, container, false);
        customStatusBar = (ImageView) rootView.findViewById(R.id.safe_pay_custom_status_bar);
        // The status bar placeholder is made visible only on API 19 and above; on older versions
        // it keeps the visibility the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            customStatusBar.setVisibility(View.VISIBLE);

        btn_back = (ImageView) rootView.findViewById(R.id.safe_pay_back);
        btn_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closing goes through MainActivity's extraViewsOperater, the same call onKeyBack
                // makes.
                MainActivity.instance.extraViewsOperater.hideFragmentSafePay();
            }
        });

        userPhone = (TextView) rootView.findViewById(R.id.safe_pay_user_phone);
        // User data comes from the static MainActivity.user, so the user and its detail must be
        // loaded before this view is created.
        userPhone.setText(MainActivity.user.getPhone());

        avatar = (RoundImageView) rootView.findViewById(R.id.safe_pay_user_icon);
        Tools.displayImageByImageLoader(MainActivity.user.getUserDetail().getIcon(), avatar);

        name = (TextView) rootView.findViewById(R.id.safe_pay_user_name);
        name.setText(MainActivity.user.getUserDetail().getName());

        sign = (TextView) rootView.findViewById(R.id.safe_pay_user_signature);
        sign.setText(MainActivity.user.getUserDetail().getSignature());

        alipay = (LinearLayout) rootView.findViewById(R.id.safe_pay_ali);
        wechatpay = (LinearLayout) rootView.findViewById(R.id.safe_pay_wechat);

        // getArguments() must not be null. Bundle.getInt returns 0 for a missing key, so arguments
        // without "whereFrom" fall into the points flow.
        whereFrom=getArguments().getInt("whereFrom"); /* 0--表示积分兑换, 1--表示楼盘购买 */

        // Any value other than 0 or 1 leaves both rows without click listeners.
        if(whereFrom==0) /* 从积分界面过来的 */
        {
            alipay.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    payType = 0;
                    createPointOrder();
                }
            });
            wechatpay.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    payType = 1;
                    createPointOrder();
                }
            });
        }
        else if(whereFrom==1) /* 从楼盘界面过来的 */
        {
            alipay.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    payType = 0;
                    createRealtyOrder();
                }
            });
            wechatpay.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    payType = 1;
                    createRealtyOrder();
                }
            });
        }
        return rootView;
    }
    /**
     * Holds the "whereFrom" argument read in onCreateView: 0 for points, 1 for an estate purchase.
     */
    int whereFrom;
    /**
     * 创建积分兑换订单
     */
    private void createPointOrder()
    {
        // The loading dialog stays up until one of the callbacks dismisses it, on error, success
        // or server failure.
        final LoadingDialog dialog = new LoadingDialog(MainActivity.instance);
        dialog.show();

        OkHttpClientManager.ResultCallback<MyResponse<PayOrder>> resultCallback
                = new OkHttpClientManager.ResultCallback<MyResponse<PayOrder>>()
        {
            @Override
            public void onError(Request request, Exception e)
            {
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<PayOrder> response)
            {
                // Status 0 means the order was created. Any other status shows the server's
                // message and leaves the page open.
                if (response.getStatus() == 0)
                {
                    payOrder = response.getResultObj();
                    if(payType==0)
                    {
                        // payManager gets a new EstateOrder that carries only the order number and
                        // ID copied from the PayOrder. The last argument of pay is 0 here and 1 in
                        // createRealtyOrder.
                        MainActivity.payManager.order = new EstateOrder();
                        MainActivity.payManager.order.setOrderId(payOrder.getOrderNum());
                        MainActivity.payManager.order.setID(payOrder.getID());
                        MainActivity.payManager.pay("积分兑换"," ","0.01",0);
                    }
                    else if(payType==1)
                    {
                        // The WeChat path passes a price of 1 and the order number returned by the
                        // server, with "积分兑换" as the payment comment.
                        getRealtyWeChatPayInfo(1,response.getResultObj().getOrderNum(),"积分兑换");
                    }
                    dialog.dismiss();
                }
                else
                {
                    Toast.makeText(MainActivity.instance, response.getMessage(), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        };
        // buyScores is point turned into a string, so an unset point is sent as "0".
        OkHttpClientManager.postAsyn(
                OkHttpClientManager.ip + "/api/pay/CreateUserScoresStorage",
                resultCallback,
                new OkHttpClientManager.Param("buyScores", point+""),
                new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()));
    }

    /**
     * 设置购买的积分数
     * @param point 购买的积分数
     */
    public void setPoint(int point)
    {
        this.point = point;
    }

    @Override
    public void onKeyBack()
    {
        // The hardware back key closes the page exactly as the back button does.
        MainActivity.instance.extraViewsOperater.hideFragmentSafePay();
    }

    public void setSalerPhone(String salerPhone)
    {
        this.salerPhone = salerPhone;
    }

    public void setCoupon(EstateCoupon coupon)
    {
        this.coupon = coupon;
    }

    /**
     * 创建楼盘购买订单
     */
    public void createRealtyOrder()
    {
        // Same dialog pattern as createPointOrder: it is shown here and dismissed in every
        // callback branch.
        final LoadingDialog dialog = new LoadingDialog(MainActivity.instance);
        dialog.show();

        OkHttpClientManager.ResultCallback<MyResponse<EstateOrder>> resultCallback
                = new OkHttpClientManager.ResultCallback<MyResponse<EstateOrder>>()
        {
            @Override
            public void onError(Request request, Exception e)
            {
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<EstateOrder> response)
            {
                if(response.getStatus()==0)
                {
                    // For payType 0 the server's EstateOrder goes straight into payManager.order.
                    // The subtitle is the coupon name followed by one space.
                    if (payType == 0)
                    {
                        MainActivity.payManager.order=response.getResultObj();
                        MainActivity.payManager.pay("住房团购券",response.getResultObj().getUserRealtyCouponsName()+" ","0.01",1);
                    }
                    else if (payType == 1)
                        getRealtyWeChatPayInfo(1,response.getResultObj().getOrderId(),"住房团购券");
                    dialog.dismiss();
                }
                else
                {
                    Toast.makeText(MainActivity.instance, response.getMessage(), Toast.LENGTH_SHORT).show();
                    // Unlike the points flow, a failed estate order also closes the page after
                    // showing the message.
                    MainActivity.instance.extraViewsOperater.hideFragmentSafePay();
                    dialog.dismiss();
                }
            }
        };

        // payType goes to the server as "0" or "1", so the server receives the chosen payment
        // method along with the coupon and estate ids.
        OkHttpClientManager.postAsyn(
                OkHttpClientManager.ip + "/api/Realty/CreateRealtyPayStorage",
                resultCallback,
                new OkHttpClientManager.Param("salerPhone", salerPhone),
                new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()),
                new OkHttpClientManager.Param("realtyDetailId", coupon.getRealtyDetailId()),
                new OkHttpClientManager.Param("realtyPayCouponsId", coupon.getID()),
                new OkHttpClientManager.Param("payType",payType + ""));
    }

    /**
     * 获取微信支付信息并发起微信支付
     * @param price 支付的总价
     * @param orderId 订单ID
     * @param payComment 支付备注
     */
    public void getRealtyWeChatPayInfo(int price,String orderId,String payComment)
    {
        // This runs as a second request after the order is created, with its own dialog.
        final LoadingDialog dialog = new LoadingDialog(MainActivity.instance);
        dialog.show();
        OkHttpClientManager.ResultCallback<String> resultCallback
                = new OkHttpClientManager.ResultCallback<String>()
        {

            @Override
            public void onError(Request request, Exception e)
            {
                dialog.dismiss();
            }

            @Override
            public void onResponse(String response)
            {
                // The dialog is dismissed before parsing, so it also closes when the JSON cannot
                // be read.
                dialog.dismiss();
                try
                {
                    // The response is parsed by hand as raw JSON. Each getString on resultObj
                    // throws JSONException if its field is absent, and that is handled by the
                    // catch below.
                    JSONObject json = new JSONObject(response);
                    int status = json.getInt("status");
                    // Status 0 builds and sends the pay request, status 1 shows the server's
                    // message, and any other status does nothing.
                    if (status == 0)
                    {
                        JSONObject resultObj = json.getJSONObject("resultObj");
                        PayReq req = new PayReq();
                        req.appId = "WECHAT_APP_ID";
                        req.partnerId = resultObj.getString("partnerId");
                        req.prepayId = resultObj.getString("prepayId");
                        // "Sign=WXPay" is the fixed package value the WeChat SDK expects for app
                        // payments.
                        req.packageValue = "Sign=WXPay";
                        req.nonceStr = resultObj.getString("nonceStr");
                        req.timeStamp = resultObj.getString("timeStamp");
                        req.sign = resultObj.getString("sign");

                        Log.i("ibroker", "partnerId==" + req.partnerId);
                        Log.i("ibroker", "prepayId==" + req.prepayId);
                        Log.i("ibroker", "nonceStr==" + req.nonceStr);
                        Log.i("ibroker", "timeStamp==" + req.timeStamp);
                        Log.i("ibroker", "packageValue==" + req.packageValue);
                        Log.i("ibroker", "sign==" + req.sign);
                        Toast.makeText(MainActivity.instance, "appId==WECHAT_APP_ID\n" +
                                "partnerId==" + req.partnerId + "\n" +
                                "prepayId==" + req.prepayId + "\n" +
                                "nonceStr==" + req.nonceStr + "\n" +
                                "timeStamp==" + req.timeStamp + "\n" +
                                "packageValue==" + req.packageValue + "\n" +
                                "sign==" + req.sign + "\n", Toast.LENGTH_SHORT).show();
                        // The request is handed to the WeChat API object held by
                        // MainActivity.wxPayManager, which then takes over the payment.
                        MainActivity.wxPayManager.api.sendReq(req);
                    }
                    else if (status == 1)
                        Toast.makeText(MainActivity.instance, json.getString("message"), Toast.LENGTH_SHORT).show();
                }
                catch (JSONException e)
                {
                    // A parse failure is printed and its exception text is shown in a toast.
                    e.printStackTrace();
                    Toast.makeText(MainActivity.instance, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The price is sent under the key "searchKey", with the payment comment and the order
        // number.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip +
                "/api/realty/GetWeChatPayInfo",
                resultCallback,
                new OkHttpClientManager.Param("searchKey", ""+price),
                new OkHttpClientManager.Param("comment",payComment),
                new OkHttpClientManager.Param("orderNum", orderId));
    }
}
