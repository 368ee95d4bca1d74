/*
 * Lists the user's group chats and filters them by name. Each onResume posts the stored phone to
 * getMxUserGroup; a non-empty successful reply replaces list and is handed to the adapter. Typing
 * in the search box rebuilds listSearch from list by substring match, and clearing the box
 * restores list. Every change of the adapter's data also reassigns listShown, so a tapped position
 * resolves against the rows actually on screen. A tapped group opens ChatActivity as a group chat
 * and finishes this screen.
 */
package com.sylatec.ibroker.main.emchat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.ChatContactGroupAdapter;
import com.sylatec.ibroker.bean.IMGroupInfo;
import com.sylatec.ibroker.bean.MyResponse2;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.tool.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 *  群组列表
 * */
 public class ChatContactGroupList extends AppCompatActivity {


	private ImageView returnImageView;
	private TextView titile;
	private TextView addGroup;
	private ListView listView;
	private TextView nums;
	private EditText groupSearch;//群组搜索
	private LinearLayout searchLayout;
	/**
	 * Replaced by the server's list object on each refresh rather than refilled, so any other
	 * reference to the old list goes stale.
	 */
	private List<IMGroupInfo> list;
	/**
	 * A single list reused across keystrokes and cleared before each filter pass.
	 */
	private List<IMGroupInfo> listSearch;// 搜索时展示的数据
	private List<IMGroupInfo> listShown;// 当前适配器展示的数据
	private ChatContactGroupAdapter mChatContactGroupAdapter;
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.chat_group_list);
			initWeb();
			initData();
		}
		@Override
		protected void onResume() {
			super.onResume();
			getGroupList();
		}
		private void initData() {
			returnImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			listSearch = new ArrayList<IMGroupInfo>();
			list = new ArrayList<IMGroupInfo>();
			mChatContactGroupAdapter = new ChatContactGroupAdapter(this,list);
			// Before the first response, the adapter and listShown both point at the same empty
			// list.
			listShown = list;
			listView.setAdapter(mChatContactGroupAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(ChatContactGroupList.this,ChatActivity.class);
					// 2 marks a group chat, the same value ChatContactSelect sends as
					// CHAT_TYPE_GROUP.
					intent.putExtra("chatType", 2);
					// Position indexes into listShown, the data set the adapter currently shows.
					intent.putExtra("groupId",listShown.get(position).getGroupid());
					intent.putExtra("groupName", listShown.get(position).getGroupname());
					startActivity(intent);
					finish();
				}
			});
			addGroup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ChatContactGroupList.this,ChatGroupNewActivity.class);
					startActivity(intent);
					// addGroup is hidden in initWeb, so this handler only fires if the button is
					// made visible elsewhere.
					finish();
				}
			});
			groupSearch.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// An empty box restores the full list. Non-empty text is filtered only when
					// list has items; with no groups loaded, typing leaves the display unchanged.
					if (s.length() == 0) {
						listShown = list;
						mChatContactGroupAdapter.listChangeTo(list);
					} else if (list != null && list.size() > 0) {
						listSearch.clear();
						for (int i = 0; i < list.size(); i++) {
							// contains is a case-sensitive substring test, so "Sales Team" matches
							// "Team" but not "team".
							if (list.get(i).getGroupname().contains(s)) {
								listSearch.add(list.get(i));
							}
						}
						LogUtils.v("会话搜索功能----------------------------------");
						listShown = listSearch;
						mChatContactGroupAdapter.listChangeTo(listSearch);
					}
				}
				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			searchLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing focus and then requesting it again moves the caret into the box
					// when anywhere on the surrounding search row is tapped.
					groupSearch.clearFocus();
					groupSearch.setFocusable(true);
					groupSearch.setFocusableInTouchMode(true);
					groupSearch.requestFocus();
					InputMethodManager imm = (InputMethodManager) groupSearch.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					// toggleSoftInput flips the keyboard's state, so a tap while the keyboard is
					// already showing can hide it.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
		}
		private void initWeb() {
			returnImageView = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
			titile = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
			titile.setText("群聊");
			listView = (ListView) findViewById(R.id.em_chat_group_list);
			nums = (TextView) findViewById(R.id.em_chat_group_list_nums);
			groupSearch = (EditText) findViewById(R.id.em_chat_group_list_search);
			addGroup = (TextView) findViewById(R.id.normal_tittle_blue_right_tv);
			addGroup.setText("添加群组");
			addGroup.setVisibility(View.GONE);
			searchLayout = (LinearLayout) findViewById(R.id.em_chat_group_list_search_ll);
		}
		
		// 获取群聊列表
		private void getGroupList() {
			final LoadingDialog ld = new LoadingDialog(this);
			ld.show();
			OkHttpClientManager.ResultCallback<MyResponse2<IMGroupInfo>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse2<IMGroupInfo>>(){
				@Override
				public void onError(Request request, Exception e) {
					ld.dismiss();
					Toast.makeText(ChatContactGroupList.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onResponse(MyResponse2<IMGroupInfo> response) {
					ld.dismiss();
					if (response.getResult() == 1){
						// A successful reply with zero groups changes nothing, leaving the
						// previous rows and count on screen.
						if(response.getObj().size()>0){
							listView.setVisibility(View.VISIBLE);
							nums.setVisibility(View.VISIBLE);
							nums.setText(response.getObj().size()+"个群聊");
							// The old list object is emptied before the reference moves to the
							// response list, so an adapter still holding the old object sees it as
							// empty.
							list.clear();
							list = response.getObj();
							IMGroupInfo info = response.getObj().get(0);
							LogUtils.v("群列表数据:ID="+response.getObj().get(0).getGroupid());
							// Any text still in the search box is not reapplied; the full list is
							// shown until the next keystroke.
							listShown = list;
							mChatContactGroupAdapter.listChangeTo(list);
						}
					}else{
						// Any result other than 1 hides both the list and the count.
						listView.setVisibility(View.GONE);
						nums.setVisibility(View.GONE);
					}
				}
			};
	        String phone = SharedPreferencesUtil.getinstance(ChatContactGroupList.this).getString(SharedPreferencesUtil.PHONE);
	        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "getMxUserGroup", resultCallback,
	                new OkHttpClientManager.Param("phone",phone));
		}
}
