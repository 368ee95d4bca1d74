/*
 * Language settings screen. It shows a status-bar spacer on KitKat and later, and it closes
 * through either the back icon or the back key, both of which call hideFragmentLanguageSet.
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

public class FragmentLanguageSet extends MyFragment {
	View rootView;
	ImageView btnBack;//返回

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, 
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.language_set, container, false);
		ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.language_set_custom_status_bar);
		// Below API 19 the spacer keeps whatever visibility the layout gives it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4以上显示自定义状态栏
			customStatusBar.setVisibility(View.VISIBLE);
		}

		btnBack = (ImageView) rootView.findViewById(R.id.language_set_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.instance.extraViewsOperater.hideFragmentLanguageSet();
			}
		});
		return rootView;
	}

	@Override
	public void onKeyBack() {
		MainActivity.instance.extraViewsOperater.hideFragmentLanguageSet();
	}
}
