/*
 * Backs a list of map search results, with each row showing an AddressBean's title above its
 * address. Rows are recycled through a ViewHolder stored as the view's tag, so findViewById runs
 * only when a row is first inflated.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.ibroker.bean.AddressBean;
import com.sylatec.ibroker.main.R;

import java.util.List;

/**
 * 地图搜索到的地址列表：每行显示地点名称和详细地址。
 * The list is the caller's own; it refills it and calls notifyDataSetChanged.
 */
public class AddressAdapter extends BaseAdapter {
	Context context;
	/**
	 * Held by reference and never copied, so the caller's changes appear once notifyDataSetChanged
	 * is called.
	 */
	List<AddressBean> list;

	public AddressAdapter(Context context, List<AddressBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AddressBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id matches the same bean only while the list order
		// stays unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.address_search_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.address_search_item_title);
			holder.address = (TextView) convertView.findViewById(R.id.address_search_item_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(list.get(position).getTitle());
		holder.address.setText(list.get(position).getAddress());
		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView address;
	}
}
