/*
 * Shows a fixed success screen taken entirely from its layout. Its only behaviour is showing the
 * status-bar placeholder on KitKat and later, and closing through the main activity's helper when
 * back is pressed.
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

public class FragmentOprationSuccess extends MyFragment {
    private ImageView btn_back;
    private View rootView;
    private ImageView customStatusBar;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.opration_success, container, false);
        customStatusBar = (ImageView) rootView.findViewById(R.id.opration_success_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        return rootView;
    }
    @Override
    public void onKeyBack() {
        // Back closes the screen through the extra-views helper rather than a fragment back stack.
        MainActivity.instance.extraViewsOperater.hideFragmentOprationSuccess();
    }
}
