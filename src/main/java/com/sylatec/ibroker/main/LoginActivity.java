/*
 * Signs a user in with a phone number and a code the server sends on request, then stores the
 * returned profile and starts a chat login through EMClient. Both buttons choose between two
 * request paths using OkHttpClientManager.sslFlag: the plain path sends the raw phone text by GET
 * through OkHttpClientManager, while the other builds "millis@phone", passes it through
 * RsaUtils.pubKey_add and POSTs the result through OkHttpSSLClientManager. A result of 1 counts as
 * success; anything else shows the server's message. A successful login writes the profile to
 * SharedPreferencesUtil, then calls signIn, which reads the chat credentials back from those
 * preferences, and finally opens the next screen and finishes this one.
 */
package com.sylatec.ibroker.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.ResultBean;
import com.sylatec.ibroker.bean.UserBean;
import com.sylatec.ibroker.main.house.ChooseCityActivity2;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.network.OkHttpSSLClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.RsaUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.ToastShowUtils;
import com.sylatec.ibroker.view.CountDownTimerUtils;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 登录
 */

public class LoginActivity extends BaseActivity {
    // 定义按钮
    private Button registe_btn, login_btn;
    // 手机号
    private EditText tel_input;
    // 密码
    private EditText pwd_input;
    // 跳转
    private Intent intent;
    // Loading
    private LoadingDialog ld;

    String phoneStr = "";

    /**
     * The content view is set before super.onCreate, so any view lookup made during the base
     * class's onCreate already finds these widgets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the four widgets to fields; setListener dereferences login_btn and registe_btn, so
     * this must run before it or those calls fail with a NullPointerException.
     */
    @Override
    protected void initView() {
        super.initView();
        registe_btn = (Button) findViewById(R.id.login_registe_btn);
        login_btn = (Button) findViewById(R.id.login_btn);
        tel_input = (EditText) findViewById(R.id.login_tel_input);
        pwd_input = (EditText) findViewById(R.id.login_pass_input);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The phone is checked before the password, so with both fields empty only the phone
        // prompt appears, and no request is sent until both fields hold at least one character.
        login_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                    // The length test uses untrimmed text, so a phone of only spaces passes here;
                    // on the SSL path it is then trimmed to an empty number before being sent.
                    if (tel_input.getText().toString().length() > 0) {
                        if (pwd_input.getText().toString().length() > 0) {
                            // sslFlag is read on every click, so a change to it affects the next
                            // request without rebuilding this screen.
                            if(!OkHttpClientManager.sslFlag){
                                login();
                            }else{
                                // For phone text " 12345 " this gives the current millisecond
                                // count, then "@", then "12345"; the plain path instead sends the
                                // text with its spaces.
                                String strTime = System.currentTimeMillis() + "@" + tel_input.getText().toString().trim();
                                sslLogin(RsaUtils.pubKey_add(strTime,"utf-8"));
                            }
                        } else {
                            Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    }

                } catch (UnsupportedEncodingException e) {
                    // If RsaUtils.pubKey_add throws this, sslLogin is never called, so no dialog
                    // appears, no request is sent and the failure only reaches the log.
                    e.printStackTrace();
                }
            }
        });
        // Unlike the login button, this one does no empty-field check, so an empty phone number is
        // sent to the server as it is.
        registe_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if(!OkHttpClientManager.sslFlag){
                        getCode();
                    }else {
                        String strTime = System.currentTimeMillis() + "@" + tel_input.getText().toString().trim();
                        getSSLCode(RsaUtils.pubKey_add(strTime,"utf-8"));
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * 获取验证码
     *
     * @throws UnsupportedEncodingException
     */
    private void getCode() throws UnsupportedEncodingException {
        // A new dialog is created and assigned to ld for each request, and both callbacks dismiss
        // the one ld refers to when they run.
        ld = new LoadingDialog(this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new
                OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        ld.dismiss();
                    }

                    @Override
                    public void onResponse(MyResponse<ResultBean> response) {
                        ld.dismiss();

                            // Only this plain code request logs the result value; the SSL variant
                            // has no such log line.
                            Log.e("getcode", "result: " + response.getResult());

                        // Only a result of exactly 1 starts the countdown; every other value shows
                        // the server's own message text.
                        if (response.getResult() == 1) {
                            // The timer is given the code button, a 60000 ms total and a 1000 ms
                            // step, which is 60 steps of one second each.
                            CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(registe_btn, 60000, 1000);
                            mCountDownTimerUtils.start();
                        } else {
                            Toast.makeText(LoginActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                };
        // The phone text goes untrimmed into a single "phone" parameter; the base address comes
        // from OkHttpSSLClientManager.ip even though the call goes through OkHttpClientManager.
        ArrayList<NameValuePair> baseParams = new ArrayList<>();
        baseParams
                .add(new BasicNameValuePair("phone", tel_input
                        .getText().toString()));
        OkHttpClientManager.getAsyn(OkHttpSSLClientManager.ip + "getIdentifying", baseParams, resultCallback);

    }

    /**
     * phoneStr is the output of RsaUtils.pubKey_add for "millis@phone", not the typed number; the
     * parameter shadows the field of the same name.
     */
    private void getSSLCode(String phoneStr) throws UnsupportedEncodingException {
        ld = new LoadingDialog(this);
        ld.show();
        OkHttpSSLClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new
                OkHttpSSLClientManager.ResultCallback<MyResponse<ResultBean>>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        ld.dismiss();
                    }

                    @Override
                    public void onResponse(MyResponse<ResultBean> response) {
                        ld.dismiss();

                        if (response.getResult() == 1) {
                            CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(registe_btn, 60000, 1000);
                            mCountDownTimerUtils.start();
                        } else {
                            Toast.makeText(LoginActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
        // The converted value is POSTed as "phone" to the "httpsgetIdentifying" endpoint; success
        // and failure are handled the same way as in getCode.
        OkHttpSSLClientManager.postAsyn(OkHttpSSLClientManager.ip + "httpsgetIdentifying", resultCallback, new OkHttpSSLClientManager.Param("phone", phoneStr));

    }

    /**
     * 登录
     */
    private void login() throws UnsupportedEncodingException {
        // Sends the phone and the password field's text as "phone" and "iCode" by GET to
        // "pHlogin"; on result 1 it stores the profile, starts the chat login and leaves this
        // screen.
        ld = new LoadingDialog(this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<UserBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<UserBean>>
                () {

            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
            }

            @Override
            public void onResponse(MyResponse<UserBean> response) {
                ld.dismiss();
                // Any result other than 1 only shows the server message and keeps the user on this
                // screen with the inputs unchanged.
                if (response.getResult() == 1) {
                    // Every profile field of the returned object is copied into preferences one
                    // key at a time, overwriting any values left by an earlier user.
                    SharedPreferencesUtil share = SharedPreferencesUtil.getinstance(LoginActivity.this);
                    share.setString(SharedPreferencesUtil.USERID, response.getObj().getId());
                    share.setString(SharedPreferencesUtil.USERNAME, response.getObj().getNickname());
                    share.setString(SharedPreferencesUtil.PHONE, response.getObj().getLoginPhone());
                    share.setString(SharedPreferencesUtil.SEX, response.getObj().getGender());
                    share.setString(SharedPreferencesUtil.SIGNATURE, response.getObj().getSignName());
                    share.setString(SharedPreferencesUtil.ICON, response.getObj().getPhoto());
                    share.setString(SharedPreferencesUtil.QRCODE, response.getObj().getQrCode());
                    share.setString(SharedPreferencesUtil.REALNAME, response.getObj().getName());
                    share.setString(SharedPreferencesUtil.IDCARD, response.getObj().getIdcard());
                    share.setString(SharedPreferencesUtil.OFFICEJJNAME, response.getObj().getOfficejjName());
                    share.setString(SharedPreferencesUtil.OFFICEMDNAME, response.getObj().getOfficemdName());
                    // City name, city id and both coordinate pairs are fixed values written on
                    // each login, whatever the server returns; the current location starts equal
                    // to the city location.
                    share.setString(SharedPreferencesUtil.CITY, "长春市");
                    share.setString(SharedPreferencesUtil.CITYID, "220100");
                    share.setString(SharedPreferencesUtil.CITYLON, "125.32465");
                    share.setString(SharedPreferencesUtil.CITYLAT, "43.886938");
                    share.setString(SharedPreferencesUtil.ISDRIVERFIRST, "0");
                    share.setString(SharedPreferencesUtil.CURRENTLON, "125.32465");
                    share.setString(SharedPreferencesUtil.CURRENTLAT, "43.886938");
                    // The "" + concatenation turns whatever getMxCode returns into text; signIn
                    // later reads this key back as its user name.
                    share.setString(SharedPreferencesUtil.MXCODE, "" + response.getObj().getMxCode());
                    share.setString(SharedPreferencesUtil.MXPASSWORD, response.getObj().getMxPassword());
                    share.setString(SharedPreferencesUtil.MXNAME, response.getObj().getName());
                    share.setString(SharedPreferencesUtil.MXNICKNAME, response.getObj().getNickname());
                    // Both chat counters and the contact flag are reset on each login, so counts
                    // from a previous session do not carry over.
                    share.setInt(SharedPreferencesUtil.CHATHONEYLETTERNUMS, 0);
                    share.setInt(SharedPreferencesUtil.CHATCONTACTNUMS, 0);
                    share.setString(SharedPreferencesUtil.MXICON, response.getObj().getPhoto());
                    share.setString(SharedPreferencesUtil.CHATCONTACTFLAG, "0");
                    // signIn must come after MXCODE and MXPASSWORD are written, because it reads
                    // them from preferences rather than from the response; its result arrives
                    // later, after navigation has already started.
                    signIn();
                    // USERNAME was just set to the nickname, so a non-empty nickname opens
                    // MainActivity and an empty one opens ChooseCityActivity2; either way this
                    // activity finishes.
                    if (share.getString(SharedPreferencesUtil.USERNAME).length() > 0) {
                        intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        intent = new Intent(LoginActivity.this, ChooseCityActivity2.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

        };
        // Both values are sent untrimmed, exactly as typed.
        ArrayList<NameValuePair> baseParams = new ArrayList<>();
        baseParams.add(new BasicNameValuePair("phone", tel_input.getText().toString()));
        baseParams.add(new BasicNameValuePair("iCode", pwd_input.getText().toString()));
        OkHttpClientManager.getAsyn(OkHttpSSLClientManager.ip + "pHlogin", baseParams, resultCallback);
    }

    /**
     * Same success handling as login, but the phone parameter is the converted "millis@phone"
     * value and the request is a POST to "httpspHlogin" through OkHttpSSLClientManager.
     */
    private void sslLogin(String phoneStr) throws UnsupportedEncodingException {
        ld = new LoadingDialog(this);
        ld.show();
        OkHttpSSLClientManager.ResultCallback<MyResponse<UserBean>> resultCallback = new OkHttpSSLClientManager.ResultCallback<MyResponse<UserBean>>
                () {

            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
            }

            @Override
            public void onResponse(MyResponse<UserBean> response) {
                ld.dismiss();
                // The preference writes match those in login key for key; only the position of
                // ISDRIVERFIRST differs, and since each write is independent the order does not
                // change the stored result.
                if (response.getResult() == 1) {
                    SharedPreferencesUtil share = SharedPreferencesUtil.getinstance(LoginActivity.this);
                    share.setString(SharedPreferencesUtil.USERID, response.getObj().getId());
                    share.setString(SharedPreferencesUtil.USERNAME, response.getObj().getNickname());
                    share.setString(SharedPreferencesUtil.PHONE, response.getObj().getLoginPhone());
                    share.setString(SharedPreferencesUtil.SEX, response.getObj().getGender());
                    share.setString(SharedPreferencesUtil.SIGNATURE, response.getObj().getSignName());
                    share.setString(SharedPreferencesUtil.ICON, response.getObj().getPhoto());
                    share.setString(SharedPreferencesUtil.QRCODE, response.getObj().getQrCode());
                    share.setString(SharedPreferencesUtil.REALNAME, response.getObj().getName());
                    share.setString(SharedPreferencesUtil.IDCARD, response.getObj().getIdcard());
                    share.setString(SharedPreferencesUtil.OFFICEJJNAME, response.getObj().getOfficejjName());
                    share.setString(SharedPreferencesUtil.OFFICEMDNAME, response.getObj().getOfficemdName());
                    share.setString(SharedPreferencesUtil.CITY, "长春市");
                    share.setString(SharedPreferencesUtil.CITYID, "220100");
                    share.setString(SharedPreferencesUtil.CITYLON, "125.32465");
                    share.setString(SharedPreferencesUtil.CITYLAT, "43.886938");
                    share.setString(SharedPreferencesUtil.CURRENTLON, "125.32465");
                    share.setString(SharedPreferencesUtil.CURRENTLAT, "43.886938");
                    share.setString(SharedPreferencesUtil.ISDRIVERFIRST, "0");
                    share.setString(SharedPreferencesUtil.MXCODE, "" + response.getObj().getMxCode());
                    share.setString(SharedPreferencesUtil.MXPASSWORD, response.getObj().getMxPassword());
                    share.setString(SharedPreferencesUtil.MXNAME, response.getObj().getName());
                    share.setString(SharedPreferencesUtil.MXNICKNAME, response.getObj().getNickname());
                    share.setInt(SharedPreferencesUtil.CHATHONEYLETTERNUMS, 0);
                    share.setInt(SharedPreferencesUtil.CHATCONTACTNUMS, 0);
                    share.setString(SharedPreferencesUtil.MXICON, response.getObj().getPhoto());
                    share.setString(SharedPreferencesUtil.CHATCONTACTFLAG, "0");
                    signIn();
                    if (share.getString(SharedPreferencesUtil.USERNAME).length() > 0) {
                        intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        intent = new Intent(LoginActivity.this, ChooseCityActivity2.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

        };
        // The password field's text is sent as "iCode" unconverted; only the phone value passes
        // through RsaUtils.pubKey_add.
        OkHttpSSLClientManager.postAsyn(OkHttpSSLClientManager.ip + "httpspHlogin", resultCallback, new OkHttpSSLClientManager.Param("phone", phoneStr), new OkHttpSSLClientManager.Param("iCode", pwd_input.getText().toString()));
    }

    /**
     * 蜜信登录
     */
    private void signIn() {
        // Reads the chat user and password from preferences, so it depends on the login callback
        // having stored them first.
        try {
            String user = SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.MXCODE);
            String password = SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.MXPASSWORD);
            // A null or empty chat user skips the chat login and shows a notice instead; the
            // password is not checked here.
            if (user != null && user.length() > 0) {
                EMClient.getInstance().login(user, password, new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        // EMClient calls back on its own thread, so loading conversations and
                        // groups is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                //初始化会话列表
                                EMClient.getInstance().chatManager().loadAllConversations();
                                //初始化群组列表
                                EMClient.getInstance().groupManager().loadAllGroups();
                            }
                        });
                    }

                    // Progress updates are ignored; the user only sees an outcome through the
                    // error toasts.
                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(final int code, final String message) {
                 // Each failure is logged with its code and message, then a toast is posted on the
                 // UI thread, since this callback also arrives off that thread.
                 runOnUiThread(new Runnable() {
                          public void run() {
                             LogUtils.v("登录模块->蜜信登录状态：登录失败 Error code:" + code + ", message:" + message);
                                     // Each listed code gets its own long toast that also shows
                                     // the raw code and message; any other code falls to default
                                     // and is only logged.
                                     switch (code) {

                                         case 2:
                                             Toast.makeText(LoginActivity.this, "网络错误 code: " + code + ", message:" + message, Toast
                                                     .LENGTH_LONG).show();
                                             break;
                                         case 101:
                                             Toast.makeText(LoginActivity.this, "无效的用户名 code: " + code + ", message:" + message, Toast
                                                     .LENGTH_LONG).show();
                                             break;
                                         case 102:
                                             Toast.makeText(LoginActivity.this, "无效的密码 code: " + code + ", message:" + message, Toast
                                                     .LENGTH_LONG).show();
                                             break;
                                         case 202:
                                             Toast.makeText(LoginActivity.this, "用户认证失败，用户名或密码错误 code: " + code + ", message:" + message, Toast
                                                     .LENGTH_LONG).show();
                                             break;
                              case 204:
                                             Toast.makeText(LoginActivity.this, "用户不存在 code: " + code + ", message:" + message, Toast
                                                     .LENGTH_LONG).show();
                                             break;
                                         case 300:
                                             Toast.makeText(LoginActivity.this, "无法访问到服务器 code: " + code + ", message:" + message, Toast
                                                     .LENGTH_LONG).show();
                                             break;
                                         case 301:
                                             Toast.makeText(LoginActivity.this, "等待服务器响应超时 code: " + code + ", message:" + message, Toast
                                                     .LENGTH_LONG).show();
                                             break;
                                         case 302:
                                             Toast.makeText(LoginActivity.this, "服务器繁忙 code: " + code + ", message:" + message, Toast
                                                     .LENGTH_LONG).show();
                                             break;
                                         case 303:
                                             Toast.makeText(LoginActivity.this, "未知的服务器异常 code: " + code + ", message:" + message, Toast
                                                     .LENGTH_LONG).show();
                                             break;
                                         default:
                                             break;
                                     }
                                 }
                             });
                    }
                });
            } else {
                // ToastShowUtils is given 5 as its last argument here, unlike the Toast.LENGTH
                // constants used elsewhere in this class.
                ToastShowUtils.show(this, "账号为空,请联系管理员!", 5);
            }
        } catch (Exception e) {
            // Any exception while reading preferences or starting the chat login is printed only,
            // so the calling login callback still continues to the navigation step.
            e.printStackTrace();
        }

    }
}
