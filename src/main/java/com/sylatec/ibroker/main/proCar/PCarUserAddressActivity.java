/*
 * Lets the user pick a pickup address on an AMap map and returns it to the caller with result code
 * 101, carrying the address text, latitude and longitude as string extras. A location fix centres
 * the map and fills the address label. When a camera move ends, the map centre is
 * reverse-geocoded, and typed keywords run a POI search; both fill one suggestion list that shares
 * mAddressList with its adapter. The latitude and longitude fields and the address label are
 * written by whichever of these callbacks ran last, and the confirm button sends exactly those
 * values. mapFlag lets location fixes move the map only until the first camera move ends.
 */
package com.sylatec.ibroker.main.proCar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 专车用户上车地址选择
 */

public class PCarUserAddressActivity extends Activity implements AMapLocationListener, AMap.OnMapLoadedListener, AMap.OnCameraChangeListener {
    /**
     * View references bound in initView; they are used by callbacks and listeners, so initView
     * must run before any of those can fire.
     */
    private TextView pcarAddressCityName;
    private EditText pcarAddressWhere;
    private TextView pcarAddressCancel;
    private TextView pcarAddressSure;

    /**
     * Created and started in getLocation and released in onDestroy, which stops the local location
     * service.
     */
    private AMapLocationClient mlocationClient;
    private MapView pcarMap;
    private String id;
    /**
     * Current chosen point, overwritten by a location fix, a finished camera move, a successful
     * reverse geocode or the locate button; the confirm button returns these values.
     */
    private double longitude;
    private double latitude;
    private boolean mapFlag = true;//定位回调时是否更新地图，滑动地图后就不再更新
    private AMap aMap;
    PoiSearch poiSearch;//关键字搜索
    /**
     * After the first result this refers to the caller's POI list rather than the list created in
     * initData, because mUpdateaddressList reassigns it.
     */
    private List<PoiItem> mMapList;
    /**
     * This same instance backs mAddressAdapter, so it is only cleared and refilled in place and
     * then notified; assigning a new list here would leave the adapter showing the old one.
     */
    private List<AddressBean> mAddressList;// 地址列表
    private AddressAdapter mAddressAdapter;
    private ListView mUserList;
    private RelativeLayout mUserListTag;
    /**
     * Created in initData and given its listener in setListener; the camera-finish callback and
     * the locate button both send reverse geocode queries through it, so their results share one
     * handler.
     */
    GeocodeSearch mGeocodeSearch;
    RegeocodeQuery query;
    private TextView pcarAddressaddressName;
    /**
     * Holds the POI name of the latest successful fix and is reset to the fallback text when a fix
     * fails.
     */
    private String getLocaltionAdrress = "未获取到当前位置";
    private ImageView mLOCALCurrentAddress;
    MyLocationStyle myLocationStyle;


    /**
     * The order of calls matters: the MapView must get onCreate before getMap is called. initMap
     * must run before initData, which attaches the camera listener to aMap. initView must run
     * before initData, which sets the list adapter. initData must run before setListener, which
     * needs mGeocodeSearch. Location starts last so that fixes find every view ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pcar_pro_car_user_address);
        pcarMap = (MapView) findViewById(R.id.pcar_map_home_useraddress);
        pcarMap.onCreate(savedInstanceState);// 此方法必须调用
        //init
        initMap();
        initTittle();
        initView();
        initData();
        setListener();
        getLocation();

    }

    /**
     * getMap is called only when aMap is still null, so a repeated call reuses the same map
     * object.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = pcarMap.getMap();
        }

        aMap.getUiSettings().setAllGesturesEnabled(true);//启用地图上的所有手势
        aMap.getUiSettings().setZoomControlsEnabled(false);//隐藏地图缩放按钮

        SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYLAT);
        SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYLON);
    }

    /**
     * High-accuracy mode lets the AMap client use both satellite and network positioning; the
     * listener is this activity.
     */
    private void getLocation() {
        mlocationClient = new AMapLocationClient(this);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        // 设置定位监听
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();//启动定位
    }


    /**
     * An error code of 0 is the only case treated as success; a null location is ignored. Any
     * other code is logged, and the map, label and coordinates keep their previous values.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {


                if (mapFlag) {
                    updateMapData(aMapLocation);
                }
            } else {
                //定位失败
                Log.e("ddsd", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                getLocaltionAdrress = "未获取到当前位置";
            }
        }
    }

    /**
     * The M and S preference keys both receive the fix, but only this method writes the S keys.
     * They keep the last device position for the locate button, while a finished camera move
     * overwrites only the M keys.
     */
    private void updateMapData(AMapLocation aMapLocation) {
        SharedPreferencesUtil.getinstance(this).setString(SharedPreferencesUtil.MLATITUDE, String.valueOf((aMapLocation.getLatitude())));
        SharedPreferencesUtil.getinstance(this).setString(SharedPreferencesUtil.MLONGITUDE, String.valueOf((aMapLocation.getLongitude())));

        SharedPreferencesUtil.getinstance(this).setString(SharedPreferencesUtil.SLATITUDE, String.valueOf((aMapLocation.getLatitude())));
        SharedPreferencesUtil.getinstance(this).setString(SharedPreferencesUtil.SLONGITUDE, String.valueOf((aMapLocation.getLongitude())));
        getLocaltionAdrress = aMapLocation.getPoiName();
        LatLng marker1 = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));
        // Zoom level 16 is applied after centring, so every accepted fix also resets the zoom.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        // The label prefers the POI name and falls back to the full address. If both are null or
        // empty, the label keeps whatever text it had before.
        if (aMapLocation.getPoiName() != null && aMapLocation.getPoiName().length() > 0) {

            pcarAddressaddressName.setText(aMapLocation.getPoiName());
            LogUtils.v("aMapLocation.getPoiName()=" + aMapLocation.getPoiName());
        } else if (aMapLocation.getAddress() != null && aMapLocation.getAddress().length() > 0) {
            LogUtils.v("aMapLocation.getAddress()=" + aMapLocation.getAddress());
            pcarAddressaddressName.setText(aMapLocation.getAddress());

        }
        pcarAddressCityName.setText(aMapLocation.getCity());


        longitude = aMapLocation.getLongitude();
        latitude = aMapLocation.getLatitude();
    }


    /**
     * Sets up the shared blue title bar: its left icon closes the screen without setting a result,
     * so the caller receives the default result.
     */
    private void initTittle() {
        ImageView back = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        TextView tittle = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);

        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PCarUserAddressActivity.this.finish();
            }
        });

        tittle.setText("免费看房专车");

    }

    private void initView() {
        pcarAddressCityName = (TextView) findViewById(R.id.pcar_user_address_cityname);
        pcarAddressWhere = (EditText) findViewById(R.id.pcar_user_address_where);
        pcarAddressCancel = (TextView) findViewById(R.id.pcar_user_address_cancel);
        pcarAddressSure = (TextView) findViewById(R.id.pcar_user_address_sure);
        pcarAddressaddressName = (TextView) findViewById(R.id.pcar_user_address_addressname);

        mUserListTag = (RelativeLayout) findViewById(R.id.pcar_map_home_userlisttag);
        mUserList = (ListView) findViewById(R.id.pcar_map_home_userlist);
        mLOCALCurrentAddress = (ImageView) findViewById(R.id.pcar_user_address_localcurrentaddress);
    }


    /**
     * The adapter is built on mAddressList here, so row positions in the ListView are indexes into
     * that list.
     */
    private void initData() {
        aMap.setOnCameraChangeListener(this);// 对amap添加移动地图事件监听器
        mGeocodeSearch = new GeocodeSearch(PCarUserAddressActivity.this);
        mMapList = new ArrayList<PoiItem>();// 地址信息
        mAddressList = new ArrayList<AddressBean>();// 地址信息
        mAddressAdapter = new AddressAdapter(PCarUserAddressActivity.this, mAddressList);// 地址适配器
        mUserList.setAdapter(mAddressAdapter);

    }

    private void setListener() {
        pcarAddressSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address, lon and lat extras are sent as strings taken from the label and
                // fields as they stand now. These may come from a fix, a camera move or the locate
                // button, whichever updated them last.
                Intent intent = new Intent();
                intent.putExtra("address", pcarAddressaddressName.getText().toString());
                intent.putExtra("lon", String.valueOf(longitude));
                intent.putExtra("lat", String.valueOf(latitude));
                setResult(101, intent);
                PCarUserAddressActivity.this.finish();
            }
        });
        // Cancel works in two steps: while the suggestion panel is shown, it hides the panel,
        // removes focus and closes the keyboard. Only when the panel is already hidden does it
        // close the screen without a result.
        pcarAddressCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserListTag.getVisibility() == View.VISIBLE) {
                    mUserListTag.setVisibility(View.GONE);
                    pcarAddressWhere.setFocusable(false);
                    // 隐藏输入法键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // isActive is checked first so that hideSoftInputFromWindow is only called
                    // while an input method is active.
                    boolean isOpen = imm.isActive();

                    if (isOpen) {
                        imm.hideSoftInputFromWindow(pcarAddressWhere.getWindowToken(), 0);
                    }
                } else {
                    finish();
                }
            }
        });


        // Results that do not report success are ignored, leaving the label, coordinates and list
        // as they were.
        mGeocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                //逆地址编码
                if (i == AMapException.CODE_AMAP_SUCCESS) {
                    String address1 = regeocodeResult.getRegeocodeAddress().getFormatAddress();

                    // The coordinates come from the query point, not from the result, so they
                    // match the map centre that was sent.
                    latitude = regeocodeResult.getRegeocodeQuery().getPoint().getLatitude();
                    longitude = regeocodeResult.getRegeocodeQuery().getPoint().getLongitude();
                    LogUtils.v("地图挪动新地址===========" + address1);
                    LogUtils.v("regeocodeResult.getRegeocodeQuery().getPoint().getLatitude()=" + regeocodeResult.getRegeocodeQuery().getPoint().getLatitude());
                    LogUtils.v("regeocodeResult.getRegeocodeQuery().getPoint().getLongitude()=" + regeocodeResult.getRegeocodeQuery().getPoint().getLongitude());

                    // The first nearby POI takes priority for the label, then the formatted
                    // address. If there are no POIs and no address, the label is left unchanged.
                    if (regeocodeResult.getRegeocodeAddress().getPois() != null && regeocodeResult.getRegeocodeAddress().getPois().size() > 0) {
                        pcarAddressaddressName.setText(regeocodeResult.getRegeocodeAddress().getPois().get(0).toString());
                        LogUtils.v("regeocodeResult.getRegeocodeAddress().getPois().get(0).toString()" + regeocodeResult.getRegeocodeAddress().getPois().get(0).toString());
                    } else if (regeocodeResult.getRegeocodeAddress().getFormatAddress() != null && regeocodeResult.getRegeocodeAddress().getFormatAddress().length() > 0) {
                        LogUtils.v("regeocodeResult.getRegeocodeAddress().getFormatAddress()=" + regeocodeResult.getRegeocodeAddress().getFormatAddress());
                        pcarAddressaddressName.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress());
                    }

                    pcarAddressCityName.setText(regeocodeResult.getRegeocodeAddress().getCity());
                    // Nearby POIs of the reverse geocode replace the suggestion list, so after a
                    // camera move the list shows places around the new centre.
                    if (regeocodeResult.getRegeocodeAddress().getPois() != null && regeocodeResult.getRegeocodeAddress().getPois().size() > 0) {
                        mUpdateaddressList(regeocodeResult.getRegeocodeAddress().getPois());
                    } else {
                        // With no POIs, the list is emptied so that old suggestions cannot be
                        // picked for the new point.
                        mAddressList.clear();
                        mAddressAdapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });


        // Cancel leaves the field unfocusable, so a tap has to restore focusability before it can
        // request focus. Clearing the text also fires afterTextChanged with an empty keyword.
        pcarAddressWhere.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mUserListTag.setVisibility(View.VISIBLE);
                pcarAddressWhere.setFocusable(true);
                pcarAddressWhere.setFocusableInTouchMode(true);
                pcarAddressWhere.requestFocus();
                pcarAddressWhere.requestFocusFromTouch();
                pcarAddressWhere.setText("");

            }

        });

        pcarAddressWhere.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every edit, including the clear made by the tap handler, starts a new asynchronous
            // search. The poiSearch field keeps only the newest one.
            @Override
            public void afterTextChanged(Editable s) {
                // 当输入关键字变化时，动态更新建议列表
                LogUtils.v("您在哪上车：" + s.toString());
                String newText = s.toString().trim();


                // Keyword is the trimmed text, the category is empty, and the city is the one
                // stored in preferences under CITY.
                PoiSearch.Query query = new PoiSearch.Query(newText, "",
                        SharedPreferencesUtil.getinstance(PCarUserAddressActivity.this).getString(SharedPreferencesUtil.CITY));
                poiSearch = new PoiSearch(PCarUserAddressActivity.this, query);

                poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                    @Override
                    public void onPoiSearched(PoiResult poiResult, int i) {
                        // A failed search leaves the list untouched. A success with no POIs clears
                        // it, so stale rows do not stay selectable.
                        if (i == AMapException.CODE_AMAP_SUCCESS) {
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

        //地址适配listview
        mUserList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.putExtra("address", mAddressList.get(i).getTitle());

                intent.putExtra("lat", mAddressList.get(i).getLatitude());
                intent.putExtra("lon", mAddressList.get(i).getLongitude());
                setResult(101, intent);
                finish();
            }
        });
        //定位到当前位置
        mLOCALCurrentAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(PCarUserAddressActivity.this, "定位到当前位置", Toast.LENGTH_LONG).show();
                // Reads the S keys written by updateMapData. Until at least one fix has been
                // stored there, there is nothing to parse and the button does nothing more.
                String sLatitude = SharedPreferencesUtil.getinstance(PCarUserAddressActivity.this).getString(SharedPreferencesUtil.SLATITUDE);
                String sLongitude = SharedPreferencesUtil.getinstance(PCarUserAddressActivity.this).getString(SharedPreferencesUtil.SLONGITUDE);
                if (TextUtils.isEmpty(sLatitude) || TextUtils.isEmpty(sLongitude)) {
                    return;
                }
                // The stored strings come from String.valueOf on doubles in updateMapData, so
                // Double.valueOf reads them back to the same values.
                latitude = Double.valueOf(sLatitude);
                longitude = Double.valueOf(sLongitude);
                LatLng marker1 = new LatLng(latitude, longitude);
                // Unlike a location fix, this only recentres the map and keeps the current zoom.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));
                LogUtils.v("定位到当前位置-latitude=" + latitude);
                LogUtils.v("定位到当前位置-longitude=" + longitude);
                LatLonPoint lp = new LatLonPoint(latitude, longitude);
                // The 200 in the query is the search radius around the point. GeocodeSearch.AMAP
                // marks the point as being in AMap's own coordinate system, the same one the map
                // and the location client report.
                query = new RegeocodeQuery(lp, 200, GeocodeSearch.AMAP);
                mGeocodeSearch.getFromLocationAsyn(query);

            }
        });
    }


    /**
     * Destroying the location client here ends further fixes after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        pcarMap.onDestroy();
        //销毁定位客户端，同时销毁本地定位服务。
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        // The MapView has to receive the activity's resume and pause so that its rendering follows
        // the activity lifecycle.
        super.onResume();
        pcarMap.onResume();
        updateData();
    }

    private void updateData() {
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
    public void onMapLoaded() {
        LogUtils.v("---------------------onMapLoaded--------------------------");

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Clearing mapFlag here means that later location fixes no longer move the map or change the
     * label for the rest of this activity. The centre is stored only in the M keys and then
     * reverse-geocoded; that handler fills the label and the list.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        LogUtils.v("----------------------onCameraChangeFinish---------------------------");
        mapFlag = false;
        SharedPreferencesUtil.getinstance(this).setString(SharedPreferencesUtil.MLATITUDE, String.valueOf((cameraPosition.target.latitude)));
        SharedPreferencesUtil.getinstance(this).setString(SharedPreferencesUtil.MLONGITUDE, String.valueOf(cameraPosition.target.longitude));

        latitude = cameraPosition.target.latitude;
        longitude = cameraPosition.target.longitude;

        LatLng marker1 = new LatLng(latitude, longitude);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));
        LogUtils.v("滑动地图后纬度-latitude=" + cameraPosition.target.latitude);
        LogUtils.v("滑动地图后纬度-longitude=" + cameraPosition.target.longitude);
        LatLonPoint lp = new LatLonPoint(latitude, longitude);
        query = new RegeocodeQuery(lp, 200, GeocodeSearch.AMAP);
        mGeocodeSearch.getFromLocationAsyn(query);


    }

    //更新地址信息根据搜索结果
    void mUpdateaddressList(List<PoiItem> mMapList1) {
        mAddressList.clear();
        mMapList = mMapList1;
        LogUtils.v("mMapList.size():" + mMapList.size());
        for (int j = 0; j < mMapList.size(); j++) {
            AddressBean mab = new AddressBean();
            mab.setTitle(mMapList.get(j).getTitle());
            mab.setAddress(mMapList.get(j).getSnippet());
            mab.setLatitude(mMapList.get(j).getLatLonPoint().getLatitude() + "");
            mab.setLongitude(mMapList.get(j).getLatLonPoint().getLongitude() + "");
            mAddressList.add(j, mab);
        }
        mAddressAdapter.notifyDataSetChanged();
    }
}
