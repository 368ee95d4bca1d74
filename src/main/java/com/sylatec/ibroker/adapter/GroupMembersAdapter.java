/*
 * Lists group members given as phone strings; each row starts blank, and getView starts a
 * background thread that posts the phone to the chat-user search API. When the answer comes, the
 * callback fills the avatar and nickname from the first match, but only if the row still belongs
 * to that phone. ViewHolder.phone is the marker getView and the callback share to keep late
 * answers off recycled rows.
 */
package com.sylatec.ibroker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.main.emchat.ChatActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.Friend;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.squareup.okhttp.Request;

import java.util.List;

public class GroupMembersAdapter extends BaseAdapter{

	List<String> members;
	
	public GroupMembersAdapter(List<String> members) {
		super();
		this.members = members;
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView != null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			// Inflation uses ChatActivity.instance as context, so that static field must be set
			// before this list draws.
			convertView = LayoutInflater.from(ChatActivity.instance).inflate(R.layout.group_members_item,null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.group_members_icon);
			holder.nickname = (TextView) convertView.findViewById(R.id.group_members_nickname);
			convertView.setTag(holder);
		}
		// Written before the lookup starts, so a reply for a phone this row held earlier fails the
		// check in onResponse.
		holder.phone = members.get(position);
		// A reused row is blanked first (the empty uri also stops an avatar load still running for the
		// previous member), so it never shows that member while or if this lookup fails.
		holder.nickname.setText("");
		Tools.displayImageByImageLoader(null, holder.icon);
		// One thread is started per getView call, so scrolling back to a row sends a fresh lookup
		// each time.
		new Thread(new Runnable() {
			public void run() {
				searchChatUser(holder, members.get(position));
			}
		}).start();
		return convertView;
	}

	private void searchChatUser(final ViewHolder holder, final String phone) {
		OkHttpClientManager.ResultCallback<MyResponse<List<Friend>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<Friend>>>() {
			@Override
			public void onError(Request request, Exception e) {
				
			}
			@Override
			public void onResponse(MyResponse<List<Friend>> response) {
				// Uses element 0 only; an empty result list, or a row since reused for another member, is skipped.
				if (!phone.equals(holder.phone) || response.getResultObj().isEmpty()) {
					return;
				}
				Tools.displayImageByImageLoader(response.getResultObj().get(0).getIcon(), holder.icon);
				holder.nickname.setText(response.getResultObj().get(0).getName());
			}
		};
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip+"/api/UserIM/SearchChatUser",
				resultCallback,
				new OkHttpClientManager.Param("phone",phone));
	}
	
	class ViewHolder{
		ImageView icon;
		TextView nickname;
		String phone;
	}
}
