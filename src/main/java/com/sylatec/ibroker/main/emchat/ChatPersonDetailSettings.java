/*
 * Reads an optional mxCode from the intent and labels the button for one conversation or for all.
 * After the user confirms in a dialog, it deletes the matching conversations through the chat SDK.
 * It then tells the conversation list to reload by sending a local broadcast.
 */
package com.sylatec.ibroker.main.emchat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.ToastShowUtils;

import java.util.ArrayList;

/**
 * 聊天设置：清空聊天记录。带 mxCode 时只清空和这个人的会话，否则清空全部会话；
 * 清空后通知会话列表刷新。
 */
public class ChatPersonDetailSettings extends AppCompatActivity {

	private String mxCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_person_detail_settings);
		((TextView) findViewById(R.id.normal_tittle_blue_center_tv)).setText("设置");
		findViewById(R.id.normal_tittle_blue_left_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mxCode = getIntent().getStringExtra("mxCode");
		TextView clear = (TextView) findViewById(R.id.chat_settings_clear_history);
		// Without an mxCode every conversation is cleared.
		clear.setText(mxCode == null ? "清空所有聊天记录" : "清空聊天记录");
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(ChatPersonDetailSettings.this)
						.setMessage("确定清空聊天记录吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								clearHistory();
							}
						})
						.setNegativeButton("取消", null)
						.show();
			}
		});
	}

	private void clearHistory() {
		if (mxCode != null) {
			EMClient.getInstance().chatManager().deleteConversation(mxCode, true);
		} else {
			// The keys are copied first so that deleting conversations does not change the map
			// view being walked.
			for (String id : new ArrayList<String>(EMClient.getInstance().chatManager().getAllConversations().keySet())) {
				EMClient.getInstance().chatManager().deleteConversation(id, true);
			}
		}
		// Sent through LocalBroadcastManager, so only receivers registered there for this action
		// get it.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("honeyletter_refreshdata"));
		ToastShowUtils.show(this, "聊天记录已清空", 5);
	}
}
