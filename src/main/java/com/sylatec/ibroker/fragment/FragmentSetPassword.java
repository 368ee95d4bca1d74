/*
 * Form that sets a six-digit password when the "type" argument is 0, or otherwise resets it using
 * an SMS code. onCreateView reads type, setViews chooses the title and shows the code row only for
 * reset, and setListeners attaches three text watchers that recompute the field flags and enable
 * the confirm button only when isTrue passes. Confirm posts either SetPassword or ReSetPassword,
 * and the code button posts GetAuthCode while a Handler-driven countdown locks it for sixty ticks.
 * isFromMall, set by callers, decides whether a successful set goes on to the wallet page; it is
 * cleared by both back paths and after a successful set.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.squareup.okhttp.Request;

public class FragmentSetPassword extends MyFragment implements View.OnKeyListener{
    private View rootView;
    private ImageView btn_back;
    private ImageView customStatusBar;
    private EditText code, password1, password2;
    private MyTextView title, tel, enter;
    private Button getCode;
    private LinearLayout getCodeLinear;
    int type;
    /**
     * Each flag records whether its field currently has exactly the required length; they are
     * reset in onCreateView, so a rebuilt view does not inherit the old state.
     */
    private boolean codeBoolean, password1Boolean, password2Boolean;
    
    public boolean isFromMall = false;//是否是商城过来的，如果是，不执行跳转到我的钱包的操作
    
    /**
     * Seconds left on the code button; requestCode sets it to 60, and because the runnable
     * decrements before displaying, the first label shows 59.
     */
    int qrTimer;
    Handler handler = new Handler();
    /**
     * Each tick decrements and, while the value is still zero or more, shows it padded to two
     * digits and reposts itself one second later. Trace: 60 gives 59, then 58, down to 5 shown as
     * 05, then 1 gives 0 shown as 00, and the next tick reaches -1, restores the label and
     * background and makes the button clickable again.
     */
    Runnable qrTimerRunnable = new Runnable() {
        @Override
        public void run() {
            qrTimer--;
            if(qrTimer >= 0) {
                String strQrTimer = Integer.toString(qrTimer);
                if(strQrTimer.length() == 1)
                    strQrTimer = "0" + strQrTimer;
                
                getCode.setText("验证码" + strQrTimer);
                handler.postDelayed(this, 1000);
            } else {
                getCode.setText("验  证  码");
                getCode.setClickable(true);
                getCode.setBackgroundResource(R.drawable.shape_set_password_getcode);
            }
        }
    };
    
    
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.set_password, container, false);
        codeBoolean = false;
        password1Boolean = false;
        password2Boolean = false;
        // getArguments must be non-null; if the bundle lacks "type", Bundle.getInt returns 0,
        // which selects set mode.
        type = getArguments().getInt("type");

        customStatusBar = (ImageView) rootView.findViewById(R.id.set_password_custom_status_bar);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            customStatusBar.setVisibility(View.VISIBLE);
        
        btn_back = (ImageView) rootView.findViewById(R.id.set_password_btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentSetPassword();
                isFromMall = false;
                Tools.hideKeyboardIfActive();
            }
        });

        setViews();
        setListeners();
        return rootView;
    }
    
    private void setListeners() {
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only 0 selects set; every other type value posts the reset request.
                if(type == 0)
                    requestSetPassword();
                else
                    requestResetPassword();
            }
        });
        
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });

        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly four characters counts as complete, so a fifth character makes the flag
                // false again; every watcher re-runs isTrue, so editing any one field re-evaluates
                // all of them.
                codeBoolean = s.length() == 4? true:false;
                if(isTrue()) {
                    enter.setBackgroundResource(R.drawable.shape_out_cash_ok);
                    enter.setClickable(true);
                } else {
                    enter.setBackgroundResource(R.drawable.shape_out_cash_no);
                    enter.setClickable(false);
                }
            }
        });

        password1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked here, and it must be exactly six; whether the two
                // entries match is decided in isTrue.
                password1Boolean = s.length() == 6? true:false;
                if(isTrue()) {
                    enter.setBackgroundResource(R.drawable.shape_out_cash_ok);
                    enter.setClickable(true);
                } else {
                    enter.setBackgroundResource(R.drawable.shape_out_cash_no);
                    enter.setClickable(false);
                }
            }
        });

        password2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                password2Boolean = s.length() == 6? true:false;
                if(isTrue()) {
                    enter.setBackgroundResource(R.drawable.shape_out_cash_ok);
                    enter.setClickable(true);
                } else {
                    enter.setBackgroundResource(R.drawable.shape_out_cash_no);
                    enter.setClickable(false);
                }
            }
        });
    }

    /**
     * Example with type 1: code 1234 and both passwords 123456 gives true, while passwords 123456
     * and 123457 give false even though each is six long. Every type other than 1 ignores the code
     * field, matching set mode, where setViews hides the code row.
     */
    private boolean isTrue() {
        if(type == 1)
            return codeBoolean && password1Boolean && password2Boolean && password1.getText().toString().equals(password2.getText().toString());
        else
            return password1Boolean && password2Boolean && password1.getText().toString().equals(password2.getText().toString());
    }

    private void setViews() {
        getCodeLinear = (LinearLayout) rootView.findViewById(R.id.set_password_get_code_ll);
        title = (MyTextView) rootView.findViewById(R.id.set_password_title);
        tel = (MyTextView) rootView.findViewById(R.id.set_password_tel);
        // The phone shown here is the logged-in user's, and requestCode sends this displayed text,
        // so the code always goes to the account's own number.
        tel.setText(MainActivity.user.getPhone());
        code = (EditText) rootView.findViewById(R.id.set_password_code);
        password1 = (EditText) rootView.findViewById(R.id.set_password_password_1);
        password2 = (EditText) rootView.findViewById(R.id.set_password_password_2);
        enter = (MyTextView) rootView.findViewById(R.id.set_password_sure);
        getCode = (Button) rootView.findViewById(R.id.set_password_get_code);
        
        // In set mode the code row is hidden because isTrue does not require a code there.
        if(type == 0) {
            title.setText("设置密码");
            getCodeLinear.setVisibility(View.GONE);
        } else {
            title.setText("找回密码");
            getCodeLinear.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentSetPassword();
        isFromMall = false;
        Tools.hideKeyboardIfActive();
    }
    
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        return false;
    }
    
    void requestCode() {
        // The countdown starts and the button is locked before the request is posted and whatever
        // its outcome; onError is empty, so a failed request still keeps the button locked for the
        // full minute.
        qrTimer = 60;
        handler.post(qrTimerRunnable);
        getCode.setClickable(false);
        getCode.setBackgroundResource(R.drawable.shape_set_password_no_getcode);
        
        OkHttpClientManager.ResultCallback<String> resultCallback
                = new OkHttpClientManager.ResultCallback<String>()
        {
            @Override
            public void onError(Request request, Exception e)
            {
            }

            @Override
            public void onResponse(String response)
            {
                System.out.println("result==" + response);
            }
        };
        
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/User/GetAuthCode", resultCallback, new OkHttpClientManager.Param("phone", tel.getText().toString()));
    }
    
    private void requestSetPassword() {
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback
                = new OkHttpClientManager.ResultCallback<MyResponse<String>>()
        {
            @Override
            public void onError(Request request, Exception e)
            {
            }
            
            @Override
            public void onResponse(MyResponse<String> response)
            {
                // Only a fixed marker value is stored locally, never the real password; success is
                // detected by the message string "true", as for reset.
                if(!"true".equals(response.getMessage())) {
                    Toast.makeText(MainActivity.instance, "修改失败,请重试或联系客服人员", Toast.LENGTH_SHORT).show();
                    return;
                }
                MainActivity.user.setPassWord("111");
                MainActivity.instance.extraViewsOperater.hideFragmentSetPassword();
                // The wallet page opens after a successful set only when isFromMall is false;
                // isFromMall is then cleared, so the next entry defaults to opening the wallet
                // unless a caller sets it again.
                if(!isFromMall)
                    MainActivity.instance.extraViewsOperater.showFragmentMyWallet();
                
                isFromMall = false;
                Tools.hideKeyboardIfActive();
                // Clearing the fields triggers each watcher, which sets the flags false and
                // disables the confirm button again.
                initEdittext();
            }
        };
        
        // Only password1 is sent; the confirm button is enabled only when isTrue holds, and in
        // that state password2 equals it.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/User/SetPassword", resultCallback,
                new OkHttpClientManager.Param("userID", MainActivity.user.getUserDetail().getUserID()),
                new OkHttpClientManager.Param("password", password1.getText().toString()));
    }
    
    private void requestResetPassword() {
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback
                = new OkHttpClientManager.ResultCallback<MyResponse<String>>()
        {
            @Override
            public void onError(Request request, Exception e)
            {
            }
            
            @Override
            public void onResponse(MyResponse<String> response)
            {
                // Success is detected by the message string "true"; on success the fields are
                // cleared but isFromMall is left as it was.
                if(response.getMessage().equals("true")) {
                    Toast.makeText(MainActivity.instance, "修改成功", Toast.LENGTH_SHORT).show();
                    MainActivity.instance.extraViewsOperater.hideFragmentSetPassword();
                    
                    initEdittext();
                }else {
                    Toast.makeText(MainActivity.instance, "修改失败,请重试或联系客服人员", Toast.LENGTH_SHORT).show();
                }
            }
        };
        
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/User/ReSetPassword", resultCallback,
                new OkHttpClientManager.Param("userID", MainActivity.user.getUserDetail().getUserID()),
                new OkHttpClientManager.Param("code", code.getText().toString()),
                new OkHttpClientManager.Param("password", password1.getText().toString()));
    }
    
    void initEdittext() {
        code.setText("");
        password1.setText("");
        password2.setText("");
    }
}
