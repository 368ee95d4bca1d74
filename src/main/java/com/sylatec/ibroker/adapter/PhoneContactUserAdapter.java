/*
 * Lists phone address-book entries next to their app names, marking those flagged by isType() as
 * already added and giving the rest an add button. A tap moves to a background thread because the
 * Hyphenate contact calls go to the network. It refuses the user's own account and skips accounts
 * already in the server's Hyphenate contact list. Otherwise it posts AddChatFriend to the app
 * server and sends a Hyphenate contact request. Each outcome is reported with a toast posted back
 * through MainActivity.instance.runOnUiThread.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.Friend;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.PhoneContactUser;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.tool.OkHttpClientManager.Param;
import com.sylatec.ibroker.tool.OkHttpClientManager.ResultCallback;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.util.List;

public class PhoneContactUserAdapter extends BaseAdapter {
	Context mContext;
	List<PhoneContactUser> users;

	public PhoneContactUserAdapter(Context context, List<PhoneContactUser> users) {
		this.mContext = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the layout parameters of the layout's root are not
			// applied to the row.
			convertView = MainActivity.inflater.inflate(R.layout.phone_contac_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.phone_contact_icon);
			holder.bookName = (TextView) convertView.findViewById(R.id.phone_contact_name);
			holder.nickName = (TextView) convertView.findViewById(R.id.phone_contact_ibroker_name);
			holder.add = (TextView) convertView.findViewById(R.id.phone_contact_add);
			holder.added = (TextView) convertView.findViewById(R.id.phone_contact_added);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PhoneContactUser user = users.get(position);
		// The image is loaded only when an icon URL exists, decoded as RGB_565 and cached both in
		// memory and on disk.
		if (user.getIcon() != null) ImageLoader.getInstance().displayImage(user.getIcon(), holder.icon, new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).build());
		holder.bookName.setText(user.getBookName());
		holder.nickName.setText(user.getName());
		// A true isType() shows the added label in place of the add button; both branches set both
		// views because rows are recycled.
		if (user.isType()) {
			holder.add.setVisibility(View.GONE);
			holder.added.setVisibility(View.VISIBLE);
		} else {
			holder.add.setVisibility(View.VISIBLE);
			holder.added.setVisibility(View.GONE);
		}
		
		holder.add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The entry is read again at click time from the list at the captured position,
				// not from the user bound in this call.
				final PhoneContactUser user = users.get(position);
				final String accountNumber = user.getPhone();
				final String nickName = user.getName();
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The entry's phone number is used as its Hyphenate account, so it is
						// compared directly with the current Hyphenate user.
						if (EMClient.getInstance().getCurrentUser().equals(accountNumber)) {
							MainActivity.instance.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(MainActivity.instance, "不能添加自己为好友", Toast.LENGTH_LONG).show();
								}
							});
						} else {
							try {
								// Fetched from the server on every tap; a HyphenateException here
								// or from addContact is only printed, and no toast appears.
								List<String> hxContacts = EMClient.getInstance().contactManager().getAllContactsFromServer();
								if (hxContacts.contains(accountNumber)) {
									MainActivity.instance.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											Toast.makeText(MainActivity.instance, nickName + "已经是您的好友啦", Toast.LENGTH_LONG).show();
										}
									});
								} else {
									//同时添加环信好友和服务器好友列表（但是要通过验证）
									addChatFriend(accountNumber);
									String reason = "请求添加好友";
									// Sends the Hyphenate request with a fixed reason text. The
									// app-server post above is started first and its reply is
									// ignored, so a server failure does not stop this request.
									EMClient.getInstance().contactManager().addContact(accountNumber, reason);
									MainActivity.instance.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											Toast.makeText(MainActivity.instance, "添加好友请求已发送\n请等待对方通过验证！", Toast.LENGTH_LONG).show();
										}
									});
								}
							} catch (HyphenateException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
			}
		});
		
		return convertView;
	}
	
	/**
	 * Posts selfJID, the signed-in user's phone, and friendJID without waiting for a reply; both
	 * callbacks are empty.
	 */
	private void addChatFriend(final String accountNumber) {
		ResultCallback<MyResponse<List<Friend>>> resultCallback = new ResultCallback<MyResponse<List<Friend>>>() {
			
			@Override
			public void onError(Request request, Exception e) {
			}
			
			@Override
			public void onResponse(MyResponse<List<Friend>> response) {
				
			}
		};
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserIM/AddChatFriend", resultCallback, new Param("selfJID",
				MainActivity.user.getPhone()), new Param("friendJID", accountNumber));
	}

	class ViewHolder {
		ImageView icon;
		TextView bookName, nickName, add, added;
	}
}
