/*
 * Map screen inside the chat that either sends the device's current location or shows a received
 * location as a marker. setData must be called before the fragment resumes, to choose the mode and
 * the marker coordinates. onStart inflates the marker view that showMarker later renders, and
 * onResume configures the map once in initAMap. Registering this fragment as the map's
 * LocationSource makes the map call activate, which starts a high-accuracy location client;
 * onLocationChanged stores the first successful fix and stops updates. Back, or a successful send,
 * stops the client and asks ChatActivity to hide this fragment.
 */
package com.sylatec.ibroker.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.emchat.ChatActivity;
import com.sylatec.ibroker.util.Tools;

public class FragmentLocationMessage extends MyFragment implements LocationSource, AMapLocationListener, RadioGroup.OnCheckedChangeListener {
    /**
     *  动态加载
     */
    View rootView;
    View maLocationMarker;
    AMapLocationClient mLocationClient;
    AMapLocationClientOption mLocationOption;
    MarkerOptions markerOptions;
    MapView mapView;
    ImageButton btnBack;
    AMap aMap;
    OnLocationChangedListener mListener;
    TextView ensure;
    Marker marker;


    double markerLatitude;
    double markerLongitude;
    double locationLatitude;
    double locationLongitude;
    String address;
    /**
     * Set on the first successful fix; the send button does nothing until then.
     */
    boolean hasLocationFix;

    /**
     * Mode values for setData; initAMap checks only LOCATION_FROM_CHAT_LIST.
     */
    static public int LOCATION_FROM_CHAT_MORE = 1;
    static public int LOCATION_FROM_CHAT_LIST = 2;
    int initMapType;

    /**
     * Any type other than LOCATION_FROM_CHAT_LIST, including the default 0, leaves the send button
     * visible and adds no marker.
     */
    public void setData(int loacationType, double markerLatitude, double markerLongitude){
        this.initMapType = loacationType;
        this.markerLatitude = markerLatitude;
        this.markerLongitude = markerLongitude;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.location_message, container, false);

        btnBack = (ImageButton) rootView.findViewById(R.id.location_message_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKeyBack();
            }
        });
        ensure = (TextView) rootView.findViewById(R.id.location_message_ensure);
        ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the device's own last fix, not the marker position; nothing is sent
                // until a fix has arrived.
                if (!hasLocationFix) {
                    return;
                }
                ChatActivity.instance.sendLocationMessage(locationLatitude, locationLongitude, address);
                onKeyBack();
            }
        });
        mapView = (MapView) rootView.findViewById(R.id.location_message_map);
        // 给mapView设置一个观察者
        final ViewTreeObserver observer = mapView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once on the first global layout pass and adds 30dp, then removes itself.
                mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Because the listener is removed first, the relayout caused by the new height
                // cannot call it again, so the map grows by that amount only once.
                mapView.getLayoutParams().height = mapView.getHeight() + Tools.dip2px(ChatActivity.instance, 30);
            }
        });
        // MapView needs its host to forward onCreate, onResume, onPause, onSaveInstanceState and
        // onDestroy; these forwards keep the map's lifecycle in step with the fragment.
        mapView.onCreate(savedInstanceState);

        return rootView;
    }

    // 用来显示位置详情的大头针
    private void showMarker() {

        // Uses the coordinates from setData and renders maLocationMarker as the icon, so onStart
        // must have run first; the 0.5, 0.5 anchor centres the icon on the point.
        final LatLng latLng = new LatLng(markerLatitude, markerLongitude);
        markerOptions = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromView(maLocationMarker));
        marker = aMap.addMarker(markerOptions);

    }

    @Override
    public void onStart() {
        // The marker view is inflated here, so it exists before onResume calls initAMap and
        // showMarker.
        super.onStart();
        // 初始化大头针
        maLocationMarker = View.inflate(ChatActivity.instance, R.layout.my_location_marker, null);
        ((ImageView) (maLocationMarker.findViewById(R.id.my_location_marker_avatar))).setImageResource(R.mipmap.monkey_app_avatar);

    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        initAMap();

    }

    private void initAMap() {
        // Guarded so the map is configured and the marker added only once per instance, even
        // though onResume runs on every return.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);// 取消缩放button

            aMap.getUiSettings().setTiltGesturesEnabled(false);// 取消倾斜手势
            aMap.getUiSettings().setMyLocationButtonEnabled(true);
            // Registering this fragment as the location source lets the map call activate and
            // deactivate on it.
            aMap.setLocationSource(this);// 设置定位监听
            aMap.setMyLocationEnabled(true); // 显示定位层并可触发定位
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
            // Only the zoom level is set, to 14; the camera centre is not changed here, even in
            // marker mode.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
            if (initMapType == LOCATION_FROM_CHAT_LIST) {
                ensure.setVisibility(View.GONE);
                showMarker();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onKeyBack() {
        // Stops and destroys the client, then hides the fragment through
        // ChatActivity.instance.chatFragmentOperater.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        ChatActivity.instance.chatFragmentOperater.hideFragmentLocationMessage();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        // A client is created only when none exists; deactivate clears the field, so a later
        // activate builds and starts a new client.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(ChatActivity.instance.getApplicationContext());
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mLocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (mListener != null && aMapLocation != null) {
            // Error code 0 marks a successful fix; any other code is ignored and updates keep
            // running.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                // 修改我的位置图标
                MyLocationStyle myLocationStyle = new MyLocationStyle();
                myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_man_normal));
                aMap.setMyLocationStyle(myLocationStyle);
                aMap.setMyLocationEnabled(true);
                // Latitude, longitude and address are stored together with the flag, so a send
                // always uses values from the same fix.
                locationLatitude = aMapLocation.getLatitude();
                locationLongitude = aMapLocation.getLongitude();
                address = aMapLocation.getAddress();
                hasLocationFix = true;
                // Stopping after the first good fix makes the sent location a single reading;
                // later movement is not tracked.
                mLocationClient.stopLocation();
            }
        }
    }
}
