/*
 * Lists chat groups from a list of IMGroupInfo, each row showing a group photo and the group name.
 * The photo URL is built from OkHttpClientManager.ip plus the group id and is passed to the image
 * loader. Rows reuse convertView through a ViewHolder. listChangeTo swaps in a new list, such as a
 * sorted one, and refreshes the view.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.bean.IMGroupInfo;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class ChatContactGroupAdapter extends BaseAdapter {
	private List<IMGroupInfo> contacts = new ArrayList<IMGroupInfo>();
	Context context;

	public ChatContactGroupAdapter(Context context,
							  List<IMGroupInfo> contacts){
		this.contacts = contacts;
		this.context=context;
	}
	/**
	 * Leaves context unset, while getView passes context to LayoutInflater.from when it inflates a
	 * row.
	 */
	public ChatContactGroupAdapter(List<IMGroupInfo> contacts){
		this.contacts = contacts;
	}
	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public IMGroupInfo getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
                    R.layout.chat_group_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.contacts_icon);
			viewHolder.nickname = (TextView)convertView.findViewById(R.id.contacts_nickname);
			convertView.setTag(viewHolder);

		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
	// Any exception while logging, loading or naming is printed and skipped, so the row is
	// returned with whatever the holder already showed.
	try {
		LogUtils.v("群ID:getItem(position).getId()==" + getItem(position).getGroupid());
		// Builds the photo address from the server base and the group id, for example ip +
		// "getMxUserGroupPhoto?groupid=" + 42.
		Tools.displayImageByImageLoader(OkHttpClientManager.ip+"getMxUserGroupPhoto?groupid=" + getItem(position).getGroupid(), viewHolder.icon);
		viewHolder.nickname.setText(getItem(position).getGroupname());
	} catch (Exception e) {
		e.printStackTrace();
	}
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView nickname;
	}

	public void listChangeTo(List<IMGroupInfo> sortContacts) {
		// Keeps the passed list itself rather than a copy, then redraws all rows.
		contacts = sortContacts;
		notifyDataSetChanged();
	}

}
