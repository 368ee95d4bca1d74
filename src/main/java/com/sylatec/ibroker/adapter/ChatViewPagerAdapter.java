/*
 * Supplies a ViewPager with a fixed list of prebuilt page views and, where a matching path exists,
 * loads a remote image into each page by position. A page is added to the container when
 * instantiated and removed when destroyed, and the page view itself is the key object the pager
 * compares against.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

public class ChatViewPagerAdapter extends PagerAdapter {
	private List<View> views;
	private Context context;
	/**
	 * Image paths kept in parallel with views by index; it defaults to an empty list so pages
	 * built without paths still instantiate.
	 */
	private List<String> listData =  new ArrayList<String>();

	/**
	 * Constructors that take no context leave it null, and image loading then falls back to the
	 * container's context.
	 */
	public ChatViewPagerAdapter() {

	}

	public ChatViewPagerAdapter(Context c, List<View> l) {
		this.context = c;
		views = l;
	}

	public ChatViewPagerAdapter(Context c, List<View> l, List<String> d) {
		this.context = c;
		views = l;
		this.listData = d;
	}


	public ChatViewPagerAdapter(List<View> v) {
		views = v;
	}

	@Override
	public int getCount() {
		// The no-argument constructor leaves views null, so the pager then sees zero pages.
		if (views != null) {
			return views.size();
		}
		return 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page view itself as the
		// key.
		return view == object;

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	/**
	 * 初始化Item
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		// 初始化数据
		ImageView iv = (ImageView) views.get(position).findViewById(
				R.id.chat_show_load_image_item_im);
			 // The image path is appended to the photo host prefix; pages without a matching
			 // listData entry show no image.
			 if (position < listData.size()) {
			 Glide
		     .with(context != null ? context : container.getContext())
		     .load(OkHttpClientManager.photoip+listData.get(position))
		     .fitCenter()
		     .placeholder(com.jph.takephoto.R.mipmap.ic_launcher)
			 .error(com.jph.takephoto.R.mipmap.ic_launcher)
		     .diskCacheStrategy(DiskCacheStrategy.ALL)
		     .into(iv);
			 }
		return views.get(position);

	}

}
