/*
 * Shows the friendster privacy settings page. It inflates its layout and shows a custom status-bar
 * image on API 19 and later. Each tappable row calls the shared extraViewsOperater on
 * MainActivity: back hides this page, and the two limiting rows open the not-see-him and
 * not-see-me pages.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;

// 朋友圈隐私设置
public class FragmentFriendsterSet extends MyFragment {

    View rootView;

    ImageView btnBack;
    View infoLimiting;
    View visitLimiting;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.friendster_set, container, false);

        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.friendster_set_custom_status_bar);
        // The placeholder image is made visible only on KitKat (API 19) and above; on older
        // versions it keeps whatever visibility the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        btnBack = (ImageView) rootView.findViewById(R.id.friendster_set_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation goes through the static MainActivity.instance, so that activity must
                // already exist when any of these clicks fire.
                MainActivity.instance.extraViewsOperater.hideFragmentFriendsterSet();
            }
        });

        infoLimiting = rootView.findViewById(R.id.friendster_set_limiting);
        infoLimiting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.showFragmentNotSeehim();
            }
        });

        visitLimiting = rootView.findViewById(R.id.friendster_set_visit_limiting);
        visitLimiting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.showFragmentNotSeeMe();
            }
        });

        return rootView;
    }

    /**
     * The hardware back key takes the same path as the back button, so both close this page the
     * same way.
     */
    @Override
    public void onKeyBack() {
        // 返回
       MainActivity.instance.extraViewsOperater.hideFragmentFriendsterSet();
    }
}
