/*
 * Lets the user find another user to add, either by typing a search term or by scanning a QR code.
 * A typed search goes through searchFriend, which shows the first match and keeps its code, name
 * and photo in fields. Tapping that match opens ChatUserDetail with the code. A scan comes back
 * through onActivityResult with request code 100, and scan then asks the server to turn the
 * scanned text into a code. A non-empty code goes to addFriendScan, which opens
 * ChatAddFriendVerify. Both navigation paths call finish(), so Back skips this screen.
 */
package com.sylatec.ibroker.main.emchat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.bean.IMGetMxCode;
import com.sylatec.ibroker.bean.IMUserInfo2;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.MyResponse2;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.ToastShowUtils;
import com.sylatec.ibroker.util.Tools;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.io.UnsupportedEncodingException;

import okhttp3.Request;

/**
 * 添加朋友列表
 * 
 */
public class ChatAddFriend extends AppCompatActivity {

	private ImageView returnImageView;
	private TextView titile;
	private TextView rightTitle;
	private LinearLayout mUserShow;
	private ImageView mPhoto;
	private TextView mNichName;
	private LinearLayout scan;// 扫一扫
	private EditText search;//搜索
	private IMUserInfo2 mIMUserInfo2;
	private LinearLayout noUserShow;//无用户显示
	private TextView mMessages;//提示信息
	private Boolean flag;
	/**
	 * Set only by a successful search response; until then it is null, and the result row's click
	 * handler forwards whatever it holds.
	 */
	private String mxCode;// 添加好友的mx号
	private String mxNickName;// 昵称
	private String mxIcon;// 头像
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_em_add_friend);
		initWeb();
		initData();
	}

	private void initWeb() {
		returnImageView = (ImageView) findViewById(R.id.normal_tittle_blue_no_img_left_iv);
		titile = (TextView) findViewById(R.id.normal_tittle_blue_no_img_center_tv);
		titile.setText("添加朋友");
		rightTitle = (TextView) findViewById(R.id.normal_tittle_blue_no_img_right_tv);
		rightTitle.setText("搜索");
		mPhoto = (ImageView) findViewById(R.id.em_add_friend_show_user_icon);
		mNichName = (TextView) findViewById(R.id.em_add_friend_show_user_nickname);
		scan = (LinearLayout) findViewById(R.id.em_add_friend_scan);
		search = (EditText) findViewById(R.id.em_add_friend_search);
		noUserShow = (LinearLayout) findViewById(R.id.em_add_friend_show_nouser);
		mUserShow = (LinearLayout) findViewById(R.id.em_add_friend_show_user);
		mMessages = (TextView) findViewById(R.id.em_add_friend_show_nouser_Messages);
	}
	
	/**
	 * Shows a loading dialog that both callbacks dismiss. It posts the trimmed term as
	 * "mxCodeorTophone" together with the logged-in phone read from shared preferences.
	 */
	private void searchFriend(String searchStr) {
		
		final LoadingDialog ld = new LoadingDialog(this);
	    ld.show();
	    OkHttpClientManager.ResultCallback<MyResponse2<IMUserInfo2>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse2<IMUserInfo2>>() {
        @Override
        public void onError(Request request, Exception e) {
            ld.dismiss();
            Toast.makeText(ChatAddFriend.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(MyResponse2<IMUserInfo2> response) {
            ld.dismiss();
            // Result 1 means a match was found; only element 0 of the returned list is used. The
            // found row and the no-user row are toggled in opposite directions, so exactly one of
            // them is visible after each response.
            if (response.getResult() == 1) {
            	mIMUserInfo2 = response.getObj().get(0);
            	mUserShow.setVisibility(View.VISIBLE);
            	noUserShow.setVisibility(View.GONE);
            	// The returned photo is a path, so the server base address is prefixed to build
            	// the image URL.
            	Tools.displayImageByImageLoader(OkHttpClientManager.ip+mIMUserInfo2.getPhoto(), mPhoto);
            	mNichName.setText(mIMUserInfo2.getNickname());
            	mxCode = mIMUserInfo2.getMxCode();
            	// The stored name comes from getName(), while the label above shows getNickname().
            	mxNickName = mIMUserInfo2.getName();
            	mxIcon = mIMUserInfo2.getPhoto();
            }else{
            	mUserShow.setVisibility(View.GONE);
            	noUserShow.setVisibility(View.VISIBLE);
            	// On a miss, the server's own message is shown as the explanation.
            	mMessages.setText(response.getMessage());
            }
        }
	    };
	    OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "searchMxUserInfos", resultCallback,
	            new OkHttpClientManager.Param("mxCodeorTophone",searchStr),
	            new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
	}
	private void initData() {
		returnImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 扫一扫
		scan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Request code 100 is the value onActivityResult checks to recognise the
						// scanner's reply.
						startActivityForResult(new Intent(ChatAddFriend.this,
								CaptureActivity.class),
								100);
					}
				});
		//搜索
		rightTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String searchStr = search.getText().toString().trim();
						// The text is trimmed first, so input made only of spaces counts as empty
						// and gets a toast instead of a request.
						if(searchStr.length()>0){
							searchFriend(searchStr);
						}else{
							ToastShowUtils.show(ChatAddFriend.this, "搜索内容不能为空！", 5);
						}
					}
				});
		mUserShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(ChatAddFriend.this, ChatUserDetail.class);
					intent.putExtra("mxCode", mxCode);
					startActivity(intent);
					// Finishing here means Back from the detail screen does not return to the
					// search.
					finish();
			}
		});
	}
	@Override

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a completed scan is handled; a cancelled scanner or any other request code is
		// ignored.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			// A null "result" extra is treated as a foreign QR code, and an explanatory dialog is
			// shown instead of a lookup.
			if (data.getStringExtra("result") != null) {//扫描成功，按扫描结果查询mx号
				try {
						ToastShowUtils.show(this, "正在添加中，请稍等！", 6);
						// scan declares UnsupportedEncodingException, so the call is wrapped; a
						// thrown exception is only printed and no request is made.
						scan(data.getStringExtra("result"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("您扫描的二维码非小猴找房APP提供！\n"+"请扫面小猴找房APP提供的用户二维码");
				builder.setPositiveButton("我知道啦",
				        new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {
				            	dialog.dismiss();
				            }
				        });
				builder.create().show();
			}
		}
	}
	
	// 扫描跳转添加好友界面
		private void scan(String id) throws UnsupportedEncodingException {
			// Posts the scanned text as "id" to getPhoneOrMxcodeById. A loading dialog is
			// dismissed in both callbacks, and a network error is reported with a toast.
			final LoadingDialog ld = new LoadingDialog(this);
			ld.show();
			OkHttpClientManager.ResultCallback<MyResponse<IMGetMxCode>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<IMGetMxCode>>() {
				@Override
				public void onError(Request request, Exception e) {
					ld.dismiss();
					Toast.makeText(ChatAddFriend.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onResponse(MyResponse<IMGetMxCode> response) {
					ld.dismiss();
					if (response.getResult() == 1) {
						String mx = response.getObj().getMxCode();
						// Only a non-empty code leads on to the verify screen; any other
						// successful reply closes the dialog with no further feedback.
						if (!"".equals(mx) && mx.length() > 0) {
							addFriendScan(mx);
						}
					}
				}
			};
			OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "getPhoneOrMxcodeById", resultCallback,
					new OkHttpClientManager.Param("id", id));

		}

	/**
	 * Hands the code to the verify screen through the "mxCode" extra and closes this one.
	 */
	private void addFriendScan(String mxCode) {
		Intent intent=new Intent(ChatAddFriend.this, ChatAddFriendVerify.class);
		intent.putExtra("mxCode", mxCode);
		startActivity(intent);
		finish();
	}
}
