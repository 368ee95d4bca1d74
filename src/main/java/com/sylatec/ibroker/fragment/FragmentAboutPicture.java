/*
 * Shows a fixed web page, opened from the About menu's picture row, in a WebView under a title
 * bar; the back button and the back key both ask MainActivity.instance.extraViewsOperater to hide
 * this fragment.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;

public class FragmentAboutPicture extends MyFragment {
	View rootView;
	ImageView btnBack;
	WebView webView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.about_picture, container, false);
		ImageView customStatusBar = (ImageView) rootView
				.findViewById(R.id.about_picture_custom_status_bar);
		// The custom status-bar image is made visible only from KitKat on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			customStatusBar.setVisibility(View.VISIBLE);
		}
		btnBack = (ImageView) rootView
				.findViewById(R.id.about_picture_btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				MainActivity.instance.extraViewsOperater
						.hideFragmentAboutPicture();
			}
		});

		webView = (WebView) rootView.findViewById(R.id.about_picture_web);
		// The page loads again each time the view is created; JavaScript stays at the WebView
		// default, which is off.
		webView.loadUrl("http://203.0.113.10/web/m/system.html");


		return rootView;
	}

	@Override
	public void onKeyBack() {
		// Same call as the back button, so both exits close the page alike.
		MainActivity.instance.extraViewsOperater.hideFragmentAboutPicture();
	}
}
