/*
 * Shows the account-security screen with the user's phone number and an account-protection switch.
 * onCreate starts an async fetch of the current flag; its response caches the flag on the user
 * detail and sets the switch. Flipping the switch posts the new value and, on a network error or a
 * non-zero status, flips it back and shows a toast. Both requests need MainActivity.user and its
 * user detail loaded, and leaving goes through MainActivity.instance.extraViewsOperater.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.UserAccountProtection;
import com.sylatec.ibroker.redefineviews.SlideSwitchView;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.squareup.okhttp.Request;

public class FragmentAccSct extends MyFragment {
	View rootView;
	ImageView btnBack;
	TextView accSecTel;
	SlideSwitchView accountsProtect;

	/**
	 * The fetch starts here, before onCreateView; its response sets the switch, so it relies on
	 * the view having been built by the time it arrives.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestAccountProtection();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.acc_sec, container, false);
		ImageView customStatusBar = (ImageView) rootView
				.findViewById(R.id.acc_sec_custom_status_bar);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			customStatusBar.setVisibility(View.VISIBLE);
		}
		btnBack = (ImageView) rootView.findViewById(R.id.acc_sec_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.instance.extraViewsOperater.hideFragmentAccSct();

			}
		});

		accSecTel = (TextView) rootView.findViewById(R.id.acc_sec_tel);
		// The phone comes from the shared MainActivity.user, which must be loaded before this
		// screen opens.
		accSecTel.setText(MainActivity.user.getPhone());

		accountsProtect = (SlideSwitchView) rootView
				.findViewById(R.id.privacy_add_friend_verifa);

		accountsProtect
				.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {
					@Override
					public void onSwitchChange(SlideSwitchView switchView,
							boolean isChecked) {
						// Every flip goes straight to the server with the new state; nothing is
						// stored locally on this path.
						request(isChecked);
					}
				});
		return rootView;
	}

	/**
	 * Sends accountProtection as text, e.g. isChecked=true gives "true", together with the user
	 * ID; the switch is treated as already flipped and is only undone on failure.
	 */
	private void request(final boolean isChecked) {
		OkHttpClientManager.ResultCallback<MyResponse<UserAccountProtection>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<UserAccountProtection>>() {
			@Override
			public void onError(Request request, Exception e) {
				accountsProtect.setChecked(!isChecked);
				Toast.makeText(accountsProtect.getContext(),
						"网络异常，请重试", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onResponse(MyResponse<UserAccountProtection> response) {
				// Only status 0 counts as success; any other status reverts the switch and shows
				// the server's message.
				if (response.getStatus() != 0) {
					accountsProtect.setChecked(!isChecked);
					Toast.makeText(accountsProtect.getContext(), response.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		OkHttpClientManager
				.postAsyn(
						OkHttpClientManager.ip
								+ "/api/UserSetting/UpdateAccountProtection",
						resultCallback, new OkHttpClientManager.Param("ID",
								MainActivity.user.getUserDetail().getUserID()),
						new OkHttpClientManager.Param("accountProtection",""
								+ isChecked ));
	}

	@Override
	public void onKeyBack() {
		MainActivity.instance.extraViewsOperater.hideFragmentAccSct();
	}

	void requestAccountProtection() {
		OkHttpClientManager.ResultCallback<MyResponse<UserAccountProtection>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<UserAccountProtection>>() {
			@Override
			public void onError(Request request, Exception e) {
				// Fetch failures are only printed; the switch keeps whatever state it had.
				System.out.println("accresult==" + request.toString());

			}

			@Override
			public void onResponse(MyResponse<UserAccountProtection> response) {
				// The result is cached on the shared user detail first, and the switch is then set
				// from that stored copy.
				MainActivity.user.getUserDetail().setUserAccountProtection(
						response.getResultObj());
				accountsProtect.setChecked(MainActivity.user.getUserDetail()
						.getUserAccountProtection().isAccountProtection());
			}
		};
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip
				+ "/api/UserSetting/GetAccountProtection", resultCallback,
				new OkHttpClientManager.Param("ID", ""
						+ MainActivity.user.getUserDetail().getUserID()));
	}
}
