/*
 * Fills a grid of big emoticons, with each cell showing an image and a name. Cells are recycled
 * but no holder is cached, so both child views are looked up on every bind.
 */
package com.sylatec.ibroker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.bean.BigEmoticons;
import com.sylatec.ibroker.main.R;

import java.util.List;

/**
 * 大表情网格的适配器：图片和名称。
 */
public class BigEmoticonsAdapter extends BaseAdapter {

	private List<BigEmoticons> list;

	public BigEmoticonsAdapter(List<BigEmoticons> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BigEmoticons getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without attaching, so the grid's layout params apply to
			// the cell.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.big_emoticons_item, parent, false);
		}
		// getEmoticonsPath is handed to setImageResource below, so it must hold a drawable
		// resource id rather than a file path.
		BigEmoticons emoticons = list.get(position);
		((ImageView) convertView.findViewById(R.id.big_emoticons_item_iv)).setImageResource(emoticons.getEmoticonsPath());
		((TextView) convertView.findViewById(R.id.big_emoticons_item_name)).setText(emoticons.getEmoticonsName());
		return convertView;
	}
}
