/*
 * Lists Area names as single text rows, showing the row at the selected index in blue and every
 * other row in dark gray.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.ibroker.bean.Area;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.LogUtils;

import java.util.List;

public class HouseFilterAreaAdapter extends BaseAdapter {
	Context context;
	List<Area> content;
	/**
	 * Index of the highlighted row. Any value that matches no position, such as -1, highlights
	 * nothing.
	 */
	int selected;

	/**
	 * Only stores the index; the rows repaint once the caller invokes notifyDataSetChanged.
	 */
	public void setSelected(int selected) {
		this.selected = selected;
	}

	public HouseFilterAreaAdapter(Context context, List<Area> content,
			int selected) {
		this.context = context;
		this.content = content;
		this.selected = selected;
	}

	@Override
	public int getCount() {
		return content.size();
	}

	@Override
	public Area getItem(int i) {
		return content.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();

			view = View.inflate(context,
					R.layout.house_resources_list_popup_item, null);
			holder.tv = (TextView) view
					.findViewById(R.id.house_resources_list_popup_adapter_item_two_tv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		LogUtils.v("HouseFilterAreaAdapter->content.get(i).getName()="
				+ content.get(i).getName());
		holder.tv.setText(content.get(i).getName());
		// A colour is set on every bind so that a recycled row that was highlighted turns gray
		// again.
		if (i == selected) {
			ColorStateList csl = context.getResources().getColorStateList(
					R.color.blue);
			if (csl != null) {
				holder.tv.setTextColor(csl);
			}
		} else {
			ColorStateList cs2 = context.getResources().getColorStateList(
					R.color.text_dark_gray);
			if (cs2 != null) {
				holder.tv.setTextColor(cs2);
			}
		}

		return view;
	}

	class ViewHolder {
		TextView tv;
	}

}
