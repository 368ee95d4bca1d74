package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.ibroker.bean.MessageBean;
import com.sylatec.ibroker.main.R;

import java.util.List;

/**
 * 信息中心的消息：内容和时间，未读（showFlag 不是 "1"）的标“未读”。
 */
public class InfomationAdapter extends BaseAdapter {

	private Context context;

	private List<MessageBean> list;

	public InfomationAdapter(Context context, List<MessageBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MessageBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_information, null);
			viewHolder = new ViewHolder();
			viewHolder.msg = (TextView) convertView.findViewById(R.id.item_information_msg);
			viewHolder.date = (TextView) convertView.findViewById(R.id.item_information_date);
			viewHolder.unread = (TextView) convertView.findViewById(R.id.item_information_unread);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MessageBean bean = list.get(position);
		viewHolder.msg.setText(bean.getMsg());
		viewHolder.date.setText(bean.getCreateDate());
		viewHolder.unread.setVisibility("1".equals(bean.getShowFlag()) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	static class ViewHolder {
		TextView msg;
		TextView date;
		TextView unread;
	}
}
