/*
 * Registers a new account in two steps: a button asks the server to send a verification code by
 * SMS, and a submit button checks the form and sends the registration request. Asking for a code
 * sets qrTimer to 60 and starts a runnable that counts it down once a second on the button label;
 * new requests are ignored until it reaches zero. Submit checks the phone number, the code and
 * both password fields, then register() sends them with the name and sex. Success closes the
 * screen.
 */
package com.sylatec.ibroker.main;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.tool.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterActivity extends BaseActivity {

    private EditText registerPhoneNum; //手机号码
    private TextView registerGetVerificationCode;//获取验证码
    private EditText registerVerificationCode;//请输入验证码
    private EditText registerName;//姓名
    private RadioButton registerMan;//男
    private RadioButton registerWoman;//女
    private EditText registerSetPwd;//请设置密码
    private EditText registerEnsurePwd;//确认密码
    private TextView registerSubmit; //确定注册

    private LoadingDialog ld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();

        ImageView btnBack = (ImageView) findViewById(R.id.normal_tittle_left_iv);
        TextView tittle = (TextView) findViewById(R.id.normal_tittle_center_tv);
        tittle.setText("注册");
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        registerPhoneNum = (EditText) findViewById(R.id.register_phone_num);
        registerGetVerificationCode = (TextView) findViewById(R.id.register_get_verification_code);
        registerVerificationCode = (EditText) findViewById(R.id.register_verification_code);
        registerName = (EditText) findViewById(R.id.register_name);
        registerMan = (RadioButton) findViewById(R.id.register_man);
        registerWoman = (RadioButton) findViewById(R.id.register_woman);
        registerSetPwd = (EditText) findViewById(R.id.register_set_pwd);
        registerEnsurePwd = (EditText) findViewById(R.id.register_ensure_pwd);
        registerSubmit = (TextView) findViewById(R.id.register_submit);
    }

    @Override
    protected void setListener() {
        super.setListener();

        registerGetVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the countdown is above zero, taps do nothing, which limits code requests
                // to one per countdown. The field starts at 0, so the first tap is always
                // accepted.
                if (qrTimer <= 0) {

                    //获取电话号码
                    String tel = registerPhoneNum.getText().toString();
                    if ("".equals(tel)) {
                        Toast.makeText(RegisterActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    } else {
                        // isInvalidMobile returns true when the format is WRONG, so this branch is the
                        // error case.
                        if (isInvalidMobile(tel)) {
                            Toast.makeText(RegisterActivity.this, "手机号格式不正确,请重新填写", Toast.LENGTH_SHORT).show();
                        } else {
                            // This branch shows the sent message and calls
                            // requestVerificationCode.
                            Toast.makeText(RegisterActivity.this, "验证码已发送至您的手机\n请注意查收", Toast.LENGTH_SHORT).show();
                            try {
                                requestVerificationCode(tel);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        registerSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //验证填写信息格式
                String tel = registerPhoneNum.getText().toString();
                if ("".equals(tel)) {
                    Toast.makeText(RegisterActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // isInvalidMobile: true here means an invalid number.
                    if (isInvalidMobile(tel)) {

                        Toast.makeText(RegisterActivity.this, "手机号格式不正确,请重新填写", Toast.LENGTH_SHORT).show();
                    } else {
                        // An empty code shows a message and stops here, so the password
                        // checks below do not run.
                        if (registerVerificationCode.getText().toString().length() == 0) {
                            Toast.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Both fields are trimmed before they are compared and checked against the
                        // pattern.
                        String setPwd = registerSetPwd.getText().toString().trim();//请设置密码
                        String ensurePwd = registerEnsurePwd.getText().toString().trim();//请确认密码

                        if (setPwd.equals(ensurePwd)) {
                            // A password that matches the pattern is sent with register(), which
                            // shows the result.
                            if (isBrokerPwd(setPwd)) {
                                try {
                                    register();
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(RegisterActivity.this, "密码不符合规范，请重新输入", Toast.LENGTH_LONG).show();
                                registerSetPwd.setText("");
                                registerEnsurePwd.setText("");
                            }
                        } else {
                            Toast.makeText(RegisterActivity.this, "密码输入不一致，请重新输入", Toast.LENGTH_LONG).show();
                            // On a mismatch only the confirm field is cleared, and the first
                            // password stays; a pattern failure above clears both fields.
                            registerEnsurePwd.setText("");
                        }


                    }
                }

            }
        });
    }

    /**
     * Countdown value. It is 0 at start, set to 60 by requestVerificationCode, and lowered by one
     * on each runnable tick until it reaches -1.
     */
    int qrTimer;
    /**
     * Created with the activity on the main thread, so the runnable runs there and may update the
     * button text.
     */
    Handler handler = new Handler();
    Runnable qrTimerRunnable = new Runnable() {

        @Override
        public void run() {
            // Each tick lowers the count, then either shows it and schedules the next tick a
            // second later, or restores the plain label. From 60 the label shows 59, 58 and so on
            // down to 00 (single digits get a leading zero), and the next tick at -1 restores the
            // plain text. Taps are accepted again once the count is 0.
            qrTimer--;
            if (qrTimer >= 0) {
                String strQrTimer = Integer.toString(qrTimer);
                if (strQrTimer.length() == 1)
                    strQrTimer = "0" + strQrTimer;
                registerGetVerificationCode.setText("获取验证码(" + strQrTimer + ")");
                handler.postDelayed(this, 1000);
            } else {
                registerGetVerificationCode.setText("获取验证码");
            }
        }
    };

    private void requestVerificationCode(String tel) throws UnsupportedEncodingException {
        // Setting 60 and posting right away makes the first tick show 59 at once and disables
        // repeat requests at once.
        qrTimer = 60;

        handler.post(qrTimerRunnable);

        // Errors are dropped and the response is only logged, so the user gets no feedback if
        // sending the code fails.
        OkHttpClientManager.ResultCallback<String> resultCallback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                Log.e("ibroker", response);

            }
        };

        ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
        // Reads the phone field again rather than using tel; the two match because the click
        // handler calls this method right after reading it.
        baseParams.add(new BasicNameValuePair("phone", registerPhoneNum.getText().toString()));

        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "User/GetAuthCodeV2", baseParams, resultCallback);
    }

    /**
     * 密码验证：密码为大、小写字母、数字的任意排列组合，密码长度不小于6位，不大于12位(不能包含空格)
     */
    public boolean isBrokerPwd(String pwd) {

        // The whole string must be 6 to 12 ASCII letters or digits; the possessive + after {6,12}
        // changes nothing because $ follows. Example: "abc123" passes, while "abc12" (too short)
        // and "abc 123" (space) fail.
        Pattern p = Pattern.compile("^[A-Za-z0-9]{6,12}+$");
        Matcher m = p.matcher(pwd);
        return m.matches();
    }

    /**
     * 匹配手机号码
     *
     * @param mobiles；所要验证的手机号码
     * @return boolean 格式不正确返回true，格式正确返回false
     */
    public boolean isInvalidMobile(String mobiles) {
        // Accepts exactly 11 digits starting with 1, so the method returns !matches. Example:
        // "12345678901" gives false, while "1234567890" (10 digits) or any number starting with 2
        // gives true.
        Pattern p = Pattern.compile("^[1][0-9]{10}$");
        Matcher m = p.matcher(mobiles);
        return !m.matches();
    }

    /**
     * Shows a loading dialog and sends phone, code, password, name and sex in an async GET. The
     * name is not checked first, so an empty name is sent as it is.
     */
    private void register() throws UnsupportedEncodingException {
        ld = new LoadingDialog(this);
        ld.show();

        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network error only closes the dialog, so the user sees no message.
                ld.dismiss();
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                ld.dismiss();
                // Result 1 shows a success toast and closes the screen; any other result shows the
                // server's message and keeps the form open for another try.
                if (response.getResult() == 1) {
                    Toast.makeText(RegisterActivity.this, "注册成功,请登录", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(RegisterActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        };

        ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
        baseParams.add(new BasicNameValuePair("phone", registerPhoneNum.getText().toString()));
        baseParams.add(new BasicNameValuePair("code", registerVerificationCode.getText().toString()));
        baseParams.add(new BasicNameValuePair("logonPassword", registerSetPwd.getText().toString()));
        baseParams.add(new BasicNameValuePair("name", registerName.getText().toString()));
        // sex becomes "false" for the woman button and "true" for the man button. The man check
        // runs last and wins if both report checked, and the value stays empty if neither is
        // checked.
        String sex = "";
        if (registerWoman.isChecked()) {
            sex = "false";
        }
        if (registerMan.isChecked()){
            sex = "true";
        }
        baseParams.add(new BasicNameValuePair("sex", sex));

        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "User/RegisterUserV2", baseParams, resultCallback);
    }

}
