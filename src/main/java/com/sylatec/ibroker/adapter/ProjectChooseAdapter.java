/*
 * Shows Estate rows for picking projects, each with the name plus a bracketed type label, the
 * commission text and a selected or unselected marker. The picked estates live in hasChoice, which
 * callers read through getHasChoice. Tapping a row toggles its membership, allowing at most five,
 * and then redraws the whole list so every marker matches.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.bean.Estate;
import com.sylatec.ibroker.main.R;

import java.util.ArrayList;
import java.util.List;

public class ProjectChooseAdapter extends BaseAdapter {

	private Context context; // 运行上下文
	private List<Estate> list; // 数据源
	/**
	 * Picked estates in tap order, never more than five; membership is tested with List.contains
	 * and remove, so matching follows Estate.equals.
	 */
	private List<Estate> hasChoice;

	/**
	 * 获取已选列表
	 */
	public List<Estate> getHasChoice() {
		// Returns the live list, not a copy, so caller changes to it show in the markers after the
		// next redraw.
		return hasChoice;
	}

	/**
	 * 构造器
	 * @param context 运行上下文
	 * @param list 数据源
	 */
	public ProjectChooseAdapter(Context context, List<Estate> list) {
		this.context = context;
		this.list = list;
		this.hasChoice = new ArrayList<Estate>();
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder; // 临时View
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.project_choose_item, null);
			viewHolder = new ViewHolder();
			viewHolder.projectChooseItemName = (TextView) convertView.findViewById(R.id.project_choose_item_name);
			viewHolder.projectChooseItemPrice = (TextView) convertView.findViewById(R.id.project_choose_item_price);
			viewHolder.projectChooseItemMarker = (ImageView) convertView.findViewById(R.id.project_choose_item_marker);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The same five type codes used by the project list add a bracketed type name; an unknown
		// code shows the name alone.
		switch (list.get(position).getHtype()) {
		case "9f26dc24c323498890c21b5694aac610":
			viewHolder.projectChooseItemName.setText(list.get(position).getCompanyName()+"[住宅]");
			break;
		case "a82ef1203ab9432db11bfb960aa003f8":
			viewHolder.projectChooseItemName.setText(list.get(position).getCompanyName()+"[写字间]");
			break;
		case "58da3844b02a47eead3f9987c48c2683":
			viewHolder.projectChooseItemName.setText(list.get(position).getCompanyName()+"[公寓]");
			break;
		case "9583f325f4c641129b20ad6df68f2d15":
			viewHolder.projectChooseItemName.setText(list.get(position).getCompanyName()+"[商铺]");
			break;
		case "2d75926081934babb8128854c3cda8ab":
			viewHolder.projectChooseItemName.setText(list.get(position).getCompanyName()+"[别墅]");
			break;
		default:
			viewHolder.projectChooseItemName.setText(list.get(position).getCompanyName());
			break;
		}
		
		viewHolder.projectChooseItemPrice.setText(list.get(position).getCommisionStr());
		// The marker is set on every bind from hasChoice, so recycled rows never keep an earlier
		// row's mark.
		if (hasChoice.contains(list.get(position))) {
			viewHolder.projectChooseItemMarker.setImageResource(R.mipmap.project_choose_yes);
		} else {
			viewHolder.projectChooseItemMarker.setImageResource(R.mipmap.project_choose_no);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 切换选中状态，最多选5个
						if (hasChoice.contains(list.get(position))) {
							hasChoice.remove(list.get(position));
						} else {
							if (hasChoice.size() < 5) {
								hasChoice.add(list.get(position));
							} else {
								Toast.makeText(context, "亲，您最多可报备5个项目！", Toast.LENGTH_SHORT).show();
							}
						}
						// Redraws all rows so the tapped row's marker reflects the new state.
						notifyDataSetChanged();
					}
				});
		return convertView;
	}

	private class ViewHolder {
		public TextView projectChooseItemName;
		public TextView projectChooseItemPrice;
		public ImageView projectChooseItemMarker;
	}
}
