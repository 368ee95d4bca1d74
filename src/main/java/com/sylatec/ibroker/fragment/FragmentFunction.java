/*
 * Shows the function menu page, with a custom status-bar image made visible on API 19 and later.
 * Clicks on the back button and on the mass-helper and friendster rows go to
 * MainActivity.instance.extraViewsOperater. Back hides this page; each of those two rows opens its
 * own page.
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

// 功能
public class FragmentFunction extends MyFragment {

    View rootView;

    ImageView btnBack;
    // 朋友圈设置
    View menuFriendster;
    // 同步通讯录
    View menuSyncContacts;
    // 群发助手
    View menuMass;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.function, container, false);

        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.function_custom_status_bar);
        // The image becomes visible only on KitKat (API 19) and above; below that it keeps the
        // layout's visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        btnBack = (ImageView) rootView.findViewById(R.id.function_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentFunction();
            }
        });

        menuSyncContacts = rootView.findViewById(R.id.function_sync_contacts);
        menuSyncContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        menuMass = rootView.findViewById(R.id.function_mass_helper);
        menuMass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This page is not hidden before the mass-helper page is opened; only the back
                // button and back key hide it.
                MainActivity.instance.extraViewsOperater.showFragmentMass();
            }
        });

        menuFriendster = rootView.findViewById(R.id.function_friendster);
        menuFriendster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the friendster settings page, whose own back button and back key call
                // hideFragmentFriendsterSet.
                MainActivity.instance.extraViewsOperater.showFragmentFriendsterSet();
            }
        });

        return rootView;
    }

    /**
     * Only delegates to the superclass; nothing here is refreshed on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The back key does the same as the back button, so either closes this menu.
     */
    @Override
    public void onKeyBack() {
        // 返回
        MainActivity.instance.extraViewsOperater.hideFragmentFunction();
    }
}
