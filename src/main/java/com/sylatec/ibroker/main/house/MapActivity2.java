/*
 * Shows the facilities around a house on a map and can draw a driving route to it from the phone's
 * position. `onCreate` reads the `Estate` from the "estate" extra and places its marker. It also
 * starts periodic location updates, builds a seven-item facility menu and colours the title bar by
 * house type. Tapping a menu item starts a nearby point-of-interest search. The search result is
 * checked against the newest query and drawn as markers, which are kept in `markers` so the next
 * search can clear them. Tapping the house marker asks for a driving route from the latest
 * location fix. The route result is drawn as an overlay. The map view's lifecycle calls are
 * forwarded from the activity's own callbacks.
 */
package com.sylatec.ibroker.main.house;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.sylatec.ibroker.amap.overlay.DrivingRouteOverlay;
import com.sylatec.ibroker.bean.Estate;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class MapActivity2 extends Activity implements AMapLocationListener, RouteSearch.OnRouteSearchListener {
    private MapView mMapView;
    private AMap aMap;


    //这是poi搜索
    private PoiResult poiResult;
    private List<PoiItem> poiItems;
    private Estate bean;
    View supportMenuBar;//配套设施条
    View curSupportMenu;
    TextView curSupportMenuTxt;
    View[] supportMenuItems;
    /**
     * `supportMenuId` and the colour, background, icon, marker background and text arrays are
     * parallel. Menu index 0 to 6 picks the same facility's entry in each, so all seven must stay
     * in the same order.
     */
    int[] supportMenuId = {R.id.support_menu_bus, R.id.support_menu_metro, R.id.support_menu_education, R.id.support_menu_medical, R.id.support_menu_shop, R.id.support_menu_food, R.id.support_menu_bank};
    int[] supportMenuColors = {R.color.support_menu_bus, R.color.support_menu_metro, R.color.support_menu_edu, R.color.support_menu_medical,
            R.color.support_menu_shop, R.color.support_menu_food, R.color.support_menu_bank};
    int[] supportMenuBgs = {R.drawable.support_item_bus_bg, R.drawable.support_item_metro_bg, R.drawable.support_item_education_bg, R.drawable.support_item_medical_bg,
            R.drawable.support_item_shop_bg, R.drawable.support_item_food_bg, R.drawable.support_item_bank_bg};
    int[] supportMenuIcons = {R.mipmap.support_icon_bus, R.mipmap.support_icon_metro, R.mipmap.support_icon_education,
            R.mipmap.support_icon_medical, R.mipmap.support_icon_shop, R.mipmap.support_icon_food, R.mipmap.support_icon_bank};
    int[] supportMarkerBgs = {R.drawable.support_marker_bus_bg, R.drawable.support_marker_metro_bg, R.drawable.support_marker_education_bg,
            R.drawable.support_marker_medical_bg, R.drawable.support_marker_shop_bg, R.drawable.support_marker_food_bg, R.drawable.support_marker_bank_bg};
    String[] supportMenuTxts = {"公交", "地铁", "教育", "医疗", "购物", "餐饮", "银行"};
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    /**
     * Set by `doSearchQuery` and read by `showSupportMarkers` to pick the icon and background for
     * that facility's markers.
     */
    int searchType;//当前搜索类型，公交、地铁、医疗、购物、教育
    List<Marker> markers;//配套设施Marker列表

    //这是手机定位
    AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    //导航：
    RouteSearch routeSearch;
    public DrivingRouteOverlay driverRouteOverlay;
    /**
     * Both coordinates stay 0 until the first successful location fix, which keeps
     * `showDriverPath` from requesting a route.
     */
    double startLat;
    double startLng;

    LinearLayout normal_tittle_blue_tittle;

    Marker markerPoiLocation;//poi点标记

    //异步poi搜索的回调，结果与当前查询一致时在地图上显示配套设施标记
    PoiSearch.OnPoiSearchListener onPoiSearchListener = new PoiSearch.OnPoiSearchListener() {
        // Results arrive asynchronously, so a slow answer to an earlier menu tap can come back
        // after a newer query has been started.
        @Override
        public void onPoiSearched(PoiResult result, int rCode) {
            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                if (result != null && result.getQuery() != null) {
                    // Only a result for the current `query` is drawn; results for superseded
                    // queries are dropped, so old markers don't reappear after `clearMarkers`.
                    if (result.getQuery().equals(query)) {
                        poiResult = result;
                        poiItems = poiResult.getPois();
                        poiResult.getSearchSuggestionCitys();
                        // An empty result leaves the map with no facility markers, since the
                        // previous ones were already cleared.
                        if (poiItems != null && poiItems.size() > 0) {
                            showSupportMarkers(poiItems);
                            // Jumps without animation (time 0) to the house at zoom 13.5, wider
                            // than the initial zoom 16, so the surrounding markers fit on screen.
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(bean.getLatitude(), bean.getLongitude()), 13.5f);
                            changeCamera(cameraUpdate, null, 0);
                        }
                    }
                }
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map2);

        // The map view must get `onCreate` before `getMap` is used, and the following map setup
        // depends on that order.
        mMapView = (MapView) findViewById(R.id.activity_map);

        //添加返回按钮事件
        ImageView back = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        title.setText("生活配套");

        //必须要写
        mMapView.onCreate(savedInstanceState);




        //获取地图对象，可以不用每次都初始化
        aMap = mMapView.getMap();

        markers = new ArrayList<>();
        // The house is required from here on: `showPoiLocation`, the house-type check and every
        // search read it without a null check.
        bean = (Estate) getIntent().getSerializableExtra("estate");

        aMap.getUiSettings().setAllGesturesEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);


        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Marker objects tell the marker kinds apart: the house marker holds the `Estate`
                // and each facility marker holds its `PoiItem`.
                Object obj = marker.getObject();
                // Returning true consumes the tap, so a marker with no object gets no default
                // reaction.
                if (obj == null) {
                    return true;
                } else if (obj instanceof Estate) {
                    showDriverPath();
                }
                // Returning false lets the map's default marker handling run, for example showing
                // a facility marker's title and snippet.
                return false;
            }
        });

        //初始化手机定位搜索功能
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // High-accuracy mode with a fix every 20 000 ms keeps `startLat`/`startLng` current for
        // later route requests.
        mLocationOption.setInterval(20 * 1000);//每二十秒钟定位一次
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();//启动定位



        initSupportMenu();
        showPoiLocation();


        //初如化导航功能
        routeSearch = new RouteSearch(this);
        //设置监听
        routeSearch.setRouteSearchListener(this);


        normal_tittle_blue_tittle = (LinearLayout) findViewById(R.id.normal_tittle_blue_tittle);
        // Each known house type id maps to a colour resource for the title bar; an unmatched id
        // keeps the layout's background.
        if (bean.getHtype().equals("9f26dc24c323498890c21b5694aac610")) {
            normal_tittle_blue_tittle.setBackgroundResource(R.color.text_red);
        } else if (bean.getHtype().equals("a82ef1203ab9432db11bfb960aa003f8")) {
            normal_tittle_blue_tittle.setBackgroundResource(R.color.blue);
        } else if (bean.getHtype().equals("58da3844b02a47eead3f9987c48c2683")) {
            normal_tittle_blue_tittle.setBackgroundResource(R.color.violet);
        } else if (bean.getHtype().equals("9583f325f4c641129b20ad6df68f2d15")) {
            normal_tittle_blue_tittle.setBackgroundResource(R.color.text_orange);
        } else if (bean.getHtype().equals("2d75926081934babb8128854c3cda8ab")) {
            normal_tittle_blue_tittle.setBackgroundResource(R.color.light_blue);
        }
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // An error code of 0 marks a usable fix; failed fixes leave the previous start
            // coordinates in place.
            if (amapLocation.getErrorCode() == 0) {
                startLat = amapLocation.getLatitude();
                startLng = amapLocation.getLongitude();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    private void showDriverPath() {
        // A route is requested only after a fix has set both start coordinates above zero; before
        // that, tapping the house does nothing.
        if (startLat > 0 && startLng > 0) {
            Double endLat = bean.getLatitude();
            Double endLng = bean.getLongitude();
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(startLat, startLng), new LatLonPoint(endLat, endLng));
            ArrayList<LatLonPoint> passPoints = new ArrayList<>();
            // Drive mode 0 with no pass points, no avoid areas and an empty avoid road; the answer
            // arrives in `onDriveRouteSearched`.
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, passPoints, null, "");
            routeSearch.calculateDriveRouteAsyn(query);
        }
    }

    private void showSupportMarkers(List<PoiItem> poiItems) {
        // Both lookups use `searchType`, so this must run after `doSearchQuery` has set it for the
        // same search.
        int markerPicId = supportMenuIcons[searchType];
        int markerBgId = supportMarkerBgs[searchType];
        for (int i = 0; i < poiItems.size(); i++) {
            PoiItem item = poiItems.get(i);

            // Each marker icon is built by inflating a layout, filling its two images, and
            // rendering the view to a bitmap.
            View markerView = View.inflate(this, R.layout.support_marker, null);
            ImageView markerBg = (ImageView) markerView.findViewById(R.id.support_marker_bg);
            markerBg.setImageDrawable(getResources().getDrawable(markerBgId));
            ImageView markerPic = (ImageView) markerView.findViewById(R.id.support_marker_icon);
            markerPic.setImageResource(markerPicId);
            //View指定的view为marker的绘制View，
            Bitmap bitmap = Tools.convertViewToBitmap(markerView);

            LatLng latLng = new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
            // An anchor of (0.5, 1) puts the bottom centre of the icon on the facility's
            // coordinate.
            MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 1).position(latLng).icon(BitmapDescriptorFactory.fromBitmap(bitmap)).title(item.getTitle())
                    .snippet(item.getSnippet()).period(50);
            Marker marker = aMap.addMarker(markerOptions);
            marker.setObject(item);
            // The low z-index draws facility markers beneath markers with a higher z-index, such
            // as the house marker, which keeps the default.
            marker.setZIndex(-100);
            markers.add(marker);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initSupportMenu() {
        // The size 7 must match the length of the parallel menu arrays, because each loop index
        // reads all of them.
        supportMenuItems = new View[7];
        supportMenuBar = findViewById(R.id.main_support_menu);

        for (int i = 0; i < supportMenuItems.length; i++) {
            final int index = i;
            final View menuItem = findViewById(supportMenuId[index]);
            ImageView menuItemIcon = (ImageView) menuItem.findViewById(R.id.support_menu_icon);
            menuItemIcon.setBackgroundDrawable(getResources().getDrawable(supportMenuBgs[index]));
            menuItemIcon.setImageResource(supportMenuIcons[index]);
            final TextView menuItemTxt = (TextView) menuItem.findViewById(R.id.support_menu_txt);
            menuItemTxt.setText(supportMenuTxts[i]);
            menuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the item that is already selected does nothing. Otherwise the
                    // previous label goes back to grey, the new one takes its facility colour, and
                    // a new search starts.
                    if (menuItem != curSupportMenu) {
                        if (curSupportMenuTxt != null) {
                            curSupportMenuTxt.setTextColor(getResources().getColor((R.color.text_gray)));
                        }
                        curSupportMenu = menuItem;
                        curSupportMenuTxt = menuItemTxt;
                        curSupportMenuTxt.setTextColor(getResources().getColor((supportMenuColors[index])));
                        //搜索附近配套设施:
                        doSearchQuery(index);
                    }
                }
            });
        }
    }

    private void showPoiLocation() {
        // The house marker is the company name drawn into the `poi_location` layout and rendered
        // to a bitmap.
        View vPoiLocation = View.inflate(this, R.layout.poi_location, null);
        TextView name = (TextView) vPoiLocation.findViewById(R.id.poi_location_name);
        name.setText(bean.getCompanyName());
        Bitmap bitmap = Tools.convertViewToBitmap(vPoiLocation);
        Double lat = bean.getLatitude();
        Double lng = bean.getLongitude();
        LatLng latLng = new LatLng(lat, lng);
        MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 1).position(latLng).period(3).icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        markerPoiLocation = aMap.addMarker(markerOptions);
        // Storing the `Estate` as the marker object is what makes a tap on this marker request a
        // driving route.
        markerPoiLocation.setObject(bean);
        // Opens centred on the house at zoom 16, animated over 250 ms.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 16);
        changeCamera(cameraUpdate, null, 250);
    }

    public void changeCamera(CameraUpdate update, AMap.CancelableCallback callback, long time) {
        // A positive duration animates the camera over that many milliseconds; zero or less jumps
        // at once and ignores `callback`.
        if (time > 0) {
            aMap.animateCamera(update, time, callback);
        } else {
            aMap.moveCamera(update);
        }
    }


    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    protected void doSearchQuery(int index) {
        searchType = index;
        // Old markers are removed before the new query is stored, so the map only shows the
        // selected facility type.
        clearMarkers();
        // The menu text is the search keyword, with no type or city filter.
        query = new PoiSearch.Query("", supportMenuTxts[index], "");
        Double lat = bean.getLatitude();
        Double lng = bean.getLongitude();
        LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
        // A new `PoiSearch` is made per tap; `query` is replaced at the same time, which is what
        // the result listener compares against.
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(onPoiSearchListener);
        // Searches within 3000 m of the house, not around the phone's location.
        poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 3000, true));//设置都搜索点周围3000米的poi
        poiSearch.searchPOIAsyn();//异步搜索
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    // Only the first returned path is drawn.
                    DrivePath drivePath = result.getPaths()
                            .get(0);
                    driverRouteOverlay = new DrivingRouteOverlay(
                            this, aMap, drivePath,
                            result.getStartPos(),
                            result.getTargetPos(), null);
                    driverRouteOverlay.setNodeIconVisibility(false);
                    // This clears only the newly built overlay's items before adding them; each
                    // route result replaces the `driverRouteOverlay` reference.
                    driverRouteOverlay.removeFromMap();
                    driverRouteOverlay.addToMap();
                    // Moves the camera so the whole route is in view.
                    driverRouteOverlay.zoomToSpan();
                }
            }
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Location updates are stopped before the client is destroyed, so no further callbacks
        // reach a destroyed activity.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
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


    public void clearMarkers() {
        // Each marker is destroyed on the map and then dropped from the list, taking the head
        // until the list is empty.
        while (markers.size() > 0) {
            Marker marker = markers.get(0);
            marker.destroy();
            markers.remove(0);
        }
    }
}
