/*
 * A contact-picker screen whose confirm button opens ChatActivity as a group chat, passing the
 * groupId and groupName fields as they currently stand. The back arrow only finishes the screen.
 */
package com.sylatec.ibroker.main.emchat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.main.R;

/**
 *  联系人选择
 * */
 public class ChatContactSelect extends AppCompatActivity {
	private ImageView returnImageView;
	private TextView titile;
	private TextView rightTitle;
	private String groupName;
	private String groupId;
	/**
	 * The same chatType value ChatContactGroupList sends for a group chat.
	 */
	public final int CHAT_TYPE_GROUP = 2;

	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.chat_detail_contact_select);
			initweb();
			initData();
		}

		private void initweb() {
			 returnImageView = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
			titile = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
			titile.setText("选择联系人");
			rightTitle = (TextView) findViewById(R.id.normal_tittle_blue_right_tv);
			rightTitle.setText("确定");
			
		}

		private void initData() {
			returnImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			rightTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//直接跳转群聊界面
					Intent intent = new Intent(ChatContactSelect.this,ChatActivity.class);
					intent.putExtra("chatType", CHAT_TYPE_GROUP);
					intent.putExtra("groupId",groupId);
					intent.putExtra("groupName",groupName);
					// Unlike the other chat screens, this one does not finish after starting the
					// chat, so Back returns here.
					startActivity(intent);
				}
			});
		}

		private void createChatGroup() {

		}
}
