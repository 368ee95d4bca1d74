/*
 * Shows a map screen for a chat location message in one of two modes picked by the intent's "type"
 * extra: type 0 lets the user send their own current location, any other value shows a received
 * location with a navigate button. Enabling the map's location layer makes the map call activate,
 * which starts a location client whose fixes arrive in onLocationChanged. That callback fills the
 * address views and stores coordinates and address in shared preferences, and the send button
 * later reads the sender coordinates back from there. The client is released after the first
 * successful fix, in deactivate and in onDestroy.
 */
package com.sylatec.ibroker.main.emchat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.ToastShowUtils;
import com.sylatec.ibroker.util.Tools;

/**
 * Acts as both the map's location source and the location client's listener, so fixes requested
 * for the map layer come back here before being handed to the map.
 */
public class ChatLocationAddress extends Activity implements
        AMapLocationListener, LocationSource {
    private MapView pcarMap;
    private AMap aMap;
    private RelativeLayout addressFlag;
    private TextView pcarAddressaddressName;
    private TextView poiName;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Holds the intent's address at first, then the POI name of a successful fix; an empty or null
     * value keeps the send button from finishing.
     */
    private String getLocaltionAdrress = "";
    private CameraUpdate cameraUpdate;
    /**
     * 0 means send mode; any other value means viewing a received location.
     */
    private int type;
    /**
     * Only set from the intent when type is not 0, otherwise both stay 0.0.
     */
    private Double lat = 0.0, lan = 0.0;
    /**
     * Defaults to true when the extra is missing, which selects the own-location branch in
     * onLocationChanged.
     */
    private boolean myself;
    private TextView rtv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_location_message);
        pcarMap = (MapView) findViewById(R.id.chat_map_home_useraddress);
        // MapView needs its lifecycle calls forwarded; onCreate must run before initMap asks it
        // for the map.
        pcarMap.onCreate(savedInstanceState);
        initMap();
        // Must run before initData, which sets text and a click listener on rtv found here.
        initTittle();
        initView();
        initData();
    }

    private void initData() {
        type = getIntent().getIntExtra("type", 0);
        myself = getIntent().getBooleanExtra("myself", true);
        getLocaltionAdrress = getIntent().getStringExtra("address");
        // For example, type 0 shows the send label and leaves lat and lan at 0.0, while type 1
        // shows the navigate label and reads lat and lan from the intent.
        if (type == 0) {
            rtv.setText("发送");
        } else {
            rtv.setText("导航");
            lat = getIntent().getDoubleExtra("lat", 0.0);
            lan = getIntent().getDoubleExtra("lan", 0.0);
        }

        rtv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type == 0) {
                    // An empty address means no successful fix yet (or it was cleared on error),
                    // so the user is told to wait instead of sending.
                    if (getLocaltionAdrress != null && !"".equals(getLocaltionAdrress) && getLocaltionAdrress.length() > 0) {
                        LogUtils.v("当前地址 ：" + getLocaltionAdrress);
                        Intent intent = new Intent();
                        // The coordinates are the strings written by onLocationChanged on a
                        // successful own-location fix, not fields of this activity.
                        intent.putExtra("lat", SharedPreferencesUtil.getinstance(ChatLocationAddress.this).getString(SharedPreferencesUtil.CHATSLATITUDE));
                        intent.putExtra("lan", SharedPreferencesUtil.getinstance(ChatLocationAddress.this).getString(SharedPreferencesUtil.CHATSLONGITUDE));
                        intent.putExtra("address", getLocaltionAdrress);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastShowUtils.show(ChatLocationAddress.this, "正在定位中请稍等！", 5);
                    }
                } else {
                    String gd = "com.autonavi.minimap";
                    LogUtils.v("gd=" + gd);
                    // Navigation is offered only for locations sent by someone else.
                    if (myself) {
                        ToastShowUtils.show(ChatLocationAddress.this, "自己发送的位置信息不能导航！", 5);
                    } else {
                        // The navigate call runs only if the package named in gd is installed;
                        // otherwise a toast asks the user to install the app.
                        boolean mapFlag = Tools.isAppInstalled(ChatLocationAddress.this, gd);
                        if (mapFlag) {
                            // The target coordinates are passed as their decimal string forms.
                            Tools.goToNaviActivity(ChatLocationAddress.this, "ddsd", null, String.valueOf(lat), String.valueOf(lan), "1", "2");
                        } else {
                            ToastShowUtils.show(ChatLocationAddress.this, "手机没有安装高德地图APP，请到应用市场下载！", 5);
                        }
                    }
                }
            }
        });
    }

    private void initMap() {
        // Fetches the map once; the later settings calls need a non-null map.
        if (aMap == null) {
            aMap = pcarMap.getMap();
        }
        aMap.getUiSettings().setAllGesturesEnabled(true);//设置地图可旋转
        aMap.getUiSettings().setZoomControlsEnabled(false);//去掉自带缩放按钮
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);//定位一次，且将视角移动到地图中心点
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // An error code of 0 means the fix succeeded; any other code goes to the error branch.
            if (aMapLocation.getErrorCode() == 0) {
                if (myself) {
                    LogUtils.v("定位成功！");
                    addressFlag.setVisibility(View.VISIBLE);
                    // In own-location mode the POI name becomes the address that the send button
                    // returns.
                    getLocaltionAdrress = aMapLocation.getPoiName();
                    poiName.setText(getLocaltionAdrress);
                    pcarAddressaddressName.setText(aMapLocation.getAddress());
                    SharedPreferencesUtil.getinstance(this).setString(SharedPreferencesUtil.CHATSLATITUDE, String.valueOf(aMapLocation.getLatitude()));
                    SharedPreferencesUtil.getinstance(this).setString(SharedPreferencesUtil.CHATSLONGITUDE, String.valueOf(aMapLocation.getLongitude()));
                    SharedPreferencesUtil.getinstance(this).setString(SharedPreferencesUtil.CHATSADDRESS, aMapLocation.getPoiName());
                    // Passing the fix to the map's listener draws the location layer at the device
                    // position.
                    mListener.onLocationChanged(aMapLocation);
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                } else {
                    addressFlag.setVisibility(View.GONE);
                    // Centers on the received point instead of the device position: zoom 16, tilt
                    // 0, bearing 30.
                    cameraUpdate = CameraUpdateFactory
                            .newCameraPosition(new CameraPosition(
                                    new LatLng(lat, lan),
                                    16f, 0, 30));
                    // The device fix is still forwarded so the location layer shows the user's own
                    // position.
                    mListener.onLocationChanged(aMapLocation);
                    aMap.moveCamera(cameraUpdate);
                    // Received-location values go under separate keys, so they do not overwrite
                    // the sender coordinates used by the send button.
                    SharedPreferencesUtil.getinstance(this).setString(SharedPreferencesUtil.CHATDLATITUDE, String.valueOf(lat));
                    SharedPreferencesUtil.getinstance(this).setString(SharedPreferencesUtil.CHATDLONGITUDE, String.valueOf(lan));
                    SharedPreferencesUtil.getinstance(this).setString(SharedPreferencesUtil.CHATDADDRESS, getLocaltionAdrress);
                }
                // The client is destroyed after the first successful fix, so later position
                // changes are not tracked.
                if (mlocationClient != null) {
                    mlocationClient.onDestroy();
                }
            } else {
                Log.e("ddsd", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
                // Clearing the address and stored sender coordinates blocks sending stale values
                // until a later fix succeeds.
                getLocaltionAdrress = "";
                SharedPreferencesUtil.getinstance(this).setString(SharedPreferencesUtil.CHATSLATITUDE, "");
                SharedPreferencesUtil.getinstance(this).setString(SharedPreferencesUtil.CHATSLONGITUDE, "");
            }
        }
    }

    private void initTittle() {
        ImageView back = (ImageView) this.findViewById(R.id.normal_tittle_blue_left_iv);
        TextView tittle = (TextView) this.findViewById(R.id.normal_tittle_blue_center_tv);
        back.setVisibility(View.VISIBLE);

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tittle.setText("位置");
        rtv = (TextView) this.findViewById(R.id.normal_tittle_blue_right_tv);
        rtv.setVisibility(View.VISIBLE);
        // Default label; initData replaces it with the navigate label when type is not 0.
        rtv.setText("发送");
    }

    private void initView() {
        pcarAddressaddressName = (TextView) findViewById(R.id.chat_user_address_addressname);
        poiName = (TextView) findViewById(R.id.chat_user_address_poiname);
        addressFlag = (RelativeLayout) findViewById(R.id.chat_map_home_usermap_address);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view's resources; the location client is destroyed separately if one
        // still exists.
        pcarMap.onDestroy();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are forwarded so the map view follows the activity lifecycle.
        pcarMap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pcarMap.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Stored so onLocationChanged can push fixes to the map's location layer.
        mListener = onLocationChangedListener;
        mlocationClient = new AMapLocationClient(this);
        // Options are built here in high-accuracy mode and applied before startLocation.
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
        // 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
        // 在定位结束后，在合适的生命周期调用onDestroy()方法
        // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
        mlocationClient.startLocation();
    }

    @Override
    public void deactivate() {
        // Clearing the listener and client stops fixes from reaching the map, and onDestroy then
        // skips the already released client.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }
}
