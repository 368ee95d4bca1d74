/*
 * Binds a list of collected Active items to reusable rows. Tapping a row's group-chat label finds
 * or creates that activity's chat group and opens ChatActivity for it. The tap calls
 * getChatRoomForActivity, which shows a LoadingDialog and posts the activity id to
 * GetChatRoomForActivity. An empty group id leads to creating a Hyphenate group and a non-empty
 * one to joining it, each on a new thread. Both paths then call updateChatRoomOrNumForActivity to
 * store the group id and member count on the server, and the groupId and dialog fields they share
 * are overwritten on each tap.
 */
package com.sylatec.ibroker.adapter;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sylatec.ibroker.main.emchat.ChatActivity;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.Active;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.tool.OkHttpClientManager.Param;
import com.sylatec.ibroker.tool.OkHttpClientManager.ResultCallback;
import com.sylatec.ibroker.util.Tools;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager.EMGroupOptions;
import com.hyphenate.chat.EMGroupManager.EMGroupStyle;
import com.hyphenate.exceptions.HyphenateException;
import com.squareup.okhttp.Request;

import java.util.List;

public class ActivitiesCollectAdapter extends BaseAdapter {

	/**
	 * Reassigned on every getView call, so it only refers to the row being bound at that moment.
	 */
	ViewHolder holder;
	List<Active> collectionActives;
	/**
	 * Last group id fetched or created; the update request and every chat Intent read this field
	 * after the worker thread or response sets it.
	 */
	String groupId;
	/**
	 * Replaced with a new LoadingDialog on each tap; every callback dismisses whichever one is
	 * current.
	 */
	LoadingDialog dialog;
	
	public ActivitiesCollectAdapter(List<Active> collectionActives) {
		this.collectionActives = collectionActives;
	}

	@Override
	public int getCount() {
		return collectionActives.size();
	}

	@Override
	public Object getItem(int position) {
		return collectionActives.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its ViewHolder as its tag, so findViewById runs only when
		// a row is first inflated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = MainActivity.inflater.inflate(
					R.layout.activities_raise_listitem, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.peopleNum = (MyTextView) convertView
					.findViewById(R.id.act_raise_item_group);
			holder.actName = (MyTextView) convertView
					.findViewById(R.id.act_raise_item_act_name);
			holder.actTime = (MyTextView) convertView
					.findViewById(R.id.act_raise_item_act_time);
			holder.actImg = (ImageView) convertView
					.findViewById(R.id.act_raise_item_img);
			holder.likeNum = (MyTextView) convertView
					.findViewById(R.id.act_raise_item_likenum);
			holder.collect = (MyTextView) convertView
					.findViewById(R.id.act_raise_item_collect);
			holder.main = (LinearLayout)convertView.findViewById(R.id.activities_collect_main_ll);
			// Keeps the image from taking focus, which in a ListView can stop the row itself from
			// receiving clicks.
			holder.actImg.setFocusable(false);
		}
		// The collect button is hidden in every row of this list.
		holder.collect.setVisibility(View.GONE);
		holder.actName.setText(collectionActives.get(position)
				.getActivityName());
		Tools.displayImageByImageLoader(collectionActives.get(position)
				.getPicture(), holder.actImg);
		holder.actTime.setText(collectionActives.get(position)
				.getActivityStartDateStr());
		holder.likeNum.setText(collectionActives.get(position).getLikeNum()
				+ "");
		// For example, a count of 3 shows 群聊(3) and a count of 0 shows 群聊(0).
		if (collectionActives.get(position).getChatGroupNum() != 0) {
			holder.peopleNum.setText("群聊("
					+ collectionActives.get(position).getChatGroupNum() + ")");
		} else {
			holder.peopleNum.setText("群聊(0)");
		}
		// The listener is set again on every bind so a recycled row opens the chat for its current
		// position, not the one it was first built for.
		holder.peopleNum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				getChatRoomForActivity(collectionActives.get(position));
			}
		});
		return convertView;
	}

	/**
	 * The dialog shown here stays up until onError, the null case, a failed create, the join
	 * result or the later update response dismisses it.
	 */
	private void getChatRoomForActivity(final Active active) {
		dialog = new LoadingDialog(MainActivity.instance);
		dialog.show();
		ResultCallback<MyResponse<Active>> resultCallback = new ResultCallback<MyResponse<Active>>() {

			@Override
			public void onError(Request request, Exception e) {
				dialog.dismiss();
			}

			@Override
			public void onResponse(final MyResponse<Active> response) {
				// The empty string is the server's marker for "no group yet". A null value only
				// closes the loading dialog.
				if (response.getResultObj() == null || response.getResultObj().getChatGroup() == null) {
					dialog.dismiss();
					return;
				}
				if (response.getResultObj().getChatGroup().equals("")) {
					// 创建群聊
					new Thread(new Runnable() {
						@Override
						public void run() {
					// Runs on a worker thread because createGroup blocks; the description is the
					// location and start date joined with no separator.
					EMGroup group;
					try {
						String desc = response.getResultObj().getLocation() + response.getResultObj().getActivityStartDateStr();
						String groupName = response.getResultObj().getActivityName();
						// The current user's phone is the only initial member, which is why the
						// count sent to the server next is 1.
						String[] allMembers = new String[]{MainActivity.user.getPhone()};
						String reason = "";
						EMGroupOptions option = new EMGroupOptions();
						option.maxUsers = 2000;
						option.style = EMGroupStyle.EMGroupStylePublicOpenJoin; 
						group = EMClient.getInstance().groupManager().createGroup(groupName, desc, allMembers, reason, option);
						// Set before the update call, which reads this field both for the
						// chatGroup parameter and for the chat Intent.
						groupId = group.getGroupId();
						//更新群聊id和人数
						updateChatRoomOrNumForActivity(active,1);
					} catch (HyphenateException e) {
						// The dialog is a UI object, so it is dismissed through runOnUiThread
						// rather than from this worker thread.
						MainActivity.instance.runOnUiThread(new Runnable() {
							public void run() {
								dialog.dismiss();
							}
						});
						e.printStackTrace();
					}
						}
					}).start();
				} else {
					// A non-empty value names an existing group, which the user joins instead of
					// creating a new one.
					groupId = response.getResultObj().getChatGroup();
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								EMClient.getInstance().groupManager().joinGroup(groupId);// 需异步处理
								// Sends the local count plus one, e.g. 4 becomes 5; the chat
								// screen is then opened directly from here on the UI thread.
								updateChatRoomOrNumForActivity(active,active.getChatGroupNum() + 1);
								MainActivity.instance.runOnUiThread(new Runnable() {
									public void run() {
										dialog.dismiss();
										Intent intent = new Intent(MainActivity.instance, ChatActivity.class);
										intent.putExtra("groupId", groupId);
										intent.putExtra("groupName", active.getActivityName());
										intent.putExtra("chatType", 2);
										MainActivity.instance.startActivity(intent);
									}
								});
							} catch (final HyphenateException e) {
								e.printStackTrace();
								MainActivity.instance.runOnUiThread(new Runnable() {
									public void run() {
										dialog.dismiss();
										// On 601 the count is re-sent unchanged instead of
										// incremented.
										if (e.getErrorCode() == 601) {// 群已加入
											updateChatRoomOrNumForActivity(active,active.getChatGroupNum());
											if (active.getChatGroupNum() != 1) {
												//如果群聊人数是1，说明有界面更新过了，没必要再更新界面
												Intent intent = new Intent(MainActivity.instance, ChatActivity.class);
												intent.putExtra("groupId", groupId);
												intent.putExtra("groupName", active.getActivityName());
												intent.putExtra("chatType", 2);
												MainActivity.instance.startActivity(intent);
											}
										} else {
											// Any other join error only shows a message; no chat
											// screen is opened.
											Builder builder = new AlertDialog.Builder(MainActivity.instance);
											builder.setMessage("加入群聊异常，请重新登录后再试！");
											builder.setPositiveButton("我知道啦",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,int which) {
													dialog.dismiss();
												}
											});
											builder.create().show();
										}
									}
								});
							}
						}
					}).start();
				}
			}
		};
		// Sends the activity's getActivityId value under the key realtylId; the reply is handled
		// by resultCallback above.
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip
				+ "/api/activity/GetChatRoomForActivity", resultCallback,
				new Param("realtylId", active.getActivityId()));
	}
	
	/**
	 * 发起群聊，返回成功后显示群聊界面
	 * 
	 * @param active
	 * @param chatGroupNum
	 */
	private void updateChatRoomOrNumForActivity(final Active active, final int chatGroupNum) {
		// Stores groupId and the given count on the server; when chatGroupNum is 1 the chat screen
		// is opened from here after success, which is how the create path reaches it.
		ResultCallback<MyResponse<String>> resultCallback = new ResultCallback<MyResponse<String>>() {

			@Override
			public void onError(Request request, Exception e) {
				// Errors are only printed to standard output.
				System.out.println("result==" + request);
			}

			@Override
			public void onResponse(MyResponse<String> response) {
				dialog.dismiss();
				// Success needs both status 0 and the result text "true"; anything else shows the
				// 服务器异常 toast.
				if (response.getStatus() == 0
						&& response.getResultObj().equals("true")) {
					if (chatGroupNum == 1) {
						Intent intent = new Intent(MainActivity.instance,ChatActivity.class);
						intent.putExtra("groupId", groupId);
						intent.putExtra("groupName", active.getActivityName());
						intent.putExtra("chatType", 2);
						MainActivity.instance.startActivity(intent);
					}
				} else {
					Toast.makeText(MainActivity.instance, "服务器异常", Toast.LENGTH_SHORT).show();
				}
			}
		};
		// chatGroup is read from the groupId field when the request is built, and the count is
		// sent as a decimal string.
		OkHttpClientManager
				.postAsyn(OkHttpClientManager.ip
						+ "/api/activity/UpdateChatRoomOrNumForActivity",
						resultCallback, new Param("chatGroup", groupId),
						new Param("chatGroupNum", chatGroupNum + ""),
						new Param("realtylId", active.getActivityId()));
		
	}

	/**
	 * Caches one row's child views and is stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		ImageView actImg;
		MyTextView collect;
		MyTextView peopleNum;
		MyTextView actName;
		MyTextView actTime;
		MyTextView likeNum;
		LinearLayout main;
	}
}
