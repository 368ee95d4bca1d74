package com.sylatec.ibroker.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ListView;

import com.sylatec.ibroker.adapter.ChatListFriendAdapter;
import com.sylatec.ibroker.bean.IMGroupDetailInfo;
import com.sylatec.ibroker.bean.IMUserGroupInfo;
import com.sylatec.ibroker.bean.IMUserInfo2;
import com.sylatec.ibroker.bean.MyResponse2;
import com.sylatec.ibroker.db.Model;
import com.sylatec.ibroker.main.GMApplication;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.emchat.ChatMainActivity;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.network.OkHttpClientManager.ResultCallback;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.ToastShowUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("InflateParams")
public class EMHoneyLetter extends EMBaseFragment {
	private static final String TAG = EMHoneyLetter.class.getSimpleName();
	private ListView chatListLvFriends;
	View chatListNormalHeadView;
	ChatListFriendAdapter normalAdapter;
	private List<EMConversation> normalList = new ArrayList<EMConversation>();
	private List<EMConversation> searchNormalList = new ArrayList<EMConversation>();
	private List<EMConversation> searchNormalList2 = new ArrayList<EMConversation>();
	private List<EMConversation> shownList = normalList;
	private List<IMUserGroupInfo> mUserGroupList = new ArrayList<IMUserGroupInfo>();
	int type;
	public static final int FROM_MAIN = 1;
	public static final int FROM_MALL = 2;
	int chatListResume = 0;
	Activity mActivity;
	private LocalBroadcastManager chatLBM;

	@Override
	protected View initView() {
		mActivity = (Activity) mContext;
		chatLBM = LocalBroadcastManager.getInstance(GMApplication.mPublicContext);
		chatLBM.registerReceiver(chatRefresh, new IntentFilter(
				"honeyletter_refreshdata"));
		View rootView = LayoutInflater.from(mContext).inflate(
				R.layout.chat_list, null);
		chatListNormalHeadView = LayoutInflater.from(mContext).inflate(
				R.layout.chat_list_normal_head_view, null);
		EditText normalSearch = (EditText) chatListNormalHeadView
				.findViewById(R.id.normal_search);
		normalSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 0) {
					normalAdapter.listChangeTo(normalList);
					shownList = normalList;
				} else {
					searchNormalList.clear();
					if(searchNormalList2!=null&&searchNormalList2.size()>0){
						for (int i = 0; i < searchNormalList2.size(); i++) {
							if(searchNormalList2.get(i).getExtField().contains(s)){
								searchNormalList.add(searchNormalList2.get(i));
							}
						}
						LogUtils.v("会话搜索功能----------------------------------");
						normalAdapter.listChangeTo(searchNormalList);
						shownList = searchNormalList;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		chatListLvFriends = (ListView) rootView
				.findViewById(R.id.chat_list_lv_friends);
		normalAdapter = new ChatListFriendAdapter(mContext, normalList);
		chatListLvFriends.addHeaderView(chatListNormalHeadView);
		chatListLvFriends.setAdapter(normalAdapter);
		chatListLvFriends
				.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								mContext);
						builder.setMessage("是否删除该聊天记录？");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										// 删除会话
										EMClient.getInstance().chatManager().deleteConversation(
												shownList.get(position - 1)
														.conversationId(), true);
										refresh();
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
						return true;
					}
				});

		loadConversationsWithRecentChat();
		return rootView;
	}

	@Override
	protected void initData() {
		super.initData();
		ChatMainActivity.instance.setRightImageVisible();
		mUserGroupList.clear();
	}

	/**
	 * 获取有聊天记录的会话(包括陌生人)
	 */
	private void loadConversationsWithRecentChat() {
		// 获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = (Hashtable<String, EMConversation>) EMClient
				.getInstance().chatManager().getAllConversations();
		// 过滤掉messages size为0的conversation
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : conversations.values()) {
			if (conversation.getAllMessages().size() != 0) {
				list.add(conversation);
			}
		}
		// 排序
		sortConversationByLastChatTime(list);
		// 重新放入集合中
		normalList.clear();
		int unreadCount = 0;
		for (int i = 0; i < list.size(); i++) {
			normalList.add(list.get(i));
			mUserGroupList.add(new IMUserGroupInfo(list.get(i).conversationId()));
			if (list.get(i).getUnreadMsgCount() > 0) {
				unreadCount = unreadCount + list.get(i).getUnreadMsgCount();
			}
		}

		SharedPreferencesUtil.getinstance(GMApplication.mPublicContext)
				.setInt(SharedPreferencesUtil.CHATHONEYLETTERNUMS, unreadCount);
		// 发送广播通知会话未读数量变化
		Intent intent = new Intent("honeyletter_receiver");
		chatLBM.sendBroadcast(intent);
		searchNormalList2.clear();
		initUserIconNickname(normalList);
	}

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 */
	private void sortConversationByLastChatTime(
			List<EMConversation> conversationList) {
		Collections.sort(conversationList,
				new Comparator<EMConversation>() {
					@Override
					public int compare(final EMConversation con1,
							final EMConversation con2) {

						EMMessage con2LastMessage = con2.getLastMessage();
						EMMessage con1LastMessage = con1.getLastMessage();
						if (con2LastMessage.getMsgTime() == con1LastMessage
								.getMsgTime()) {
							return 0;
						} else if (con2LastMessage.getMsgTime() > con1LastMessage
								.getMsgTime()) {
							return 1;
						} else {
							return -1;
						}
					}
				});
	}

	private BroadcastReceiver chatRefresh = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	/**
	 * 刷新页面
	 */
	public void refresh() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadConversationsWithRecentChat();
				normalAdapter.refresh();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		chatListResume++;
		if (chatListResume > 1) {
			refresh();
		}
	}

	private void initUserIconNickname(List<EMConversation> emConversation) {
		Model.getInstance().getGlobalThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					for (int i = 0; i < emConversation.size(); i++) {
						if(!emConversation.get(i).isGroup()){//单聊
							searchEMConversation(emConversation.get(i));
						}else{//群聊
							searchEMConversation2(emConversation.get(i));
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 搜索蜜信单聊信息
	 */
	private void searchEMConversation(final EMConversation conversation) throws UnsupportedEncodingException {
		// 执行请求
		ResultCallback<MyResponse2<IMUserInfo2>> resultCallback=new ResultCallback<MyResponse2<IMUserInfo2>>() {
			@Override
			public void onError(Request request, Exception e) {
			}
			@Override
			public void onResponse(MyResponse2<IMUserInfo2> response) {
				if (response.getResult() == 1) {
					try {
						if (response.getObj().size()>0) {
							conversation.setExtField(response.getObj().get(0).getName());
						searchNormalList2.add(conversation);
						normalAdapter.refresh();
						} else {
							ToastShowUtils.show(mContext, "未查找到相关信息！", 5);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		};
		// 请求参数
		ArrayList<NameValuePair> baseParams = new ArrayList<>();
		baseParams.add(new BasicNameValuePair("mxCodeorTophone", conversation
				.conversationId()));
		// 发送请求并执行回调函数
		OkHttpClientManager.getAsyn(OkHttpClientManager.ip+"getMxUserInfos",baseParams,resultCallback);
	}
	/**
	 * 搜索蜜信群聊信息
	 */
	private void searchEMConversation2(final EMConversation conversation) throws UnsupportedEncodingException {
		// 执行请求
		ResultCallback<MyResponse2<IMGroupDetailInfo>> resultCallback=new ResultCallback<MyResponse2<IMGroupDetailInfo>>() {
			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
			}
			@Override
			public void onResponse(MyResponse2<IMGroupDetailInfo> response) {
				if (response.getResult() == 1) {
					try {
					if(response.getObj().size()>0){
						conversation.setExtField(response.getObj().get(0).getName());
						searchNormalList2.add(conversation);
						normalAdapter.refresh();
					}else {
						ToastShowUtils.show(mContext, "未查找到相关信息！", 5);
					}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		};
		// 请求参数
		ArrayList<NameValuePair> baseParams = new ArrayList<>();
		baseParams.add(new BasicNameValuePair("groupids", conversation
				.conversationId()));
		// 发送请求并执行回调函数
		OkHttpClientManager.getAsyn(OkHttpClientManager.ip+"getMxUserGroupInfo",baseParams,resultCallback);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		chatLBM.unregisterReceiver(chatRefresh);
	}
}
