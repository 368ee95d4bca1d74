/*
 * Drives the side menu. The constructor fills the menu header from the shared MainActivity.user
 * and wires each entry to open a fragment through MainActivity.instance.extraViewsOperater,
 * closing the menu with toggleLeftMenu. The broker and driver entries first post the user ID to
 * the server. Their asynchronous callback stores the returned details in the shared user and picks
 * a fragment from the returned status. setLeftMenuIcon and setLeftMenuName update the header,
 * which the user-info entry later reads.
 */
package com.sylatec.ibroker.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.model.DriverCenter;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.UserDetails;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.PublicUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

public class LeftMenuOperater {

	View rootView;// 侧滑
	TextView leftMenuNickname;
	ImageView leftMenuIcon;
	TextView leftMenuAccountNumber;
	/**
	 * Last broker status parsed in requestBrokerStage.
	 */
	int status;

	/**
	 * MainActivity.user and its user detail must already be set when this runs. Name and icon are
	 * applied only when non-null; otherwise the layout defaults stay.
	 */
	public LeftMenuOperater(View rootView, final Context context) {
		Log.i("ibroker", "LeftMenuOperater");
		this.rootView = rootView;
		
		ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.left_menu_custom_status_bar);
		// The custom status-bar view is made visible only on API 19 and up; on older versions it
		// keeps its layout visibility.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			customStatusBar.setVisibility(View.VISIBLE);
		}

		MyTextView version = (MyTextView) rootView
				.findViewById(R.id.left_menu_version);
		version.setText(PublicUtils.getAppVersion(context));

		leftMenuNickname = (TextView) rootView
				.findViewById(R.id.left_menu_nickname);
		String name = MainActivity.user.getUserDetail().getName();
		if (name != null) {
			leftMenuNickname.setText(name);
		}

		leftMenuAccountNumber = (TextView) rootView
				.findViewById(R.id.left_menu_account_number);
		leftMenuAccountNumber.setText(MainActivity.user.getPhone());

		leftMenuIcon = (ImageView) rootView.findViewById(R.id.left_menu_icon);
		String icon = MainActivity.user.getUserDetail().getIcon();
		if (icon != null) {
			ImageLoader.getInstance().displayImage(icon, leftMenuIcon);
		}

		View menuUserInfo = rootView.findViewById(R.id.left_menu_user_info);
		menuUserInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.instance.toggleLeftMenu();
				// The header's current bitmap and nickname are passed on, so whatever
				// setLeftMenuIcon or setLeftMenuName last set is what the user-info fragment
				// receives.
				Bitmap mIcon = ((BitmapDrawable) leftMenuIcon.getDrawable())
						.getBitmap();
				String name = leftMenuNickname.getText().toString();
				MainActivity.instance.extraViewsOperater.showFragmentUserInfo(
						mIcon, name);
			}
		});

		View menuAccSec = rootView
				.findViewById(R.id.left_menu_account_security);
		menuAccSec.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.instance.toggleLeftMenu();
				MainActivity.instance.extraViewsOperater.showFragmentAccSct();
			}
		});

		View menuNewsSet = rootView.findViewById(R.id.left_menu_news_set);
		menuNewsSet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.instance.toggleLeftMenu();
				MainActivity.instance.extraViewsOperater.showFragmentNewsSet();
			}
		});

		View menuPrivacy = rootView.findViewById(R.id.left_menu_privacy);
		menuPrivacy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.instance.extraViewsOperater.showFragmentPrivacy();
				MainActivity.instance.toggleLeftMenu();
			}
		});

		View menuBrokerCenter = rootView
				.findViewById(R.id.left_menu_broker_center);
		menuBrokerCenter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request runs in the background, so the menu closes right away and the broker
				// fragment appears later from the callback.
				requestBrokerStage();
				MainActivity.instance.toggleLeftMenu();

			}
		});

		View menuDriver = rootView.findViewById(R.id.left_menu_driver);
		menuDriver.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestDriverState();
				// The map mode is switched at once, before the driver state has come back.
				MainActivity.instance.extraViewsOperater.fragmentMap
						.setMapMode(3, 0);
				MainActivity.instance.toggleLeftMenu();
			}
		});

		View menuAbout = rootView.findViewById(R.id.left_menu_about);
		menuAbout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.instance.extraViewsOperater.showFragmentAbout();
				MainActivity.instance.toggleLeftMenu();
			}
		});
		View menuLoginOut = rootView.findViewById(R.id.left_menu_login_out);
		menuLoginOut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.instance.extraViewsOperater.showFragmentLoginOut();
				MainActivity.instance.toggleLeftMenu();
			}
		});
	}

	public void setLeftMenuIcon(Bitmap bitmap) {
		leftMenuIcon.setImageBitmap(bitmap);
	}

	public void setLeftMenuName(String name) {
		leftMenuNickname.setText(name);
	}

	public void requestBrokerStage() {
		// The LoadingDialog stays up until the call ends. Both the error path and the response
		// path dismiss it, the response path before anything that can throw.
		final LoadingDialog dialog = new LoadingDialog(MainActivity.instance);
		dialog.show();
		OkHttpClientManager.ResultCallback<MyResponse<UserDetails>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<UserDetails>>() {
			@Override
			public void onError(Request request, Exception e) {
				System.out.println("result==" + request.toString());
				dialog.dismiss();
			}

			@Override
			public void onResponse(MyResponse<UserDetails> response) {
				dialog.dismiss();
				try {
					// The returned status, broker number and broker ID are copied into the shared
					// user detail before the status is read back from it.
					MainActivity.user.getUserDetail().setStatus(
							response.getResultObj().getStatus());
					MainActivity.user.getUserDetail().setBrokerNum(
							response.getResultObj().getBrokerNum());
					MainActivity.user
							.getUserDetail()
							.setRealtyBrokerId(
									response.getResultObj()
											.getRealtyBrokerId());

					// Only status 1 opens the broker center; any other number, for example 0,
					// opens the broker registration. A null result object or a status that is not
					// a number throws, and the catch only prints it, so no fragment opens.
					status = Integer.parseInt(MainActivity.user
							.getUserDetail().getStatus());
					if (status == 1) {
						MainActivity.instance.extraViewsOperater
								.showFragmentBrokerCenter();
					} else {
						MainActivity.instance.extraViewsOperater
								.showFragmentRegistRealtyBroker();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		OkHttpClientManager
				.postAsyn(
						OkHttpClientManager.ip + "/api/UserSetting/ClickBrokerBtn",
						resultCallback,
						new OkHttpClientManager.Param("ID", MainActivity.user
								.getUserDetail().getID()));
	}

	public void requestDriverState() {
		// Unlike requestBrokerStage, no loading dialog is shown, and errors are only printed.
		OkHttpClientManager.ResultCallback<MyResponse<DriverCenter>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<DriverCenter>>() {
			@Override
			public void onError(Request request, Exception e) {
				System.out.println("result==" + request.toString());
			}

			@Override
			public void onResponse(MyResponse<DriverCenter> response) {
				try {
				// The whole DriverCenter is stored on the user detail before its status is
				// checked.
				MainActivity.user.getUserDetail().setDriver(
						response.getResultObj());
				// Status 1 opens the driver fragment, and 0, 2 or 3 open the driver registration.
				// Any other number, for example 4, only shows a short error toast. A non-numeric
				// status is caught like other failures.
				int driverStatus = Integer.parseInt(response.getResultObj()
						.getStatus());
				if (driverStatus == 1) {
					MainActivity.instance.extraViewsOperater
							.showFragmentDriver();
				} else if (driverStatus == 2 || driverStatus == 0
						|| driverStatus == 3) {
					MainActivity.instance.extraViewsOperater
							.showFragmentRegistDriver();
				} else {
					Toast.makeText(MainActivity.instance, "状态错误",
							Toast.LENGTH_SHORT).show();
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		OkHttpClientManager
				.postAsyn(
						OkHttpClientManager.ip + "/api/UserSetting/ClickDriverBtn",
						resultCallback,
						new OkHttpClientManager.Param("ID", MainActivity.user
								.getUserDetail().getID()));
	}
}
