/*
 * Creates a chat group from a name and description and then fills it with members. Creating the
 * group posts addMxUserGroup with the user's stored phone. On success the returned group id is
 * kept, and the contact picker is opened. The picked members are posted to addMxUserToGroup, after
 * which this screen closes and a ChatActivity opens for the new group with chatType 2.
 * onActivityResult therefore depends on groupIdStr, which only a successful create sets.
 */
package com.sylatec.ibroker.main.emchat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.ResultBean;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.ToastShowUtils;
import com.sylatec.ibroker.util.Tools;
import com.sylatec.ibroker.tool.LoadingDialog;

import okhttp3.Request;

public class ChatGroupNewActivity extends Activity {
	private ImageView iv_return;
	private TextView title;
	private TextView tv_newgroup_create;
	private EditText et_newgroup_name, et_newgroup_desc;

	private String groupIdStr;

	private String groupNameStr;
	private String groupDescStr;
	/**
	 * Holds the add-members dialog so onDestroy can dismiss it. The screen finishes right after
	 * that request is sent, while the dialog is still showing.
	 */
	private LoadingDialog addMembersDialog;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_new_group);
		initView();
		initData();

	}

	@Override
	protected void onDestroy() {
		if (addMembersDialog != null) {
			addMembersDialog.dismiss();
		}
		super.onDestroy();
	}
	private void initView() {
		iv_return = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
		title = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
		et_newgroup_name = (EditText) findViewById(R.id.chat_group_new_name);
		et_newgroup_desc = (EditText) findViewById(R.id.chat_group_new_desc);
		tv_newgroup_create = (TextView) findViewById(R.id.chat_group_new_enter);

	}
	private void initData() {
		iv_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText("创建群组");
		tv_newgroup_create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//建群的代码
				String name = et_newgroup_name.getText().toString().trim();
				String desc = et_newgroup_desc.getText().toString().trim();

				// The text is trimmed first, so a name of only spaces is rejected. The two tests
				// check the same thing.
				if(name.isEmpty() || name.length()<=0){
					ToastShowUtils.show(ChatGroupNewActivity.this,"群名称不能为空！",5);
					return;
				}else if(desc.isEmpty() || desc.length()<=0){
					ToastShowUtils.show(ChatGroupNewActivity.this,"群描述不能为空！",5);
					return;
				}else{
					createGroup(name,desc);
				}

			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			//取出选中的成员
			final String[] members = data.getStringArrayExtra("members");
			// Without a group id from a successful create, or with an empty selection, nothing is
			// sent and the failure toast appears.
			if(groupIdStr!=null && groupIdStr.length()>0 && members.length>0){
				addGroupMembers(groupIdStr, members);
				// The screen finishes and the chat opens right after the request is posted,
				// without waiting for its result. A failed add still leads to the chat.
				finish();
				Intent intent = new Intent(ChatGroupNewActivity.this, ChatActivity.class);
				intent.putExtra("chatType", 2);
				intent.putExtra("groupId", groupIdStr);
				intent.putExtra("groupName", groupNameStr);
				startActivity(intent);
			}else{
				ToastShowUtils.show(ChatGroupNewActivity.this,"添加群组成员失败！",5);
			}
		}
	}

	private void addGroupMembers(String groupid, String[] memberses) {
		String str;
		// The joined string is sent as the single mxCodeorTophone parameter.
		str = Tools.stringArrayToString(memberses);
		final LoadingDialog ld = new LoadingDialog(ChatGroupNewActivity.this);
		addMembersDialog = ld;
		ld.show();
		OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {
			@Override
			public void onError(Request request, Exception e) {
				ld.dismiss();
				Toast.makeText(ChatGroupNewActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(MyResponse<ResultBean> response) {
				ld.dismiss();
				if (response.getResult() == 1) {
					LogUtils.v("群组添加成员成功！");
				}
				// The server's message is shown whether the add succeeded or failed.
				Toast.makeText(ChatGroupNewActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
			}

		};


		OkHttpClientManager.postAsyn(OkHttpClientManager.ip+"addMxUserToGroup", resultCallback,
				new OkHttpClientManager.Param("groupid", groupid),
				new OkHttpClientManager.Param("mxCodeorTophone", str)
		);

	}


	private void createGroup(String groupName, String groupDest) {
		final LoadingDialog ld = new LoadingDialog(ChatGroupNewActivity.this);
		// Kept in fields because onActivityResult later passes groupNameStr to ChatActivity as the
		// chat title.
		groupNameStr = groupName;
		groupDescStr = groupDest;

		ld.show();
		OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
			@Override
			public void onError(Request request, Exception e) {
				ld.dismiss();
				Toast.makeText(ChatGroupNewActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(MyResponse<String> response) {
				ld.dismiss();
				if (response.getResult() == 1) {
					ToastShowUtils.show(ChatGroupNewActivity.this,"建群成功！",5);
					LogUtils.v("建组成功！");
					// The response object is the new group's id, which onActivityResult needs to
					// add members.
					groupIdStr = response.getObj();
					Intent intent = new Intent(ChatGroupNewActivity.this, PickContactActivity.class);
					// Request code 1 is not checked in onActivityResult.
					startActivityForResult(intent, 1);
				}else{
					ToastShowUtils.show(ChatGroupNewActivity.this,response.getMessage(),5);
				}
			}

		};


		// The group owner is identified by the phone number stored in preferences.
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip+"addMxUserGroup", resultCallback,
				new OkHttpClientManager.Param("desc", groupDescStr),
				new OkHttpClientManager.Param("groupname", groupNameStr),
				new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(ChatGroupNewActivity.this).getString(SharedPreferencesUtil.PHONE))
		);
	}
}
