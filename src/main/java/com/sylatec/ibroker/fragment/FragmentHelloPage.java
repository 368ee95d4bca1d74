/*
 * Shows a swipeable welcome pager of five fixed images, with a row of indicator dots under it.
 * onCreateView builds one dot per page and lights the first. On each page change, the listener
 * dims the dot stored in curIndicator and lights the dot at the same child index as the page. This
 * works only while the indicator row holds exactly one child per adapter page, in page order. Back
 * closes the page through MainActivity.
 */
package com.sylatec.ibroker.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.redefineviews.MyViewPager;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class FragmentHelloPage extends MyFragment {
    /* 根据加载图片ID确定turnPageIndicator的数目 */
    private ImageView curIndicator;
    private LinearLayout galleryIndicator;

    MyViewPager viewPager;    /* 用于滑动切换图片 */
    private PictureAdapter pictureAdapter;

    int[] imageResIds;  /* 加载的图片ID */
    View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.hello_page, container, false);

        /* 显示加载对话框 */
        LoadingDialog loadingDialog = new LoadingDialog(MainActivity.instance);
        // The dialog is shown and dismissed within this same synchronous method, so it stays up
        // only while the views are being built.
        loadingDialog.show();

        viewPager = (MyViewPager) rootView.findViewById(R.id.hello_page_viewpager);
        // The listener is attached before galleryIndicator and curIndicator are assigned. This
        // works because page callbacks fire only later, after onCreateView has filled both.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // do nothing 哦~
            }

            @Override
            public void onPageSelected(int position) {
                // 当滑动图片时，对应的turnPageIndicator作出改变
                curIndicator.setImageResource(R.drawable.indicator_off);
                // The page position is used directly as the child index. For example, selecting
                // page 3 lights the fourth dot.
                ImageView tempIndicator = (ImageView) galleryIndicator.getChildAt(position);
                tempIndicator.setImageResource(R.drawable.indicator_on);
                curIndicator = tempIndicator;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // do nothing 哦~
            }
        });

        galleryIndicator = (LinearLayout) rootView.findViewById(R.id.hello_page_gallery_indicator);
        // Must be assigned before PictureAdapter is constructed, because its constructor reads
        // this array.
        imageResIds = new int[]{R.mipmap.login_advertising_01, R.mipmap.login_advertising_02, R.mipmap.login_advertising_03, R.mipmap.login_advertising_04, R.mipmap.login_advertising_05};

        /* 加载图片 */
        pictureAdapter = new PictureAdapter();
        viewPager.setAdapter(pictureAdapter);

        // 初始化图片切换动画指示点
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Tools.dip2px(MainActivity.instance, 10), Tools.dip2px(MainActivity.instance, 10));
        int marginValue = Tools.dip2px(MainActivity.instance, 5);
        params.setMargins(marginValue, marginValue, marginValue, marginValue);
        // One dot per page, using the adapter count, keeps the indicator row aligned with the page
        // indices used in onPageSelected.
        for (int i = 0; i < pictureAdapter.getCount(); i++) {
            ImageView indicator = (ImageView) View.inflate(MainActivity.instance, R.layout.gallery_indicator, null);
            // Only the first dot is set to the lit image here. The rest keep whatever image the
            // gallery_indicator layout gives them.
            if (i == 0) {
                indicator.setImageResource(R.drawable.indicator_on);
                curIndicator = indicator;
            }
            galleryIndicator.addView(indicator, params);
        }
        loadingDialog.dismiss();
        return rootView;
    }

    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentHelloPage();
    }


    // 加载图片的adapter
    class PictureAdapter extends PagerAdapter {
        /**
         * All page views are inflated up front and reused. The pager only adds and removes these
         * same instances.
         */
        List<View> list = new ArrayList<View>();

        PictureAdapter() {
            // 导入图片
            for (int i = 0; i < imageResIds.length; i++) {
                View v = View.inflate(MainActivity.instance, R.layout.estate_picture, null);
                ImageView imageView = (ImageView) v.findViewById(R.id.estate_picture);
                imageView.setImageResource(imageResIds[i]);
                list.add(v);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(list.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view object itself is returned as the page key, which isViewFromObject then
            // matches by identity.
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
