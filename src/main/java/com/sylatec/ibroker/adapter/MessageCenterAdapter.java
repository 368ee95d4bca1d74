/*
 * Lists MessageCenter entries, each row showing the title, the creation date string and the
 * message text, with child views cached in a ViewHolder in the row's tag.
 */
package com.sylatec.ibroker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MessageCenter;
import com.sylatec.ibroker.redefineviews.MyTextView;

import java.util.List;

public class MessageCenterAdapter extends BaseAdapter {
	/**
	 * The caller's list, kept by reference, so its changes show once the list is redrawn.
	 */
	List<MessageCenter> messageCenters;
	public MessageCenterAdapter(List<MessageCenter> messageCenters) {
		this.messageCenters = messageCenters;
	}
	
	
	@Override
	public int getCount() {
		return messageCenters.size();
	}

	@Override
	public Object getItem(int position) {
		return messageCenters.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable when entries are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already has its holder in the tag; only a new inflation calls
		// findViewById.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = MainActivity.inflater.inflate(R.layout.message_center_item, null);
			holder = new ViewHolder();
			holder.title = (MyTextView) convertView.findViewById(R.id.message_center_item_name);
			holder.createDate = (MyTextView) convertView.findViewById(R.id.message_center_item_date);
			holder.message = (MyTextView) convertView.findViewById(R.id.message_center_item_content);
			
			convertView.setTag(holder);
		}
		// All three fields are set on every bind, so nothing from a recycled row's previous entry
		// remains visible.
		holder.title.setText(messageCenters.get(position).getTitle());
		holder.createDate.setText(messageCenters.get(position).getCreateDateStr());
		holder.message.setText(messageCenters.get(position).getMessage());
		return convertView;
	}
	
	class ViewHolder{
		MyTextView title, createDate, message;
	}

}
