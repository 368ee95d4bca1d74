/*
 * Feeds a ViewPager from ready-made page views and their tab titles. Each page view is itself the
 * key returned from instantiateItem, so isViewFromObject compares by identity and destroyItem
 * removes that same view from the container.
 */
package com.sylatec.ibroker.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a project's pictures, one page per picture type; views and titles pair by position.
 */
public class EstatePicsAdapter extends PagerAdapter {
    private List<View> views = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    /**
     * Replaces both lists and redraws; titles needs at least as many entries as views, because
     * getPageTitle indexes it by page position.
     */
    public void setData(List<View> views, List<String> titles) {
        this.views = views;
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
