/*
 * Gold top-up screen with a choice of payment method and a grid of amount tiles. The activity
 * itself is the single click listener for every clickable view. The three method rows set payMode
 * and restyle themselves, and each amount tile passes a fixed value to integrationRecharge.
 * integrationRecharge branches on payMode; for balance payment it opens a full-screen dialog built
 * from the password-entry layout. payMode starts at 1, so until a method row is tapped the choice
 * is treated as Alipay.
 */
package com.sylatec.ibroker.main.my;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;

public class MyBillIntegrationRecharge extends BaseActivity implements View.OnClickListener {
    private TextView integrationRechargeAccountBalance;
    private LinearLayout integrationRechargeAliPay;
    private LinearLayout integrationRechargeWeChatPay;
    private LinearLayout integrationRechargeBalancePay;
    private TextView integrationRechargePayMode;
    private LinearLayout integrationRecharge100;
    private LinearLayout integrationRecharge200;
    private LinearLayout integrationRecharge500;
    private LinearLayout integrationRecharge1000;
    private LinearLayout integrationRecharge2000;
    private LinearLayout integrationRecharge5000;
    /**
     * 1 means Alipay, 2 WeChat Pay and 3 account balance, matching the cases in onClick and
     * integrationRecharge; only the method rows change it.
     */
    int payMode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_bill_integration_recharge);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        ImageView btnBack = (ImageView) findViewById(R.id.normal_tittle_left_iv);
        TextView tittleTv = (TextView) findViewById(R.id.normal_tittle_center_tv);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tittleTv.setText("金币充值");
    }

    @Override
    protected void initView() {
        super.initView();
        integrationRechargeAccountBalance = (TextView) findViewById(R.id.integration_recharge_account_balance);
        integrationRechargeAliPay = (LinearLayout) findViewById(R.id.integration_recharge_aliPay);
        integrationRechargeWeChatPay = (LinearLayout) findViewById(R.id.integration_recharge_weChat_pay);
        integrationRechargeBalancePay = (LinearLayout) findViewById(R.id.integration_recharge_balance_Pay);
        integrationRechargePayMode = (TextView) findViewById(R.id.integration_recharge_pay_mode);
        integrationRecharge100 = (LinearLayout) findViewById(R.id.integration_recharge_100);
        integrationRecharge200 = (LinearLayout) findViewById(R.id.integration_recharge_200);
        integrationRecharge500 = (LinearLayout) findViewById(R.id.integration_recharge_500);
        integrationRecharge1000 = (LinearLayout) findViewById(R.id.integration_recharge_1000);
        integrationRecharge2000 = (LinearLayout) findViewById(R.id.integration_recharge_2000);
        integrationRecharge5000 = (LinearLayout) findViewById(R.id.integration_recharge_5000);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Each view registers this activity, so all clicks arrive in onClick and are told apart by
        // view id.
        integrationRechargeAliPay.setOnClickListener(this);
        integrationRechargeWeChatPay.setOnClickListener(this);
        integrationRechargeBalancePay.setOnClickListener(this);
        integrationRecharge100.setOnClickListener(this);
        integrationRecharge200.setOnClickListener(this);
        integrationRecharge500.setOnClickListener(this);
        integrationRecharge1000.setOnClickListener(this);
        integrationRecharge2000.setOnClickListener(this);
        integrationRecharge5000.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Uses view ids as switch labels, which compiles only where R.id values are constants, as
        // they are in an application module.
        switch (v.getId()) {
            case R.id.integration_recharge_aliPay:
                // Each method branch draws its own row blue and the other two gray, so after any
                // sequence of taps exactly one row is highlighted and the label names the matching
                // method.
                payMode = 1;
                integrationRechargeAliPay.setBackgroundResource(R.drawable.blue_corner_bg_5dp);
                integrationRechargeWeChatPay.setBackgroundResource(R.drawable.gray_corner_bg_5dp);
                integrationRechargeBalancePay.setBackgroundResource(R.drawable.gray_corner_bg_5dp);
                integrationRechargePayMode.setText("支付宝支付");
                break;
            case R.id.integration_recharge_weChat_pay:
                payMode = 2;
                integrationRechargeWeChatPay.setBackgroundResource(R.drawable.blue_corner_bg_5dp);
                integrationRechargeAliPay.setBackgroundResource(R.drawable.gray_corner_bg_5dp);
                integrationRechargeBalancePay.setBackgroundResource(R.drawable.gray_corner_bg_5dp);
                integrationRechargePayMode.setText("微信支付");
                break;
            case R.id.integration_recharge_balance_Pay:
                payMode = 3;
                integrationRechargeBalancePay.setBackgroundResource(R.drawable.blue_corner_bg_5dp);
                integrationRechargeWeChatPay.setBackgroundResource(R.drawable.gray_corner_bg_5dp);
                integrationRechargeAliPay.setBackgroundResource(R.drawable.gray_corner_bg_5dp);
                integrationRechargePayMode.setText("余额支付");
                break;
            case R.id.integration_recharge_100:
                // Example: with payMode 3, tapping this tile calls integrationRecharge(10), which
                // reaches case 3 and opens the password dialog.
                integrationRecharge(10);
                break;
            case R.id.integration_recharge_200:
                integrationRecharge(20);
                break;
            case R.id.integration_recharge_500:
                integrationRecharge(50);
                break;
            case R.id.integration_recharge_1000:
                integrationRecharge(100);
                break;
            case R.id.integration_recharge_2000:
                integrationRecharge(200);
                break;
            case R.id.integration_recharge_5000:
                integrationRecharge(500);
                break;
            default:
                break;
        }
    }

    /**
     * The amount comes from the tapped tile; the branch taken depends only on payMode as it stands
     * at the moment of the tap.
     */
    private void integrationRecharge(int i) {
        switch (payMode) {
            case 1:
                //支付宝支付
                break;
            case 2:
                //微信支付
                break;
            case 3:
                //余额支付
                showInputPwdView();
                break;
            default:
                break;
        }

    }

    private void showInputPwdView() {
        // R.style.dialog supplies the window theme; the content is the same layout that InputPwd
        // inflates.
        Dialog mDetailDialog = new Dialog(this, R.style.dialog);
        mDetailDialog.setContentView(R.layout.activity_input_pwd);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mDetailDialog.getWindow().getAttributes();
        // Width and height are copied from the default display's pixel size, so the dialog window
        // covers the whole screen; for example, on a 1080×1920 display lp becomes 1080×1920.
        lp.width = display.getWidth(); //设置宽度
        lp.height = display.getHeight(); //设置高度
        mDetailDialog.getWindow().setAttributes(lp);
        // Cancelable, so Back dismisses it; no reference to the dialog is kept after this method
        // returns.
        mDetailDialog.setCancelable(true);
        mDetailDialog.show();
    }
}
