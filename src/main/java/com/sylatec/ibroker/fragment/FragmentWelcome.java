/*
 * Shows a swipeable welcome pager of five full-screen advertising images, the last of which
 * carries a button that closes the screen. onCreateView inflates one page view per image id into
 * pics. The anonymous PagerAdapter serves those same views by position, adding them to and
 * removing them from the ViewPager as pages come and go.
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
import android.widget.TextView;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentWelcome extends MyFragment {

    ViewPager vp;
    View rootView;

    /**
     * Filled in onCreateView. If the view is created again without a new fragment, the pages are
     * rebuilt from scratch.
     */
    List<View> pics = new ArrayList<>();

    /**
     * The order here is the page order. The loop in onCreateView reads exactly five entries, so
     * this array must hold at least five ids.
     */
    int[] advertisingPicId = {
            R.mipmap.login_advertising_01,
            R.mipmap.login_advertising_02,
            R.mipmap.login_advertising_03,
            R.mipmap.login_advertising_04,
            R.mipmap.login_advertising_05,
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.welcome_page, container, false);

        pics.clear();
        // Index 4 is the fifth and last page, and the only one whose button is shown and wired to
        // close the screen.
        for (int i = 0; i < 5; i++) {
            View advertisingView = View.inflate(MainActivity.instance, R.layout.advertising, null);
            ImageView pic = (ImageView) advertisingView.findViewById(R.id.advertising_pic);
            pic.setImageResource(advertisingPicId[i]);

            if (i == 4) {
                TextView back = (TextView) advertisingView.findViewById(R.id.advertising_btn);
                back.setText("返回");
                back.setVisibility(View.VISIBLE);
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.instance.extraViewsOperater.hideFragmentWelcome();
                    }
                });
            }

            pics.add(advertisingView);
        }
        vp = (ViewPager) rootView.findViewById(R.id.welcome_page_vp);
        vp.setAdapter(adapter);
        return rootView;
    }

    /**
     * Initialised with the fragment instance before onCreateView runs, so setAdapter always
     * receives a non-null adapter.
     */
    PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pics.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity check works because instantiateItem returns the page view itself as its
            // key object.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the stored view for this position from the container. The view stays in
            // pics, so it can be added back when the page returns.
            container.removeView(pics.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pics.get(position));
            return pics.get(position);
        }
    };

    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentWelcome();
    }
}
