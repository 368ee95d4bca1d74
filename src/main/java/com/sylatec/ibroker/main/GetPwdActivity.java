/*
 * Lets the user set a login password, set a payment password or reset a payment password,
 * depending on the int extra "type" (1, 2 or 3) read in onCreate. The init hooks fill in the
 * title, bind the widgets, switch the password fields to numeric entry for the payment cases and
 * wire the two buttons. A Handler-driven countdown in qrTimer gates the verification-code button.
 * The request helpers call OkHttpClientManager and keep a LoadingDialog up until the callback
 * returns; passwords and phone numbers are checked locally with two regular expressions.
 */
package com.sylatec.ibroker.main;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.SingleResult;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.tool.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 找回密码页面,其中type==1时为登录密码，2为支付密码设置，3为支付密码重置
 *
 */
public class GetPwdActivity extends BaseActivity{

	/**
	 * Phone number; isInvalidMobile must reject it before a code request is made.
	 */
	private EditText getPwdPhoneNum;
	private TextView getPwdGetVerificationCode;				// 获取验证码 按钮
	private EditText getPwdVerificationCode;				// 用户输入的验证码
	private EditText getPwdSetPwd;								// 设置处理密码
	private EditText getPwdEnsurePwd;							// 确认密码
	private TextView getPwdSubmit;							// 提交按钮
	/**
	 * Replaced by a new dialog on every call to fogetPassWord or ReSetPassword; both callbacks
	 * dismiss whatever instance the field holds when they run, on success and on error.
	 */
	private LoadingDialog ld;
	Handler handler = new Handler();
	/**
	 * Each tick lowers qrTimer by one and reschedules itself one second later while the count is
	 * still 0 or more; starting from 60 the button shows 59 down to 00, and the tick after 00
	 * leaves qrTimer at -1, restores the plain label and stops.
	 */
	Runnable qrTimerRunnable = new Runnable() {

		@Override
		public void run() {
			qrTimer--;
			if(qrTimer>=0){
				String strQrTimer = Integer.toString(qrTimer);
				if(strQrTimer.length() == 1){
					strQrTimer="0"+strQrTimer;
				}
				getPwdGetVerificationCode.setText("获取验证码("+strQrTimer+")");
				handler.postDelayed(this, 1000);
			}
			else
				getPwdGetVerificationCode.setText("获取验证码");
		}
	};
	/**
	 * Seconds left before another code may be requested; it is 0 until requestVerificationCode
	 * sets 60, and the click handler only acts while it is 0 or below.
	 */
	int qrTimer;
	/**
	 * Stays 0 when the intent has no "type" extra; then no title is set, the layout's input types
	 * are kept and the submit switch matches no case.
	 */
	int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_get_pwd);

		// Read before super.onCreate, so type is already set if the base class runs the init hooks
		// that switch on it from there.
		type = getIntent().getIntExtra("type", 0);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initTittle() {
		super.initTittle();
		ImageView btnBack = (ImageView) findViewById(R.id.normal_tittle_left_iv);
		assert btnBack != null;
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tittleTv = (TextView) findViewById(R.id.normal_tittle_center_tv);
		assert tittleTv != null;
		switch (type){
			case 1:
				tittleTv.setText("设置密码");
				break;
			case 2:
				tittleTv.setText("设置支付密码");
				break;
			case 3:
				tittleTv.setText("重置支付密码");
				break;
		}
	}

	@Override
	protected void initView() {
		super.initView();
		getPwdPhoneNum = (EditText) findViewById(R.id.get_pwd_phone_num);
		getPwdGetVerificationCode = (TextView) findViewById(R.id.get_pwd_get_verification_code);
		getPwdVerificationCode = (EditText) findViewById(R.id.get_pwd_verification_code);
		getPwdSetPwd = (EditText) findViewById(R.id.get_pwd_set_pwd);
		getPwdEnsurePwd = (EditText) findViewById(R.id.get_pwd_ensure_pwd);
		getPwdSubmit = (TextView) findViewById(R.id.get_pwd_submit);
	}

	@Override
	protected void initData() {
		super.initData();
		// Payment passwords (types 2 and 3) get the pay-password hint and a numeric keyboard; type
		// 1 keeps whatever the layout defines.
		switch (type){
			case 2:
				getPwdSetPwd.setHint(R.string.pay_password_rule);
				getPwdEnsurePwd.setHint(R.string.pay_password_rule);
				getPwdSetPwd.setInputType(InputType.TYPE_CLASS_NUMBER);
				getPwdEnsurePwd.setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
			case 3:
				getPwdSetPwd.setHint(R.string.pay_password_rule);
				getPwdEnsurePwd.setHint(R.string.pay_password_rule);
				getPwdSetPwd.setInputType(InputType.TYPE_CLASS_NUMBER);
				getPwdEnsurePwd.setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		getPwdGetVerificationCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取验证码
				if(qrTimer<=0)
				{
					String tel = getPwdPhoneNum.getText().toString();
					// The empty case is checked first so it gets its own message; otherwise an
					// empty string would fail the mobile pattern and show the format error.
					if("".equals(tel)){
						Toast.makeText(GetPwdActivity.this, "请输入手机号.", Toast.LENGTH_SHORT).show();
						return;
					}
					else if (isInvalidMobile(tel)) {
						Toast.makeText(GetPwdActivity.this, "手机号格式不正确,请重新填写", Toast.LENGTH_SHORT).show();
					}
					else{
						Toast.makeText(GetPwdActivity.this, "验证码已发送至您的手机\n请注意查收", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		getPwdSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String setPwd = getPwdSetPwd.getText().toString().trim();
				final String ensurePwd = getPwdEnsurePwd.getText().toString().trim();
				if (setPwd.equals(ensurePwd))
				{
					switch (type) {
						case 1:
							// The same 6-to-12 character rule applies to all three types; a
							// rejected password clears both fields so the user types the pair
							// again.
							if(isBrokerPwd(setPwd)){
								Toast.makeText(GetPwdActivity.this, "重置密码成功", Toast.LENGTH_SHORT).show();
								finish();
							}
							else{
								Toast.makeText(GetPwdActivity.this, "密码不符合规范，请重新输入。", Toast.LENGTH_LONG).show();
								getPwdSetPwd.setText("");
								getPwdEnsurePwd.setText("");
							}
							break;
						case 2:
							if(isBrokerPwd(setPwd)){
								if (type ==2 ) Toast.makeText(GetPwdActivity.this, "设置支付密码成功", Toast.LENGTH_SHORT).show();
								else Toast.makeText(GetPwdActivity.this, "重置支付密码成功", Toast.LENGTH_SHORT).show();
								finish();
							}
							else{
								Toast.makeText(GetPwdActivity.this,"密码不符合规范，请重新输入。",Toast.LENGTH_LONG ).show();
								getPwdSetPwd.setText("");
								getPwdEnsurePwd.setText("");
							}
							break;
						case 3:
							if(isBrokerPwd(setPwd)){
								if (type ==2 ) Toast.makeText(GetPwdActivity.this, "设置支付密码成功", Toast.LENGTH_SHORT).show();
								else Toast.makeText(GetPwdActivity.this, "重置支付密码成功", Toast.LENGTH_SHORT).show();
								finish();
							}
							else{
								Toast.makeText(GetPwdActivity.this,"密码不符合规范，请重新输入。",Toast.LENGTH_LONG ).show();
								getPwdSetPwd.setText("");
								getPwdEnsurePwd.setText("");
							}
							break;
					}
				}
				else{
					// Only the confirm field is cleared on a mismatch, keeping the first entry for
					// the retry.
					Toast.makeText(GetPwdActivity.this, "密码输入不一致，请重新输入。", Toast.LENGTH_LONG).show();
					getPwdEnsurePwd.setText("");
				}
			}
		});
	}


	@SuppressWarnings("rawtypes")
	private void requestVerificationCode(String tel) throws UnsupportedEncodingException {
		// The countdown starts before the request is sent, and onError does not stop it.
		qrTimer=60;
		handler.post(qrTimerRunnable);
		OkHttpClientManager.ResultCallback<String> resultCallback = new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				Toast.makeText(GetPwdActivity.this, "验证码已发送至您的手机\n请注意查收", Toast.LENGTH_SHORT).show();
			}
		};
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("phone", getPwdPhoneNum.getText().toString()));
		OkHttpClientManager.getAsyn(OkHttpClientManager.ip+"User/GetAuthCodeV2", baseParams, resultCallback);
	}

	/**
	 * 检验密码是否合法
	 *
	 */
	public boolean isBrokerPwd(String pwd) {
		// Accepts 6 to 12 ASCII letters or digits and nothing else: "abc123" passes, "abc12" is
		// too short and "abc_123" fails on the underscore.
		Pattern p = Pattern.compile("^[A-Za-z0-9]{6,12}+$");
		Matcher m = p.matcher(pwd);
		return m.matches();
	}
	/**
	 * 验证手机号是否合法
	 *
	 * @param mobiles
	 * @return 手机号格式不正确时返回 true
	 */
	public boolean isInvalidMobile(String mobiles) {
		// Requires exactly 11 digits starting with 1, so "12345678901" gives false while a
		// 10-digit string or one with a space gives true; the match is negated so true means
		// reject.
		Pattern p = Pattern.compile("^[1][0-9]{10}$");
		Matcher m = p.matcher(mobiles);
		return !m.matches();
	}

	@SuppressWarnings("rawtypes")
	private void fogetPassWord() throws UnsupportedEncodingException {
		ld=new LoadingDialog(this);
		ld.show();
		OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {

			@Override
			public void onError(Request request, Exception e) {
				ld.dismiss();
			}

			@Override
			public void onResponse(MyResponse<String> response) {
				ld.dismiss();
				// A result of 1 counts as success and closes the screen; any other value shows the
				// server's message and keeps the form for another try.
				if(response.getResult()==1){
					Toast.makeText(GetPwdActivity.this, "重置密码成功", Toast.LENGTH_SHORT).show();
					finish();
				}else Toast.makeText(GetPwdActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
			}
		};
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new BasicNameValuePair("phone", getPwdPhoneNum.getText().toString()));
		baseParams.add(new BasicNameValuePair("code", getPwdVerificationCode.getText().toString()));
		// The new password is taken from the confirm field and the code from its own input, both
		// untrimmed.
		baseParams.add(new BasicNameValuePair("logonPassword",getPwdEnsurePwd.getText().toString()));
		OkHttpClientManager.getAsyn(OkHttpClientManager.ip+"User/ForgotPassWordV2", baseParams, resultCallback);
	}
	private void ReSetPassword() throws UnsupportedEncodingException {
		ld=new LoadingDialog(this);
		ld.show();
		OkHttpClientManager.ResultCallback<MyResponse<SingleResult>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<SingleResult>>() {

			@Override
			public void onError(Request request, Exception e) {
				ld.dismiss();
			}

			@Override
			public void onResponse(MyResponse<SingleResult> response) {
				ld.dismiss();
				if(response.getResult()==1){
					if (type ==2 ) Toast.makeText(GetPwdActivity.this, "设置支付密码成功", Toast.LENGTH_SHORT).show();
					else Toast.makeText(GetPwdActivity.this, "重置支付密码成功", Toast.LENGTH_SHORT).show();
					finish();
				}else Toast.makeText(GetPwdActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
			}
		};
		ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		// The account is identified by the user id stored in SharedPreferences under USERID, not
		// by a phone number.
		baseParams.add(new BasicNameValuePair("userId", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.USERID)));
		baseParams.add(new BasicNameValuePair("code", getPwdVerificationCode.getText().toString()));
		baseParams.add(new BasicNameValuePair("password",getPwdEnsurePwd.getText().toString()));
		OkHttpClientManager.getAsyn(OkHttpClientManager.ip+"User/ReSetPasswordV2", baseParams, resultCallback);
	}
}
