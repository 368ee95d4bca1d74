/*
 * Backs a ViewPager whose pages are prebuilt views supplied by the caller. When a page is created,
 * its view is added to the container and an image is loaded into it with Glide. The image URL is
 * the shared photo host followed by the listData entry at the same position, so listData is
 * indexed in step with views. Glide uses the context field.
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

public class LoadViewPagerAdapter extends PagerAdapter {

    private List<View> views;
    private Context context;
    /**
     * Starts empty; only the three-argument constructor supplies image paths.
     */
    private List<String> listData = new ArrayList<>();

    public LoadViewPagerAdapter() {
    }

    public LoadViewPagerAdapter(Context context, List<View> views) {
        this.context = context;
        this.views = views;
    }

    public LoadViewPagerAdapter(Context context, List<View> views, List<String> listData) {
        this.context = context;
        this.views = views;
        this.listData = listData;
    }

    public LoadViewPagerAdapter(List<View> views) {
        super();
        this.views = views;
    }

    @Override
    public int getCount() {
        // With no view list, the pager has zero pages.
        if (views != null) {
            return views.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity decides whether a view belongs
        // to a page.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view at this position is removed, not the object argument; this works because both
        // are the same view.
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        // Each page view must contain an ImageView with this id.
        ImageView iv = (ImageView) views.get(position).findViewById(R.id.show_load_image_item_im);
        // The launcher icon is shown while loading and on error. DiskCacheStrategy.ALL caches both
        // the source and transformed images on disk.
        Glide.with(context).load(OkHttpClientManager.photoip + listData.get(position))
                .fitCenter().placeholder(com.jph.takephoto.R.mipmap.ic_launcher).error(com.jph.takephoto.R.mipmap.ic_launcher).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
        return views.get(position);
    }

}
