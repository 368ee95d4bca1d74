package com.sylatec.ibroker.main.emchat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.sylatec.ibroker.bean.MXUnreadNum;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import okhttp3.Request;

/**
 * 朋友圈的新消息：未读条数和最近一位留言人的头像（countUnread）。
 */
public class UnreadMessageList extends AppCompatActivity {

	private TextView sum;
	private ImageView photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_unread_message_list);
		((TextView) findViewById(R.id.normal_tittle_blue_center_tv)).setText("消息");
		findViewById(R.id.normal_tittle_blue_left_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sum = (TextView) findViewById(R.id.chat_unread_sum);
		photo = (ImageView) findViewById(R.id.chat_unread_photo);
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "countUnread",
				new OkHttpClientManager.ResultCallback<MyResponse<MXUnreadNum>>() {
					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(UnreadMessageList.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(MyResponse<MXUnreadNum> response) {
						// A screen already left has no window for the picture.
						if (isDestroyed()) return;
						if (response.getResult() == 1) {
							sum.setText(response.getObj().getSum() > 0 ? response.getObj().getSum() + "条新消息" : "暂无新消息");
							if (response.getObj().getPhoto() != null && response.getObj().getPhoto().length() > 0) {
								Glide.with(UnreadMessageList.this).load(OkHttpClientManager.photoip + response.getObj().getPhoto()).into(photo);
							}
						}
					}
				},
				new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
	}
}
