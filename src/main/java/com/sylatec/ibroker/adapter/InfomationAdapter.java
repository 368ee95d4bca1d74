/*
 * Fills the shared two-line row layout with one MessageBean each: the message text as title, its
 * creation date as the second line, and a read mark. Rows are reused through convertView, but with
 * no ViewHolder the four views are looked up with findViewById on every call.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.bean.MessageBean;
import com.sylatec.ibroker.main.R;

import java.util.List;

/**
 * 信息中心的消息列表：内容和时间，未读（showFlag 不是 "1"）的标“未读”。
 */
public class InfomationAdapter extends BaseAdapter {

	private Context mContext;
	private List<MessageBean> mList;

	public InfomationAdapter(Context context, List<MessageBean> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MessageBean getItem(int position) {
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
		MessageBean item = mList.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.two_line_item_icon);
		TextView title = (TextView) convertView.findViewById(R.id.two_line_item_title);
		TextView text = (TextView) convertView.findViewById(R.id.two_line_item_text);
		TextView mark = (TextView) convertView.findViewById(R.id.two_line_item_mark);
		// The layout has an icon slot that messages never use, so it is hidden on every bind.
		icon.setVisibility(View.GONE);
		title.setText(item.getMsg());
		text.setText(item.getCreateDate());
		// Only the exact string "1" counts as read; any other value, null included, shows the
		// unread mark.
		mark.setText("1".equals(item.getShowFlag()) ? "" : "未读");
		return convertView;
	}
}
