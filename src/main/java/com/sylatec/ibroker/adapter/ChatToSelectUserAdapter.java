/*
 * Lists group members to pick from when mentioning someone, showing each member's photo and name.
 * listChangeTo swaps the list by reference, for instance to show a filtered subset.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.bean.IMUserInfo4;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;

import java.util.List;

/**
 * 群聊中 @ 某人时的群成员列表：头像和名字（没有名字时显示昵称）。
 */
public class ChatToSelectUserAdapter extends BaseAdapter {

	private Context mContext;
	private List<IMUserInfo4> users;

	public ChatToSelectUserAdapter(Context context, List<IMUserInfo4> users) {
		this.mContext = context;
		this.users = users;
	}

	public void listChangeTo(List<IMUserInfo4> list) {
		users = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public IMUserInfo4 getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_member_item, parent, false);
			ImageView defaultIcon = (ImageView) convertView.findViewById(R.id.chat_member_item_icon);
			// The layout's initial icon drawable is saved in a tag keyed by the icon's id when the
			// row is created, so later binds of members without a photo can restore it.
			defaultIcon.setTag(R.id.chat_member_item_icon, defaultIcon.getDrawable());
		}
		IMUserInfo4 user = users.get(position);
		// The name comes first here, and the nick name is only the fallback when the name is null
		// or empty.
		String name = user.getName() != null && user.getName().length() > 0 ? user.getName() : user.getNickName();
		((TextView) convertView.findViewById(R.id.chat_member_item_name)).setText(name);
		if (user.getPhoto() != null && user.getPhoto().length() > 0) {
			Tools.displayImageByImageLoader(OkHttpClientManager.photoip + user.getPhoto(),
					(ImageView) convertView.findViewById(R.id.chat_member_item_icon));
		} else {
			ImageView icon = (ImageView) convertView.findViewById(R.id.chat_member_item_icon);
			// The empty uri stops a load still running for the row's previous member.
			Tools.displayImageByImageLoader(null, icon);
			// Restores the saved drawable, replacing whatever photo the recycled row last showed.
			icon.setImageDrawable((Drawable) icon.getTag(R.id.chat_member_item_icon));
		}
		return convertView;
	}
}
