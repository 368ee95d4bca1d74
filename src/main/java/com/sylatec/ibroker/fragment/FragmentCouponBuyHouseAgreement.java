/*
 * Shows the coupon house-buying agreement as a web page inside a full-screen fragment. The view
 * loads one fixed page into its WebView each time it is created, and the back button and the
 * hardware back key both close the fragment through MainActivity's extraViewsOperater.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;

public class FragmentCouponBuyHouseAgreement extends MyFragment {

	View rootView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.coupon_buy_house_agreement, container, false);
		ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.coupon_buy_house_agreement_custom_status_bar);
		// The custom status bar image is only made visible on KitKat (API 19) and later; on older
		// devices it keeps whatever visibility the layout gives it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			customStatusBar.setVisibility(View.VISIBLE);

		ImageButton couponBuyHouseAgreementBack = (ImageButton) rootView.findViewById(R.id.coupon_buy_house_agreement_back);
		couponBuyHouseAgreementBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onKeyBack();
			}
		});

		WebView couponBuyHouseAgreement = (WebView) rootView.findViewById(R.id.coupon_buy_house_agreement);
		// The page is loaded on every onCreateView, so recreating the view fetches it again rather
		// than restoring the earlier WebView state.
		couponBuyHouseAgreement.loadUrl("http://203.0.113.10/web/m/function.html");

		return rootView;
	}

	@Override
	public void onKeyBack() {
		MainActivity.instance.extraViewsOperater.hideFragmentCouponBuyHouseAgreement();
	}
}
