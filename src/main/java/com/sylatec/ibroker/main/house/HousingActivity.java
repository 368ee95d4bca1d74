/*
 * Shows new-home listings for the saved city on an AMap map: district bubbles at zoom 14 or lower,
 * individual estate markers above it. The five top tabs set hTypeId, move the camera back to the
 * city and call showDistricts. showDistricts either redraws cached area markers or requests them
 * from houseByCity. Camera stops reach refreshEstateMarkers, which chooses between that path and
 * loadEstateByDistrict. Every marker drawn is kept in markers so clearMarkers can remove it.
 * Tapping a district zooms in; tapping an estate fills the bottom card and loads one image;
 * tapping the card opens the detail screen with the stored id.
 */
package com.sylatec.ibroker.main.house;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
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
import com.sylatec.ibroker.bean.Area;
import com.sylatec.ibroker.bean.AreaList;
import com.sylatec.ibroker.bean.Estate;
import com.sylatec.ibroker.bean.FhFile;
import com.sylatec.ibroker.bean.MyResponse;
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
import org.json.JSONException;

/**
 * The listeners and network callbacks all share hTypeId, the five estate lists, the five area
 * lists, markers and showHouse. hTypeId decides which list each callback reads or replaces.
 */
public class HousingActivity extends Activity {

    //最低缩放等级与最高缩放等级
    public static final int MAP_ZOOM_LEVEL_AREA = 0;
    /**
     * zoomLevel is set to MAP_ZOOM_LEVEL_AREA each time the camera settles at zoom 14 or lower.
     */
    public static final int MAP_ZOOM_LEVEL_ESTATE = 1;


    /**
     * The layout inflates this view, and the lifecycle overrides below forward the activity's
     * calls to it.
     */
    MapView mMapView = null;

    /**
     * Comes from mMapView in initMap. Every marker and camera move goes through it, so initMap
     * must run before anything here draws.
     */
    private AMap aMap;

    /**
     * 顶部按钮
     */
    private LinearLayout housingResidenceLayout;
    private TextView housingResidenceText;
    private View housingResidenceLine;
    private LinearLayout housingOfficeLayout;
    private TextView housingOfficeText;
    private View housingOfficeLine;
    private LinearLayout housingApartmentLayout;
    private TextView housingApartmentText;
    private View housingApartmentLine;
    private LinearLayout housingShopsLayout;
    private TextView housingShopsText;
    private View housingShopsLine;
    private LinearLayout housingVillaLayout;
    private TextView housingVillaText;
    private View housingVillaLine;
    /**
     * Holds the five tabs. It is hidden while the bottom estate card is open and shown again when
     * the card or an empty spot on the map is tapped.
     */
    private LinearLayout housingTittleContainer;

    /**
     * 当前选择的房产类型
     */
    private String hTypeId;

    /**
     * 存放楼盘信息
     */
    List<Estate> houseList = new ArrayList<>();
    /**
     * Each estate list belongs to one type id. loadEstateByDistrict replaces the list of the type
     * selected when its response arrives. showDistricts treats a non-empty list as a sign that the
     * area markers can be redrawn from cache.
     */
    List<Estate> officeList = new ArrayList<>();
    List<Estate> apartmentList = new ArrayList<>();
    List<Estate> shopList = new ArrayList<>();
    List<Estate> villaList = new ArrayList<>();

    /**
     * 下方房源信息
     */
    private LinearLayout housingBottomLayout;
    /**
     * These card widgets are filled from the tapped Estate in the marker click listener and
     * cleared or hidden when the map is tapped.
     */
    private TextView housingBottomHouseName;
    private TextView housingBottomHouseMeasure;
    private TextView housingBottomHouseAddress;
    private TextView housingBottomHousePrice;
    private TextView housingBottomHouseQuan;
    private ImageView housingBottomHousePic;

    /**
     * 当前比例尺
     */
    int zoomLevel = MAP_ZOOM_LEVEL_AREA;
    /**
     * Id of the last tapped estate. getHouseImgs sends it as houseId and the card click passes it
     * to HouseDetailActivity, so a marker tap must set it before either of them runs.
     */
    String id;

    /**
     * Assigned in initMap. The loaders read the city id and phone from it, so initMap must run
     * before any request is built.
     */
    SharedPreferencesUtil share;

    /**
     * 区域信息
     */
    List<Area> houseAreaList = new ArrayList<>();
    /**
     * One area list per type, replaced by loadDistricts responses. showHouseInDistrict reads the
     * one that matches its argument.
     */
    List<Area> officeAreaList = new ArrayList<>();
    List<Area> apartmentAreaList = new ArrayList<>();
    List<Area> shopAreaList = new ArrayList<>();
    List<Area> villaAreaList = new ArrayList<>();

    /**
     * Created in initMap before the first showDistricts call, because showDistricts begins with
     * clearMarkers, which walks this list.
     */
    List<Marker> markers;

    /**
     * True once estate markers have been requested or drawn. It stops refreshEstateMarkers from
     * requesting estates again on every pan above zoom 14, and is cleared when the camera settles
     * at 14 or lower.
     */
    boolean showHouse = false;

    /**
     * Order matters here. The MapView must get onCreate before initMap asks it for the map, and
     * initMap creates markers and share before the first requests use them. initView runs later,
     * which works because initMap touches its widgets only inside listeners and callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housing);
        mMapView = (MapView) findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);// 此方法必须重写

        initMap();
        initTittle();
        initView();
        initData();
        setListener();
    }

    /**
     * 初始化控件
     */
    protected void initView() {

        housingTittleContainer = (LinearLayout) findViewById(R.id.housing_tittle_container);


        housingResidenceLayout = (LinearLayout) findViewById(R.id.housing_residence_layout);
        housingResidenceText = (TextView) findViewById(R.id.housing_residence_text);
        housingResidenceLine = findViewById(R.id.housing_residence_line);

        housingOfficeLayout = (LinearLayout) findViewById(R.id.housing_office_layout);
        housingOfficeText = (TextView) findViewById(R.id.housing_office_text);
        housingOfficeLine = findViewById(R.id.housing_office_line);

        housingApartmentLayout = (LinearLayout) findViewById(R.id.housing_apartment_layout);
        housingApartmentText = (TextView) findViewById(R.id.housing_apartment_text);
        housingApartmentLine = findViewById(R.id.housing_apartment_line);

        housingShopsLayout = (LinearLayout) findViewById(R.id.housing_shops_layout);
        housingShopsText = (TextView) findViewById(R.id.housing_shops_text);
        housingShopsLine = findViewById(R.id.housing_shops_line);

        housingVillaLayout = (LinearLayout) findViewById(R.id.housing_villa_layout);
        housingVillaText = (TextView) findViewById(R.id.housing_villa_text);
        housingVillaLine = findViewById(R.id.housing_villa_line);

        housingBottomLayout = (LinearLayout) findViewById(R.id.housing_bottom_layout);
        housingBottomHouseName = (TextView) findViewById(R.id.housing_bottom_house_name);
        housingBottomHouseMeasure = (TextView) findViewById(R.id.housing_bottom_house_measure);
        housingBottomHouseAddress = (TextView) findViewById(R.id.housing_bottom_house_address);
        housingBottomHousePrice = (TextView) findViewById(R.id.housing_bottom_house_price);
        housingBottomHouseQuan = (TextView) findViewById(R.id.housing_bottom_house_quan);
        housingBottomHousePic = (ImageView) findViewById(R.id.housing_bottom_house_pic);

        // The picture fills the screen width at a 5:3 width-to-height ratio. Integer division
        // happens first, so a 1080 px screen gives 1080 / 5 * 3 = 648 px of height, and 1082 px
        // also gives 216 * 3 = 648.
        int width = getXGalleryWidth();
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(housingBottomHousePic.getLayoutParams());
        lp1.height = width / 5 * 3;
        lp1.width = width;
        housingBottomHousePic.setLayoutParams(lp1);
    }

    /**
     * Returns the width in pixels of the window manager's default display; initView uses it to
     * size the card picture.
     */
    private int getXGalleryWidth() {
        WindowManager wm = this.getWindowManager();
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * 设置监听器
     */
    protected void setListener() {

        // Residence tab. It stores its type id, animates back to the saved city at zoom 11 over
        // 250 ms, colours its own label and underline red, greys the other four, and redraws
        // districts for the new type. When the animation ends, refreshEstateMarkers also runs; at
        // zoom 11 it takes the district branch again.
        housingResidenceLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hTypeId = "9f26dc24c323498890c21b5694aac610";
                // The saved coordinates are strings. Double.parseDouble throws on null or
                // non-numeric text, so both preferences must hold numbers before this screen is
                // used.
                String lat = SharedPreferencesUtil.getinstance(HousingActivity.this).getString(SharedPreferencesUtil.CITYLAT);
                String lon = SharedPreferencesUtil.getinstance(HousingActivity.this).getString(SharedPreferencesUtil.CITYLON);

                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(
                        Double.parseDouble(lat), Double.parseDouble(lon)), 11);
                changeCamera(
                        update,
                        null, 250);
                housingResidenceText.setTextColor(getResources().getColor(R.color.text_red));
                housingOfficeText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                housingApartmentText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                housingShopsText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                housingVillaText.setTextColor(getResources().getColor(R.color.text_dark_gray));

                housingResidenceLine.setBackgroundColor(getResources().getColor(R.color.text_red));
                housingOfficeLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
                housingApartmentLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
                housingShopsLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
                housingVillaLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));

                showDistricts();


            }
        });

        // Office tab. It follows the residence steps with a blue highlight. hTypeId is assigned
        // before showDistricts, the first call here that reads it.
        housingOfficeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String lat = SharedPreferencesUtil.getinstance(HousingActivity.this).getString(SharedPreferencesUtil.CITYLAT);
                String lon = SharedPreferencesUtil.getinstance(HousingActivity.this).getString(SharedPreferencesUtil.CITYLON);

                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(
                        Double.parseDouble(lat), Double.parseDouble(lon)), 11);
                changeCamera(
                        update,
                        null, 250);
                hTypeId = "a82ef1203ab9432db11bfb960aa003f8";
                housingResidenceText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                housingOfficeText.setTextColor(getResources().getColor(R.color.blue));
                housingApartmentText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                housingShopsText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                housingVillaText.setTextColor(getResources().getColor(R.color.text_dark_gray));

                housingResidenceLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
                housingOfficeLine.setBackgroundColor(getResources().getColor(R.color.blue));
                housingApartmentLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
                housingShopsLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
                housingVillaLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));

                showDistricts();

            }
        });

        // Apartment tab, with the same steps and a violet highlight.
        housingApartmentLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String lat = SharedPreferencesUtil.getinstance(HousingActivity.this).getString(SharedPreferencesUtil.CITYLAT);
                String lon = SharedPreferencesUtil.getinstance(HousingActivity.this).getString(SharedPreferencesUtil.CITYLON);

                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(
                        Double.parseDouble(lat), Double.parseDouble(lon)), 11);
                changeCamera(
                        update,
                        null, 250);
                hTypeId = "58da3844b02a47eead3f9987c48c2683";
                housingResidenceText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                housingOfficeText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                housingApartmentText.setTextColor(getResources().getColor(R.color.violet));
                housingShopsText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                housingVillaText.setTextColor(getResources().getColor(R.color.text_dark_gray));

                housingResidenceLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
                housingOfficeLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
                housingApartmentLine.setBackgroundColor(getResources().getColor(R.color.violet));
                housingShopsLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
                housingVillaLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));

                showDistricts();

            }
        });

        // Shops tab, with the same steps and an orange highlight.
        housingShopsLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String lat = SharedPreferencesUtil.getinstance(HousingActivity.this).getString(SharedPreferencesUtil.CITYLAT);
                String lon = SharedPreferencesUtil.getinstance(HousingActivity.this).getString(SharedPreferencesUtil.CITYLON);

                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(
                        Double.parseDouble(lat), Double.parseDouble(lon)), 11);
                changeCamera(
                        update,
                        null, 250);
                hTypeId = "9583f325f4c641129b20ad6df68f2d15";
                housingResidenceText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                housingOfficeText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                housingApartmentText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                housingShopsText.setTextColor(getResources().getColor(R.color.text_orange));
                housingVillaText.setTextColor(getResources().getColor(R.color.text_dark_gray));

                housingResidenceLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
                housingOfficeLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
                housingApartmentLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
                housingShopsLine.setBackgroundColor(getResources().getColor(R.color.text_orange));
                housingVillaLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));

                showDistricts();
            }
        });

        // Villa tab, with the same steps and a light blue highlight.
        housingVillaLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String lat = SharedPreferencesUtil.getinstance(HousingActivity.this).getString(SharedPreferencesUtil.CITYLAT);
                String lon = SharedPreferencesUtil.getinstance(HousingActivity.this).getString(SharedPreferencesUtil.CITYLON);

                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(
                        Double.parseDouble(lat), Double.parseDouble(lon)), 11);
                changeCamera(
                        update,
                        null, 250);
                hTypeId = "2d75926081934babb8128854c3cda8ab";
                housingResidenceText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                housingOfficeText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                housingApartmentText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                housingShopsText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                housingVillaText.setTextColor(getResources().getColor(R.color.light_blue));

                housingResidenceLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
                housingOfficeLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
                housingApartmentLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
                housingShopsLine.setBackgroundColor(getResources().getColor(R.color.divider_gray));
                housingVillaLine.setBackgroundColor(getResources().getColor(R.color.light_blue));

                showDistricts();
            }
        });

        // Hides the card, opens HouseDetailActivity with the last tapped estate's id under the
        // extra key "id", and shows the tabs again.
        housingBottomLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                housingBottomLayout.setVisibility(View.GONE);
                Intent intent = new Intent(HousingActivity.this, HouseDetailActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                housingTittleContainer.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * 初始化地图
     */
    private void initMap() {

        // The residence type is the starting selection. It must be set before showDistricts below,
        // because a switch on a null String throws NullPointerException.
        hTypeId = "9f26dc24c323498890c21b5694aac610";
        // Must exist before showDistricts runs, since clearMarkers iterates it.
        markers = new ArrayList<>();

        share = SharedPreferencesUtil.getinstance(this);
        /**
         * 初始化地图
         */
        aMap = mMapView.getMap();

        // 地图控件相关设置
        aMap.getUiSettings().setAllGesturesEnabled(true);
        // Gestures stay on while the built-in zoom buttons are hidden, so zoom changes come only
        // from gestures and from the camera moves in this class.
        aMap.getUiSettings().setZoomControlsEnabled(false);

        // 设置定位点位置
        String lat = SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYLAT);
        String lon = SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYLON);

        // Starts a 250 ms animation to the saved city at zoom 11, the same view the tabs return
        // to.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(
                Double.parseDouble(lat), Double.parseDouble(lon)), 11);
        changeCamera(
                update,
                null, 250);
        // Requests districts for the starting type and also requests its estates. The estate
        // response is stored and drawn only if the camera is above zoom 12 when it arrives, so at
        // zoom 11 it is neither kept nor shown.
        try {
            showDistricts();
            loadEstateByDistrict("");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 地图监听相关
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                    housingBottomLayout.setVisibility(View.GONE);
                    housingBottomHousePic.setImageResource(R.mipmap.default_53);
                    housingTittleContainer.setVisibility(View.VISIBLE);
            }
        });

        // Each marker carries its model through setObject: an Estate opens the card and an Area
        // zooms to its district. Returning true consumes the tap; a marker with no object returns
        // false, which leaves the map's own marker handling in place.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Object object = marker.getObject();
                if (object != null) {
                    if (object instanceof Estate) {
                        // Kept in the field because getHouseImgs and the card click read it later.
                        id = ((Estate) object).getId();
                        housingBottomLayout.setVisibility(View.VISIBLE);
                        housingTittleContainer.setVisibility(View.GONE);
                        housingBottomHouseAddress.setText(((Estate) object).getAddress());
                        housingBottomHouseName.setText(((Estate) object).getCompanyName());
                        housingBottomHouseMeasure.setText(((Estate) object).gethArea());
                        housingBottomHousePrice.setText(((Estate) object).getPriceDisplayStr());
                        // The coupon row is shown only for a non-empty coupon other than the text
                        // "暂无". Otherwise it is hidden, so a previously tapped estate's coupon
                        // does not stay on the card.
                        if (((Estate) object).getCoupon().length() > 0 && !((Estate) object).getCoupon().equals("暂无")) {
                            housingBottomHouseQuan.setText(((Estate) object).getCoupon());
                            housingBottomHouseQuan.setVisibility(View.VISIBLE);
                        } else {
                            housingBottomHouseQuan.setVisibility(View.GONE);
                        }
                        try {
                            // The image loads asynchronously, so the card first shows whatever the
                            // picture view already holds.
                            getHouseImgs();

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else if (object instanceof Area) {
                        // Zooms to the district centre at zoom 13 over 250 ms, parsing the
                        // coordinates stored as strings. Zoom 13 is still 14 or lower, so when the
                        // animation ends refreshEstateMarkers redraws districts rather than
                        // loading estates.
                        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(
                                Double.parseDouble(((Area) object).getLatitude()), Double.parseDouble(((Area) object).getLongitude())), 13);
                        // Does nothing on finish or cancel; changeCamera only hands it to
                        // animateCamera.
                        AMap.CancelableCallback callback = new AMap.CancelableCallback() {
                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onCancel() {
                            }
                        };
                        changeCamera(
                                update,
                                callback, 250);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        //对amap添加移动地图事件监听器
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            // Only the end of a camera move is handled, so markers are rebuilt once per gesture or
            // animation instead of on every intermediate frame.
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                refreshEstateMarkers(cameraPosition);
            }
        });
    }


    /**
     * Asks houseImgs for page 0 with size 1 for the estate in id. If the result is 1, the list is
     * non-empty and the first path is not null, that path is loaded into the card picture. Any
     * other result shows the server's message as a toast; network errors are only printed.
     */
    private void getHouseImgs() throws UnsupportedEncodingException {

        OkHttpClientManager.ResultCallback<MyResponse<List<FhFile>>> callback = new OkHttpClientManager.ResultCallback<MyResponse<List<FhFile>>>() {

            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(MyResponse<List<FhFile>> rst) throws JSONException {
                if (rst.getResult() == 1) {
                    if (rst.getObj().size() > 0 && rst.getObj().get(0).getFilePath() != null) {
                        Tools.displayImageByImageLoader(rst.getObj().get(0).getFilePath(), housingBottomHousePic);
                    }
                } else {
                    Toast.makeText(HousingActivity.this, rst.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        List<NameValuePair> roomImgsParam = new ArrayList<>();
        roomImgsParam.add(new BasicNameValuePair("houseId", id));
        roomImgsParam.add(new BasicNameValuePair("page", "0"));
        roomImgsParam.add(new BasicNameValuePair("size", "1"));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "houseImgs", roomImgsParam, callback);

    }

    /**
     * At zoom 14 or lower it sets the area level, redraws districts for the current type (removing
     * estate markers) and clears showHouse. Above 14 it clears the map and requests estates only
     * once. Example: zooming from 14 to 15 requests estates, panning at 16 does nothing, and
     * zooming back to 12 redraws districts.
     */
    void refreshEstateMarkers(CameraPosition cameraPosition) {


        if (cameraPosition.zoom <= 14) {
            zoomLevel = MAP_ZOOM_LEVEL_AREA;
            showDistricts();
            showHouse = false;
        } else {
            try {
                if (!showHouse) {
                    // showHouse becomes true right after the request is sent, before the response
                    // arrives, so another camera stop above 14 does not start a second request.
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
     * 初始化上方按钮
     */
    protected void initTittle() {
        ImageView btnBack = (ImageView) findViewById(R.id.normal_tittle_left_iv);
        ImageView rightIv = (ImageView) findViewById(R.id.normal_tittle_right_iv);
        TextView tittleTv = (TextView) findViewById(R.id.normal_tittle_center_tv);
        TextView rightTv = (TextView) findViewById(R.id.normal_tittle_right_tv);
        // The right text reads 列表 (list) and the centre title reads 新房特惠.
        rightTv.setText("列表");
        tittleTv.setText("新房特惠");
        btnBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }

        });
        rightIv.setBackgroundResource(R.mipmap.other_btn);
        // Opens the list screen for the currently selected type by passing hTypeId as an extra.
        rightIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HousingActivity.this, HouseResourcesListActivity.class);
                intent.putExtra("hTypeId", hTypeId);
                startActivity(intent);
            }

        });

        View starterBar = findViewById(R.id.tittle_stater_bar_normal);
        // The status-bar spacer is hidden before KitKat; the null check covers layouts that lack
        // it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && starterBar != null) {
            starterBar.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化数据
     */
    protected void initData() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The activity's own teardown runs first, then the map view releases what it holds.
        mMapView.onDestroy();// 此方法必须重写
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();// 此方法必须重写
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();// 此方法必须重写
    }

    /**
     * Lets the map view write its state into the same bundle that onCreate later hands back to
     * mMapView.onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);// 此方法必须重写
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * A positive time animates over that many milliseconds and reports to callback when the
     * animation finishes or is cancelled. Zero or a negative time moves the camera at once and
     * never calls the callback. Every caller in this class passes 250.
     */
    public void changeCamera(CameraUpdate update, AMap.CancelableCallback callback, long time) {
        if (time > 0) {
            aMap.animateCamera(update, time, callback);
        } else {
            aMap.moveCamera(update);
        }
    }

    /**
     * 改变显示的大区
     */
    void showDistricts() {

        // Clearing first means estate markers from a closer zoom are removed right away, even
        // while the area request below is still pending.
        clearMarkers();

        // Each case checks that type's estate list. If it has entries, the cached area list is
        // redrawn at once; otherwise an area request is sent and its response draws the markers. A
        // type with an empty estate list always goes to the network, even if its area list is
        // already filled.
        switch (hTypeId) {

            case "9f26dc24c323498890c21b5694aac610":
                if (houseList.size() > 0) {
                    showHouseInDistrict("9f26dc24c323498890c21b5694aac610");
                } else {
                    try {
                        loadDistricts("9f26dc24c323498890c21b5694aac610");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case "a82ef1203ab9432db11bfb960aa003f8":
                if (officeList.size() > 0) {
                    showHouseInDistrict("a82ef1203ab9432db11bfb960aa003f8");
                } else {
                    try {
                        loadDistricts("a82ef1203ab9432db11bfb960aa003f8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case "58da3844b02a47eead3f9987c48c2683":
                if (apartmentList.size() > 0) {
                    showHouseInDistrict("58da3844b02a47eead3f9987c48c2683");
                } else {
                    try {
                        loadDistricts("58da3844b02a47eead3f9987c48c2683");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case "9583f325f4c641129b20ad6df68f2d15":
                if (shopList.size() > 0) {
                    showHouseInDistrict("9583f325f4c641129b20ad6df68f2d15");
                } else {
                    try {
                        loadDistricts("9583f325f4c641129b20ad6df68f2d15");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case "2d75926081934babb8128854c3cda8ab":
                if (villaList.size() > 0) {
                    showHouseInDistrict("2d75926081934babb8128854c3cda8ab");
                } else {
                    try {
                        loadDistricts("2d75926081934babb8128854c3cda8ab");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;


        }
    }

    /**
     * Requests every estate of the current type in the saved city, sending cityId and hTypeId. The
     * response drawing adds markers without clearing, relying on the caller to have cleared the
     * map.
     */
    private void loadEstateByDistrict(String districtId) throws UnsupportedEncodingException {

        OkHttpClientManager.ResultCallback<MyResponse<List<Estate>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<Estate>>>() {

            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(MyResponse<List<Estate>> rst) {
                if (rst.getResult() == 1) {
                    List<Estate> elist = new ArrayList<>();
                    // The server list replaces the empty list created on the line above, and can
                    // be null.
                    elist = rst.getObj();

                    // Walks the list by index, removing each entry whose cooperation is "1" and
                    // appending it to the end. Partner estates therefore move toward the back and
                    // are added to the map after the others.
                    if (elist != null && elist.size() > 0) {
                        for (int i = 0; i < elist.size(); i++) {
                            if (elist.get(i).getCooperation().equals("1")) {
                                Estate estate = elist.get(i);
                                elist.remove(i);
                                elist.add(estate);
                            }
                        }
                    }



                    // The response is kept and drawn only if the camera is above zoom 12 on
                    // arrival. It is stored under the hTypeId selected at that moment, not the one
                    // sent, so switching tabs mid-request files the estates under the new tab.
                    if (aMap.getCameraPosition().zoom > 12) {
                        switch (hTypeId) {

                            case "9f26dc24c323498890c21b5694aac610":
                                houseList = elist;
                                if (houseList != null) {
                                    showEstateHouse(houseList);
                                }
                                break;

                            case "a82ef1203ab9432db11bfb960aa003f8":
                                officeList = elist;
                                if (officeList != null) {
                                    showEstateHouse(officeList);
                                }

                                break;

                            case "58da3844b02a47eead3f9987c48c2683":
                                apartmentList = elist;
                                if (apartmentList != null) {
                                    showEstateHouse(apartmentList);
                                }

                                break;

                            case "9583f325f4c641129b20ad6df68f2d15":
                                shopList = elist;
                                if (shopList != null) {
                                    showEstateHouse(shopList);

                                }
                                break;

                            case "2d75926081934babb8128854c3cda8ab":
                                villaList = elist;
                                if (villaList != null) {
                                    showEstateHouse(villaList);
                                }
                                break;
                        }
                    }
                }
            }
        };
        ArrayList<NameValuePair> baseParams = new ArrayList<>();
        baseParams.add(new BasicNameValuePair("cityId", share.getString(SharedPreferencesUtil.CITYID)));
        baseParams.add(new BasicNameValuePair("hTypeId", hTypeId));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "findHouse", baseParams, resultCallback);
    }

    /**
     * Draws one marker per estate from an inflated view. Estates with cooperation "1" use the
     * partner layout and the _y images; the rest use the free layout and the _n images. Each image
     * is picked by the estate's own type id. Price reads "￥" + priceNum + "元/平米" only when
     * priceNum is non-empty.
     */
    private void showEstateHouse(List<Estate> houseList) {
        showHouse = true;
        for (int i = 0; i < houseList.size(); i++) {
            Estate estate = houseList.get(i);
            View v;
            if (estate.getCooperation().equals("1")) {
                v = View.inflate(HousingActivity.this, R.layout.estate_marker_partner, null);


                ImageView estateBg = (ImageView) v.findViewById(R.id.estate_marker_partner_bg);
                switch (estate.gethType()) {
                    case "9f26dc24c323498890c21b5694aac610":
                        estateBg.setImageResource(R.mipmap.estate_zz_y);
                        break;
                    case "a82ef1203ab9432db11bfb960aa003f8":
                        estateBg.setImageResource(R.mipmap.estate_xzj_y);
                        break;
                    case "58da3844b02a47eead3f9987c48c2683":
                        estateBg.setImageResource(R.mipmap.estate_gy_y);
                        break;
                    case "9583f325f4c641129b20ad6df68f2d15":
                        estateBg.setImageResource(R.mipmap.estate_sp_y);
                        break;
                    case "2d75926081934babb8128854c3cda8ab":
                        estateBg.setImageResource(R.mipmap.estate_bs_y);
                        break;
                }

                TextView estateName = (TextView) v.findViewById(R.id.estate_marker_partner_name);
                estateName.setText(estate.getCompanyName());
                TextView estatePrice = (TextView) v.findViewById(R.id.estate_marker_partner_price);
                if (estate.getPriceNum().length() > 0) {
                    estatePrice.setText("￥" + estate.getPriceNum() + "元/平米");
                }
            } else {
                v = View.inflate(HousingActivity.this, R.layout.estate_marker_free, null);

                ImageView estateBg = (ImageView) v.findViewById(R.id.estate_marker_free_bg);
                switch (estate.gethType()) {
                    case "9f26dc24c323498890c21b5694aac610":
                        estateBg.setImageResource(R.mipmap.estate_zz_n);
                        break;
                    case "a82ef1203ab9432db11bfb960aa003f8":
                        estateBg.setImageResource(R.mipmap.estate_xzj_n);
                        break;
                    case "58da3844b02a47eead3f9987c48c2683":
                        estateBg.setImageResource(R.mipmap.estate_gy_n);
                        break;
                    case "9583f325f4c641129b20ad6df68f2d15":
                        estateBg.setImageResource(R.mipmap.estate_sp_n);
                        break;
                    case "2d75926081934babb8128854c3cda8ab":
                        estateBg.setImageResource(R.mipmap.estate_bs_n);
                        break;
                }

                TextView estateName = (TextView) v.findViewById(R.id.estate_marker_free_name);
                estateName.setText(estate.getCompanyName());
                TextView estatePrice = (TextView) v.findViewById(R.id.estate_marker_free_price);
                if (estate.getPriceNum().length() > 0) {
                    estatePrice.setText("￥" + estate.getPriceNum() + "元/平米");
                }

            }

            // The anchor (0.5, 1.0) puts the bottom centre of the view on the estate's
            // coordinates. The attached Estate lets a tap open the card.
            LatLng p = new LatLng(estate.getLatitude(), estate.getLongitude());
            MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 1.0f).position(p).icon(
                    BitmapDescriptorFactory.fromView(v));
            Marker estateMarker = aMap.addMarker(markerOptions);
            estateMarker.setObject(estate);
            // Partner markers get z-index -99 and the rest -100, so a partner stays above an
            // overlapping free marker. District bubbles also use -100.
            if (estate.getCooperation().equals("1")) {
                estateMarker.setZIndex(-99);
            } else {
                estateMarker.setZIndex(-100);
            }

            // Tracked so clearMarkers removes it with the next redraw.
            markers.add(estateMarker);
        }
    }

    /**
     * Fetches district summaries for the given type, sending phone, cityId and the type. The
     * parameter shadows the field, so the response is stored under the requested type even if the
     * user has switched tabs since. onError does nothing, and any exception while storing or
     * drawing is printed.
     */
    public void loadDistricts(final String hTypeId) throws UnsupportedEncodingException {

        OkHttpClientManager.ResultCallback<MyResponse<AreaList>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<AreaList>>() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(MyResponse<AreaList> rst) {
                if (rst.getResult() == 1) {
                    if (rst.getObj() != null) {
                        try {
                            switch (hTypeId) {

                                case "9f26dc24c323498890c21b5694aac610":
                                    // The type's cached area list is replaced with the server's
                                    // list and drawn at once. showDistricts cleared the markers
                                    // before sending the request.
                                    houseAreaList = rst.getObj().getAreaList();
                                    showHouseInDistrict("9f26dc24c323498890c21b5694aac610");
                                    break;

                                case "a82ef1203ab9432db11bfb960aa003f8":
                                    officeAreaList = rst.getObj().getAreaList();
                                    showHouseInDistrict("a82ef1203ab9432db11bfb960aa003f8");
                                    break;

                                case "58da3844b02a47eead3f9987c48c2683":
                                    apartmentAreaList = rst.getObj().getAreaList();
                                    showHouseInDistrict("58da3844b02a47eead3f9987c48c2683");
                                    break;

                                case "9583f325f4c641129b20ad6df68f2d15":
                                    shopAreaList = rst.getObj().getAreaList();
                                    showHouseInDistrict("9583f325f4c641129b20ad6df68f2d15");
                                    break;

                                case "2d75926081934babb8128854c3cda8ab":
                                    villaAreaList = rst.getObj().getAreaList();
                                    showHouseInDistrict("2d75926081934babb8128854c3cda8ab");
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        ArrayList<NameValuePair> baseParams = new ArrayList<>();
        baseParams.add(new BasicNameValuePair("phone", share.getString(SharedPreferencesUtil.PHONE)));
        baseParams.add(new BasicNameValuePair("cityId", share.getString(SharedPreferencesUtil.CITYID)));
        baseParams.add(new BasicNameValuePair("hTypeId", hTypeId));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "houseByCity", baseParams, resultCallback);

    }

    /**
     * Picks the cached area list for the given type id and draws it; an id matching none of the
     * five does nothing. It adds markers without clearing, so callers clear first.
     */
    public void showHouseInDistrict(String hTypeId) {

        switch (hTypeId) {

            case "9f26dc24c323498890c21b5694aac610":
                displayHouse(houseAreaList);
                break;

            case "a82ef1203ab9432db11bfb960aa003f8":
                displayHouse(officeAreaList);
                break;

            case "58da3844b02a47eead3f9987c48c2683":
                displayHouse(apartmentAreaList);
                break;

            case "9583f325f4c641129b20ad6df68f2d15":
                displayHouse(shopAreaList);
                break;

            case "2d75926081934babb8128854c3cda8ab":
                displayHouse(villaAreaList);
                break;
        }
    }

    /**
     * The parameter shadows the residence area field, so this method draws whichever list it is
     * given. A null or empty list draws nothing.
     */
    public void displayHouse(List<Area> houseAreaList) {

        if (houseAreaList != null && houseAreaList.size() > 0) {

            for (int i = 0; i < houseAreaList.size(); i++) {

                Marker markerArea;
                Area district = houseAreaList.get(i);

                View areaMarkerView = View.inflate(HousingActivity.this, R.layout.area_marker, null);
                ImageView areaBg = (ImageView) areaMarkerView.findViewById(R.id.area_marker_bg);
                TextView areaName = (TextView) areaMarkerView.findViewById(R.id.area_marker_name);
                areaName.setText(district.getAreaName());
                TextView areaCount = (TextView) areaMarkerView.findViewById(R.id.area_marker_count);
                // The count is turned into text by appending it to an empty string.
                areaCount.setText(district.gethTotal() + "");

                // The bubble colour follows the field hTypeId at draw time, not the list that was
                // passed in.
                switch (hTypeId) {

                    case "9f26dc24c323498890c21b5694aac610":
                        areaBg.setImageDrawable(getResources().getDrawable(R.mipmap.yuan_red));
                        break;

                    case "a82ef1203ab9432db11bfb960aa003f8":
                        areaBg.setImageDrawable(getResources().getDrawable(R.mipmap.yuan_blue));
                        break;

                    case "58da3844b02a47eead3f9987c48c2683":
                        areaBg.setImageDrawable(getResources().getDrawable(R.mipmap.yuan_zi));
                        break;

                    case "9583f325f4c641129b20ad6df68f2d15":
                        areaBg.setImageDrawable(getResources().getDrawable(R.mipmap.yuan_orange));
                        break;

                    case "2d75926081934babb8128854c3cda8ab":
                        areaBg.setImageDrawable(getResources().getDrawable(R.mipmap.yuan_light_blue));
                        break;

                }
                // Districts with a null or empty latitude or longitude are skipped. Their view is
                // inflated but never added to the map.
                if (district.getLatitude() != null && district.getLatitude().length() > 0 && district.getLongitude() != null && district.getLongitude().length() > 0) {
                    // The bubble view is rendered to a Bitmap through Tools and used with
                    // fromBitmap, while estate markers pass their view to fromView.
                    Bitmap bitmap = Tools.convertViewToBitmap(areaMarkerView);
                    LatLng p;
                    p = new LatLng(Double.parseDouble(district.getLatitude()), Double.parseDouble(district.getLongitude()));
                    // The anchor (0.5, 0.5) centres the bubble on the district point. The attached
                    // Area is what makes a tap zoom in.
                    MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f).position(p).icon(
                            BitmapDescriptorFactory.fromBitmap(bitmap));
                    markerArea = aMap.addMarker(markerOptions);
                    markerArea.setZIndex(-100);
                    markerArea.setObject(district);

                    markers.add(markerArea);
                }
            }
        }
    }

    /**
     * Destroys markers from the front of the list until it is empty, removing each from the map
     * and from the list; an empty list does nothing. Estate markers and district bubbles are both
     * cleared here because both are appended to markers.
     */
    public void clearMarkers() {
        while (markers.size() > 0) {
            Marker marker = markers.get(0);
            marker.destroy();
            markers.remove(0);
        }
    }
}
