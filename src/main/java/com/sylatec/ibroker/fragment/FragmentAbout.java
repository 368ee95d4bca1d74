/*
 * Builds the About menu: each row opens a sub-page and the back button closes this page, all by
 * calling MainActivity.instance.extraViewsOperater, which owns the navigation. The fragment keeps
 * only view references, so MainActivity.instance must be set before any click or back key arrives.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;

public class FragmentAbout extends MyFragment {
	View rootView;
	ImageView btnBack;
	RelativeLayout aboutWelcome, aboutFunction, aboutPicture, aboutNotice,
			aboutDisclaimer;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.about, container, false);
		ImageView customStatusBar = (ImageView) rootView
				.findViewById(R.id.about_custom_status_bar);
		// The layout's custom status-bar image is shown only from KitKat on; on older versions it
		// keeps the visibility the layout gives it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			customStatusBar.setVisibility(View.VISIBLE);
		}
		btnBack = (ImageView) rootView.findViewById(R.id.about_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same call as onKeyBack, so the on-screen back button and the hardware back key
				// close this page the same way.
				MainActivity.instance.extraViewsOperater.hideFragmentAbout();
			}
		});

		// 初次欢迎
		aboutWelcome = (RelativeLayout) rootView
				.findViewById(R.id.about_welcome_page);
		aboutWelcome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.instance.extraViewsOperater.showFragmentHelloPage();
			}
		});

		// 功能介绍
		aboutFunction = (RelativeLayout) rootView
				.findViewById(R.id.about_function);
		aboutFunction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.instance.extraViewsOperater.showFragmentAboutFunction();
			}
		});

		// Opens the picture sub-page; like the other rows it only forwards to the shared operator
		// and does no work here.
		aboutPicture = (RelativeLayout) rootView
				.findViewById(R.id.about_picture);
		aboutPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.instance.extraViewsOperater.showFragmentAboutPicture();
			}
		});

		// 更新公告
		aboutNotice = (RelativeLayout) rootView.findViewById(R.id.about_notice);
		aboutNotice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.instance.extraViewsOperater.showFragmentAboutNotice();
			}
		});

		// 法律条款
		aboutDisclaimer = (RelativeLayout) rootView
				.findViewById(R.id.about_disclaimer);
		aboutDisclaimer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.instance.extraViewsOperater
						.showFragmentAboutDisclaimer();
			}
		});
		return rootView;
	}

	/**
	 * MyFragment's back-key hook; it hides only this page through the shared operator.
	 */
	@Override
	public void onKeyBack() {
		MainActivity.instance.extraViewsOperater.hideFragmentAbout();
	}
}
