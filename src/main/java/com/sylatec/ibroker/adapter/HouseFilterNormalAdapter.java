package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylatec.ibroker.main.R;

import java.util.List;

/**
 * Lists plain filter names (the house types) and colours the row at index selected blue, all
 * others gray; a value outside the rows (such as Integer.MAX_VALUE) leaves every row gray.
 */
public class HouseFilterNormalAdapter extends BaseAdapter {
	Context context;
	List<String> content;
	int selected;

	public HouseFilterNormalAdapter(Context context, List<String> content, int selected) {
		this.context = context;
		this.content = content;
		this.selected = selected;
	}

	/** The change shows after notifyDataSetChanged. */
	public void setSelected(int selected) {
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
		holder.tv.setTextColor(context.getResources().getColor(i == selected ? R.color.blue : R.color.text_dark_gray));
		return view;
	}

	class ViewHolder {
		TextView tv;
	}
}
