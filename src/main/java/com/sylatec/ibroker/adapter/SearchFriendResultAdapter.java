/*
 * Binds friend search results to rows showing an icon, a name and one button. The button's label
 * depends on the mode passed to the constructor.
 */
package com.sylatec.ibroker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.fragment.FragmentSearchFriendResult;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.Friend;
import com.sylatec.ibroker.util.Tools;

import java.util.List;

public class SearchFriendResultAdapter extends BaseAdapter{
	
	private List<Friend> friends;
	/**
	 * Reassigned in each getView call, so it refers only to the row being bound during that call.
	 */
	private ViewHolder viewHolder = null;
	/**
	 * Compared with FragmentSearchFriendResult.FROM_ADD_TO_FRIEND; that value selects the add
	 * label, and any other value selects the greeting label.
	 */
	int whereFrom;
	
	public SearchFriendResultAdapter(List<Friend> friends, int whereFrom) {
		this.friends = friends;
		this.whereFrom = whereFrom;
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without attaching, so the row keeps the layout
			// parameters of its root inside the list.
			convertView = MainActivity.inflater.inflate(R.layout.friend_search_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.friend_search_icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.friend_search_name);
			viewHolder.button = (TextView) convertView.findViewById(R.id.friend_search_button);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Friend friend = (Friend) getItem(position);
		Tools.displayImageByImageLoader(friend.getIcon(), viewHolder.icon);
		viewHolder.name.setText(friend.getName());
		if (whereFrom == FragmentSearchFriendResult.FROM_ADD_TO_FRIEND) {
			viewHolder.button.setText("添加");
		} else {
			viewHolder.button.setText("打招呼");
		}
		return convertView;
	}
	
	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView button;
	}

}
