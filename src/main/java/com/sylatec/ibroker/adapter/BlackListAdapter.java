/*
 * Shows the blacklisted users in a two-line row layout, using only its icon and title.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.bean.BlackListBean;
import com.sylatec.ibroker.main.R;

import java.util.List;

/**
 * 黑名单列表：头像和名字。
 */
public class BlackListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Kept by reference; the adapter never copies or changes it.
	 */
	private List<BlackListBean> mList;

	public BlackListAdapter(Context context, List<BlackListBean> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public BlackListBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.two_line_list_item, parent, false);
		}
		BlackListBean item = mList.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.two_line_item_icon);
		TextView title = (TextView) convertView.findViewById(R.id.two_line_item_title);
		TextView text = (TextView) convertView.findViewById(R.id.two_line_item_text);
		TextView mark = (TextView) convertView.findViewById(R.id.two_line_item_mark);
		// The icon is forced visible and the second line and side mark are emptied on every bind.
		// This way the row shows only photo and name, whatever the layout or a recycled row held.
		icon.setVisibility(View.VISIBLE);
		// getPhoto is an int resource id here, passed straight to setImageResource rather than
		// loaded as a URL.
		icon.setImageResource(item.getPhoto());
		title.setText(item.getName());
		text.setText("");
		mark.setText("");
		return convertView;
	}
}
