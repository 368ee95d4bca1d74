/*
 * Sends a friend request, with an optional message, to the user whose code arrives in the "mxCode"
 * extra. The send button passes the code and the trimmed message to sendVerifyInfo and closes the
 * screen. sendVerifyInfo runs the Hyphenate addContact call on Model's global thread pool and
 * posts any success toast back to the UI thread. Separately, every onResume looks the same code up
 * through searchMxUserInfos and stores the returned phone in mUserPhone.
 */
package com.sylatec.ibroker.main.emchat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.bean.IMUserInfo2;
import com.sylatec.ibroker.bean.MyResponse2;
import com.sylatec.ibroker.db.Model;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.ToastShowUtils;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import okhttp3.Request;

/**
 *  添加好友验证消息
 * */
 public class ChatAddFriendVerify extends AppCompatActivity {
	private ImageView returnImageView;
	private TextView titile;
	private TextView rightTitle;
	private ImageView delete;
	private TextView info;
	private String mxCode;// 好友mx号
	/**
	 * Filled by getUserPhone only when the lookup returns result 1; it stays null otherwise.
	 */
	private String mUserPhone;// 好友手机号
	
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.em_add_friend_verify);
			initWeb();
			initData();
		}

		private void initWeb() {
			returnImageView = (ImageView) findViewById(R.id.normal_tittle_blue_no_img_left_iv);
			titile = (TextView) findViewById(R.id.normal_tittle_blue_no_img_center_tv);
			titile.setText("朋友验证");
			rightTitle = (TextView) findViewById(R.id.normal_tittle_blue_no_img_right_tv);
			rightTitle.setText("发送");
			delete = (ImageView) findViewById(R.id.em_add_friend_verify_delete);
			info = (TextView) findViewById(R.id.em_add_friend_verify_info);
		}
		private void initData() {
			// Read in onCreate before any listener fires, and onResume runs after onCreate, so
			// getUserPhone always receives the value taken from the intent.
			mxCode = getIntent().getStringExtra("mxCode");
			returnImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			rightTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendVerifyInfo(mxCode, info.getText().toString().trim());
					// finish() runs right after the task is queued; the request does not wait for
					// the screen.
					finish();
				}
			});
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					info.setText("");
				}
			});
		}
		private void sendVerifyInfo(final String mxCode, final String message) {
			Model.getInstance().getGlobalThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					// 请求添加好友的逻辑
					try {
						// addContact blocks and throws HyphenateException, which is why it runs on
						// the pool thread rather than the UI thread.
						EMClient.getInstance().contactManager().addContact(mxCode, message);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The toast is shown only while the activity is not finishing, so
								// it never targets a screen that is being closed.
								if (!ChatAddFriendVerify.this.isFinishing()) {
									LogUtils.v("添加好友请求成功！");
									ToastShowUtils.show(ChatAddFriendVerify.this, "添加好友已发送验证信息！",
											5);
								}
							}
						});
					} catch (HyphenateException e) {
						e.printStackTrace();
						// A failure is only logged; the user sees no message.
						LogUtils.v("添加好友请求失败！");
					}
				}
			});
		}
		@Override
		protected void onResume() {
			super.onResume();
			// Runs on every resume, so returning to this screen repeats the phone lookup.
			getUserPhone(mxCode);
		}
		
		// 获取手机号
			private void getUserPhone(String mxCodeorTophone) {
				// Posts the code as "mxCodeorTophone" to the same search endpoint the add-friend
				// screen uses, but without the caller's phone. The phone of the first match is
				// kept.
				final LoadingDialog ld = new LoadingDialog(this);
				ld.show();
				OkHttpClientManager.ResultCallback<MyResponse2<IMUserInfo2>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse2<IMUserInfo2>>() {
					@Override
					public void onError(Request request, Exception e) {
						ld.dismiss();
						Toast.makeText(ChatAddFriendVerify.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onResponse(MyResponse2<IMUserInfo2> response) {
						ld.dismiss();
						if (response.getResult() == 1) {
							mUserPhone = response.getObj().get(0).getPhone();
						}else{
							Toast.makeText(ChatAddFriendVerify.this, response.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				};
				OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "searchMxUserInfos", resultCallback,
						new OkHttpClientManager.Param("mxCodeorTophone", mxCodeorTophone));
			}
}
