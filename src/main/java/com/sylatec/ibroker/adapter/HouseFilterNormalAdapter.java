/*
 * Shows a list of filter strings with one index highlighted. getView recolors every row it binds,
 * blue when its index equals selected and dark gray otherwise, so a recycled row never keeps an
 * old highlight. setSelected only stores the index; the new color shows once the rows are bound
 * again, for example after notifyDataSetChanged.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.ibroker.main.R;

import java.util.List;

/**
 * Lists plain filter labels (the house types) and colors the row at index selected blue, all
 * others gray.
 */
public class HouseFilterNormalAdapter extends BaseAdapter {
	Context context;
	List<String> content;
	/**
	 * Index of the highlighted row; a value matching no row, such as -1, leaves every row gray.
	 */
	int selected;

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public HouseFilterNormalAdapter(Context context, List<String> content, int selected) {
		this.context = context;
		this.content = content;
		this.selected = selected;
	}

	@Override
	public int getCount() {
		return content.size();
	}

	@Override
	public String getItem(int i) {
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
			view = View.inflate(context, R.layout.house_resources_list_popup_item, null);
			holder.tv = (TextView) view.findViewById(R.id.house_resources_list_popup_adapter_item_two_tv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tv.setText(content.get(i));
		ColorStateList csl = context.getResources().getColorStateList(
				i == selected ? R.color.blue : R.color.text_dark_gray);
		if (csl != null) {
			holder.tv.setTextColor(csl);
		}
		return view;
	}

	class ViewHolder {
		TextView tv;
	}
}
