/*
 * Shows filter groups as rows, each with a title and a grid of option cells, and tracks which
 * options the user picked. Picks live in hasChoice, which holds one HouseFilterLabel per group
 * with the same title and key but its own WBList of chosen options. refreshData must build
 * hasChoice before any tap or highlight can match a group by title. Each tap edits hasChoice and
 * calls notifyDataSetChanged on the outer adapter. That rebinds every row with a fresh grid
 * adapter, which repaints the highlights from hasChoice.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.sylatec.ibroker.bean.HouseFilterLabel;
import com.sylatec.ibroker.bean.WBList;
import com.sylatec.ibroker.main.R;

import java.util.ArrayList;
import java.util.List;

public class HouseFilterMoreAdapter extends BaseAdapter {
	Context context;
	List<HouseFilterLabel> content;
	/**
	 * Picks per group, matched to content only by title. It starts empty, so nothing is
	 * highlighted or selectable until refreshData runs.
	 */
	List<HouseFilterLabel> hasChoice;

	/**
	 * Returns the live list, so later taps keep changing what the caller holds.
	 */
	public List<HouseFilterLabel> getHasChoice() {
		return hasChoice;
	}

	/**
	 * Drops all earlier picks and creates one empty selection per given label, copying its title
	 * and key. The label objects passed in are not stored.
	 */
	public void refreshData(List<HouseFilterLabel> houseFilterLabelList) {
		hasChoice.clear();
		for (int i = 0; i < houseFilterLabelList.size(); i++) {
			hasChoice.add(new HouseFilterLabel(houseFilterLabelList.get(i)
					.getTitle(), new ArrayList<WBList>(), houseFilterLabelList
					.get(i).getKey()));
		}
		notifyDataSetChanged();
	}

	/**
	 * Empties every group's picks but keeps the groups, so taps still work afterwards.
	 */
	public void cleanChoiceData() {
		for (int i = 0; i < hasChoice.size(); i++) {
			hasChoice.get(i).getWBList().clear();
		}
		notifyDataSetChanged();
	}

	public HouseFilterMoreAdapter(Context context,
			List<HouseFilterLabel> content) {
		this.context = context;
		this.content = content;
		hasChoice = new ArrayList<HouseFilterLabel>();
	}

	@Override
	public int getCount() {
		return content.size();
	}

	@Override
	public Object getItem(int position) {
		return content.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.house_filter_more_list_item, null);
			holder.tittle = (TextView) convertView
					.findViewById(R.id.house_filter_label_tittle);
			holder.detail = (GridView) convertView
					.findViewById(R.id.house_filter_label_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tittle.setText(content.get(position).getTitle());
		// A new grid adapter is created on every bind, which is how notifyDataSetChanged on this
		// adapter refreshes all option cells.
		holder.detail.setAdapter(new HouseFilterMorePopupGridAdapter(content
				.get(position), position));
		return convertView;
	}

	/**
	 * Adapter for one group's options; it reads and edits the outer hasChoice directly.
	 */
	private class HouseFilterMorePopupGridAdapter extends BaseAdapter {
		HouseFilterLabel content;

		int mark;

		public HouseFilterMorePopupGridAdapter(HouseFilterLabel content,
				int mark) {
			this.content = content;
			this.mark = mark;
		}

		@Override
		public int getCount() {
			return content.getWBList().size();
		}

		@Override
		public Object getItem(int position) {
			return content.getWBList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View
						.inflate(
								context,
								R.layout.house_resources_list_popup_grid_view_item,
								null);
				holder.tv = (TextView) convertView
						.findViewById(R.id.house_resources_popup_grid_view_item_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the hasChoice entry with this group's title decides the look: chosen options
			// get a green background and white text, others a gray outline and dark gray text.
			// With no matching entry, neither branch runs.
			for (int i = 0; i < hasChoice.size(); i++) {
				if (hasChoice.get(i).getTitle().equals(content.getTitle())) {
					if (hasChoice.get(i).getWBList()
							.contains(content.getWBList().get(position))) {

						holder.tv
								.setBackgroundResource(R.drawable.green_corner_bg_5dp);
						ColorStateList csl = context.getResources()
								.getColorStateList(R.color.white);
						if (csl != null) {
							holder.tv.setTextColor(csl);
						}
					} else {
						holder.tv
								.setBackgroundResource(R.drawable.gray_stroke_white_solid_5dp);
						ColorStateList cs2 = context.getResources()
								.getColorStateList(R.color.text_dark_gray);
						if (cs2 != null) {
							holder.tv.setTextColor(cs2);
						}
					}
				}
			}
			// "居室" and "特色" allow several choices, the other groups only one
			holder.tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A title outside these six cases ignores the tap.
					switch (content.getTitle()) {
					// Example for a multi-choice group: with picks [A], tapping B gives [A, B],
					// and tapping A then gives [B].
					case "居室":
						for (int i = 0; i < hasChoice.size(); i++) {
							if (hasChoice.get(i).getTitle().equals("居室")) {
								if (!hasChoice
										.get(i)
										.getWBList()
										.contains(
												content.getWBList()
														.get(position))) {
									hasChoice.get(i).getWBList()
											.add(content.getWBList().get(position));
								} else {
									hasChoice.get(i).getWBList()
											.remove(content.getWBList().get(position));
								}
							}
						}
						HouseFilterMoreAdapter.this.notifyDataSetChanged();
						break;
					// Example for a single-choice group: with picks [A], tapping B gives [B], and
					// tapping B again gives [], so a group can end up with no pick.
					case "装修":
						for (int i = 0; i < hasChoice.size(); i++) {
							if (hasChoice.get(i).getTitle().equals("装修")) {
								if (!hasChoice
										.get(i)
										.getWBList()
										.contains(
												content.getWBList()
														.get(position))) {
									hasChoice.get(i).getWBList().clear();
									hasChoice.get(i).getWBList()
											.add(content.getWBList().get(position));
								} else {
									hasChoice.get(i).getWBList().clear();
								}
							}
						}
						HouseFilterMoreAdapter.this.notifyDataSetChanged();
						break;
					case "面积":
						for (int i = 0; i < hasChoice.size(); i++) {
							if (hasChoice.get(i).getTitle().equals("面积")) {
								if (!hasChoice
										.get(i)
										.getWBList()
										.contains(
												content.getWBList()
														.get(position))) {
									hasChoice.get(i).getWBList().clear();
									hasChoice.get(i).getWBList()
											.add(content.getWBList().get(position));
								} else {
									hasChoice.get(i).getWBList().clear();
								}
							}
						}
						HouseFilterMoreAdapter.this.notifyDataSetChanged();
						break;
					case "楼层":
						for (int i = 0; i < hasChoice.size(); i++) {
							if (hasChoice.get(i).getTitle().equals("楼层")) {
								if (!hasChoice
										.get(i)
										.getWBList()
										.contains(
												content.getWBList()
														.get(position))) {
									hasChoice.get(i).getWBList().clear();
									hasChoice.get(i).getWBList()
											.add(content.getWBList().get(position));
								} else {
									hasChoice.get(i).getWBList().clear();
								}
							}
						}
						HouseFilterMoreAdapter.this.notifyDataSetChanged();
						break;
					case "排序":
						for (int i = 0; i < hasChoice.size(); i++) {
							if (hasChoice.get(i).getTitle().equals("排序")) {
								if (!hasChoice
										.get(i)
										.getWBList()
										.contains(
												content.getWBList()
														.get(position))) {
									hasChoice.get(i).getWBList().clear();
									hasChoice.get(i).getWBList()
											.add(content.getWBList().get(position));
								} else {
									hasChoice.get(i).getWBList().clear();
								}
							}
						}
						HouseFilterMoreAdapter.this.notifyDataSetChanged();
						break;
					case "特色":
						for (int i = 0; i < hasChoice.size(); i++) {
							if (hasChoice.get(i).getTitle().equals("特色")) {
								if (!hasChoice
										.get(i)
										.getWBList()
										.contains(
												content.getWBList()
														.get(position))) {
									hasChoice.get(i).getWBList()
											.add(content.getWBList().get(position));
								} else {
									hasChoice.get(i).getWBList()
											.remove(content.getWBList().get(position));
								}
							}
						}
						HouseFilterMoreAdapter.this.notifyDataSetChanged();
						break;
					}
				}
			});
			holder.tv.setText(content.getWBList().get(position).getName());
			return convertView;
		}

		private class ViewHolder {
			TextView tv;
		}
	}

	/**
	 * Holds one row's title view and option grid.
	 */
	private class ViewHolder {
		TextView tittle;
		GridView detail;
	}

}
