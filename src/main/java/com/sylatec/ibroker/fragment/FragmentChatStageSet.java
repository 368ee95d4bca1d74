/*
 * Builds a simple full-screen panel from its layout and shows the custom status bar image on API
 * 19 and up. The back button and the hardware back key both close the panel through the main
 * activity's view operator.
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

public class FragmentChatStageSet extends MyFragment {
    View rootView;
    ImageView btnBack;

    public FragmentChatStageSet() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.chat_stage_set, container, false);
        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.chat_stage_set_custom_status_bar);
        // Below API 19 the status bar image keeps whatever visibility the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }
        btnBack = (ImageView) rootView.findViewById(R.id.chat_stage_set_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the static MainActivity.instance, so that field must be set
                // before any tap arrives here.
                MainActivity.instance.extraViewsOperater.hideFragmentChatStageSet();
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onKeyBack() {
        // Uses the same hide call as the on-screen back button, so both ways out behave alike.
        MainActivity.instance.extraViewsOperater.hideFragmentChatStageSet();
    }
}
