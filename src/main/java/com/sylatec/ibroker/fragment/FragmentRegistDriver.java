/*
 * A titled driver sign-up page on the legacy_page layout with a back button and nothing else added
 * in code. The back button and the back key both close it through MainActivity's extra views
 * operator.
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
 * The driver sign-up page, opened when the user is not (or not yet) an approved driver.
 */
public class FragmentRegistDriver extends MyFragment {

    View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.legacy_page, container, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The status-bar strip is made visible only on KitKat and later; older releases keep
            // the layout's own visibility.
            rootView.findViewById(R.id.legacy_page_status_bar).setVisibility(View.VISIBLE);
        }
        rootView.findViewById(R.id.legacy_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentRegistDriver();
            }
        });
        ((TextView) rootView.findViewById(R.id.legacy_page_title)).setText("司机注册");

        return rootView;
    }

    /**
     * The back key closes the page the same way as the back button.
     */
    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentRegistDriver();
    }
}
