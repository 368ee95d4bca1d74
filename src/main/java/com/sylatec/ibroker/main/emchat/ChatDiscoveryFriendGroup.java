/*
 * Sets up the blue title bar and an empty list, then fetches the user's posts on every onResume.
 * Because of this, coming back from the publish or unread-messages page reloads the list. The
 * phone stored in shared preferences decides whose posts are loaded.
 */
package com.sylatec.ibroker.main.emchat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.ChatPhotoListAdapter;
import com.sylatec.ibroker.bean.IMPhotoBean;
import com.sylatec.ibroker.bean.IMPhotoListBean;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import java.util.ArrayList;

import okhttp3.Request;

/**
 * 朋友圈：我发表的动态（getMxcontentByDatePhone，按天分组），“发表”进入发表页面，
 * “新消息”进入未读消息。每次回到页面时重新加载。
 */
public class ChatDiscoveryFriendGroup extends AppCompatActivity {

	private ChatPhotoListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_discovery_friend_group);
		((TextView) findViewById(R.id.normal_tittle_blue_center_tv)).setText("朋友圈");
		findViewById(R.id.normal_tittle_blue_left_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView issue = (TextView) findViewById(R.id.normal_tittle_blue_right_tv);
		issue.setText("发表");
		issue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// camera "3" opens the publish page without starting the camera or gallery, for a
				// text-only post.
				startActivity(new Intent(ChatDiscoveryFriendGroup.this, ChatDiscoveryIssueInfo.class).putExtra("camera", "3"));
			}
		});
		findViewById(R.id.chat_friend_group_messages).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ChatDiscoveryFriendGroup.this, UnreadMessageList.class));
			}
		});
		// Starts empty; content arrives only through the request made in onResume.
		adapter = new ChatPhotoListAdapter(this, new ArrayList<IMPhotoListBean>(), false);
		((ListView) findViewById(R.id.chat_friend_group_list)).setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreate, and asks only for
		// the first page of 30 posts.
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "getMxcontentByDatePhone",
				new OkHttpClientManager.ResultCallback<MyResponse<IMPhotoBean>>() {
					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(ChatDiscoveryFriendGroup.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(MyResponse<IMPhotoBean> response) {
						// Only result 1 replaces the list; any other result leaves the previous
						// posts on screen.
						if (response.getResult() == 1) {
							adapter.refresh(response.getObj().getList(), false);
						}
					}
				},
				new OkHttpClientManager.Param("pageNo", "1"),
				new OkHttpClientManager.Param("pageSize", "30"),
				new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
	}
}
