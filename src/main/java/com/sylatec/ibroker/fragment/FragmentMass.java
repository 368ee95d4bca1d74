/*
 * Shows a static layout with a back control; tapping it or pressing the hardware back key asks
 * MainActivity's shared view operator to hide this screen.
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

public class FragmentMass extends MyFragment {
	View rootView;
	ImageView btnBack;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is inflated with attachToRoot false because the fragment manager attaches the
		// returned view to the container itself.
		rootView = inflater.inflate(R.layout.mass, container, false);

        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.mass_custom_status_bar);
        // From KitKat on, the layout's status-bar image is made visible; on older versions it
        // keeps the visibility set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            customStatusBar.setVisibility(View.VISIBLE);
        }
		btnBack = (ImageView)rootView.findViewById(R.id.mass_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.instance.extraViewsOperater.hideFragmentMass();
			}
		});
		return rootView;
	}

	@Override
	public void onKeyBack() {
		MainActivity.instance.extraViewsOperater.hideFragmentMass();
	}
}
