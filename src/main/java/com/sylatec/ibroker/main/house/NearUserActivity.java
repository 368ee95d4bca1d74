/*
 * Shows a map of nearby users around a chosen point and lets the viewer open a chat screen for one
 * of them. The camera first goes to the stored city coordinates. Each time the camera settles,
 * except after a marker tap, the centre is posted to the server and the returned users replace the
 * markers. Tapping a marker centres on it and shows a custom info window; tapping that window
 * searches the user by mxCode and opens a friend-verify or user-detail screen. markerClick and
 * markerWithInfoWindow together pause reloading while a window is open, and every lifecycle call
 * the activity gets is passed on to the MapView.
 */
package com.sylatec.ibroker.main.house;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.sylatec.ibroker.bean.IMUserInfo2;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.MyResponse2;
import com.sylatec.ibroker.bean.UserBean;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.emchat.ChatAddFriendVerify;
import com.sylatec.ibroker.main.emchat.ChatUserDetail;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.Tools;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;

public class NearUserActivity extends Activity {
	private MapView nearBrokerMap;
	private AMap aMap;
	/**
	 * Markers currently on the map, in the order they were added; showMarkers destroys and
	 * replaces the whole set on each successful load.
	 */
	private List<Marker> markers;
	/**
	 * Set by a marker tap and cleared only by a map tap that closes an open window; while it is
	 * true, settled camera moves do not reload markers.
	 */
	private boolean markerClick = false;//是否是点击了marker触发的事件
	private Marker markerWithInfoWindow;
	/**
	 * Centre of the last camera move that started a load; both stay 0 until then and are passed on
	 * to the list screen.
	 */
	private double latitudeNow,longitudeNow;
	private boolean brockerFlag = false;//当前是否是经纪人，默认是用户

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_user);
		nearBrokerMap = (MapView) findViewById(R.id.near_broker_map);
		// The MapView gets onCreate with the saved state before initMap calls getMap; the
		// lifecycle methods below forward to it the same way.
		nearBrokerMap.onCreate(savedInstanceState);
		if ("1".equals(SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.ISBROKER))) {
			brockerFlag = true;
		}
		initMap();
		initViews();
	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		markers = new ArrayList<Marker>();
		aMap = nearBrokerMap.getMap();

		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setAllGesturesEnabled(true);
		uiSettings.setZoomControlsEnabled(false);// 地图上的缩放控件。默认显示。
		

		double Latitude = 0;
		double Longitude = 0;
		try {
			// The stored city coordinates are strings; if either fails to parse, the error is
			// printed and the camera stays where the map starts.
			Latitude = Double.parseDouble(SharedPreferencesUtil
					.getinstance(NearUserActivity.this).getString(
							SharedPreferencesUtil.CITYLAT));
			Longitude = Double.parseDouble(SharedPreferencesUtil
					.getinstance(NearUserActivity.this).getString(
							SharedPreferencesUtil.CITYLON));
			CameraUpdate cameraUpdate = CameraUpdateFactory
					.newLatLngZoom(new LatLng(Latitude, Longitude), 15);
			// A positive time of 250 ms makes changeCamera animate to zoom level 15 instead of
			// jumping.
			changeCamera(cameraUpdate, null, 250);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// 地图中心点改变的事件监听
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition cameraPosition) {

			}

			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				// 点击marker之后不触发该事件
				if (!markerClick) {
					latitudeNow = cameraPosition.target.latitude;
					longitudeNow = cameraPosition.target.longitude;
					// Each settled pan sends one request, and its result replaces all markers.
					loadNearBroker(latitudeNow, longitudeNow);
				}
			}
		});

		// 地图marker点击事件监听
		aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker marker) {
				// The flag is set before the recentring animation so that the animation's own
				// settled move does not reload and destroy the tapped marker before its window
				// opens.
				markerClick = true;
				// 设置地图中心点为点击的marker位置
				CameraUpdate cameraUpdate = CameraUpdateFactory
						.newLatLngZoom(marker.getPosition(), aMap
								.getCameraPosition().zoom);
				changeCamera(cameraUpdate, new AMap.CancelableCallback() {

					@Override
					public void onFinish() {
						marker.showInfoWindow();
						markerWithInfoWindow = marker;
					}

					@Override
					public void onCancel() {

					}
				}, 300);
				// Returning true consumes the tap, so the map's own default marker handling does
				// not run alongside this one.
				return true;
			}
		});

		// 设置marker显示InfoWindow
		aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {

			@Override
			public View getInfoWindow(Marker marker) {
				View infoWindow = null;
				Object obj = marker.getObject();
				// Markers whose object is a UserBean, which showMarkers sets on each marker it
				// adds, get this 130 dp wide custom window; any other marker gets null.
				if (obj instanceof UserBean) {
					final UserBean bean = (UserBean) marker.getObject();
					infoWindow = View.inflate(NearUserActivity.this,
							R.layout.broker_window, null);
					infoWindow.setLayoutParams(new LinearLayout.LayoutParams(Tools
							.dip2px(NearUserActivity.this, 130), LinearLayout.LayoutParams.WRAP_CONTENT));
					TextView name = (TextView) infoWindow
							.findViewById(R.id.broker_window_name);
					TextView company =  (TextView) infoWindow
							.findViewById(R.id.broker_window_company);
					TextView company_dian =(TextView) infoWindow
							.findViewById(R.id.broker_window_company_dian);
					name.setText(bean.getNameNotNull());
					company.setText(bean.getSysOfficeId2PName());
					company_dian.setText(bean.getSysOfficeId2Name());
					LinearLayout brokerWindowDateContainer = (LinearLayout) infoWindow
							.findViewById(R.id.broker_window_date_container);
					// The date container is shown only when isManager is "1", which matches the
					// larger window offset showMarkers gives those markers.
					if (bean.getIsManager().equals("1")) {//经纪人才显示
						brokerWindowDateContainer.setVisibility(View.VISIBLE);
					} else {
						brokerWindowDateContainer.setVisibility(View.GONE);
					}
					infoWindow.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Only ACTION_UP starts the search, so one tap sends one request;
							// returning true for every action keeps the events from going any
							// further.
							switch (event.getAction()) {
								case MotionEvent.ACTION_UP:
									searchFriend(bean.getMxCode());
									break;
							}
							return true;
						}
					});
				}
				return infoWindow;
			}

			@Override
			public View getInfoContents(Marker marker) {
				return null;
			}
		});

		// 地图点击事件监听
		aMap.setOnMapClickListener(new AMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng latLng) {
				// 关闭已显示的信息窗口，恢复中心点改变时的加载
				if (markerWithInfoWindow != null) {
					markerWithInfoWindow.hideInfoWindow();
					markerWithInfoWindow = null;
					markerClick = false;
				}
			}

		});
	}

	/**
	 * 加载附近的经纪人
	 */
	private void loadNearBroker(double Latitude, double Longitude) {
		OkHttpClientManager.ResultCallback<MyResponse<List<UserBean>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<UserBean>>>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(MyResponse<List<UserBean>> response)
					throws JSONException {
				// A result of 1 replaces the markers with the returned list; any other result
				// shows the server message and keeps the current markers, as an error also does.
				if (response.getResult() == 1) {
					showMarkers(response.getObj());
				} else {
					Toast.makeText(NearUserActivity.this, response.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		String url = OkHttpClientManager.ip
				+ "getNear";
		// Sends the stored phone, the centre longitude and latitude, and a fixed range of "3".
		OkHttpClientManager.postAsyn(url, resultCallback,
				new OkHttpClientManager.Param("phone", SharedPreferencesUtil
						.getinstance(NearUserActivity.this).getString(
								SharedPreferencesUtil.PHONE)),
				new OkHttpClientManager.Param("lon", String
						.valueOf(Longitude)), new OkHttpClientManager.Param(
						"lat", String.valueOf(Latitude)),
						new OkHttpClientManager.Param(
								"range", "3"));
	}

	/**
	 * 显示marker
	 */
	private void showMarkers(List<UserBean> brokers) {
		// 清空之前的marker
		clearMarkers();

		// Each user first gets a placeholder icon from the broker_marker layout; the avatar
		// replaces it once it has loaded.
		for (int i = 0; i < brokers.size(); i++) {
			final UserBean userBean = brokers.get(i);
			View markerView = View
					.inflate(this, R.layout.broker_marker, null);
			// A broker whose coordinate is missing or not numeric is skipped.
			LatLng latLng;
			try {
				latLng = new LatLng(Double.parseDouble(userBean.getLatitude()),
						Double.parseDouble(userBean.getLongitude()));
			} catch (RuntimeException e) {
				continue;
			}
			// Markers are added hidden and shown only by the loop at the end, so they all appear
			// together after every one has been created.
			final MarkerOptions markerOptions = new MarkerOptions().position(latLng)
					.period(3).icon(BitmapDescriptorFactory.fromView(markerView))
					.visible(false).title("").snippet("");
			if (userBean.getIsManager().equals("1")) {// 经纪人的信息窗口偏移不同
				// Example: a manager's window sits 132 dp above the point and 2 dp across, while
				// any other user's window sits 70 dp above it.
				markerOptions.setInfoWindowOffset(Tools.dip2px(this, 2), Tools.dip2px(this, 132));
			} else {
				markerOptions.setInfoWindowOffset(0, Tools.dip2px(this, 70));
			}
			final Marker marker = aMap.addMarker(markerOptions);
			// getInfoWindow reads this bean to fill the window, and the window's tap searches by
			// its mxCode.
			marker.setObject(userBean);
			markers.add(marker);
			// The avatar is requested at 10 dp and loads asynchronously, so a marker can already
			// be visible with its placeholder before its icon changes; a failed or cancelled load
			// keeps the placeholder.
			try {
				// 加载头像并更新marker图标
				ImageLoader.getInstance().loadImage(OkHttpClientManager.ip + "viewPhoto?filePath="
								+ userBean.getPhoto() + "&width=20&height=20",
								new ImageSize(Tools.dip2px(NearUserActivity.this, 10),
												Tools.dip2px(NearUserActivity.this, 10)),
								new DisplayImageOptions.Builder()
										.cacheInMemory(true).cacheOnDisk(true)
										.bitmapConfig(Bitmap.Config.RGB_565).build(),
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String s, View view) {
									}

									@Override
									public void onLoadingFailed(String s, View view,
																FailReason failReason) {
									}

									@Override
									public void onLoadingComplete(String s, View view,
																  Bitmap bitmap) {
										// A new view is inflated for each completed load, and the
										// badge view is shown only for isManager "1".
										View markerView = View.inflate(
												NearUserActivity.this,
												R.layout.broker_marker, null);
										RoundImageView iv = (RoundImageView) markerView
												.findViewById(R.id.broker_marker_iv);
										ImageView ss = (ImageView) markerView
												.findViewById(R.id.broker_marker_s);
										iv.setImageBitmap(bitmap);
										if (userBean.getIsManager().equals("1")) {
											ss.setVisibility(View.VISIBLE);
										} else {
											ss.setVisibility(View.GONE);
										}
										marker.setIcon(BitmapDescriptorFactory
												.fromView(markerView));
									}

									@Override
									public void onLoadingCancelled(String s, View view) {
									}
								});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		for (int i = 0; i < markers.size(); i++) {
			Marker marker = markers.get(i);
			marker.setVisible(true);
		}
	}

	/**
	 * 清空所有marker
	 */
	private void clearMarkers() {
		// Removing from index 0 until the list is empty destroys every marker on the map and
		// leaves an empty list for the next load.
		while (markers.size() > 0) {
			Marker marker = markers.get(0);
			marker.destroy();
			markers.remove(0);
		}
	}

	private void changeCamera(CameraUpdate update,
			AMap.CancelableCallback callback, long time) {
		// A positive time animates and reports the end through the callback; zero or less jumps at
		// once and the callback is never called, so any onFinish work needs a positive time.
		if (time > 0) {
			aMap.animateCamera(update, time, callback);
		} else {
			aMap.moveCamera(update);
		}
	}
	
	private void initViews(){
		View nearBrokerStarterBar = findViewById(R.id.near_broker_starter_bar);
		// On versions before KITKAT the bar view is hidden, if the layout has it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			if (nearBrokerStarterBar != null) {
				nearBrokerStarterBar.setVisibility(View.GONE);
			}
		}
		ImageView nearBrokerBack = (ImageView) findViewById(R.id.near_broker_back);// 返回
		nearBrokerBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView nearBrokerLocation = (ImageView) findViewById(R.id.near_broker_location);// 定位地址
		nearBrokerLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				double Latitude = 0;
				double Longitude = 0;
				try {
					Latitude = Double
							.parseDouble(SharedPreferencesUtil.getinstance(
									NearUserActivity.this).getString(
									SharedPreferencesUtil.CITYLAT));
					Longitude = Double
							.parseDouble(SharedPreferencesUtil.getinstance(
									NearUserActivity.this).getString(
									SharedPreferencesUtil.CITYLON));
				} catch (RuntimeException e) {
					// After a parse failure the button does nothing unless the intent carries both
					// coordinates, since there would be no point to centre on.
					if (!getIntent().hasExtra("Latitude")
							|| !getIntent().hasExtra("Longitude")) {
						return;
					}
				}
				// Coordinates passed in the intent take precedence over the stored city. If the
				// stored value is not numeric, only the intent coordinates are used.
				Latitude = getIntent().getDoubleExtra("Latitude",
						Latitude);
				Longitude = getIntent().getDoubleExtra("Longitude",
						Longitude);
				CameraUpdate cameraUpdate = CameraUpdateFactory
						.newLatLngZoom(new LatLng(Latitude, Longitude), 15);
				changeCamera(cameraUpdate, null, 250);
			}
		});
		
		TextView nearBrokerRightTv = (TextView) findViewById(R.id.near_broker_right_tv);
		nearBrokerRightTv.setText("列表");
		ImageView nearBrokerRightIv = (ImageView) findViewById(R.id.near_broker_right_iv);// 更多
		nearBrokerRightIv.setImageResource(R.mipmap.other_btn);
		nearBrokerRightIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NearUserActivity.this, NearUserListActivity.class);
				// Sends the centre of the last camera move that reloaded markers, or 0 and 0 if
				// none has happened yet.
				intent.putExtra("latitude", latitudeNow);
				intent.putExtra("longitude", longitudeNow);
				startActivity(intent);
			}
		});
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		nearBrokerMap.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		nearBrokerMap.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		nearBrokerMap.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		nearBrokerMap.onSaveInstanceState(outState);
	}

	private void searchFriend(String searchStr){
		// Both callbacks dismiss the dialog, so it stays up until the request answers or fails.
		final LoadingDialog ld = new LoadingDialog(this);
		ld.show();
		OkHttpClientManager.ResultCallback<MyResponse2<IMUserInfo2>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse2<IMUserInfo2>>(){
			@Override
			public void onError(Request request, Exception e) {
				ld.dismiss();
				Toast.makeText(NearUserActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(MyResponse2<IMUserInfo2> response) {
				ld.dismiss();
				// A result of 1 with at least one hit opens the verify screen for the first hit,
				// and a result of 1 with no hits does nothing. Any other result opens
				// ChatUserDetail for the tapped broker's mxCode.
				if(response.getResult() == 1){
					if(response.getObj().size()>0){
						Intent intent = new Intent(NearUserActivity.this, ChatAddFriendVerify.class);
						intent.putExtra("mxCode", response.getObj().get(0).getMxCode());
						startActivity(intent);
					}
				}else{
					Intent intent = new Intent(NearUserActivity.this, ChatUserDetail.class);
					intent.putExtra("mxCode", searchStr);
					startActivity(intent);
				}
			}
		};
		// The tapped user's mxCode goes as mxCodeorTophone, together with the viewer's stored
		// phone.
		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "searchMxUserInfos",
				resultCallback,
				new OkHttpClientManager.Param("mxCodeorTophone",searchStr),
				new OkHttpClientManager.Param("phone",SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
	}
}
