/*
 * Wallet menu that routes to money-related screens and decides which coupon entries to show. On
 * data load it posts the stored phone number to the isConsultant2 endpoint. The two coupon rows
 * open the same CouponActivity and tell it apart with a "type" extra of 1 or 2; the cash row opens
 * PcarUserCash. Visibility changes in the asynchronous callback, so the rows keep their layout
 * visibility until the response arrives.
 */
package com.sylatec.ibroker.main.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.ResultBean;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.proCar.PcarUserCash;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.tool.LoadingDialog;

import okhttp3.Request;

import org.json.JSONException;

public class MyBill extends BaseActivity {
    private LinearLayout billDriverCarryCash;
    private LinearLayout billExchangeGoldCash;
    private LinearLayout billCoupon;
    private LinearLayout billCustomerCoupon;
    private LinearLayout billDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_bill);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        ImageView btnBack = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        TextView tittleTv = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        // Java assert statements are checked only when assertions are enabled; otherwise a missing
        // view shows up as a NullPointerException at the next call.
        assert btnBack != null;
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        assert tittleTv != null;
        tittleTv.setText("我的钱包");
    }

    @Override
    protected void initView() {
        super.initView();
        billDriverCarryCash = (LinearLayout) findViewById(R.id.bill_driver_carry_cash);
        billExchangeGoldCash = (LinearLayout) findViewById(R.id.bill_exchange_gold_cash);
        billCoupon = (LinearLayout) findViewById(R.id.bill_coupon);
        billCustomerCoupon = (LinearLayout) findViewById(R.id.bill_customer_coupon);
        billDetail = (LinearLayout) findViewById(R.id.bill_detail);
    }

    @Override
    protected void initData() {
        super.initData();
        // Runs the consultant check whenever data is initialised; the coupon rows' visibility
        // depends on its answer.
        isConsultant2();
    }

    @Override
    protected void setListener() {
        super.setListener();
        billDriverCarryCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyBill.this, PcarUserCash.class);
                startActivity(intent);
            }
        });
        billExchangeGoldCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        billCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyBill.this, CouponActivity.class);
                // CouponActivity receives type 1 from this row; billCustomerCoupon sends type 2.
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });
        billCustomerCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyBill.this, CouponActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
            }
        });
        billDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private void isConsultant2() {
        // Local and final so that the anonymous callback can dismiss this exact dialog instance.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                // On error the dialog closes and both rows keep whatever visibility the layout
                // gave them.
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<ResultBean> response) throws JSONException {
                dialog.dismiss();
                // Example: result 1 leaves both coupon rows VISIBLE. Result 0, or any other value,
                // keeps billCoupon VISIBLE and sets billCustomerCoupon to GONE, which removes it
                // from the layout rather than just hiding it.
                if (response.getResult() == 1) {
                    billCoupon.setVisibility(View.VISIBLE);
                    billCustomerCoupon.setVisibility(View.VISIBLE);
                } else {
                    billCoupon.setVisibility(View.VISIBLE);
                    billCustomerCoupon.setVisibility(View.GONE);
                }
            }
        };
        // The phone number read from SharedPreferencesUtil under the PHONE key is the only form
        // parameter.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "isConsultant2", resultCallback,
                new OkHttpClientManager.Param("userPhone", SharedPreferencesUtil.getinstance(MyBill.this).getString(SharedPreferencesUtil.PHONE)));
    }
}
