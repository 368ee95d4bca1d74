/*
 * Supplies a ViewPager with one center-cropped ImageView per Advertising, filled from its picture
 * through Tools. Each page view is itself the key object returned by instantiateItem. That is why
 * isViewFromObject compares by identity and destroyItem can cast the key straight back to a View.
 */
package com.sylatec.ibroker.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.Advertising;
import com.sylatec.ibroker.util.Tools;

import java.util.List;

/**
 * The pages of an estate's picture carousel, one picture each.
 */
public class AdvertisingAdapter extends PagerAdapter {

    private List<Advertising> advertisings;

    public AdvertisingAdapter(List<Advertising> advertisings) {
        this.advertisings = advertisings;
    }

    @Override
    public int getCount() {
        return advertisings.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false so the container's layout params apply, then added by
        // hand, because a PagerAdapter must place the page in the container before returning it.
        ImageView picture = (ImageView) LayoutInflater.from(container.getContext())
                .inflate(R.layout.legacy_picture_item, container, false);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Tools.displayImageByImageLoader(advertisings.get(position).getPicture(), picture);
        container.addView(picture);
        return picture;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
