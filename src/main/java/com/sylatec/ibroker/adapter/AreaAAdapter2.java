/*
 * Backs a looping carousel of square images. getCount reports Integer.MAX_VALUE, and each position
 * is wrapped onto the FhFile list set through setData. getView inflates a new o_gallery page on
 * every call and sets its image to itemWidth by itemWidth with FIT_XY. It also adds one indicator
 * dot per file, with the current one marked, shows a placeholder and starts the image loader.
 * Pages are kept in mViewCache, one per wrapped position.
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
import com.sylatec.ibroker.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class AreaAAdapter2 extends BaseAdapter {
	/**上下文*/
	private Context mContext;
	/**预览图尺寸*/
	private int itemWidth;
	/**用户查看过的图片缓存，以控制滑动以前的图片*/
	private HashMap<Integer, View> mViewCache = new HashMap<Integer,
							                    View>();
	/**图片地址集合*/
	private List<FhFile> list;
	/**
	 * 构造方法
	 * @param contextT
	 */
	public AreaAAdapter2(Context contextT,int width) {
		this.mContext = contextT;
		this.itemWidth=width;
		this.list = new ArrayList<FhFile>();

	}

	/**
	 * 传入数据
	 * @param listData
	 */
	public void setData(List<FhFile> listData) {
		// Stores the caller's list directly and does not notify the adapter view.
		this.list = listData;
	}

	@Override
	public int getCount() {
		/* 设置camera无限滑动 */
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw position as an Integer, not the file at that position.
		return position;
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

			// Marks the dot whose index equals the wrapped position; for example, 5 files and
			// position 12 mark dot 2.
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
			// Folds the huge position onto a real index; with no files, the raw position is used
			// because a modulo by zero would throw.
			position = positionI % list.size();
		}
		else{
			position = positionI;
		}
		// 每次都新建视图，不复用convertView
		holder = new ViewHolder();
		LayoutInflater inf = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inf.inflate(R.layout.o_gallery, null);
		holder.imageView = (ImageView) view.findViewById(R.id.gallery_img);
		holder. introduction = (TextView) view.findViewById(R.id.introduction);//图片介绍
		holder.indicatorContainer=(LinearLayout)view.findViewById(R.id.indicator_container);//索引
		holder.imageView.setAdjustViewBounds(true);
		holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.imageView.getLayoutParams().width = itemWidth;
		// Height equals width, so every page is square regardless of the picture's own shape.
		holder.imageView.getLayoutParams().height = itemWidth;
		// 初始化焦点布局
		initFocusIndicatorContainer(holder.indicatorContainer,position);
		view.setTag(holder);

			holder.imageView.setImageResource(R.mipmap.default_large);
			mViewCache.put(position, view);
			holder.introduction.setText("");
			// With an empty list only the default_large placeholder is shown, since there is no
			// file path to load.
			if(list.size()!=0){
				 Tools.displayImageByImageLoader(list.get(position).getFilePath(), holder.imageView);
			}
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
