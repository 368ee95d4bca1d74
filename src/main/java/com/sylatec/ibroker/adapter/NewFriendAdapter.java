/*
 * Binds incoming friend requests to list rows, each with accept and ignore buttons that are hidden
 * when the requester's chat account already appears in the contact list. Accepting hides the
 * buttons, lowers FragmentContacts.newFriendsCount and posts AddChatFriend to the server. Only a
 * successful reply accepts the Hyphenate invitation and refreshes the contacts, while any failure
 * restores the count and rebinds. Ignoring declines the Hyphenate invitation, posts
 * RefuseAddChatFriend, and removes the entry at that position from both the adapter's list and
 * FragmentContacts.newFriends.
 */
package com.sylatec.ibroker.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.fragment.FragmentContacts;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.bean.IMUserInfo3;
import com.sylatec.ibroker.model.Friend;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.NewFriend;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.tool.OkHttpClientManager.Param;
import com.sylatec.ibroker.tool.OkHttpClientManager.ResultCallback;
import com.sylatec.ibroker.util.Tools;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.squareup.okhttp.Request;

import java.util.List;

public class NewFriendAdapter extends BaseAdapter{
	/**
	 * Holds the row bound most recently and is overwritten by every getView call, so a click
	 * listener that runs later must not read it.
	 */
	ViewHolder viewHolder;
	private List<NewFriend> newFriends;
	/**
	 * Read once, when the adapter is constructed, so MainActivity.instance and its contacts
	 * fragment must exist by then; getView checks each request against this list.
	 */
	private List<IMUserInfo3> contacts = MainActivity.instance.extraViewsOperater.fragmentContacts.getContacts();
	
	public NewFriendAdapter(List<NewFriend> newFriends) {
		this.newFriends = newFriends;
	}

	@Override
	public int getCount() {
		return newFriends.size();
	}

	@Override
	public Object getItem(int position) {
		return newFriends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = MainActivity.inflater.inflate(R.layout.new_friend_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.new_friend_icon);
			viewHolder.nickname = (TextView) convertView.findViewById(R.id.new_friend_nickname);
			viewHolder.reason = (TextView) convertView.findViewById(R.id.new_friend_reason);
			viewHolder.accept = (TextView) convertView.findViewById(R.id.new_friend_accept);
			viewHolder.ignore = (TextView) convertView.findViewById(R.id.new_friend_ignore);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Tools.displayImageByImageLoader(newFriends.get(position).getIcon(), viewHolder.icon);
		viewHolder.nickname.setText(newFriends.get(position).getNickName());
		viewHolder.reason.setText(newFriends.get(position).getReason());
		
		// Shows the buttons first, then hides them when the request comes from an existing contact.
		viewHolder.accept.setVisibility(View.VISIBLE);
		viewHolder.ignore.setVisibility(View.VISIBLE);
		// Every contact is compared, and any match hides both buttons; with an empty contact list
		// both buttons stay visible.
		for (int i = 0; i < contacts.size(); i++) {
			if (contacts.get(i).getChatAccount().equals(newFriends.get(position).getChatAccount())) {
				viewHolder.accept.setVisibility(View.GONE);
				viewHolder.ignore.setVisibility(View.GONE);
			}
		}
		// Copied into a final local because the click runs later, when the viewHolder field may
		// already point at another row.
		final ViewHolder holder = viewHolder;
		viewHolder.accept.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Lowered before the request is sent; onAddFailed raises it again, so a failed
				// accept leaves the count where it was.
				FragmentContacts.newFriendsCount--;
				holder.accept.setVisibility(View.GONE);
				holder.ignore.setVisibility(View.GONE);
				// The buttons are hidden at once, before the server replies; if the request fails
				// the row is bound again and shows them.
				addChatFriend(newFriends.get(position).getChatAccount());
			}
		});
		viewHolder.ignore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentContacts.newFriendsCount--;
				try {
					// A HyphenateException here is only printed, and the server refusal and the
					// removal still go ahead.
					EMClient.getInstance().contactManager().declineInvitation(newFriends.get(position).getChatAccount());
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
				refuseAddChatFriend(newFriends.get(position).getChatAccount());
				// Removes by the position captured when this row was bound; for example, ignoring
				// row 2 of 4 drops that entry, and the list has 3 entries when
				// notifyDataSetChanged rebinds.
				newFriends.remove(position);
				FragmentContacts.newFriends.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	/**
	 * Shows a blocking dialog; it is dismissed when the server replies or the request fails, and
	 * any reply other than status 0 with the result "true" is reported as a failure.
	 */
	private void addChatFriend(final String accountNumber) {
		final LoadingDialog dialog = new LoadingDialog(MainActivity.instance);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		ResultCallback<MyResponse<String>> resultCallback = new ResultCallback<MyResponse<String>>() {

			@Override
			public void onError(Request request, Exception e) {
				System.out.println("result==" + request);
				onAddFailed(dialog);
			}

			@Override
			public void onResponse(MyResponse<String> response) {
				if (response.getStatus() == 0) {
					if (response.getResultObj().equals("true")) {
						
						try {
							// The Hyphenate invitation is accepted only after the server confirms;
							// if it throws, the exception is printed, but the contacts still
							// refresh and the dialog still closes.
							EMClient.getInstance().contactManager().acceptInvitation(accountNumber);
						} catch (HyphenateException e) {
							e.printStackTrace();
						}
						FragmentContacts.refresh();
						dialog.dismiss();
						return;
					}
				}
				onAddFailed(dialog);
			}
		};
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserIM/AddChatFriend", resultCallback,
				new Param("selfJID", MainActivity.user.getPhone()), new Param("friendJID", accountNumber));
	}

	/**
	 * Shared by the error path and every non-success reply, so the count decrement made in the
	 * accept click is undone exactly once per failed request.
	 */
	private void onAddFailed(LoadingDialog dialog) {
		dialog.dismiss();
		FragmentContacts.newFriendsCount++;
		notifyDataSetChanged();
		Toast.makeText(MainActivity.instance, "添加好友失败，请重试", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Sends the refusal without waiting for it; the reply is ignored and an error is only printed,
	 * so the row is removed whatever the server answers.
	 */
	private void refuseAddChatFriend(String accountNumber) {
		ResultCallback<MyResponse<List<Friend>>> resultCallback = new ResultCallback<MyResponse<List<Friend>>>() {
			
			@Override
			public void onError(Request request, Exception e) {
				System.out.println("result==" + request);
			}
			
			@Override
			public void onResponse(MyResponse<List<Friend>> response) {
				
			}
		};
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/userIM/RefuseAddChatFriend", resultCallback, new Param(
				"selfJID", MainActivity.user.getPhone()), new Param("friendJID", accountNumber));
	}

	class ViewHolder {
		ImageView icon;
		TextView nickname, reason, accept, ignore;
	}

}
