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
 * 黑名单：头像和名字。
 */
public class BlackListAdapter extends BaseAdapter {

	private Context context;

	private List<BlackListBean> list;

	public BlackListAdapter(Context context, List<BlackListBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BlackListBean getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_black_list, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_black_list_icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.item_black_list_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		BlackListBean bean = list.get(position);
		viewHolder.icon.setImageResource(bean.getPhoto());
		viewHolder.name.setText(bean.getName());
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
