/*
 * Shows the update-notice web page in a WebView under a title bar; the back button and the back
 * key both ask MainActivity.instance.extraViewsOperater to hide this fragment.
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

public class FragmentAboutNotice extends MyFragment {
	View rootView;
	ImageView btnBack;
	WebView webView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.about_notice, container, false);
		ImageView customStatusBar = (ImageView) rootView
				.findViewById(R.id.about_notice_custom_status_bar);
		// The custom status-bar image is made visible only from KitKat on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			customStatusBar.setVisibility(View.VISIBLE);
		}
		btnBack = (ImageView) rootView.findViewById(R.id.about_notice_btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.instance.extraViewsOperater.hideFragmentAboutNotice();
			}
		});

		webView = (WebView) rootView.findViewById(R.id.about_notice_web);
		// Set before loadUrl so the page loads with scripts enabled; the other About pages leave
		// JavaScript at its default, off.
		webView.getSettings().setJavaScriptEnabled(true);
		// The facility=android query parameter names this client's platform to the page; it
		// reloads each time the view is created.
		webView.loadUrl("http://203.0.113.10/web/m/versionUpdating.html?facility=android");
		return rootView;
	}

	@Override
	public void onKeyBack() {
		MainActivity.instance.extraViewsOperater.hideFragmentAboutNotice();
	}
}
