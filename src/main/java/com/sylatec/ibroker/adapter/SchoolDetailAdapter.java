/*
 * Shows SchoolBean rows with an image, name and remarks text. The adapter owns its list: it starts
 * empty and setData replaces the contents and redraws. Each image's height is derived from the
 * item width passed at construction so the picture keeps a 5:3 width-to-height shape.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.bean.SchoolBean;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class SchoolDetailAdapter extends BaseAdapter {

	// 运行上下文
	private Context context;

	// 数据源
	private List<SchoolBean> list;

	// 条目宽度，用于计算图片高度
	private int itemWidth;

	/**
	 * construct
	 * @param context 运行上下文
	 * @param width 条目宽度
	 */
	public SchoolDetailAdapter(Context context,int width) {
		this.context = context;
		// An adapter-owned list lets setData clear and refill it without changing the caller's
		// list.
		this.list = new ArrayList<SchoolBean>();
		this.itemWidth = width;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SchoolBean getItem(int position) {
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
			convertView = (LayoutInflater.from(context).inflate(R.layout.school_detail_layout, null));
			viewHolder = new ViewHolder();
			viewHolder.schoolDetailItemImg = (ImageView)convertView.findViewById(R.id.school_detail_item_img);
			viewHolder.schoolDetailItemTitle = (TextView)convertView.findViewById(R.id.school_detail_item_title);
			viewHolder.schoolDetailItemText = (TextView)convertView.findViewById(R.id.school_detail_item_text);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Integer division happens before multiplying: width 1080 gives 1080/5 = 216, then 648;
		// width 1083 also gives 648 because the remainder is dropped first.
		viewHolder.schoolDetailItemImg.getLayoutParams().height = itemWidth/5*3;
		viewHolder.schoolDetailItemTitle.setText(list.get(position).getName());
		viewHolder.schoolDetailItemText.setText(list.get(position).getRemarks());

		// With no thumbnail the image view is cleared (the empty uri also stops a load still running
		// for it), so a recycled row does not keep or later get the previous school's picture.
		if (list.get(position).getThumbnail() != null && list.get(position).getThumbnail().length() > 0) {
			Tools.displayImageByImageLoader(list.get(position).getThumbnail(), viewHolder.schoolDetailItemImg);
		}
		else {
			Tools.displayImageByImageLoader(null, viewHolder.schoolDetailItemImg);
		}
		return convertView;
	}

	/**
	 * 更新
	 * @param data 新数据
	 */
	public void setData(List<SchoolBean> data) {
		// Clearing then adding copies the elements of data into the adapter's own list, and the
		// notify call redraws the rows with the new contents.
		this.list.clear();
		this.list.addAll(data);
		this.notifyDataSetChanged();
	}

	private class ViewHolder {
		public ImageView schoolDetailItemImg;
		public TextView schoolDetailItemTitle;
		public TextView schoolDetailItemText;
	}
}
