/*
 * Shows nearby estate agencies as markers on an AMap map, reloading them from the server whenever
 * the camera settles at a new centre. The camera-change listener, marker-click listener and
 * map-click listener share the markerClick flag and markerTaps counter, so that moving the map to
 * a tapped marker does not reload and wipe the markers. loadAgency posts the camera centre and
 * hands a successful result to showMarkers, which rebuilds the marker list and attaches each
 * Agency to its marker for the info-window adapter. The title bar's list button passes the last
 * loaded centre to AgencyListActivity.
 */
package com.sylatec.ibroker.main.house;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.sylatec.ibroker.bean.Agency;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.Tools;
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

public  class  AgencyActivity  extends Activity{
	/**
	 * The map view's lifecycle calls are forwarded from this activity's onCreate, onResume,
	 * onPause, onDestroy and onSaveInstanceState.
	 */
	private MapView nearBrokerMap;
	private AMap aMap;
	/**
	 * Markers currently on the map, in the order they were added; showMarkers and clearMarkers
	 * keep this list and the map in step.
	 */
	private List<Marker> markers;
	/**
	 * The marker whose info window was opened by the last finished tap animation, or null once a
	 * map click has closed it.
	 */
	private Marker markerWithInfoWindow;
	/**
	 * Centre of the last camera move that triggered a reload; both stay 0.0 until such a move
	 * finishes, and are what the list button sends on.
	 */
	private double latitudeNow, longitudeNow;
	private boolean markerClick = false;
	private int markerTaps;// 标记点击次数，只有最后一次点击的动画被取消时才复位markerClick

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_user);
		nearBrokerMap = (MapView) findViewById(R.id.near_broker_map);
		// The map view is created before initMap asks it for its map.
		nearBrokerMap.onCreate(savedInstanceState);
		initMap();
		initViews();
	}

	private void initMap() {
		markers = new ArrayList<>();
		aMap = nearBrokerMap.getMap();
		aMap.getUiSettings().setAllGesturesEnabled(true);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		// 城市经纬度存在时才移动地图
		if(!TextUtils.isEmpty(SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYLAT))&&!TextUtils.isEmpty(SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYLON))) {
			double Latitude =  Double.parseDouble(SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYLAT));
			double Longitude = Double.parseDouble(SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYLON));
			LogUtils.v("AgencyActivity->Latitude="+Latitude);
			LogUtils.v("AgencyActivity->Longitude="+Longitude);
			// Zoom 14 is used here; the location button uses 15.
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(Latitude, Longitude), 14);
			changeCamera(cameraUpdate, null, 250);
		}
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {// 拖动地图后实时更新附近中介公司信息
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
			}

			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				// Camera moves started by a marker tap must not reload agencies, because reloading
				// would destroy and rebuild every marker, including the one whose info window is
				// about to open. The flag stays set until a map click closes that window, or until
				// the latest tap's camera animation is cancelled.
				if (!markerClick) {// 若是标记被点击触发的地图位置改变则不加载数据
					latitudeNow = cameraPosition.target.latitude;
					longitudeNow = cameraPosition.target.longitude;
					loadAgency(latitudeNow, longitudeNow);
				}
			}
		});
		aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				// Set before the animation starts, so the camera-finish callback of this move
				// already sees it and skips the reload.
				markerClick = true;
				// Each tap gets its own number. Example: tap 1 starts an animation, tap 2 cancels
				// it; tap 1's onCancel sees 1 != 2 and leaves the flag set for tap 2's move.
				final int tap = ++markerTaps;
				// Keeps the current zoom and only recentres on the marker.
				CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(marker.getPosition(),aMap.getCameraPosition().zoom);
				changeCamera(cameraUpdate, new AMap.CancelableCallback() {
					@Override
					public void onFinish() {
						// The info window is opened only after the camera has arrived at the
						// marker.
						marker.showInfoWindow();
						markerWithInfoWindow = marker;
					}
					@Override
					public void onCancel() {
						// A newer tap cancels this animation but still needs the flag set.
						if (tap == markerTaps) {
							markerClick = false;
						}
					}
				}, 300);
				// Returning true consumes the tap, so this listener alone decides when the info
				// window is shown.
				return true;
			}
		});
		aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(final Marker marker) {
				// Markers whose object is not an Agency get no custom window, and null is
				// returned.
				View infoWindow = null;
				Object object = marker.getObject();
				if(object instanceof Agency){
					final Agency bean = (Agency) marker.getObject();
					infoWindow = View.inflate(AgencyActivity.this,R.layout.agency_window,null);
					// The window is fixed at 130 dp wide and wraps its height.
					infoWindow.setLayoutParams(new LinearLayout.LayoutParams(Tools.dip2px(AgencyActivity.this,130), LinearLayout.LayoutParams.WRAP_CONTENT));
					TextView parentName = (TextView)infoWindow.findViewById(R.id.agency_parent_name);
					TextView name = (TextView)infoWindow.findViewById(R.id.agency_name);
					TextView phone = (TextView)infoWindow.findViewById(R.id.agency_phone);
					parentName.setText(bean.getParentName());
					name.setText(bean.getName());
					phone.setText(bean.getPhone());
					phone.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// An empty or null phone number makes the tap do nothing; otherwise
							// ACTION_CALL places the call straight away rather than opening the
							// dialer.
							if (bean.getPhone() == null || bean.getPhone().length() <= 0) {
								return;
							} else {
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.getPhone()));
								startActivity(intent);
							}
						}
					});
				}
				return infoWindow;
			}

			@Override
			public View getInfoContents(Marker marker) {
				// All content comes from getInfoWindow, so no separate contents view is built.
				return null;
			}
		});

		aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				// Clearing markerClick here lets later camera moves reload agencies again.
				if(markerWithInfoWindow!=null){
					markerWithInfoWindow.hideInfoWindow();
					markerWithInfoWindow = null;
					markerClick = false;
				}
			}
		});

	}

	/**
	 * Asks the nearCompany endpoint for agencies around the given point, sending range "3" with
	 * the coordinates as strings. A result of 1 replaces the markers; any other result shows the
	 * server's message as a toast.
	 */
	private void loadAgency(double Latitude, double Longitude) {
		OkHttpClientManager.ResultCallback<MyResponse<List<Agency>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<Agency>>>() {
			@Override
			public void onError(Request request, Exception e) {
			}
			@Override
			public void onResponse(MyResponse<List<Agency>> response) throws JSONException {//Json转换数据,数据为自定义的bean中的数据
				if (response.getResult() == 1) {
					showMarkers(response.getObj());
				}else{
					Toast.makeText(AgencyActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
				}
			}
		};

		OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "nearCompany", resultCallback,
				new OkHttpClientManager.Param("lon", String.valueOf(Longitude))
				, new OkHttpClientManager.Param("lat", String.valueOf(Latitude))
				, new OkHttpClientManager.Param("range", "3"));
	}

	/**
	 * Replaces every marker with one per agency that has non-empty latitude and longitude strings;
	 * agencies without coordinates are skipped. Each marker starts with the plain marker layout as
	 * its icon and carries its Agency for the info window.
	 */
	private void showMarkers(List<Agency> agencies) {
		// Old markers are destroyed first, so repeated reloads do not stack markers on the map.
		clearMarkers();
		for (int i = 0; i < agencies.size(); i++) {
			Agency agency = agencies.get(i);
			if (agency.getLatitude().length() > 0 && agency.getLongitude().length() >0) {
				final View markerView = View.inflate(AgencyActivity.this, R.layout.agency_marker, null);
				LatLng point = new LatLng(Double.parseDouble(agency.getLatitude())
						, Double.parseDouble(agency.getLongitude()));
				final MarkerOptions options = new MarkerOptions()
						.position(point)
						.period(3)
						.icon(BitmapDescriptorFactory.fromView(markerView))
						.setInfoWindowOffset(Tools.dip2px(this, 2), Tools.dip2px(this, 133))
						.visible(false)
						.title("")
						.snippet("");
				final Marker marker = aMap.addMarker(options);
				// getInfoWindow reads this object to fill in the window.
				marker.setObject(agency);
				markers.add(marker);

				// 加载标记的图片
				ImageLoader.getInstance().loadImage(agency.getThumbnail(), new ImageSize(Tools.dip2px(this, 30),
								Tools.dip2px(this, 30)),
						new DisplayImageOptions.Builder()
								.cacheInMemory(true)
								.cacheOnDisk(true)
								.bitmapConfig(Bitmap.Config.RGB_565)
								.build(),
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								View markerView = View.inflate(AgencyActivity.this,R.layout.agency_marker,null);
								RoundImageView iv = (RoundImageView)markerView.findViewById(R.id.agency_marker_iv);
								iv.setImageBitmap(loadedImage);
								marker.setIcon(BitmapDescriptorFactory.fromView(markerView));
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
			}
		}

		for (int i = 0; i < markers.size(); i++) {
			Marker marker = markers.get(i);
			marker.setVisible(true);
		}

	}

	/**
	 * 清空在地图上标记的中介公司的位置
	 */
	private void clearMarkers() {
		// Always removes index 0, destroying each map marker before dropping it from the list,
		// until the list is empty.
		while (markers.size() > 0) {
			Marker marker = markers.get(0);
			marker.destroy();
			markers.remove(0);
		}
	}

	/**
	 * 改变地图位置，time大于0时为渐变的地图移动，否则为直接地图移动
	 *
	 * @param time         时间
	 */
	private void changeCamera(CameraUpdate cameraUpdate, AMap.CancelableCallback callback, long time) {
		if (time > 0) {
			aMap.animateCamera(cameraUpdate, time, callback);
		} else {
			aMap.moveCamera(cameraUpdate);
		}
	}

	/**
	 * Sets up the title bar: back closes the activity, the right icon opens the list view, and the
	 * location button recentres the map.
	 */
	private void initViews() {
		View nearBrokerStarterBar = findViewById(R.id.near_broker_starter_bar);
		LinearLayout  nearBrokerTittleContainer = (LinearLayout) findViewById(R.id.near_broker_tittle_container);
		nearBrokerTittleContainer.setBackgroundColor(0xffa184d8);
		// The status-bar spacer is hidden below KitKat.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			if (nearBrokerStarterBar != null) {
				nearBrokerStarterBar.setVisibility(View.GONE);
			}
		}
		ImageView nearBrokerBack = (ImageView)findViewById(R.id.near_broker_back);
		nearBrokerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView nearBrokerTittle = (TextView)findViewById(R.id.near_broker_tittle);
		nearBrokerTittle.setText("中介公司");
		TextView nearBrokerRightTV = (TextView)findViewById(R.id.near_broker_right_tv);
		nearBrokerRightTV.setText("列表");
		ImageView nearBrokerRightIV = (ImageView)findViewById(R.id.near_broker_right_iv);
		nearBrokerRightIV.setImageResource(R.mipmap.other_btn);
		nearBrokerRightIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AgencyActivity.this,AgencyListActivity.class);
				// Lower-case keys, which AgencyListActivity reads; the location button below reads
				// capitalised keys.
				intent.putExtra("latitude",latitudeNow);
				intent.putExtra("longitude",longitudeNow);
				startActivity(intent);
			}
		});
		ImageView nearBrokerLocation = (ImageView)findViewById(R.id.near_broker_location);
		nearBrokerLocation.setOnClickListener(new View.OnClickListener() {// 点击该按钮将地图移回传入或保存的城市位置
			@Override
			public void onClick(View v) {
				// Intent extras "Latitude"/"Longitude" (capitalised) win over the saved city
				// position. If neither an extra nor a saved value exists, the map is not moved.
				String savedLat = SharedPreferencesUtil.getinstance(AgencyActivity.this).getString(SharedPreferencesUtil.CITYLAT);
				String savedLon = SharedPreferencesUtil.getinstance(AgencyActivity.this).getString(SharedPreferencesUtil.CITYLON);
				// SharedPreferencesUtil answers "" for a missing key.
				if ((TextUtils.isEmpty(savedLat) && !getIntent().hasExtra("Latitude")) || (TextUtils.isEmpty(savedLon) && !getIntent().hasExtra("Longitude"))) {
					return;
				}
				// With a saved value, the extra if present wins, else the saved value is used.
				// Example: saved "30.5" and no extra gives 30.5; no saved value but an extra of
				// 31.2 gives 31.2.
				double Latitude =  TextUtils.isEmpty(savedLat) ? getIntent().getDoubleExtra("Latitude", 0) : getIntent().getDoubleExtra("Latitude", Double.parseDouble(savedLat));
				double Longitude = TextUtils.isEmpty(savedLon) ? getIntent().getDoubleExtra("Longitude", 0) : getIntent().getDoubleExtra("Longitude", Double.parseDouble(savedLon));
				CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
						new LatLng(Latitude, Longitude), 15);
				changeCamera(cameraUpdate, null, 250);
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
}
