/*
 * Shows a not-friend profile page opened from MainActivity. Both the title's back button and the
 * back key close it through MainActivity's extra-view operator.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;

public class FragmentDetaileInformationNotFriend extends MyFragment {

    View rootView;
    ImageButton dinfTittleBack;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.detaile_information_not_friend, container, false);

        // The spacer is shown only on KitKat or later. On older versions it keeps the layout's
        // visibility.
        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.DINF_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        dinfTittleBack = (ImageButton) rootView.findViewById(R.id.DINF_tittle_back);

        dinfTittleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentDetaileInformationNotFriend();
            }
        });

        return rootView;
    }

    /**
     * Does the same as the title back button, so both exits close the page in the same way.
     */
    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentDetaileInformationNotFriend();

    }

}
