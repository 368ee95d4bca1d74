/*
 * Runs the driver cash-withdrawal screen. On every resume it resets the withdrawal rules to
 * defaults and posts the stored phone number to getUserRemainer, whose reply sets the balance, the
 * allowed weekday, the minimum amount and the rule text. The submit handler checks the weekday and
 * then each form field in a fixed order, toasting the first failure. It copies the trimmed inputs
 * into fields, and getCash posts them with the phone number. The bank name comes back from
 * PcarBankActivity through onActivityResult, while cashPriceLimit, cashDayOfWeek and
 * rulesDeclareStr are shared between the server callback and the click handler.
 */
package com.sylatec.ibroker.main.proCar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.PcarCashRuleBean;
import com.sylatec.ibroker.bean.ResultBean;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.PublicUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.ToastShowUtils;
import com.sylatec.ibroker.util.Tools;
import com.sylatec.ibroker.view.GMDialogCrash;
import com.sylatec.ibroker.tool.LoadingDialog;

import okhttp3.Request;

/**
 * 我的专车 -- 提现界面
 */

public class PcarUserCash extends BaseActivity {

    private EditText username,
            useridentityno,
            userbankno;
    /**
     * Amount typed by the user; it is parsed with parseAmount at submit and sent as trimmed text.
     */
    private EditText userprice;
    /**
     * Shows the balance from the server, or "0" on any fallback path; its text is parsed as a
     * double at submit.
     */
    private TextView userremainer;
    private EditText userbankaddress;
    private TextView userbankname;
    private TextView rulesDeclare;
    /**
     * Set once in initData and restored whenever the server gives no rule text or the request
     * fails.
     */
    private String rulesDefaultStr;
    /**
     * Rule text for display: the server's content when it is non-empty, otherwise the default.
     */
    private String rulesDeclareStr;
    private LinearLayout bankNameTag;

    private TextView sumbit;
    /**
     * Filled from the form just before getCash runs, because getCash takes no arguments and reads
     * these fields for the request.
     */
    private String price;
    private String driverIdcard;
    private String whereBank;
    private String bankName;
    private String bankCardNumber;
    /**
     * ld belongs to getCash and ld1 to getUserRemainer; each call creates a new dialog and
     * overwrites the reference its callback later dismisses.
     */
    private LoadingDialog ld, ld1, ld2;
    /**
     * Minimum amount per withdrawal, 100 by default, replaced by the server's norm only when that
     * is an integer string.
     */
    private int cashPriceLimit;
    /**
     * Compared with PublicUtils.getDayOfWeek() both after the rule reply and on each submit click;
     * the default is 2.
     */
    private int cashDayOfWeek;//仅周几可提现

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base class's onCreate runs, so any view lookups made from
        // there find these views.
        setContentView(R.layout.pcar_my_pro_car_crash);
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void initTittle() {
        super.initTittle();
        ImageView btnBack = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        TextView tittleTv = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        assert btnBack != null;
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        assert tittleTv != null;
        tittleTv.setText("专车提现");
    }

    @Override
    protected void initView() {
        super.initView();

        username = (EditText) findViewById(R.id.pcar_my_crash_username);
        useridentityno = (EditText) findViewById(R.id.pcar_my_crash_useridentityno);
        userbankno = (EditText) findViewById(R.id.pcar_my_crash_userbankno);
        userremainer = (TextView) findViewById(R.id.pcar_my_crash_userremainer);
        userprice = (EditText) findViewById(R.id.pcar_my_crash_userprice);
        userbankaddress = (EditText) findViewById(R.id.pcar_my_crash_userbankaddress);
        userbankname = (TextView) findViewById(R.id.pcar_my_crash_userbankname);//开户行
        rulesDeclare = (TextView) findViewById(R.id.pcar_my_crash_rules_declare);
        sumbit = (TextView) findViewById(R.id.pcar_my_crash_sumbit);
        bankNameTag = (LinearLayout) findViewById(R.id.pcar_my_crash_userbankname_tag);
    }

    @Override
    protected void initData() {
        super.initData();
        // The same defaults are restored in onResume and in every fallback path of
        // getUserRemainer.
        cashPriceLimit = 100;
        cashDayOfWeek = 2;
        rulesDefaultStr = "注：每周二可提现，每次输入金额不能低于100元，且每次只能输入整数。";
        rulesDeclareStr = rulesDefaultStr;
    }
    // 接收开户行
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code: any result of 331 that carries
        // data sets the bank name from its "bankName" extra.
        if(resultCode == 331 && data != null){
            userbankname.setText(data.getStringExtra("bankName"));
        }
        // If no data comes back and the field is still empty, a default bank name is filled in so
        // the bank-name check at submit can pass.
        if(data == null && userbankname.getText().toString().length() == 0){
            userbankname.setText("中国工商银行");
        }
    }
    @Override
    protected void setListener() {
        super.setListener();

        bankNameTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PcarUserCash.this,PcarBankActivity.class);
                // Request code 330; the reply is handled in onActivityResult.
                startActivityForResult(intent, 330);
            }
        });

        sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The weekday is checked on every click, because the button keeps whatever
                // clickable state it had until the rule reply arrives.
                if(cashDayOfWeek != PublicUtils.getDayOfWeek()){
                    LogUtils.v("今日不能提现！");
                    ToastShowUtils.show(PcarUserCash.this,"只允许星期"+cashDayOfWeek+"提现！", 3);
                }else{
                    // 今天可以提现
                    if(username.getText().toString().length() > 0){
                        if(useridentityno.getText().toString().length() > 0){
                            if(userbankname.getText().toString().length() > 0){
                                if(userbankno.getText().toString().length() > 0){
                                    if(userbankaddress.getText().toString().length() > 0){
                                        if(userprice.getText().toString().trim().length() > 0){
                                            // parseAmount returns NaN for non-numeric text, and
                                            // NaN >= limit is false, so "abc" gets the "cannot be
                                            // less than" toast. With a limit of 200, "150" is
                                            // rejected here, while "150.5" passes when the limit
                                            // is 100, since only the numeric size is compared.
                                            if(parseAmount(userprice.getText().toString()) >= cashPriceLimit ){
                                                // Both sides are parsed as doubles: "150" against a
                                                // balance of "120.50" fails. When a fallback has set
                                                // the balance to "0", every amount at or above the
                                                // limit fails.
                                                if(Double.valueOf(userprice.getText().toString()) <= Double.valueOf(userremainer.getText().toString())){

                                                    price = userprice.getText().toString().trim();
                                                    driverIdcard = useridentityno.getText().toString().trim();
                                                    whereBank = userbankaddress.getText().toString().trim();
                                                    bankName = userbankname.getText().toString().trim();
                                                    bankCardNumber = userbankno.getText().toString().trim();
                                                    getCash();

                                                }else{
                                                    Toast.makeText(PcarUserCash.this, "提现金额不能大于账户余额", Toast.LENGTH_SHORT).show();
                                                }
                                            }else{
                                                Toast.makeText(PcarUserCash.this, "提现金额不能小于" + cashPriceLimit, Toast.LENGTH_SHORT).show();
                                            }
                                        }else{
                                            Toast.makeText(PcarUserCash.this, "请输入提现金额", Toast.LENGTH_SHORT).show();
                                        }

                                    }else{
                                        ToastShowUtils.show(PcarUserCash.this,"开户银行不能为空", 3);
                                    }
                                }else{
                                    ToastShowUtils.show(PcarUserCash.this,"银行卡号不能为空", 3);
                                }
                            }else{
                                ToastShowUtils.show(PcarUserCash.this,"银行名称不能为空", 3);
                            }
                        }else{
                            ToastShowUtils.show(PcarUserCash.this,"身份证号不能为空", 3);
                        }
                    }else{
                        ToastShowUtils.show(PcarUserCash.this,"姓名不能为空", 3);
                    }
                }
            }
        });
    }


    /**
     * Turns a parse failure into NaN instead of an exception, so the minimum-amount comparison
     * simply fails for bad input.
     */
    private static double parseAmount(String text) {
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /**
     * Shows a loading dialog and posts the withdrawal. A result of 1 opens a GMDialogCrash whose
     * confirm button closes the screen; any other result shows the server's message.
     */
    private void getCash() {
        ld = new LoadingDialog(PcarUserCash.this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                // The dialog is dismissed in both callbacks so it never stays up after the request
                // ends.
                ld.dismiss();
                Toast.makeText(PcarUserCash.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<ResultBean> response) {
                ld.dismiss();
                if (response.getResult() == 1) {
                    LogUtils.v("---------专车司机提现成功！-------------");
                    GMDialogCrash mGMDialogCrash = new GMDialogCrash(PcarUserCash.this, false);
                    mGMDialogCrash.show();
                    mGMDialogCrash.setClickListener(new GMDialogCrash.ClickListenerInterfaceCrash() {
                        @Override
                        public void doEnsure() {
                            finish();
                        }
                    });
                } else {
                    ToastShowUtils.show(PcarUserCash.this,response.getMessage(), 5);
                }
            }
        };
        // The phone number is read from SharedPreferences under the PHONE key and sent with the
        // five values copied at submit.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "getCash", resultCallback, new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(PcarUserCash.this).getString(SharedPreferencesUtil.PHONE)),
                new OkHttpClientManager.Param("price", price),
                new OkHttpClientManager.Param("driverIdcard", driverIdcard),
                new OkHttpClientManager.Param("whereBank", whereBank),
                new OkHttpClientManager.Param("bankName", bankName),
                new OkHttpClientManager.Param("bankCardNumber", bankCardNumber)
        );
    }

    /**
     * 获取专车个人账户可提现余额
     */
    private void getUserRemainer() {
        // Fetches the balance and the withdrawal rules; every branch of the reply leaves
        // cashPriceLimit, cashDayOfWeek and rulesDeclareStr holding a usable value.
        ld1 = new LoadingDialog(PcarUserCash.this);
        ld1.show();
        OkHttpClientManager.ResultCallback<MyResponse<PcarCashRuleBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<PcarCashRuleBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a network error the values are reset to defaults, but the rule TextView and
                // the button's state are left as they were.
                ld1.dismiss();
                userremainer.setText("0");
                cashPriceLimit = 100;
                cashDayOfWeek = 2;
                rulesDeclareStr = rulesDefaultStr;
                Toast.makeText(PcarUserCash.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<PcarCashRuleBean> response) {
                ld1.dismiss();
                if (response.getResult() == 1) {
                    // A null or empty remainder both show "0", so the balance parse at submit
                    // always has a number.
                    if(response.getObj().getRemainder() != null){
                        if (response.getObj().getRemainder().length() > 0) {
                            userremainer.setText(response.getObj().getRemainder());
                        } else {
                            userremainer.setText("0");
                        }
                    }else{
                        userremainer.setText("0");
                    }

                    String date = response.getObj().getDate();
                    // The date must be an integer string: "3" sets cashDayOfWeek to 3, and the
                    // button turns grey and unclickable unless today's value is also 3. Null or
                    // non-integer text keeps the default 2 and leaves the button's state
                    // unchanged.
                    if(date != null && Tools.isInteger(date)){
                        cashDayOfWeek = Integer.valueOf(date);//仅星期？可提现
                        LogUtils.v("今天是星期" + cashDayOfWeek);
                        if(cashDayOfWeek != PublicUtils.getDayOfWeek()){
                            //若今天不是该允许提现的星期
                            LogUtils.v("不可以提现");
                            sumbit.setClickable(false);
                            sumbit.setBackground(ContextCompat.getDrawable(PcarUserCash.this,R.drawable.gray_corner_bg_5dp));
                        }else{
                            LogUtils.v("可以提现");
                            // 提现按钮可以点击
                            sumbit.setClickable(true);
                            sumbit.setBackground(ContextCompat.getDrawable(PcarUserCash.this,R.drawable.orange_corner_bg_5dp));

                        }
                    }else{
                        cashDayOfWeek = 2;//若返回为空或非整数,设为每周二提现
                    }
                    // 若后台设置了提现最小金额值
                    if(response.getObj().getNorm() != null){
                        if(response.getObj().getNorm().length() > 0){
                            if(Tools.isInteger(response.getObj().getNorm())) {
                                cashPriceLimit = Integer.valueOf(response.getObj().getNorm());//单次提现最小额度
                                LogUtils.v("提现金额限制：" + cashPriceLimit);
                            }else{
                                cashPriceLimit = 100;
                            }
                        }else{
                            cashPriceLimit = 100;
                        }
                    }else{
                        cashPriceLimit = 100;
                    }
                    // 若后台设置了提现说明
                    if(response.getObj().getContent() != null){
                        if(response.getObj().getContent().length() > 0){
                            rulesDeclareStr = response.getObj().getContent();//提现限制说明
                            rulesDeclare.setText(rulesDeclareStr);
                            LogUtils.v("提现金额限制说明：" + rulesDeclareStr);
                        }else{
                            rulesDeclareStr = rulesDefaultStr;
                            rulesDeclare.setText(rulesDeclareStr);
                        }
                    }else{
                        rulesDeclareStr = rulesDefaultStr;
                        rulesDeclare.setText(rulesDeclareStr);
                    }
                }else {
                    // 请求处理失败
                    userremainer.setText("0");
                    cashPriceLimit = 100;
                    cashDayOfWeek = 2;
                    rulesDeclareStr = rulesDefaultStr;
                    rulesDeclare.setText(rulesDeclareStr);
                    Toast.makeText(PcarUserCash.this,response.getMessage(), Toast.LENGTH_SHORT).show();

                }
            }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "getUserRemainer", resultCallback,
                new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(PcarUserCash.this).getString(SharedPreferencesUtil.PHONE)));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The defaults are reset before the request so that a click while it is in flight uses
        // them rather than values from an earlier reply.
        cashPriceLimit = 100;
        cashDayOfWeek = 2;
        rulesDeclareStr= rulesDefaultStr;
        getUserRemainer();//可以提现的总额、提现日期、余额
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
