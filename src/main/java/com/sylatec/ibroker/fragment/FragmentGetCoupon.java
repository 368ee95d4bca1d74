/*
 * A titled page on the legacy_page layout with a back button and nothing else added in code. The
 * back button and the back key both close it through MainActivity's extra views operator.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;

/**
 * Shown after an estate's house coupon was taken: says so and where the coupon is listed.
 */
public class FragmentGetCoupon extends MyFragment {

    View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.legacy_page, container, false);
        // The status-bar strip is made visible only on KitKat and later; older releases keep the
        // layout's own visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootView.findViewById(R.id.legacy_page_status_bar).setVisibility(View.VISIBLE);
        }
        rootView.findViewById(R.id.legacy_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentGetCoupon();
            }
        });
        ((TextView) rootView.findViewById(R.id.legacy_page_title)).setText("领取优惠券");
        return rootView;
    }

    /**
     * The back key closes the page the same way as the back button.
     */
    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentGetCoupon();
    }
}
