/*
 * Shows schools on an AMap map and the houses near a selected school. The map starts over the
 * saved city at zoom 11 with district markers showing school counts. Tapping a district animates
 * to zoom 13 and loads school markers; a camera stop above zoom 12 loads school markers once,
 * while a stop at 12 or below restores the district markers. Tapping a school marker fills the
 * bottom panel and fetches its houses into the list, whose rows open HouseDetailActivity. Every
 * marker is kept in the markers list so clearMarkers can remove the current set before each
 * switch.
 */
package com.sylatec.ibroker.main.house;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.sylatec.ibroker.adapter.HouseResourcesListAdapter;
import com.sylatec.ibroker.bean.Estate;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.SchoolArea;
import com.sylatec.ibroker.bean.SchoolAreaList;
import com.sylatec.ibroker.bean.SchoolBean;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.Tools;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SchoolHousingActivity extends BaseActivity {
    private ImageView nearBrokerBack;
    private TextView nearBrokerTittle;
    private ImageView nearBrokerRightIv;
    private TextView nearBrokerRightTv;
    private MapView mMapView;

    /**
     * Bottom panel with the tapped school's details and house list; a map tap hides it and a
     * school marker tap shows it.
     */
    LinearLayout bottom_layout;
    RelativeLayout bottomSchool;
    private TextView school_name;
    private TextView school_addr;
    private TextView school_total;
    ListView listView;

    private HouseResourcesListAdapter houseResourcesListAdapter;
    List<Estate> houseList;

    private AMap aMap;
    /**
     * Every marker this activity adds, district or school, so clearMarkers can take them all off
     * the map.
     */
    private List<Marker> markers;
    private SharedPreferencesUtil share;
    /**
     * Districts cached from countSchoolByCity; once non-empty, showDistricts redraws from it
     * without another request.
     */
    List<SchoolArea> schoolAreaList = new ArrayList<>();
    List<SchoolBean> schoolList = new ArrayList<>();

    public static final int MAP_ZOOM_LEVEL_AREA = 0;
    public static final int MAP_ZOOM_LEVEL_ESTATE = 1;
    /**
     * Set to AREA when the camera stops at zoom 12 or below and to ESTATE after a district tap
     * finishes zooming in.
     */
    int zoomLevel = MAP_ZOOM_LEVEL_AREA;
    /**
     * True once school markers have been requested for the current stretch above zoom 12, so later
     * camera stops there don't clear and reload them; reset when the zoom drops back to 12 or
     * below.
     */
    boolean showHouse = false;

    /**
     * Id of the last tapped school, used for its house request.
     */
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_school_housing);
        mMapView = (MapView) findViewById(R.id.school_house_map);
        // The MapView needs the saved state before use, and the lifecycle overrides below forward
        // resume, pause and destroy to it in the same way.
        mMapView.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        View schoolListStarterBar = findViewById(R.id.near_broker_starter_bar);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {//19以下没有沉浸式状态栏
            if (schoolListStarterBar != null) {
                schoolListStarterBar.setVisibility(View.GONE);
            }
        }
        nearBrokerBack = (ImageView) findViewById(R.id.near_broker_back);
        nearBrokerTittle = (TextView) findViewById(R.id.near_broker_tittle);
        nearBrokerRightIv = (ImageView) findViewById(R.id.near_broker_right_iv);
        nearBrokerRightTv = (TextView) findViewById(R.id.near_broker_right_tv);
        nearBrokerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nearBrokerRightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SchoolHousingActivity.this, SchoolListActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void initView() {
        super.initView();
        school_name = (TextView) findViewById(R.id.school_map_name);
        school_addr = (TextView) findViewById(R.id.school_map_addr);
        school_total = (TextView) findViewById(R.id.school_map_total);
        listView = (ListView) findViewById(R.id.school_map_list);
        bottom_layout = (LinearLayout) findViewById(R.id.school_bottom_layout);
        bottomSchool = (RelativeLayout) findViewById(R.id.bottom_school);

    }

    @Override
    protected void initData() {
        super.initData();
        initMap();
        houseList = new ArrayList<>();
        houseResourcesListAdapter = new HouseResourcesListAdapter(this, houseList);
        listView.setAdapter(houseResourcesListAdapter);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // An empty listener still makes the panel clickable, so taps on it are consumed by the
        // panel instead of passing to the views beneath.
        bottomSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SchoolHousingActivity.this, HouseDetailActivity.class);
                intent.putExtra("id", houseResourcesListAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });
    }

    private void initMap() {
        markers = new ArrayList<>();

        share = SharedPreferencesUtil.getinstance(this);
        aMap = mMapView.getMap();//获取地图
        UiSettings uiSettings = aMap.getUiSettings();//设置地图属性
        uiSettings.setAllGesturesEnabled(true);
        uiSettings.setZoomControlsEnabled(false);

        String lat = SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYLAT);
        String lon = SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYLON);
        // Starts over the saved city centre at zoom 11, below the threshold of 12, so district
        // markers are the first view; CITYLAT and CITYLON must hold numeric strings, or
        // parseDouble throws.
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)), 11);
        changeCamera(cu, null, 250);

        // Districts are drawn now; the school request below still goes out, but its response is
        // discarded unless the camera is above zoom 12 when it arrives.
        showDistricts();
        try {
            loadEstateByDistrict("");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        aMap.setOnMapClickListener(new AMap.OnMapClickListener(){
            @Override
            public void onMapClick(LatLng latLng) {
                // Any tap on the map away from a marker hides the bottom panel.
                bottom_layout.setVisibility(View.GONE);
            }
        });

        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                final Object obj = marker.getObject();
                // Markers with no attached object are left to the map's default handling by
                // returning false.
                if (obj == null) {
                    return false;
                }

                if (obj instanceof SchoolBean) {
                    // A school marker stores its id, fills the panel and fetches that school's
                    // houses into the list.
                    id = ((SchoolBean)obj).getId();
                    bottom_layout.setVisibility(View.VISIBLE);
                    school_addr.setText(((SchoolBean)obj).getAreaNameAddressStr());
                    school_name.setText(((SchoolBean) obj).getShortName());
                    school_total.setText(((SchoolBean) obj).getSchoolTotalStr());
                    try {
                        findHouse(id);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (obj instanceof SchoolArea) {
                    // A district marker zooms to 13 over its centre, just past the threshold of 12
                    // where school markers take over.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(((SchoolArea)obj).getLatitude()), Double.parseDouble(((SchoolArea)obj).getLongitude())), 13);

                    AMap.CancelableCallback cCancelableCallback = new AMap.CancelableCallback() {

                        @Override
                        public void onFinish() {
                            // Runs only when the animation completes; a cancelled animation leaves
                            // the current markers as they are.
                            zoomLevel = MAP_ZOOM_LEVEL_ESTATE;
                            clearMarkers();
                            try {
                                loadEstateByDistrict(((SchoolArea)obj).getAreaId());
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    };

                    changeCamera(cu, cCancelableCallback, 250);
                }
                // Returning true marks the click handled for both marker kinds.
                return true;
            }
        });

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Each time the camera settles, the marker set is chosen from the final zoom.
                refreshEstateMarkers(cameraPosition);
            }
        });
    }

    /**
     * Picks markers by zoom: for example a stop at 12.0 clears and redraws districts and resets
     * showHouse, while a stop at 12.5 clears and loads schools only if showHouse is false, so a
     * second stop at 14 changes nothing.
     */
    void refreshEstateMarkers(CameraPosition cameraPosition) {
        if (cameraPosition.zoom <= 12) {
            zoomLevel = MAP_ZOOM_LEVEL_AREA;
            showDistricts();
            showHouse = false;
        } else {
            try {
                if (!showHouse) {
                    clearMarkers();
                    loadEstateByDistrict("");
                    showHouse = true;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the schools for the saved cityId from findSchool; markers are added without
     * clearing first, so callers clear before calling.
     */
    private void loadEstateByDistrict(String areaId) throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<List<SchoolBean>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<SchoolBean>>>() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(MyResponse<List<SchoolBean>> response) {
                // Only result code 1 is accepted, and the response is dropped if the user has
                // zoomed back to 12 or below while it was in flight, so a late response does not
                // add school markers to the district view.
                if (response.getResult() != 1 || aMap.getCameraPosition().zoom <= 12)
                    return;

                schoolList = response.getObj();
                if (schoolList != null)
                    showEstateHouse(schoolList);

            }
        };

        ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
        baseParams.add( new BasicNameValuePair("cityId", share.getString(SharedPreferencesUtil.CITYID)));

        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "findSchool", baseParams, resultCallback);
    }

    public void changeCamera(CameraUpdate update, AMap.CancelableCallback
            callback, long time) {
        // A positive time animates over that many milliseconds and reports to the callback; zero
        // or less jumps at once and the callback is not called.
        if (time > 0) {
            aMap.animateCamera(update, time, callback);
        } else {
            aMap.moveCamera(update);
        }
    }

    void showDistricts() {
        // Clears the current markers first, then draws from the cache or, while the cache is
        // empty, requests the districts; a failed request leaves the cache empty so the next call
        // tries again.
        clearMarkers();

        if (schoolAreaList.size() > 0) {
            showHouseInDistrict();
        } else {
            try {
                loadDistricts();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * description: load all districts and display them on the map.
     */
    public void loadDistricts() throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<SchoolAreaList>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<SchoolAreaList>>() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(MyResponse<SchoolAreaList> response) {
                // A result of 0 or a missing payload is ignored, leaving the cache empty;
                // otherwise the area list is cached and drawn.
                if (response.getResult() == 0 || response.getObj() == null)
                    return;
                schoolAreaList = response.getObj().getAreaList();

                showHouseInDistrict();
            }
        };

        ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
        baseParams.add( new BasicNameValuePair("phone", share.getString(SharedPreferencesUtil.PHONE)));
        baseParams.add( new BasicNameValuePair("cityId", share.getString(SharedPreferencesUtil.CITYID)));

        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "countSchoolByCity", baseParams, resultCallback);
    }

    /**
     * Same request as the school detail screen's: the houses for the school id replace houseList's
     * contents in place and the adapter is notified; failures and a result of 0 leave the list
     * showing the previous school's houses.
     */
    public void findHouse(String id) throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<List<Estate>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<Estate>>>() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(MyResponse<List<Estate>> response) {
                if (response.getResult() == 0 || response.getObj() == null)
                    return;

                houseList.clear();
                houseList.addAll(response.getObj());
                houseResourcesListAdapter.notifyDataSetChanged();
            }
        };

        ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
        baseParams.add( new BasicNameValuePair("id", id));

        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "findHouseBySchool", baseParams, resultCallback);
    }

    /**
     * Draws the cached districts; callers clear markers beforehand.
     */
    public void showHouseInDistrict() {
        displayHouse(schoolAreaList);
    }

    public void displayHouse(List<SchoolArea> houseAreaList) {
        // Each district becomes a marker built from the area_marker layout with its name and
        // school count on a green background, rendered to a bitmap and centred on the district's
        // coordinates.
        for (int i = 0; i < houseAreaList.size(); i++) {
            SchoolArea district = houseAreaList.get(i);

            View areaMarkerView = View.inflate(this, R.layout.area_marker, null);
            ImageView markerBg = (ImageView) areaMarkerView.findViewById(R.id.area_marker_bg);
            TextView markerName = (TextView) areaMarkerView.findViewById(R.id.area_marker_name);
            markerName.setText(district.getAreaName());
            TextView markerTotal = (TextView) areaMarkerView.findViewById(R.id.area_marker_count);
            // Concatenating with a string turns the count into text for setText.
            markerTotal.setText("" + district.getSchoolTotal());
            markerBg.setImageDrawable(getResources().getDrawable(R.mipmap.green));

            Bitmap bitmap = Tools.convertViewToBitmap(areaMarkerView);

            LatLng latLng = new LatLng(Double.parseDouble(district.getLatitude()), Double.parseDouble(district.getLongitude()));
            //在地图上添加Marker
            MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f).position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            Marker markerArea = aMap.addMarker(markerOptions);
            // A z-index of -100 keeps district markers below markers with a higher z-index.
            markerArea.setZIndex(-100);
            // The attached SchoolArea is how the marker click handler recognises a district.
            markerArea.setObject(district);
            markers.add(markerArea);
        }
    }

    private void showEstateHouse(List<SchoolBean> schoolList) {
        // Each school becomes a pin whose bottom centre (anchor 0.5, 1) sits on the school's
        // coordinates, showing its short name and total.
        for (int i = 0; i < schoolList.size(); i++) {
            SchoolBean school = schoolList.get(i);

            View markerView = View.inflate(this, R.layout.school_marker_partner, null);
            TextView markerName = (TextView) markerView.findViewById(R.id.estate_marker_partner_name);
            markerName.setText(school.getShortName());
            TextView markerPrice = (TextView) markerView.findViewById(R.id.estate_marker_partner_price);
            markerPrice.setText(school.getSchoolTotalStr());

            LatLng latLng = new LatLng(Double.parseDouble(school.getLatitude()), Double.parseDouble(school.getLongitude()));
            //在地图上添加Marker
            MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 1f).position(latLng)
                    .icon(BitmapDescriptorFactory.fromView(markerView));
            Marker marker = aMap.addMarker(markerOptions);
            // The attached SchoolBean lets a tap on this marker open the bottom panel for the
            // school.
            marker.setObject(school);
            markers.add(marker);
        }
    }

    /**
     * description: clear all markers on the map.
     */
    public void clearMarkers() {
        // Destroys and drops markers from the front until the list is empty, so both the map and
        // the list end up clear.
        while (markers.size() > 0) {
            Marker marker = markers.get(0);
            marker.destroy();
            markers.remove(0);
        }
    }

}
