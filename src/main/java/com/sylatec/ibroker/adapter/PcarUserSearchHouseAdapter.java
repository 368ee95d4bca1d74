/*
 * Shows each Estate as a row of its company name and address. The list is kept by reference, and a
 * null list counts as zero rows.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.ibroker.bean.Estate;
import com.sylatec.ibroker.main.R;

import java.util.List;

/**
 * 专车选择楼盘的搜索结果（和搜索历史）列表：楼盘名称和地址。
 */
public class PcarUserSearchHouseAdapter extends BaseAdapter {

	private Context context;
	private List<Estate> list;

	public PcarUserSearchHouseAdapter(Context context, List<Estate> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Estate getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with false gives the row the parent's layout parameters without
			// attaching it; the list attaches the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.pcar_user_search_house_item, parent, false);
		}
		// With no ViewHolder, both text views are looked up again on every bind.
		Estate estate = list.get(position);
		((TextView) convertView.findViewById(R.id.pcar_search_house_item_name)).setText(estate.getCompanyName());
		((TextView) convertView.findViewById(R.id.pcar_search_house_item_address)).setText(estate.getAddress());
		return convertView;
	}
}
