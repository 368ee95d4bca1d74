/*
 * Shows mall search results in a list, one row per MallSearch with its picture, name, current
 * price and exchange count. Row views are reused through a ViewHolder in the tag. Because the
 * adapter holds the caller's list itself, refresh redraws the rows after that list changes.
 */
package com.sylatec.ibroker.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MallSearch;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MallSearchAdapter extends BaseAdapter {
	/**
	 * The caller's list, kept by reference.
	 */
	List<MallSearch> mallSearches;

	public MallSearchAdapter(List<MallSearch> mallSearches) {
		this.mallSearches = mallSearches;
	}

	@Override
	public int getCount() {
		return mallSearches.size();
	}

	@Override
	public Object getItem(int position) {
		return mallSearches.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new inflation looks up child views; a recycled row brings its holder in the tag.
		if (convertView == null) {
			convertView = MainActivity.inflater.inflate(R.layout.mall_search_item,
					null);
			holder = new ViewHolder();
			holder.currentPrice = (MyTextView) convertView
					.findViewById(R.id.mall_search_item_price);
			holder.name = (MyTextView) convertView
					.findViewById(R.id.mall_search_item_name);
			holder.picture = (ImageView) convertView
					.findViewById(R.id.mall_search_item_img);
			holder.storageNum = (MyTextView) convertView
					.findViewById(R.id.mall_search_item_storage_number);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each bind overwrites every field in the holder, so a recycled row shows only the current
		// result.
		holder.currentPrice.setText(mallSearches.get(position).getCurrentPrice());
		// The exchange count is placed between two fixed pieces of text.
		holder.storageNum.setText("\u5df2\u6709"+mallSearches.get(position).getStorageNum()+"\u4eba\u5151\u6362");
		// RGB_565 stores two bytes per pixel instead of ARGB_8888's four; the image is cached in
		// memory and on disk, and a new options object is built on every bind.
		ImageLoader.getInstance().displayImage(
				mallSearches.get(position).getPicture(), holder.picture,
				new DisplayImageOptions.Builder()
						.bitmapConfig(Bitmap.Config.RGB_565)
						.cacheInMemory(true).cacheOnDisk(true).build());
		holder.name.setText(mallSearches.get(position).getMallName());
		return convertView;
	}

	/**
	 * Call after changing the shared list so the rows are rebound.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView picture;
		MyTextView name, currentPrice, storageNum;
	}
}
