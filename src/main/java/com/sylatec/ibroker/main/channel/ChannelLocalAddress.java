/*
 * Lets the user pick a point on an AMap map and returns its address name and coordinates to the
 * caller with result code 6022. onCreate sets up the MapView and views, registers the list,
 * search, geocode and camera listeners, and starts high-accuracy location last. Before any
 * finished camera change, a location fix stores the device coordinates in SharedPreferences and
 * centers the map. It uses the fix itself when the fix's city matches the stored CITY, and the
 * stored city coordinates otherwise. Each finished camera move reverse-geocodes the chosen point,
 * which refreshes latitude, longitude, the coordinate labels, the address name and the city label.
 * Typing in the search box runs a POI search in the stored city; picking a result moves the map
 * there.
 */
package com.sylatec.ibroker.main.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.sylatec.ibroker.adapter.AddressAdapter;
import com.sylatec.ibroker.bean.AddressBean;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @description:经纪人本地位置
 */
public class ChannelLocalAddress extends Activity implements AMapLocationListener, AMap.OnMapLoadedListener, AMap.OnCameraChangeListener, AMap.OnMapLongClickListener, AMap.OnMapClickListener {
    private ListView mListView;
    /**
     * Coordinates returned by the confirm button. They are written by the location fix, the
     * geocode callback, the current-location button and onCameraChangeFinish, and stay 0.0 until
     * one of those runs.
     */
    private double longitude;// 经度
    private double latitude;// 纬度
    private String getLocaltionAdrress;
    /**
     * Set to false by the first finished camera change; after that, location fixes no longer
     * recenter the map or overwrite the stored device coordinates.
     */
    private boolean mapFlag = true;
    private EditText et_search;
    private TextView cannel_search;
    private AMapLocationClient mlocationClient;
    private TextView sure, tv_lon, tv_lat;
    private ImageView mLOCALCurrentAddress;
    private MapView channleMap;
    private AMap aMap;
    private RelativeLayout search_map_flag;
    private RelativeLayout search_address_flag;
    private TextView addressName;
    /**
     * Latest reverse-geocode query and POI search; each new request replaces the previous object.
     */
    RegeocodeQuery query;
    PoiSearch poiSearch;
    /**
     * Holds the POI list last passed to mUpdateaddressList.
     */
    private List<PoiItem> mMapList;
    private TextView currentCity;
    private List<AddressBean> mAddressList;
    private AddressAdapter mAddressAdapter;
    /**
     * Last zoom level seen by onCameraChange; it starts at 16, the zoom the code itself moves to.
     */
    private float getZoomB = 16;
    /**
     * Reverse geocoder shared by the current-location button and onCameraChangeFinish. Its
     * listener is attached in setListener, so it must be created in initData first.
     */
    GeocodeSearch mGeocodeSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_local_address);
        channleMap = (MapView) findViewById(R.id.channel_local_home_useraddress);
        // The MapView needs its own onCreate with the saved state before getMap is called; the
        // lifecycle methods below forward resume, pause and destroy to the same view.
        channleMap.onCreate(savedInstanceState);
        // Order matters: initData uses aMap from initMap, setListener uses the views from initView
        // and the list and geocoder from initData, and location starts last so its callback finds
        // every view assigned.
        initMap();
        initTittle();
        initView();
        initData();
        setListener();
        getLocation();
    }
    /**
     * @description:地图
     */
    private void initMap() {
        // Only the first call fetches the map; a later call keeps the existing instance.
        if (aMap == null) {
            aMap = channleMap.getMap();
        }
        aMap.getUiSettings().setAllGesturesEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);
    }
    /**
     * @description:定位
     */
    private void getLocation() {
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // A null fix is ignored. A non-zero error code only stores a placeholder text in
            // getLocaltionAdrress and leaves the map untouched.
            if (aMapLocation.getErrorCode() == 0) {
                if (mapFlag) {
                    updateMapData(aMapLocation);
                }
            } else {
                getLocaltionAdrress = "未获取到当前位置";
            }
        }
    }
    /**
     * @description:更新地图定位
     */
    private void updateMapData(AMapLocation aMapLocation) {
        // Stored as strings under CURRENTLAT and CURRENTLON; the current-location button parses
        // them back, so that button needs at least one successful fix first.
        SharedPreferencesUtil.getinstance(this).setString(SharedPreferencesUtil.CURRENTLAT, String.valueOf(aMapLocation.getLatitude()));
        SharedPreferencesUtil.getinstance(this).setString(SharedPreferencesUtil.CURRENTLON, String.valueOf(aMapLocation.getLongitude()));
        getLocaltionAdrress = aMapLocation.getPoiName();
        String getCity = SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITY);
        // getCity is dereferenced here, so the stored CITY value must not be null. When the fix
        // lies in another city, the map centers on the stored CITYLAT and CITYLON instead, which
        // must parse as doubles.
        if (getCity.equals(aMapLocation.getCity())) {
            LatLng marker1 = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());//定位移动到Mark点
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
            // The label prefers the POI name and falls back to the full address; when both are
            // empty the previous text stays.
            if (aMapLocation.getPoiName() != null && aMapLocation.getPoiName().length() > 0) {
                addressName.setText(aMapLocation.getPoiName());
            } else {
                if (aMapLocation.getAddress() != null && aMapLocation.getAddress().length() > 0) {
                    addressName.setText(aMapLocation.getAddress());
                }
            }
            longitude = aMapLocation.getLongitude();
            latitude = aMapLocation.getLatitude();
            // The pattern always prints six decimals, e.g. 39.9087 becomes 39.908700.
            DecimalFormat df = new DecimalFormat("#.000000");
            tv_lat.setText("纬度：" + df.format(latitude) + ", ");
            tv_lon.setText("经度：" + df.format(longitude));
        } else {
            String lat = SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYLAT);
            String lon = SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYLON);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)), 16);
            // A time of 250 is positive, so changeCamera animates to the city center at zoom 16
            // over that many milliseconds instead of jumping.
            changeCamera(cameraUpdate, null, 250);
        }
    }
    /**
     * Animates for time milliseconds when time is positive, otherwise jumps at once; callback is
     * only handed to the animated path.
     */
    public void changeCamera(CameraUpdate update, AMap.CancelableCallback callback, long time) {
        if (time > 0) {
            aMap.animateCamera(update, time, callback);
        } else {
            aMap.moveCamera(update);
        }
    }
    /**
     * @description:标题
     */
    private void initTittle() {
        ImageView back = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        TextView tittle = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tittle.setText("标记经纬度");
    }
    /**
     * @description:控件初始化
     */
    private void initView() {
        tv_lat = (TextView) findViewById(R.id.channel_local_address_lon);
        tv_lon = (TextView) findViewById(R.id.channel_local_address_lat);
        sure = (TextView) findViewById(R.id.channel_local_address_sure);
        addressName = (TextView) findViewById(R.id.channel_local_address_addressname1);
        mLOCALCurrentAddress = (ImageView) findViewById(R.id.channel_local_address_localcurrentaddress);

        mListView = (ListView) findViewById(R.id.channel_local_home_userlist);
        et_search = (EditText) findViewById(R.id.channel_local_address_search_title);
        cannel_search = (TextView) findViewById(R.id.channel_local_address_search_cancel);

        search_map_flag = (RelativeLayout) findViewById(R.id.channel_local_home_usermap);
        search_address_flag = (RelativeLayout) findViewById(R.id.channel_local_home_userlisttag);

        currentCity = (TextView) findViewById(R.id.channel_local_address_search_city);
    }
    /**
     * @description:数据初始化
     */
    private void initData() {
        // The adapter holds this same list object, so clearing or filling mAddressList and then
        // calling notifyDataSetChanged updates the ListView.
        mAddressList = new ArrayList<>();
        mAddressAdapter = new AddressAdapter(this, mAddressList);
        mListView.setAdapter(mAddressAdapter);
        aMap.getUiSettings().setZoomGesturesEnabled(true);
        aMap.getUiSettings().setGestureScaleByMapCenter(true);
        //点击
        aMap.setOnMapClickListener(this);
        //滑动地图
        aMap.setOnCameraChangeListener(this);
        mGeocodeSearch = new GeocodeSearch(this);
    }
    /**
     * @description:监听
     */
    private void setListener() {
        //地址列表监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.v("单击地址列表");
                et_search.setText("");
                // position indexes mAddressList directly, which matches the rows because the
                // adapter shares the list.
                AddressBean ab = mAddressList.get(position);
                // The list has to be hidden after setText(""), because setText fires
                // beforeTextChanged, which makes it visible again.
                search_address_flag.setVisibility(View.GONE);
                // Coordinates were stored as strings in mUpdateaddressList and are parsed back
                // here to zoom to 16 at the picked point.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(ab.getLatitude()), Double.parseDouble(ab.getLongitude())), 16);
                aMap.moveCamera(cameraUpdate);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                boolean isOpen = imm.isActive();
                if (isOpen) {
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0); // 隐藏键盘
                }
            }
        });
        //确定按钮监听
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns whatever the label and fields hold right now: the address text and both
                // coordinates as strings. Before any fix or geocode result, the coordinates are
                // still 0.0.
                Intent intent = new Intent();
                intent.putExtra("address",addressName.getText().toString());
                intent.putExtra("lon",String.valueOf(longitude));
                intent.putExtra("lat",String.valueOf(latitude));
                setResult(6022,intent);
                finish();
            }
        });
        //取消搜索
        cannel_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, so the list is shown again and a POI search
                // with an empty keyword is started before the list is hidden below.
                et_search.setText("");
                search_address_flag.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                boolean isOpen = imm.isActive();
                if (isOpen) {
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0); // 隐藏键盘
                }
            }
        });
        //输入筛选
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The result list becomes visible as soon as any edit begins, including
                // programmatic clears.
                search_address_flag.setVisibility(View.VISIBLE);
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Each change creates a new PoiSearch with an empty type, limited to the city
                // stored under CITY, and replaces poiSearch.
                String content = s.toString().trim();
                // 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域
                PoiSearch.Query query = new PoiSearch.Query(content, "", SharedPreferencesUtil.getinstance(ChannelLocalAddress.this).getString(SharedPreferencesUtil.CITY));
                poiSearch = new PoiSearch(ChannelLocalAddress.this, query);
                poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                    @Override
                    public void onPoiSearched(PoiResult poiResult, int i) {
                        // Only code 1000 updates the list; any other code leaves it unchanged. A
                        // null or empty POI list clears the rows.
                        if (i == 1000) {
                            if (poiResult.getPois() != null && poiResult.getPois().size() > 0) {
                                mUpdateaddressList(poiResult.getPois());
                            } else {
                                mAddressList.clear();
                                mAddressAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    @Override
                    public void onPoiItemSearched(PoiItem poiItem, int i) {

                    }
                });
                poiSearch.searchPOIAsyn();
            }
        });
        //根据经纬度搜索监听
        mGeocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                if (i == 1000) {
                    String formatAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                    // The coordinates come from the query that was sent, not from the address
                    // found, so they equal the point that was geocoded.
                    latitude = regeocodeResult.getRegeocodeQuery().getPoint().getLatitude();
                    longitude = regeocodeResult.getRegeocodeQuery().getPoint().getLongitude();
                    DecimalFormat df = new DecimalFormat("#.000000");
                    tv_lat.setText("纬度：" + df.format(latitude) + ", ");
                    tv_lon.setText("经度：" + df.format(longitude));
                    // The first nearby POI's toString is preferred and the formatted address is
                    // the fallback; when both are missing the label keeps its old text.
                    if (regeocodeResult.getRegeocodeAddress().getPois() != null && regeocodeResult.getRegeocodeAddress().getPois().size() > 0) {
                        addressName.setText(regeocodeResult.getRegeocodeAddress().getPois().get(0).toString());
                    } else {
                        if (regeocodeResult.getRegeocodeAddress().getFormatAddress() != null && regeocodeResult.getRegeocodeAddress().getFormatAddress().length() > 0) {
                            addressName.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress());
                        }
                    }
                    currentCity.setText(regeocodeResult.getRegeocodeAddress().getCity());
                }
            }
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
            }
        });
        //定位到当前位置按钮监听
        mLOCALCurrentAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads back the last fix saved by updateMapData; both values must be present and
                // numeric for this to work.
                latitude = Double.valueOf(SharedPreferencesUtil.getinstance(ChannelLocalAddress.this).getString(SharedPreferencesUtil.CURRENTLAT));
                longitude = Double.valueOf(SharedPreferencesUtil.getinstance(ChannelLocalAddress.this).getString(SharedPreferencesUtil.CURRENTLON));
                LatLng marker1 = new LatLng(latitude, longitude);//定位移动到Mark点
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));
                LatLonPoint lp = new LatLonPoint(latitude, longitude);
                // Reverse-geocodes the point with a 200 radius and the coordinate type "autonavi";
                // the answer arrives in onRegeocodeSearched.
                query = new RegeocodeQuery(lp, 200, "autonavi");
                mGeocodeSearch.getFromLocationAsyn(query);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map and, if getLocation created it, the location client.
        channleMap.onDestroy();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        channleMap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        channleMap.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onMapLoaded() {

    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Acts only while the zoom differs from the last seen value. It records the new zoom and
        // recenters on the stored point, so zooming keeps that point in the middle. The
        // positive-coordinate check skips this while latitude and longitude are still 0.
        if (getZoomB != cameraPosition.zoom) {
            getZoomB = cameraPosition.zoom;
            if (latitude > 0 && longitude > 0) {
                LatLng marker1 = new LatLng(latitude, longitude);//定位移动到Mark点
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));
            }
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Any finished camera change, including ones the code starts, stops location fixes from
        // moving the map.
        mapFlag = false;
        // When the final zoom equals the last zoom recorded by onCameraChange, the map center
        // becomes the chosen point. Otherwise the stored point is kept.
        if (getZoomB == cameraPosition.zoom) {
            latitude = cameraPosition.target.latitude;
            longitude = cameraPosition.target.longitude;
            LatLng marker1 = new LatLng(latitude, longitude);//定位移动到Mark点
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));
        }

        // Every finished change sends one reverse-geocode request, whose callback refreshes the
        // labels and coordinates.
        LatLonPoint lp = new LatLonPoint(latitude, longitude);
        query = new RegeocodeQuery(lp, 200, "autonavi");
        mGeocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * Rebuilds the shared list in the order of the search results, turning each POI's coordinates
     * into strings for AddressBean, and notifies the adapter once at the end.
     */
    void mUpdateaddressList(List<PoiItem> mMapList1) {
        mAddressList.clear();
        mMapList = mMapList1;
        for (int j = 0; j < mMapList.size(); j++) {
            AddressBean mab = new AddressBean();
            mab.setTitle(mMapList.get(j).getTitle());
            mab.setAddress(mMapList.get(j).getSnippet());
            mab.setLatitude("" + mMapList.get(j).getLatLonPoint().getLatitude());
            mab.setLongitude("" + mMapList.get(j).getLatLonPoint().getLongitude());
            // After clear, the size always equals j, so add(j, ...) appends in result order.
            mAddressList.add(j, mab);
        }
        mAddressAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onMapLongClick(LatLng latLng) {

    }
}
