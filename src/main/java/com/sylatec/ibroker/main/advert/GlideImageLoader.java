/*
 * Loads each banner page with Glide, turning whatever path object the banner holds into a string
 * address.
 */
package com.sylatec.ibroker.main.advert;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * 广告轮播图的图片加载器，用 Glide 加载每一页的图片地址。
 */
public class GlideImageLoader extends ImageLoader {

	@Override
	public void displayImage(Context context, Object path, ImageView imageView) {
		// String.valueOf turns a null path into the text "null".
		Glide.with(context).load(String.valueOf(path)).into(imageView);
	}
}
