/*
 * Drives a looping image carousel. getCount reports Integer.MAX_VALUE, and every adapter position
 * is folded onto the file list with a modulo. setData swaps in the list that getItem, getView and
 * the dot builder all read. Each getView call inflates a fresh o_gallery page and sizes its image.
 * It then adds one indicator dot per file, with the current file's dot marked, shows a
 * placeholder, and hands the file path to Tools.displayImageByImageLoader. The page is stored in
 * mViewCache under its wrapped position, replacing any earlier page for that file.
 */
package com.sylatec.ibroker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylatec.ibroker.bean.FhFile;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class AreaAAdapter extends BaseAdapter {
	/**上下文*/
	private Context mContext;
	/**数据*/
	private List<FhFile> list;
	/**预览图尺寸*/
	private int itemWidth;
	/**用户查看过的图片缓存，以控制滑动以前的图片*/
	private HashMap<Integer, View> mViewCache = new HashMap<Integer,
			View>();

	/**
	 * 构造方法(适配器初始化)
	 * @param context
	 */
	public AreaAAdapter(Context context,int itemWidth) {
		this.mContext = context;
		this.itemWidth = itemWidth;
		this.list = new ArrayList<FhFile>();

	}

	/**
	 * 传入数据
	 * @param listData
	 */
	public void setData(List<FhFile> listData) {
		// Keeps the caller's list itself, not a copy, and sends no notifyDataSetChanged.
		this.list = listData;
	}

	@Override
	public int getCount() {
		/* 设置camera无限滑动 */
		return Integer.MAX_VALUE;
	}

	@Override
	public FhFile getItem(int position) {
		// Wraps the position onto the list, so with 3 files position 7 gives 7 % 3 = 1. An empty
		// list yields a new blank FhFile, which avoids a modulo by zero.
		return list.size() == 0 ? new FhFile() : list.get(position
				% list.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * 初始化当前索引小圆点(一共几个图片就加载几个小圆点)
	 * @param indicatorContainer
	 */
	private void initFocusIndicatorContainer(LinearLayout indicatorContainer, int position) {
		for (int i = 0; i < list.size(); i++) {
			ImageView dot = new ImageView(mContext);
			dot.setId(i);// 以索引作为ID
			dot.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams dotLp=new LinearLayout.LayoutParams(24,24);
			dot.setLayoutParams(dotLp);
			//padding的值类似margin
			dot.setPadding(5, 5, 5, 5);
			dot.setImageResource(R.mipmap.huidian);

			// Only the dot at the wrapped position gets the baidian image; with 4 files and
			// position 9, dot 1 is marked.
			if (i == (position % list.size())) {
				dot.setImageResource(R.mipmap.baidian);
			}
			indicatorContainer.addView(dot);
		}
	}
	/**
	 * 撞Item展示函数
	 * @param positionI
	 * @param view
	 * @param viewgroup
	 * @return
	 */
	@Override
	public View getView(int positionI, View view, ViewGroup viewgroup) {
		ViewHolder holder;
		int position;
		if(list.size()>0){
			position = positionI % list.size();
		}
		else{
			// With no data, the raw position is kept because a modulo by a size of zero would
			// throw.
			position = positionI;
		}
		// 每次都新建视图，不复用convertView
		holder = new ViewHolder();
		LayoutInflater inf = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inf.inflate(R.layout.o_gallery, null);
		holder.imageView = (ImageView) view.findViewById(R.id.gallery_img);
		holder.introduction = (TextView) view.findViewById(R.id.introduction);//图片介绍
		holder.indicatorContainer=(LinearLayout)view.findViewById(R.id.indicator_container);//索引
		holder.imageView.setAdjustViewBounds(true);
		holder.imageView.getLayoutParams().width = itemWidth;
		// Integer division runs before the multiply, so a width of 722 gives 722 / 5 = 144, times
		// 3 = 432.
		holder.imageView.getLayoutParams().height = itemWidth/5*3;
		// 初始化焦点布局
		initFocusIndicatorContainer(holder.indicatorContainer,position);
		view.setTag(holder);

		// This placeholder stays when the list is empty or the file's path is null.
		holder.imageView.setImageResource(R.mipmap.default_53);
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);//设置图片的显示缩放类型
		mViewCache.put(position, view);
		holder.introduction.setText("");
		if(list.size()>0){
			if(list.get(position) != null &&list.get(position).getFilePath()!=null) {
				Tools.displayImageByImageLoader(list.get(position).getFilePath(), holder.imageView);
				LogUtils.v("list.get(position).getFilePath()==" + list.get(position).getFilePath());
			}
		}

		// Returns the page just stored above, because put and get use the same key.
		return mViewCache.get(position);
	}
	/**
	 * camera控件承载的组件
	 */
	class ViewHolder {
		ImageView imageView;//图片预览
		TextView introduction;//图片介绍
		LinearLayout indicatorContainer;
	}

}
