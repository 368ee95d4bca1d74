/*
 * Runs a map screen built on AMap that switches between browsing estates, meeting nearby users,
 * hailing a car as a passenger, navigating as a driver and finding supporting places around one
 * estate. setMapMode is the hub: it destroys the mode markers held in markers, swaps toolbars and
 * panels, and starts the loads for the new mode. Those OkHttpClientManager callbacks fill cached
 * lists and draw markers. Location fixes pass through activate and onLocationChanged into
 * showLocationMarker, which sets the coordinates most requests send. Route replies reach
 * onDriveRouteSearched, where mapMode and pendingDriverNavigationStep pick the panel to update.
 * Views exist after onCreateView, but aMap and routeSearch exist only once onResume has run
 * initAMap.
 */
package com.sylatec.ibroker.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.sylatec.ibroker.adapter.RetrievalAreaAdapter;
import com.sylatec.ibroker.cof.COFActivity;
import com.sylatec.ibroker.cof.OthersCOFActivity;
import com.sylatec.ibroker.ilvb.activity.LiveActivity;
import com.sylatec.ibroker.main.emchat.ChatActivity;
import com.sylatec.ibroker.main.IBrokerApplication;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.City;
import com.sylatec.ibroker.model.District;
import com.sylatec.ibroker.model.DriverCoordinate;
import com.sylatec.ibroker.model.DriverPath;
import com.sylatec.ibroker.model.DriversManager;
import com.sylatec.ibroker.model.Estate;
import com.sylatec.ibroker.model.EstateDetails;
import com.sylatec.ibroker.model.EstateGroup;
import com.sylatec.ibroker.model.EstateSetting;
import com.sylatec.ibroker.model.Friend;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.Regionalism;
import com.sylatec.ibroker.model.RetrievalArea;
import com.sylatec.ibroker.model.SpecialCarOrder;
import com.sylatec.ibroker.model.UserDetails;
import com.sylatec.ibroker.model.UserPrivacy;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.Tools;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.okhttp.Request;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the map's location source, taking fixes from its own AMapLocationClient, and receives
 * map screenshots and drive route results through the listener interfaces it implements. Of the
 * three route callbacks, only the drive one does any work; bus and walk results are ignored.
 * Instance fields are read and written from the UI thread, from network callbacks and from the two
 * polling threads started by the touch listener and startRefreshDrivers.
 */
public class FragmentMap extends MyFragment
        implements LocationSource, AMapLocationListener, AMap.OnMapScreenShotListener, RouteSearch.OnRouteSearchListener {
    /**
     * Values kept in mapMode. setMapMode uses them to choose which toolbar, panels and markers are
     * shown, and the back button dispatches on them. onCameraChange redraws estate layers only in
     * MAP_MODE_ESTATE. The field starts as MAP_MODE_CHAT, so the first setMapMode call with any
     * other mode runs that mode's case.
     */
    public static final int MAP_MODE_ESTATE = 0;
    public static final int MAP_MODE_PASSENGER = 1;
    public static final int MAP_MODE_CHAT = 2;
    public static final int MAP_MODE_DRIVER = 3;
    public static final int MAP_MODE_SUPPORT = 4;

    /**
     * Chooses where onMapScreenShot sends the next bitmap: NORMAL shows it in mapSnapshot over the
     * map, and DRIVE hands it to the driver screen. The drive case resets shotMode to NORMAL after
     * one shot, so the mode has to be set again before every drive screenshot, as
     * onDriveRouteSearched does.
     */
    public static final int MAP_SHOT_MODE_NORMAL = 0;
    public static final int MAP_SHOT_MODE_DRIVE = 1;

    /**
     * Which marker layer estate mode shows: AREA means district bubbles and ESTATE means single
     * estates. refreshEstateMarkers moves to ESTATE once zoom reaches 12 and back to AREA at 11 or
     * less, so a zoom of 11.5 keeps whichever level was already set. The district tap and the
     * touch-up polling thread also set or read it.
     */
    public static final int MAP_ZOOM_LEVEL_AREA = 0;
    public static final int MAP_ZOOM_LEVEL_ESTATE = 1;

    /**
     * Steps of the driver panel, handled by setDriverNavigationState. READY, TRAVEL and ARRIVE
     * also write order_type 6, 7 and 8 into shared preferences; SEARCH writes nothing.
     */
    public static final int DRIVER_NAVIGATION_STATE_SEARCH = 0;
    public static final int DRIVER_NAVIGATION_STATE_READY = 1;
    public static final int DRIVER_NAVIGATION_STATE_TRAVEL = 2;
    public static final int DRIVER_NAVIGATION_STATE_ARRIVE = 3;

    /**
     * Steps of the passenger flow. setPassengerNavigationState shows the panels for a step, but
     * many places assign passengerNavigationState directly and toggle panels themselves, so the
     * field can change without that method running. btnClose and the back button branch on this
     * value.
     */
    public static final int PASSENGER_NAVIGATION_STATE_INPUT = 0;
    public static final int PASSENGER_NAVIGATION_STATE_WAITING = 1;
    public static final int PASSENGER_NAVIGATION_STATE_PATH_INFO = 2;
    public static final int PASSENGER_NAVIGATION_STATE_CANCEL = 3;
    public static final int PASSENGER_NAVIGATION_STATE_PAY = 4;
    public static final int PASSENGER_NAVIGATION_STATE_FINISH = 5;

    IBrokerApplication mIBrokerApplication;

    View rootView;

    View supportMenuBar;
    View[] supportMenuItems;
    /**
     * The support item whose label is coloured, and that label. A click on the item already
     * selected does nothing, so repeating a search for the same category needs another item chosen
     * first. The previous label goes back to grey when the selection moves.
     */
    View curSupportMenu;
    TextView curSupportMenuTxt;

    ImageView mapSnapshot;

    MapView mapView;
    ImageView customStatusBar, btnSetting, btnClose, btnBack, btnMore, btnLocation;
    TextView btnCity;
    TextView searchInput;
    /**
     * Nearby-user search box; setMapMode shows it only in chat mode.
     */
    EditText searchUsser;
    TextView retrievalArea;
    TextView retrievalSize;
    TextView retrievalPrice;
    TextView retrieval;
    PopupWindow retrievalPopupWindow;
    View retrievalPopupWindowView;
    View retrievalView;
    ListView popupListView;
    AMap aMap;

    ImageView footerEstates, footerDriver, footerSocial, footerStore, footerMe;
    ImageView socialRedPoint, socialChatRedPoint;

    /**
     * Estate category. The footer items set 1 for house, 2 office, 3 apartment and 4 shop, and the
     * value picks the cached list, the marker drawable and the type sent to the server. setMapMode
     * stores every value except -1, so entering passenger or chat mode stores 0. showDistricts
     * then matches no case until an estate item is chosen again.
     */
    int estateType;
    RetrievalAreaAdapter areaAdapter;
    ArrayAdapter<String> sizeAdapter;
    ArrayAdapter<String> priceAdapter;

    /**
     * The one route drawn on the map. onDriveRouteSearched replaces it with each new route.
     * Cancelling, arriving, leaving support mode and starting the next journey remove it and drop
     * the reference. setMapMode for estate, passenger and chat only takes it off the map and keeps
     * the reference, so driver mode can add the same route back.
     */
    public DrivingRouteOverlay driverRouteOverlay;

    /**
     * Set by getOrderInfo when the order has a driver. Only the countdown tick in
     * startPassengerWaitingTiming reads it, and that tick then leaves the waiting step. Every tick
     * also clears it, so a value set between two ticks is seen by the next one.
     */
    boolean getDriver;

    View currentFooterBar, vFooterEstateBar, vFooterEstateHouse, vFooterEstateOffice, vFooterEstateApartment, vFooterEstateShop,
            vFooterSocialBar, vFooterSocialChat, vFooterSocialFriends, vFooterSocialContacts, vFooterSocialVideo,
            vFooterMeBar, vFooterMeActive, vFooterMeConstellation, vFooterMeMessageCenter, vFooterMeWallet, vFooterMeSave, vFooterMeCalculator;

    private View passengerNavigation, driverNavigation;
    /**
     * driverNavigationState starts at 0, the SEARCH step; passengerNavigationState starts at INPUT
     * and mapMode at CHAT.
     */
    int driverNavigationState, passengerNavigationState = PASSENGER_NAVIGATION_STATE_INPUT, mapMode = MAP_MODE_CHAT;

    View passengerNavigationDriverInfo;
    View passengerNavigationAddressInput;
    View passengerNavigationPathInfo;
    View passengerNavigationWaiting;
    View passengerNavigationCancel;
    View passengerNavigationPay;
    View passengerNavigationFinish;

    View driverNavigationPathBrief;
    View driverNavigationPathDetail;

    TextView passengerNavigationAddressStart, passengerNavigationAddressEnd, passengerWaitingTimer;
    TextView passengerPayStart, passengerPayEnd;
    TextView passengerPayFinishStart, passengerPayFinishEnd;
    ImageView passengerCallDriver;

    TextView driverNavigationFindPassenger, driverNavigationFinishJourney,
            driverNavigationSetOut, driverNavigationNextJourney;

    /**
     * Countdown for the passenger waiting step. Both are cancelled and nulled together when the
     * countdown runs out, when a driver accepts, or when the order is cancelled.
     */
    Timer timer;
    TimerTask task;
    /**
     * passengerTimer counts the seconds left in the wait.
     */
    int passengerTimer;
    /**
     * driverManagerTimer is the frame index into each driver's coordinate list and cycles from 0
     * to 6. driverManagerState is 1 while frames are being animated and 0 when the refresh loop
     * must fetch new coordinates.
     */
    int driverManagerTimer, driverManagerState;

    /**
     * Time at which the refresh loop posted its last frame; the loop uses it to shorten its sleep.
     */
    long start;

    /**
     * passengerOrder is the order this user placed; passengerCancelOrder and showPassengerPath
     * need it. driverOrder is the order being driven, loaded by showDrivePath and needed by
     * driverSetOut, driverFinishOrder and the READY panel.
     */
    SpecialCarOrder passengerOrder, driverOrder;
    /**
     * Estate chosen for support mode, set through setPoiLocation. Its estate coordinates centre
     * the POI search, end the route in showDriverPath and place the name marker. Marker clicks
     * recognise that marker by comparing the attached object with this reference.
     */
    EstateDetails poiLocation;
    /**
     * Name marker for poiLocation. It is kept outside markers, so clearMarkers leaves it;
     * onSupportBack destroys it.
     */
    Marker markerPoiLocation;

    /**
     * Listener the map hands to activate. Successful fixes are passed to it so the map draws its
     * built-in location dot. It is null between deactivate and the next activate.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * Null until the first successful fix; showLocationMarker uses that to tell the first fix from
     * later ones.
     */
    Marker myLocationMarker;
    /**
     * Pin added after the first camera move and kept at a fixed screen point. Neither this pin nor
     * the location marker is in markers, so mode changes leave both on the map.
     */
    Marker markerInScreenCenter;

    private PoiResult poiResult; // poi返回的结果
    /**
     * Index of the chosen support item. It selects the search type label and the icon and
     * background for the POI result markers.
     */
    private int searchType; // 搜索的类型
    //兴趣点查询
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索

    /**
     * First page of POIs from the latest accepted search; showSupportMarkers reads it by index.
     */
    private List<PoiItem> poiItems;// poi数据
    public boolean firstOpenPointMall = true;

    /**
     * initialLocation is the first successful fix and never changes afterwards; the estate footer
     * items centre on it. myLocation is the latest fix: its address is sent when ordering a car
     * and passed to the friends screen.
     */
    AMapLocation initialLocation, myLocation;
    /**
     * Marker whose info window is open. A tap on empty map hides that window and clears the field.
     */
    Marker markerWithInfoWindow;
    /**
     * Latest route found. setDriverNavigationState reads its distance and duration, so a driver
     * step can be shown only after a route result has set it.
     */
    DrivePath drivePath;
    /**
     * Nearby drivers and their coordinate paths. It is null while loadDrivers waits for a reply.
     * updateDrivers sends it back to the server and merges the answer into it.
     */
    DriversManager driversManager;
    /**
     * City of the first fix, set once by showLocationMarker.
     */
    private String currentCityName;
    int shotMode = MAP_SHOT_MODE_NORMAL;
    /**
     * Coordinates of the last successful fix; both stay 0 until the first one. showDrivePath and
     * showPassengerPath take a latitude of 0 to mean no fix yet and fall back to the start point
     * stored in the order.
     */
    double locationLatitude, locationLongitude;

    /**
     * The support arrays are parallel: index i in each belongs to the same category, and there are
     * seven categories. initSupportMenu walks all seven by index and the chosen index becomes
     * searchType, so adding or reordering a category means changing every array in the same way.
     */
    int[] supportMenuId = {
            R.id.support_menu_bus,
            R.id.support_menu_metro,
            R.id.support_menu_education,
            R.id.support_menu_medical,
            R.id.support_menu_shop,
            R.id.support_menu_food,
            R.id.support_menu_bank,
    };
    int[] supportMenuColors = {
            R.color.support_menu_bus,
            R.color.support_menu_metro,
            R.color.support_menu_edu,
            R.color.support_menu_medical,
            R.color.support_menu_shop,
            R.color.support_menu_food,
            R.color.support_menu_bank,
    };
    int[] supportMenuBgs = {
            R.drawable.support_item_bus_bg,
            R.drawable.support_item_metro_bg,
            R.drawable.support_item_education_bg,
            R.drawable.support_item_medical_bg,
            R.drawable.support_item_shop_bg,
            R.drawable.support_item_food_bg,
            R.drawable.support_item_bank_bg,
    };
    int[] supportMenuIcons = {
            R.mipmap.support_icon_bus,
            R.mipmap.support_icon_metro,
            R.mipmap.support_icon_education,
            R.mipmap.support_icon_medical,
            R.mipmap.support_icon_shop,
            R.mipmap.support_icon_food,
            R.mipmap.support_icon_bank,
    };
    int[] supportMarkerBgs = {
            R.drawable.support_marker_bus_bg,
            R.drawable.support_marker_metro_bg,
            R.drawable.support_marker_education_bg,
            R.drawable.support_marker_medical_bg,
            R.drawable.support_marker_shop_bg,
            R.drawable.support_marker_food_bg,
            R.drawable.support_marker_bank_bg,
    };
    /**
     * Labels on the support items. doSearchQuery also sends the chosen label as the POI type, so
     * each label doubles as a search category.
     */
    String[] supportMenuTxts = {
            "公交", "地铁",
            "教育", "医疗",
            "购物", "餐饮",
            "银行",
    };

    /**
     * Starts at the district level, which matches the zoom of 11 the estate footer items move to.
     */
    int zoomLevel = MAP_ZOOM_LEVEL_AREA;
    /**
     * District lists fetched by loadDistricts, one per estate category, and drawn by the four
     * InDistrict methods.
     */
    List<District> houseAreaList = new ArrayList<>();
    List<District> officeAreaList = new ArrayList<>();
    List<District> apartmentAreaList = new ArrayList<>();
    List<District> shopAreaList = new ArrayList<>();

    /**
     * Estate lists, one per category, filled by a district tap or by the touch-up reload and drawn
     * by the showEstate methods. showDistricts checks whether the list for the current category is
     * empty to choose between redrawing bubbles from the area list and requesting districts again.
     */
    List<Estate> houseList = new ArrayList<>();
    List<Estate> officeList = new ArrayList<>();
    List<Estate> apartmentList = new ArrayList<>();
    List<Estate> shopList = new ArrayList<>();

    /**
     * Nearby users from the last loadFriends reply. The more button hands this list to the
     * nearby-users screen.
     */
    List<UserDetails> friends = new ArrayList<>();
    /**
     * Keeps the driver refresh loop alive. startRefreshDrivers sets it, and onPause and every mode
     * except passenger clear it. The loop checks it again after each pass and stops when it is
     * false.
     */
    boolean isDriversRunning = false;

    /**
     * Inflates the layout and wires the top bar, the map view and the footer, support, passenger,
     * driver and filter panels. The map object is not used here; initAMap runs in onResume. The
     * loading dialog is shown and dismissed within this single call.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LoadingDialog dialog = new LoadingDialog(MainActivity.instance);
        dialog.show();
        mIBrokerApplication = ((IBrokerApplication) MainActivity.instance.getApplication());
        rootView = inflater.inflate(R.layout.map, container, false);
        customStatusBar = (ImageView) rootView.findViewById(R.id.map_custom_status_bar);
        // The custom status bar strip is shown only on API 19 and later; on older versions it
        // keeps the visibility set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }
        btnSetting = (ImageView) rootView.findViewById(R.id.map_btn_setting);
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.toggleLeftMenu();
            }
        });
        btnBack = (ImageView) rootView.findViewById(R.id.map_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back works only in passenger, driver and support modes, and the driver handler
                // is empty. In estate and chat mode a tap does nothing.
                switch (mapMode) {
                    case MAP_MODE_PASSENGER:
                        onPassengerNavigationBack();
                        break;
                    case MAP_MODE_DRIVER:
                        onDriverNavigationBack();
                        break;
                    case MAP_MODE_SUPPORT:
                        onSupportBack();
                        break;
                }
            }
        });
        searchInput = (TextView) rootView.findViewById(R.id.map_search_input);
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.showFragmentEstateSearch();
            }
        });
        searchUsser = (EditText) rootView.findViewById(R.id.map_search_user);
        searchUsser.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean b = false;
                // Only the search action is handled and consumed; for other editor actions false
                // is returned so the default handling runs. The box is cleared after its text is
                // read and before the results screen opens.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String toSearchFriend = searchUsser.getText().toString();
                    Tools.hideKeyboardIfActive();
                    searchUsser.setText("");
                    MainActivity.instance.extraViewsOperater.showFragmentSearchFriendResult(toSearchFriend,
                            FragmentSearchFriendResult.FROM_MAP_SEARCH_USER);
                    b = true;
                }
                return b;
            }
        });
        btnMore = (ImageView) rootView.findViewById(R.id.map_btn_more);
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the list from the most recent loadFriends reply, or the empty initial
                // list if no reply has arrived.
                MainActivity.instance.extraViewsOperater.showFragmentNearbyUsers(friends);
            }
        });
        btnCity = (TextView) rootView.findViewById(R.id.map_btn_city);
        btnCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btnClose = (ImageView) rootView.findViewById(R.id.map_btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close acts by passenger step. While waiting it asks the server to cancel. With a
                // driver assigned it only opens the cancel confirmation, whose button makes the
                // server call. After finishing it hides the driver and finish panels and shows the
                // address input, leaving passengerNavigationState at FINISH. In other steps it
                // does nothing.
                if (passengerNavigationState == PASSENGER_NAVIGATION_STATE_WAITING) {
                    passengerCancelOrder();
                } else if (passengerNavigationState == PASSENGER_NAVIGATION_STATE_PATH_INFO) {
                    passengerNavigationState = PASSENGER_NAVIGATION_STATE_CANCEL;
                    passengerNavigationCancel.setVisibility(View.VISIBLE);
                    btnBack.setVisibility(View.VISIBLE);
                    btnSetting.setVisibility(View.GONE);
                    btnClose.setVisibility(View.GONE);
                } else if (passengerNavigationState == PASSENGER_NAVIGATION_STATE_FINISH) {
                    passengerNavigationDriverInfo.setVisibility(View.GONE);
                    passengerNavigationFinish.setVisibility(View.GONE);
                    passengerNavigationAddressInput.setVisibility(View.VISIBLE);
                }
            }
        });
        btnLocation = (ImageView) rootView.findViewById(R.id.map_btn_location);
        btnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recentres on the last fix at the current zoom over 200 ms. Before the first fix
                // this moves to latitude 0, longitude 0.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                        new LatLng(locationLatitude, locationLongitude),
                        aMap.getCameraPosition().zoom
                );
                changeCamera(cameraUpdate, null, 200);
            }
        });

        mapView = (MapView) rootView.findViewById(R.id.map_mapview);
        ViewTreeObserver observer = mapView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Makes the map 30 dp taller than its laid-out height, apparently to push part of
                // it under the footer; this listener removes itself after the first global layout
                // pass, so the 30 dp is added only once.
                mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mapView.getLayoutParams().height = mapView.getHeight() + Tools.dip2px(MainActivity.instance, 30);
            }
        });
        // MapView needs its lifecycle forwarded. This call pairs with the forwards in onResume,
        // onPause, onSaveInstanceState and onDestroy below, and it comes before initAMap fetches
        // the map object.
        mapView.onCreate(savedInstanceState);

        mapSnapshot = (ImageView) rootView.findViewById(R.id.map_snapshot);

        // Each init only looks up and wires views inside rootView, and none of them needs aMap.
        // initPassengerNavigation ends by showing the address input panel.
        initFooter();
        initSupportMenu();
        initPassengerNavigation();
        initDriverNavigation();
        initRetrievalView();

        dialog.dismiss();
        return rootView;
    }

    /**
     * Builds the filter bar and the single popup list its three filters share. The popup is a
     * third of the screen width minus 10 px wide and a third plus 20 px tall; on a 1080 px wide
     * screen that is 350 by 380 px. It is focusable and has a transparent background, which
     * together let a touch outside it dismiss it.
     */
    private void initRetrievalView() {
        retrievalView = rootView.findViewById(R.id.retrieval);
        retrievalPopupWindowView = MainActivity.inflater.inflate(R.layout.retrieval_popup_layout, null);
        retrievalPopupWindow = new PopupWindow(retrievalPopupWindowView,
                (int) (MainActivity.screenWidth * 1.0f / 3.0f - 10),
                (int) (MainActivity.screenWidth * 1.0f / 3.0f + 20),
                true);
        retrievalPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch reach the popup as usual.
                return false;
            }
        });
        retrievalPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Areas come from a local RetrievalArea list. Size and price lists start empty and are
        // filled from the server each time their label is tapped.
        areaList = new RetrievalArea().getRetrievalAreas();
        areaAdapter = new RetrievalAreaAdapter(areaList);
        sizeAdapter = new ArrayAdapter<>(MainActivity.instance, R.layout.retrieval_area_item, sizeList);
        priceAdapter = new ArrayAdapter<>(MainActivity.instance, R.layout.retrieval_area_item, priceList);
        popupListView = (ListView) retrievalPopupWindowView.findViewById(R.id.retrieval_popup_listV);

        retrievalArea = (TextView) retrievalView.findViewById(R.id.map_retrieval_area);
        retrievalArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retrievalPopupWindowLocation(RETRIEVAL_CONDITION_AREA);
            }
        });
        retrievalSize = (TextView) retrievalView.findViewById(R.id.map_retrieval_size);
        retrievalSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request and the popup start together, so the popup first shows whatever the
                // list held before (empty the first time), and the adapter refreshes when the
                // reply arrives.
                getSearchAcreage();
                retrievalPopupWindowLocation(RETRIEVAL_CONDITION_SIZE);
            }
        });
        retrievalPrice = (TextView) retrievalView.findViewById(R.id.map_retrieval_price);
        retrievalPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSearchPrice();
                retrievalPopupWindowLocation(RETRIEVAL_CONDITION_PRICE);
            }
        });
        retrieval = (TextView) retrievalView.findViewById(R.id.map_retrieval);
        retrieval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searches with the filters chosen so far; any filter not yet picked is sent as an
                // empty string.
                searchRealtyByCondition();
            }
        });
    }

    /**
     * Posts the three filters with a page of 10 from index 0 and a fixed city enum id. An empty
     * result opens a dialog on the UI thread saying no estates match. Otherwise the results
     * replace estates, and the result screen opens and receives the list and the same three
     * filters. Errors are ignored, so a failed request shows nothing.
     */
    private void searchRealtyByCondition() {
        OkHttpClientManager.ResultCallback<MyResponse<List<EstateSetting>>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<List<EstateSetting>>>() {

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(MyResponse<List<EstateSetting>> myResponse) {
                        if (myResponse.getResultObj().size() <= 0) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
                                    builder.setMessage("无符合条件楼盘！");
                                    builder.setPositiveButton("我知道啦",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    builder.create().show();
                                }
                            });
                        } else {
                            estates.clear();
                            estates.addAll(myResponse.getResultObj());
                            MainActivity.instance.extraViewsOperater.showFragmentRetrievalResult();
                            MainActivity.instance.extraViewsOperater.fragmentRetrievalResult
                                    .setEstates(myResponse.getResultObj());
                            MainActivity.instance.extraViewsOperater.fragmentRetrievalResult
                                    .setDistrictEnumId(districtEnumId);
                            MainActivity.instance.extraViewsOperater.fragmentRetrievalResult
                                    .setAcreageName(acreageName);
                            MainActivity.instance.extraViewsOperater.fragmentRetrievalResult
                                    .setPriceName(priceName);
                        }
                    }
                };
        OkHttpClientManager.postAsyn(
                OkHttpClientManager.ip + "/api/UserSetting/SearchRealtyByCondition",
                resultCallback,
                new OkHttpClientManager.Param("districtEnumId", districtEnumId),
                new OkHttpClientManager.Param("acreageName", acreageName),
                new OkHttpClientManager.Param("priceName", priceName),
                new OkHttpClientManager.Param("count", "10"),
                new OkHttpClientManager.Param("index", "0"),
                new OkHttpClientManager.Param("cityEnumId", "00000000-0000-0000-0009-000000000001")
        );


    }

    private void getSearchPrice() {
        OkHttpClientManager.ResultCallback<MyResponse<List<String>>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<List<String>>>() {

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(MyResponse<List<String>> myResponse) {
                        // The reply replaces the whole list, so each tap shows the server's
                        // current values.
                        priceList.clear();
                        priceList.addAll(myResponse.getResultObj());
                        priceAdapter.notifyDataSetChanged();
                    }
                };
        OkHttpClientManager.postAsyn(
                OkHttpClientManager.ip + "/api/realty/GetSearchPrice",
                resultCallback,
                new OkHttpClientManager.Param("", ""));
    }

    private void getSearchAcreage() {
        OkHttpClientManager.ResultCallback<MyResponse<List<String>>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<List<String>>>() {

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(MyResponse<List<String>> myResponse) {
                        sizeList.clear();
                        sizeList.addAll(myResponse.getResultObj());
                        sizeAdapter.notifyDataSetChanged();
                    }
                };
        OkHttpClientManager.postAsyn(
                OkHttpClientManager.ip + "/api/realty/GetSearchAcreage",
                resultCallback,
                new OkHttpClientManager.Param("", ""));
    }

    /**
     * Filter keys passed to retrievalPopupWindowLocation.
     */
    public static final int RETRIEVAL_CONDITION_AREA = 0;
    public static final int RETRIEVAL_CONDITION_SIZE = 1;
    public static final int RETRIEVAL_CONDITION_PRICE = 2;
    /**
     * Current filter values. Each stays empty until its popup item is picked and then keeps the
     * last pick. priceName and acreageName hold the picked label text, and districtEnumId holds
     * the area code.
     */
    String priceName = "";
    String acreageName = "";
    String districtEnumId = "";
    List<RetrievalArea> areaList = new ArrayList<>();
    List<String> sizeList = new ArrayList<>();
    List<String> priceList = new ArrayList<>();
    List<EstateSetting> estates = new ArrayList<>();

    /**
     * Reuses the one popup and list view for all three filters by swapping the adapter and the
     * item listener, then shows the popup under the tapped label, shifted 15 dp left. A pick
     * writes the label text and the filter value, turns the search button red and dismisses the
     * popup.
     */
    private void retrievalPopupWindowLocation(int retrievalCondition) {
        switch (retrievalCondition) {
            case RETRIEVAL_CONDITION_AREA:
                popupListView.setAdapter(areaAdapter);
                popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        TextView mArea = (TextView) view.findViewById(R.id.retrieval_area_txt);
                        mArea.setBackgroundColor(0xabec);
                        // The area filter stores the item's area code, while the label shows its
                        // title.
                        retrievalArea.setText(areaList.get(position).getTitles());
                        retrieval.setBackgroundResource(R.drawable.retrieval_red);
                        districtEnumId = areaList.get(position).getAreaCode();
                        retrievalPopupWindow.dismiss();
                    }
                });
                retrievalPopupWindow.showAsDropDown(retrievalArea,
                        -Tools.dip2px(MainActivity.instance, 15),
                        0);
                break;
            case RETRIEVAL_CONDITION_SIZE:
                popupListView.setAdapter(sizeAdapter);
                popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        TextView mSize = (TextView) view.findViewById(R.id.retrieval_area_txt);
                        mSize.setBackgroundColor(0xabec);
                        retrievalSize.setText(sizeList.get(position));
                        acreageName = sizeList.get(position);
                        retrieval.setBackgroundResource(R.drawable.retrieval_red);
                        retrievalPopupWindow.dismiss();
                    }
                });
                retrievalPopupWindow.showAsDropDown(retrievalSize,
                        -Tools.dip2px(MainActivity.instance, 15),
                        0);
                break;
            case RETRIEVAL_CONDITION_PRICE:
                popupListView.setAdapter(priceAdapter);
                popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        TextView mPrice = (TextView) view.findViewById(R.id.retrieval_area_txt);
                        mPrice.setBackgroundColor(0xabec);
                        retrievalPrice.setText(priceList.get(position));
                        priceName = priceList.get(position);
                        retrieval.setBackgroundResource(R.drawable.retrieval_red);
                        retrievalPopupWindow.dismiss();
                    }
                });
                retrievalPopupWindow.showAsDropDown(retrievalPrice,
                        -Tools.dip2px(MainActivity.instance, 15),
                        0);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Runs on every resume. The null check sets up the map settings, listeners and routeSearch
     * only once, but the last three calls repeat each time. Enabling the location layer makes the
     * map call activate, which rebuilds the location client that deactivate destroyed in onPause.
     */
    public void initAMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setTiltGesturesEnabled(false);
            aMap.getUiSettings().setMyLocationButtonEnabled(false);

            aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                }
            });

            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(final Marker marker) {
                    // Clicks dispatch on the attached object: estates open their detail screen,
                    // users are centred with their info window, districts zoom in and load
                    // estates, and POIs show their info window. The poiLocation marker carries
                    // poiLocation itself, which is compared by identity inside the Estate branch
                    // and in the last branch. Returning true consumes every click, so markers
                    // without an object do nothing.
                    final Object obj = marker.getObject();
                    if (obj != null) {
                        if (obj instanceof Estate) {
                            if (obj == poiLocation) {
                                showPoiLocationDrivePath();
                            } else {
                                MainActivity.instance.extraViewsOperater.showFragmentEstate((Estate) obj);
                                // The detail screen is given the current category, so it matches
                                // the footer item that was chosen.
                                MainActivity.instance.extraViewsOperater.fragmentEstate.setEstateType(estateType);
                            }
                        } else if (obj instanceof UserDetails) {
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                                    marker.getPosition(),
                                    aMap.getCameraPosition().zoom
                            );
                            // Once the 300 ms move ends, the info window opens and the centre pin
                            // is placed again, because the camera moved under it.
                            changeCamera(cameraUpdate, new AMap.CancelableCallback() {
                                @Override
                                public void onFinish() {
                                    marker.showInfoWindow();
                                    markerWithInfoWindow = marker;
                                    refreshMarkerInScreenCenter();
                                }

                                @Override
                                public void onCancel() {

                                }
                            }, 300);
                        } else if (obj instanceof District) {
                            // Zoom 13 is above the district threshold of 12, so onCameraChange
                            // also switches zoomLevel and clears markers during the animation.
                            // onFinish sets the estate level again, clears the markers and
                            // requests the estates of that district.
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(
                                            Double.parseDouble(((District) obj).getDistrictLatitude()),
                                            Double.parseDouble(((District) obj).getDistrictLongitude())
                                    ),
                                    13
                            );
                            AMap.CancelableCallback cancelableCallback = new AMap.CancelableCallback() {
                                @Override
                                public void onFinish() {
                                    zoomLevel = MAP_ZOOM_LEVEL_ESTATE;
                                    clearMarkers();
                                    loadEstateByDistrict(((District) obj).getDistrictId());
                                }

                                @Override
                                public void onCancel() {

                                }
                            };
                            changeCamera(cameraUpdate, cancelableCallback, 250);
                        } else if (obj instanceof PoiItem) {
                            marker.showInfoWindow();
                            markerWithInfoWindow = marker;
                        } else if (obj == poiLocation) {
                            showDriverPath();
                        }
                    }
                    return true;
                }
            });

            // Runs for every camera change, including each step of an animation. Only estate mode
            // reacts, by switching between the district and estate layers.
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    switch (mapMode) {
                        case MAP_MODE_ESTATE:
                            refreshEstateMarkers(cameraPosition);
                            break;
                    }
                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {

                }
            });

            aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    Object obj = marker.getObject();
                    // Info window taps are caught, but no object type leads to an action.
                    if (obj instanceof PoiItem) {
                    }
                }
            });

            aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    // A custom window is built only for users. Returning null for other markers
                    // leaves the map's default window, which POI markers use to show their title
                    // and snippet.
                    View view = null;
                    Object obj = marker.getObject();
                    if (obj instanceof UserDetails) {
                        view = View.inflate(MainActivity.instance, R.layout.user_info_window, null);
                        render(marker, view);
                    }
                    return view;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }

                // Fills the user window with the name, coloured by sex, and three actions. The
                // view is inflated on each call, so the listeners are bound to the user attached
                // when the window opened.
                void render(Marker marker, View view) {
                    if (marker.getObject() instanceof UserDetails) {
                        final UserDetails userDetails = (UserDetails) marker.getObject();
                        TextView name = (TextView) view.findViewById(R.id.user_info_window_name);
                        name.setText(userDetails.getName());
                        if (userDetails.isSex()) {
                            name.setTextColor(getResources().getColor(R.color.user_info_window_man));
                        } else {
                            name.setTextColor(getResources().getColor(R.color.user_info_window_women));
                        }
                        TextView sayHi = (TextView) view.findViewById(R.id.user_info_window_hi);
                        sayHi.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String chatUser = userDetails.getPhone();
                                String nickName = userDetails.getName();
                                String icon = userDetails.getIcon();
                                // The chat is keyed by the user's phone. The name, the icon and a
                                // chatType of 1 go along as extras.
                                Intent intent = new Intent(MainActivity.instance, ChatActivity.class);
                                intent.putExtra("chatUser", chatUser);
                                intent.putExtra("nickName", nickName);
                                intent.putExtra("icon", icon);
                                intent.putExtra("chatType", 1);
                                startActivity(intent);
                            }
                        });
                        TextView add = (TextView) view.findViewById(R.id.user_info_window_add);
                        add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final String accountNumber = userDetails.getPhone();
                                final String nickName = userDetails.getName();
                                // The contact-manager calls reach the chat server and can throw
                                // HyphenateException, so they run on a new thread and post their
                                // toasts back to the UI thread. Adding oneself is refused first,
                                // and an existing contact only gets a toast. Otherwise the pair is
                                // recorded through addChatFriend and a friend request with a fixed
                                // reason is sent. An exception is only printed, with no toast.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (EMClient.getInstance().getCurrentUser().equals(accountNumber)) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(MainActivity.instance, "不能添加自己为好友", Toast.LENGTH_LONG)
                                                            .show();
                                                }
                                            });
                                        } else {
                                            try {
                                                List<String> hxContacts = EMClient.getInstance().contactManager().getAllContactsFromServer();
                                                if (hxContacts.contains(accountNumber)) {
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(MainActivity.instance, nickName + "已经是您的好友啦", Toast.LENGTH_LONG)
                                                                    .show();
                                                        }
                                                    });
                                                } else {
                                                    addChatFriend(accountNumber);
                                                    String reason = "请求添加好友";
                                                    EMClient.getInstance().contactManager().addContact(accountNumber, reason);
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(MainActivity.instance, "添加好友请求已发送\n请等待对方通过验证！", Toast.LENGTH_LONG)
                                                                    .show();
                                                        }
                                                    });
                                                }
                                            } catch (HyphenateException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }).start();

                            }
                        });
                        TextView cof = (TextView) view.findViewById(R.id.user_info_window_cof);
                        cof.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String userDetailId = userDetails.getUserDetailID();
                                String userName = userDetails.getName();
                                String userIcon = userDetails.getIcon();

                                // The other user's id, name, icon and signature go to
                                // OthersCOFActivity in a bundle.
                                Intent intent = new Intent(MainActivity.instance, OthersCOFActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("userDetailId", userDetailId);
                                bundle.putString("userName", userName);
                                bundle.putString("userIcon", userIcon);
                                bundle.putString("userSignature", userDetails.getSignature());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                    }
                }
            });

            aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    if (markerWithInfoWindow != null) {
                        markerWithInfoWindow.hideInfoWindow();
                        markerWithInfoWindow = null;
                    }
                }
            });

            aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
                //断定是否移动地图
                @Override
                public void onTouch(MotionEvent motionEvent) {
                    // Touch down removes the area label left by the last point load, and each move
                    // keeps the centre pin at its screen point. Finger-up in estate mode at the
                    // estate layer starts a thread that waits for the map to settle before loading
                    // estates there.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        if (areaMarker != null) {
                            areaMarker.destroy();
                            areaMarker = null;
                        }
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        refreshMarkerInScreenCenter();
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                            && mapMode == MAP_MODE_ESTATE && zoomLevel == MAP_ZOOM_LEVEL_ESTATE) {
                        // The sampled point is (width / 2, (height - 195) / 2) with integer
                        // division. On a 1080 by 1920 screen it is (540, 862), the same point
                        // refreshMarkerInScreenCenter uses.
                        final LatLng latLng = aMap.getProjection().fromScreenLocation(
                                new Point(
                                        MainActivity.screenWidth / 2,
                                        (int) (MainActivity.screenHeight - 195f) / 2));
                        // Wait until the map stops moving, then load estates around the settled center
                        new Thread(new Runnable() {
                            LatLng lastLatLng = latLng;

                            @Override
                            public void run() {
                                while (true) {
                                    try {
                                        // Samples every 10 ms, so the load waits until two samples
                                        // 10 ms apart project to the same map point.
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // If the user zooms out to district level while the map is
                                    // still moving, polling stops without loading estates.
                                    if (zoomLevel != MAP_ZOOM_LEVEL_ESTATE) {
                                        return;
                                    }
                                    LatLng tempLatLng = aMap.getProjection().fromScreenLocation(
                                            new Point(
                                                    MainActivity.screenWidth / 2,
                                                    (int) (MainActivity.screenHeight - 195f) / 2));
                                    // The comparison is against the previous sample, starting
                                    // with the centre captured at finger-up, so the load happens
                                    // once the centre holds still wherever it ends up.
                                    if (tempLatLng.equals(lastLatLng)) {
                                        loadEstateByLatLng(tempLatLng);
                                        return;
                                    }
                                    lastLatLng = tempLatLng;
                                    // While the map is still moving, the centre pin is placed
                                    // again on the UI thread after each sample that changed.
                                    MainActivity.instance.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshMarkerInScreenCenter();
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                }
            });

            // routeSearch exists only after the first initAMap, so route requests made before
            // onResume would find it null. Its results come back to onDriveRouteSearched.
            routeSearch = new RouteSearch(MainActivity.instance);
            routeSearch.setRouteSearchListener(this);
        }
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    /**
     * Records the friendship on the app server, with this user's phone as selfJID and the other
     * user's phone as friendJID. The reply is ignored and a failure is only printed.
     */
    private void addChatFriend(String accountNumber) {
        OkHttpClientManager.ResultCallback<MyResponse<List<Friend>>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<List<Friend>>>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        System.out.println("result==" + request);
                    }

                    @Override
                    public void onResponse(MyResponse<List<Friend>> response) {

                    }
                };

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserIM/AddChatFriend", resultCallback,
                new OkHttpClientManager.Param("selfJID", MainActivity.user.getPhone()),
                new OkHttpClientManager.Param("friendJID", accountNumber)
        );
    }

    /**
     * Label marker naming the area returned by loadEstateByLatLng. It is not in markers, and it is
     * destroyed and nulled at the next touch down or when areaRunnable runs.
     */
    private Marker areaMarker;
    Handler areaHandler = new Handler();
    /**
     * Destroys and clears areaMarker when posted to areaHandler, and expects the marker to exist.
     */
    Runnable areaRunnable = new Runnable() {
        @Override
        public void run() {
            areaMarker.destroy();
            areaMarker = null;
        }
    };

    /**
     * Markers owned by the current mode: districts, estates, friends, drivers or POIs.
     * clearMarkers destroys them all. refreshDrivers pairs marker i with driver path i, so in
     * passenger mode the list has to hold only the driver markers, in server order.
     */
    List<Marker> markers = new ArrayList<>();

    /**
     * The bottom-centre anchor puts the pin's tip on the point. A z-index of 1 keeps it above the
     * mode markers, which use -100, -99 or 0.
     */
    void initMarkerInScreenCenter(LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions()
                .anchor(0.5f, 1f)
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_man_normal));
        markerInScreenCenter = aMap.addMarker(markerOptions);
        markerInScreenCenter.setZIndex(1f);
    }

    /**
     * Projects the fixed screen point to map coordinates and moves the pin there, so the pin stays
     * still on screen while the map moves. It does nothing before the pin is created.
     */
    void refreshMarkerInScreenCenter() {
        if (markerInScreenCenter != null) {
            LatLng latLng = aMap.getProjection().fromScreenLocation(
                    new Point(MainActivity.screenWidth / 2,
                            (int) (MainActivity.screenHeight - 195f) / 2));
            markerInScreenCenter.setPosition(latLng);
            markerInScreenCenter.setZIndex(1f);
        }
    }

    /**
     * Finds the passenger panels and wires their buttons. The end address opens an estate search,
     * and setPassengerNavigationAddressEnd stores the destination. Calling a car is ignored until
     * a destination is set. Both buttons on the finish panel end the flow the same way, through
     * passengerConfirmOrder.
     */
    void initPassengerNavigation() {
        passengerNavigation = rootView.findViewById(R.id.map_passenger_navigation);
        passengerNavigationDriverInfo = rootView.findViewById(R.id.passenger_navigation_driver_info);
        passengerNavigationAddressInput = rootView.findViewById(R.id.passenger_navigation_address_input);
        passengerNavigationAddressStart = (TextView) rootView.findViewById(R.id.call_driver_address_input_start);
        passengerNavigationAddressEnd = (TextView) rootView.findViewById(R.id.call_driver_address_input_end);
        passengerNavigationAddressEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.showFragmentSearchEstate();
            }
        });
        passengerCallDriver = (ImageView) rootView.findViewById(R.id.passenger_navigation_call_driver);
        passengerCallDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (endEstate != null) {
                    passengerCreateOrder();
                }
            }
        });

        passengerNavigationWaiting = rootView.findViewById(R.id.passenger_navigation_waiting);
        passengerWaitingTimer = (TextView) rootView.findViewById(R.id.passenger_navigation_timer);

        passengerNavigationPathInfo = rootView.findViewById(R.id.passenger_navigation_path_info);

        passengerNavigationCancel = rootView.findViewById(R.id.passenger_navigation_cancel);
        TextView btnConfirmCancel = (TextView) rootView.findViewById(R.id.passenger_navigation_cancel_confirm);
        btnConfirmCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passengerCancelOrder();
            }
        });

        passengerNavigationPay = rootView.findViewById(R.id.passenger_navigation_pay);
        passengerPayStart = (TextView) rootView.findViewById(R.id.passenger_navigation_pay_start);
        passengerPayEnd = (TextView) rootView.findViewById(R.id.passenger_navigation_pay_end);
        TextView btnScan = (TextView) rootView.findViewById(R.id.passenger_navigation_pay_scan);
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passengerScanQRcode();
            }
        });

        passengerNavigationFinish = rootView.findViewById(R.id.passenger_navigation_finish);
        passengerPayFinishStart = (TextView) rootView.findViewById(R.id.passenger_navigation_finish_start);
        passengerPayFinishEnd = (TextView) rootView.findViewById(R.id.passenger_navigation_finish_end);
        TextView btnFinishConfirm = (TextView) rootView.findViewById(R.id.passenger_navigation_finish_confirm);
        btnFinishConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passengerConfirmOrder();
            }
        });
        TextView btnFinishCancel = (TextView) rootView.findViewById(R.id.passenger_navigation_finish_cancel);
        btnFinishCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passengerConfirmOrder();
            }
        });

        setPassengerNavigationState(PASSENGER_NAVIGATION_STATE_INPUT);
    }

    /**
     * Destination of the next order. It is null until one is set, and ordering is blocked while it
     * is null.
     */
    EstateSetting endEstate;

    /**
     * The argument must not be null, because its name is shown straight away.
     */
    public void setPassengerNavigationAddressEnd(EstateSetting end) {
        endEstate = end;
        passengerNavigationAddressEnd.setText(endEstate.getName());
    }

    /**
     * Requests a car from the current fix to the estate in endEstate; myLocation supplies the
     * start address, so a fix must have arrived. Status 0 stores the order, saves its number under
     * order_num, enters the waiting step and starts the 60-second countdown. Status 4 shows a
     * busy-drivers toast. Any other status, or an error, changes nothing.
     */
    void passengerCreateOrder() {
        OkHttpClientManager.ResultCallback<MyResponse<SpecialCarOrder>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<SpecialCarOrder>>() {

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(MyResponse<SpecialCarOrder> myResponse) {
                        if (myResponse.getStatus() == 0) {
                            passengerOrder = myResponse.getResultObj();
                            // setPassengerNavigationState reads this order_num to load the driver
                            // details, and onActivityResult sends it with a payment.
                            SharedPreferencesUtil.getinstance(getActivity()).
                                    setString("order_num", passengerOrder.getOrderNum());

                            passengerNavigationState = PASSENGER_NAVIGATION_STATE_WAITING;
                            setPassengerNavigationState(PASSENGER_NAVIGATION_STATE_WAITING);
                            passengerNavigationWaiting.setVisibility(View.VISIBLE);
                            btnClose.setVisibility(View.VISIBLE);
                            startPassengerWaitingTiming();
                        } else if (myResponse.getStatus() == 4) {
                            Toast.makeText(MainActivity.instance, "司机师傅都在忙碌，请稍后...", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                };

        String startAddress = myLocation.getAddress();
        OkHttpClientManager.postAsyn(
                OkHttpClientManager.ip + "/api/Driver/CustomerCreateDriverStorage",
                resultCallback,
                new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()),
                new OkHttpClientManager.Param("realtyId", endEstate.getRealtyId()),
                new OkHttpClientManager.Param("startLocation", startAddress),
                new OkHttpClientManager.Param("startLocationLongitude", Double.toString(locationLongitude)),
                new OkHttpClientManager.Param("startLocationLatitude", Double.toString(locationLatitude))
        );
    }

    /**
     * Counts down 60 seconds on a Timer, with the first tick after 1 s and then one every second.
     * Each tick is posted to the UI thread, decrements the counter and shows it with two digits,
     * so 10 shows as 10 and 9 as 09. The first tick shows 59. The 60th shows 00 and, with no
     * driver, closes the waiting panel and returns to address input.
     */
    private void startPassengerWaitingTiming() {
        timer = new Timer();
        passengerTimer = 60;
        task = new TimerTask() {
            @Override
            public void run() {
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        passengerTimer--;
                        String str = "";
                        if (passengerTimer >= 10) {
                            str = "" + passengerTimer;
                        } else {
                            str = "0" + passengerTimer;
                        }
                        passengerWaitingTimer.setText("" + str);
                        // At 0 the timer is cancelled unless a driver has already accepted, which
                        // the getDriver check below handles.
                        if (passengerTimer < 1 && !getDriver) {
                            timer.cancel();
                            task.cancel();
                            timer = null;
                            task = null;
                            passengerNavigationWaiting.setVisibility(View.GONE);
                            setPassengerNavigationState(PASSENGER_NAVIGATION_STATE_INPUT);
                            btnClose.setVisibility(View.GONE);
                        }
                        // getDriver is set by getOrderInfo once a driver accepts; the next tick
                        // stops the timer, hides the waiting panel and requests the driver info
                        // once through the path-info state.
                        if (getDriver == true) {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            if (task != null) {
                                task.cancel();
                                task = null;
                            }
                            getDriver = false;
                            MainActivity.instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    passengerNavigationWaiting.setVisibility(View.GONE);
                                    setPassengerNavigationState(PASSENGER_NAVIGATION_STATE_PATH_INFO);
                                }
                            });
                        } else {
                            getDriver = false;
                        }
                    }
                });
            }
        };
        timer.schedule(task, 1000, 1000);
    }


    /**
     * Loads the order by number. On status 0 it fills the driver panel (avatar, name, phone,
     * plate, model, brand), binds the dial button, copies start and end into the pay and finish
     * panels and requests the route. The route reply reaches onDriveRouteSearched, whose passenger
     * case fills in distance and time. setPassengerNavigationState calls it with the stored order
     * number.
     */
    void passengerCreateOrderSuccess(String orderNum) {
        OkHttpClientManager.ResultCallback<MyResponse<SpecialCarOrder>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<SpecialCarOrder>>() {

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(MyResponse<SpecialCarOrder> myResponse) {
                        if (myResponse.getStatus() == 0) {
                            passengerOrder = myResponse.getResultObj();
                            passengerNavigationState = PASSENGER_NAVIGATION_STATE_PATH_INFO;
                            btnClose.setVisibility(View.VISIBLE);
                            passengerNavigationWaiting.setVisibility(View.GONE);
                            ImageView driverAvatar = (ImageView) passengerNavigationDriverInfo.findViewById(
                                    R.id.passenger_navigation_driver_info_avatar);
                            ImageLoader.getInstance().displayImage(
                                    passengerOrder.getDriverIcon(),
                                    driverAvatar
                            );
                            TextView driverName = (TextView) passengerNavigationDriverInfo.findViewById(
                                    R.id.passenger_navigation_driver_info_name);
                            driverName.setText(passengerOrder.getDriverName());
                            TextView driverTel = (TextView) passengerNavigationDriverInfo.findViewById(
                                    R.id.passenger_navigation_driver_info_tel);
                            driverTel.setText(passengerOrder.getDriverPhone());
                            TextView carnum = (TextView) passengerNavigationDriverInfo.findViewById(
                                    R.id.passenger_navigation_driver_info_carnum);
                            carnum.setText(passengerOrder.getCarLicenseNum());
                            TextView view = (TextView) passengerNavigationDriverInfo.findViewById(
                                    R.id.passenger_navigation_driver_info_carinfo);
                            carnum.setText(passengerOrder.getCarLicenseNum());
                            TextView carinfo = (TextView) passengerNavigationDriverInfo.findViewById(
                                    R.id.passenger_navigation_driver_info_carinfo);
                            carinfo.setText(passengerOrder.getCarModel());
                            TextView carcolor = (TextView) passengerNavigationDriverInfo.findViewById(
                                    R.id.passenger_navigation_driver_info_carcolor);
                            carcolor.setText(passengerOrder.getCarBrand());

                            ImageView passenger_navigation_driver_info_call = (ImageView) passengerNavigationDriverInfo.findViewById(
                                    R.id.passenger_navigation_driver_info_call);
                            passenger_navigation_driver_info_call.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // ACTION_DIAL only opens the dialer with the number filled in,
                                    // so no call permission is involved.
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + passengerOrder.getDriverPhone()));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });
                            passengerNavigationDriverInfo.setVisibility(View.VISIBLE);
                            passengerPayStart.setText(passengerOrder.getStartLocation());
                            passengerPayFinishStart.setText(passengerOrder.getStartLocation());
                            passengerPayEnd.setText(passengerOrder.getEndLocation());
                            passengerPayFinishEnd.setText(passengerOrder.getEndLocation());
                            // Route from the current fix, or from the order start when there is no
                            // fix, to the order end.
                            showPassengerPath();
                        }
                    }
                };

        OkHttpClientManager.postAsyn(
                OkHttpClientManager.ip + "/api/Driver/GetDriverStorage",
                resultCallback,
                new OkHttpClientManager.Param("orderNum", orderNum));
    }

    /**
     * Fetches the order by number. On status 0 it stores the order, marks the path-info step and
     * sets getDriver, but updates no views; the next countdown tick sees getDriver and loads the
     * driver details. Errors and other statuses change nothing.
     */
    public void getOrderInfo(String orderNum) {
        OkHttpClientManager.ResultCallback<MyResponse<SpecialCarOrder>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<SpecialCarOrder>>() {

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(MyResponse<SpecialCarOrder> myResponse) {
                        if (myResponse.getStatus() == 0) {
                            passengerOrder = myResponse.getResultObj();
                            passengerNavigationState = PASSENGER_NAVIGATION_STATE_PATH_INFO;
                            getDriver = true;
                        }
                    }
                };

        OkHttpClientManager.postAsyn(
                OkHttpClientManager.ip + "/api/Driver/GetDriverStorage",
                resultCallback,
                new OkHttpClientManager.Param("orderNum", orderNum));
    }

    /**
     * Asks the server to cancel passengerOrder, which must be set. The local state is undone only
     * on status 0: the countdown stops, the stored order number and type are cleared, the panels
     * return to address input with the settings button shown, and the route and mode markers are
     * removed. On failure the screen stays as it was.
     */
    void passengerCancelOrder() {
        OkHttpClientManager.ResultCallback<MyResponse<Object>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<Object>>() {

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(MyResponse<Object> myResponse) {
                        if (myResponse.getStatus() == 0) {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            if (task != null) {
                                task.cancel();
                                task = null;
                            }
                            // After this, later reads of order_num return an empty string and
                            // order_type reads 0.
                            SharedPreferencesUtil.getinstance(getActivity()).setString("order_num", "");
                            SharedPreferencesUtil.getinstance(getActivity()).setInt("order_type", 0);
                            passengerNavigationAddressInput.setVisibility(View.VISIBLE);
                            passengerNavigationDriverInfo.setVisibility(View.GONE);
                            passengerNavigationPathInfo.setVisibility(View.GONE);
                            passengerNavigationCancel.setVisibility(View.GONE);
                            btnBack.setVisibility(View.GONE);
                            btnSetting.setVisibility(View.VISIBLE);

                            passengerNavigationState = PASSENGER_NAVIGATION_STATE_INPUT;
                            passengerNavigationWaiting.setVisibility(View.GONE);
                            btnClose.setVisibility(View.GONE);
                            if (driverRouteOverlay != null) {
                                driverRouteOverlay.removeFromMap();
                                driverRouteOverlay = null;
                            }
                            clearMarkers();
                        }
                    }
                };

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/Driver/CustomerCancelDiverStorage", resultCallback,
                new OkHttpClientManager.Param("orderNum", passengerOrder.getOrderNum())
        );
    }

    /**
     * Switches to the pay step and removes the route. All other passenger panels and all three top
     * buttons are hidden, so the pay panel's scan button is the only way on. The state is assigned
     * directly, not through setPassengerNavigationState, whose PAY case would show the driver and
     * path panels.
     */
    public void passengerArrived() {
        passengerNavigationState = PASSENGER_NAVIGATION_STATE_PAY;
        passengerNavigationPathInfo.setVisibility(View.GONE);
        passengerNavigationCancel.setVisibility(View.GONE);
        passengerNavigationPay.setVisibility(View.VISIBLE);

        btnBack.setVisibility(View.GONE);
        btnSetting.setVisibility(View.GONE);
        btnClose.setVisibility(View.GONE);
        passengerNavigationAddressInput.setVisibility(View.GONE);
        passengerNavigationDriverInfo.setVisibility(View.GONE);
        if (driverRouteOverlay != null) {
            driverRouteOverlay.removeFromMap();
            driverRouteOverlay = null;
        }
    }

    public void passengerScanQRcode() {
        // onActivityResult checks for request code 100 to pick up the scanned result.
        startActivityForResult(new Intent(MainActivity.instance, CaptureActivity.class), 100);
    }

    /**
     * Ends the finished trip locally, without a server call: back to the input step, with the pay,
     * finish and driver panels hidden and the settings button shown.
     */
    void passengerConfirmOrder() {
        passengerNavigationState = PASSENGER_NAVIGATION_STATE_INPUT;
        passengerNavigationPay.setVisibility(View.GONE);
        passengerNavigationFinish.setVisibility(View.GONE);
        passengerNavigationDriverInfo.setVisibility(View.GONE);
        btnSetting.setVisibility(View.VISIBLE);
    }

    /**
     * Driver-side cleanup when the passenger cancels: hides the route summary and removes the mode
     * markers and the route.
     */
    public void onPassengerCancelOrder() {
        driverNavigationPathBrief.setVisibility(View.GONE);
        clearMarkers();
        if (driverRouteOverlay != null) {
            driverRouteOverlay.removeFromMap();
            driverRouteOverlay = null;
        }
    }

    /**
     * Tells the server the trip has started for driverOrder, which must be set. The panel moves to
     * TRAVEL only on status 0, so a failed request leaves the driver on the ready panel.
     */
    void driverSetOut() {
        OkHttpClientManager.ResultCallback<MyResponse<Object>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<Object>>() {

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(MyResponse<Object> myResponse) {
                        if (myResponse.getStatus() == 0) {
                            setDriverNavigationState(DRIVER_NAVIGATION_STATE_TRAVEL);
                        }
                    }
                };

        OkHttpClientManager.postAsyn(
                OkHttpClientManager.ip + "/api/Driver/DriveringDriverStoreage",
                resultCallback,
                new OkHttpClientManager.Param("orderNum", driverOrder.getOrderNum()));
    }

    /**
     * Tells the server the trip has finished. On status 0 the panel moves to ARRIVE, which shows
     * the next-journey button; a failure leaves the travel panel up.
     */
    void driverFinishOrder() {
        OkHttpClientManager.ResultCallback<MyResponse<Object>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<Object>>() {

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(MyResponse<Object> myResponse) {
                        if (myResponse.getStatus() == 0) {
                            setDriverNavigationState(DRIVER_NAVIGATION_STATE_ARRIVE);
                        }
                    }
                };

        OkHttpClientManager.postAsyn(
                OkHttpClientManager.ip + "/api/Driver/DriverFinishDriverStorage",
                resultCallback,
                new OkHttpClientManager.Param("orderNum", driverOrder.getOrderNum()));
    }


    /**
     * Wires the driver buttons in step order. Find passenger moves from SEARCH to READY locally,
     * with no request. Set out reports the start to the server and moves to TRAVEL, and finish
     * reports the end and moves to ARRIVE. Next journey hides the panel, opens the driver screen
     * in working state and removes the route.
     */
    void initDriverNavigation() {
        driverNavigation = rootView.findViewById(R.id.map_driver_navigation);

        driverNavigationPathBrief = rootView.findViewById(R.id.driver_navigation_path_brief);
        driverNavigationFindPassenger = (TextView) rootView.findViewById(R.id.driver_navigation_find_passenger);
        driverNavigationFindPassenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDriverNavigationState(DRIVER_NAVIGATION_STATE_READY);
            }
        });

        driverNavigationFinishJourney = (TextView) rootView.findViewById(R.id.driver_navigation_finish_journey);
        driverNavigationFinishJourney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                driverFinishOrder();
            }
        });

        driverNavigationPathDetail = rootView.findViewById(R.id.driver_navigation_path_detail);

        driverNavigationSetOut = (TextView) rootView.findViewById(R.id.driver_navigation_set_out);
        driverNavigationSetOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                driverSetOut();
            }
        });
        driverNavigationNextJourney = (TextView) rootView.findViewById(R.id.driver_navigation_next_journey);
        driverNavigationNextJourney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                driverNavigation.setVisibility(View.GONE);
                MainActivity.instance.extraViewsOperater.showFragmentDriver();
                MainActivity.instance.extraViewsOperater.fragmentDriver.setDriverWorking();
                if (driverRouteOverlay != null) {
                    driverRouteOverlay.removeFromMap();
                    driverRouteOverlay = null;
                }
            }
        });
    }

    /**
     * Wires the footer: the estate, social and me buttons toggle their sub-bars, travel enters
     * passenger mode and store opens the point mall. Tapping a sub-bar's own background hides it.
     * The estate and social bars use touch listeners that return true, so a touch on them never
     * reaches the map underneath. Ends by syncing the unread red dots.
     */
    void initFooter() {
        vFooterEstateBar = rootView.findViewById(R.id.footer_menu_estate);
        vFooterEstateBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideCurrentFooterBarWithAnimation();
                return true;
            }
        });
        vFooterEstateHouse = rootView.findViewById(R.id.footer_menu_estate_house);
        vFooterEstateHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCurrentFooterBarWithAnimation();
                // Each estate item sets its category (1 house, 2 office, 3 apartment, 4 shop) and
                // enters estate mode, which draws district bubbles.
                setMapMode(MAP_MODE_ESTATE, 1);

                // initialLocation is set by the first location fix only, so before a fix the
                // camera stays where it is.
                if (initialLocation != null) {
                    // Zoom 11 is at or below the district threshold, so this camera move keeps the
                    // map on, or returns it to, the district layer.
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                            new LatLng(initialLocation.getLatitude(), initialLocation.getLongitude()),
                            11
                    );
                    changeCamera(cameraUpdate, null, 250);
                }
            }
        });
        vFooterEstateOffice = rootView.findViewById(R.id.footer_menu_estate_office);
        vFooterEstateOffice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCurrentFooterBarWithAnimation();
                setMapMode(MAP_MODE_ESTATE, 2);

                if (initialLocation != null) {
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                            new LatLng(initialLocation.getLatitude(), initialLocation.getLongitude()),
                            11
                    );
                    changeCamera(cameraUpdate, null, 250);
                }
            }
        });
        vFooterEstateApartment = rootView.findViewById(R.id.footer_menu_estate_apartment);
        vFooterEstateApartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCurrentFooterBarWithAnimation();
                setMapMode(MAP_MODE_ESTATE, 3);

                if (initialLocation != null) {
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                            new LatLng(initialLocation.getLatitude(), initialLocation.getLongitude()),
                            11
                    );
                    changeCamera(cameraUpdate, null, 250);
                }
            }
        });
        vFooterEstateShop = rootView.findViewById(R.id.footer_menu_estate_shop);
        vFooterEstateShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCurrentFooterBarWithAnimation();
                setMapMode(MAP_MODE_ESTATE, 4);

                if (initialLocation != null) {
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                            new LatLng(initialLocation.getLatitude(), initialLocation.getLongitude()),
                            11
                    );
                    changeCamera(cameraUpdate, null, 250);
                }
            }
        });

        vFooterSocialBar = rootView.findViewById(R.id.footer_menu_social);
        vFooterSocialBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideCurrentFooterBarWithAnimation();
                return true;
            }
        });
        vFooterSocialChat = rootView.findViewById(R.id.footer_menu_social_chat);
        vFooterSocialChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The red dots are cleared before the chat list opens, and the list is given type
                // 1.
                setRedPointGone();
                hideCurrentFooterBarWithAnimation();
                MainActivity.instance.extraViewsOperater.showFragmentChatList();
                MainActivity.instance.extraViewsOperater.fragmentChatList.type = 1;

            }
        });
        vFooterSocialFriends = rootView.findViewById(R.id.footer_menu_social_friends);
        vFooterSocialFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCurrentFooterBarWithAnimation();
                Intent intent = new Intent(MainActivity.instance, COFActivity.class);
                Bundle bundle = new Bundle();
                // Sends the address of the latest fix; myLocation is null before the first fix.
                bundle.putString("address", MainActivity.instance.extraViewsOperater.fragmentMap.myLocation.getAddress());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        vFooterSocialContacts = rootView.findViewById(R.id.footer_menu_social_contact);
        vFooterSocialContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCurrentFooterBarWithAnimation();
                MainActivity.instance.extraViewsOperater.showFragmentContacts();
            }
        });
        vFooterSocialVideo = rootView.findViewById(R.id.footer_menu_social_video);
        vFooterSocialVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCurrentFooterBarWithAnimation();
                startActivity(new Intent(MainActivity.instance, LiveActivity.class));
            }
        });

        vFooterMeBar = rootView.findViewById(R.id.footer_menu_me);
        vFooterMeBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCurrentFooterBarWithAnimation();
            }
        });
        vFooterMeActive = rootView.findViewById(R.id.footer_menu_me_active);
        vFooterMeActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCurrentFooterBarWithAnimation();
                MainActivity.instance.extraViewsOperater.showFragmentActivitiesRaise();
            }
        });
        vFooterMeConstellation = rootView.findViewById(R.id.footer_menu_me_constellation);
        vFooterMeConstellation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCurrentFooterBarWithAnimation();
                MainActivity.instance.extraViewsOperater.showFragmentStar();
            }
        });
        vFooterMeMessageCenter = rootView.findViewById(R.id.footer_menu_me_message_center);
        vFooterMeMessageCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCurrentFooterBarWithAnimation();
                MainActivity.instance.extraViewsOperater.showFragmentMessageCenter();
            }
        });
        vFooterMeWallet = rootView.findViewById(R.id.footer_menu_me_wallet);
        vFooterMeWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCurrentFooterBarWithAnimation();
                // A user with an empty password is sent to set one first; otherwise the wallet
                // opens.
                if (MainActivity.user.getPassWord().equals("")) {
                    MainActivity.instance.extraViewsOperater.showFragmentSetPassword(0);
                } else {
                    MainActivity.instance.extraViewsOperater.showFragmentMyWallet();
                }
            }
        });
        vFooterMeSave = rootView.findViewById(R.id.footer_menu_me_save);
        vFooterMeSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCurrentFooterBarWithAnimation();
                MainActivity.instance.extraViewsOperater.showFragmentMeSave();
            }
        });
        vFooterMeCalculator = rootView.findViewById(R.id.footer_menu_me_calculator);
        vFooterMeCalculator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCurrentFooterBarWithAnimation();
                MainActivity.instance.extraViewsOperater.showFragmentCalculator();
            }
        });

        footerEstates = (ImageView) rootView.findViewById(R.id.main_footer_estate);
        footerEstates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFooterBar(vFooterEstateBar);
            }
        });
        footerDriver = (ImageView) rootView.findViewById(R.id.main_footer_travel);
        footerDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCurrentFooterBarWithAnimation();
                // Passenger mode with category 0: setMapMode stores the 0 and starts loading
                // nearby drivers.
                setMapMode(MAP_MODE_PASSENGER, 0);
            }
        });
        footerSocial = (ImageView) rootView.findViewById(R.id.main_footer_social);
        footerSocial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFooterBar(vFooterSocialBar);
            }
        });
        footerStore = (ImageView) rootView.findViewById(R.id.main_footer_store);
        footerStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCurrentFooterBarWithAnimation();
                MainActivity.instance.extraViewsOperater.showFragmentPointMall();
            }
        });
        footerMe = (ImageView) rootView.findViewById(R.id.main_footer_me);
        footerMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFooterBar(vFooterMeBar);
            }
        });

        socialRedPoint = (ImageView) rootView.findViewById(R.id.social_red_point);
        socialChatRedPoint = (ImageView) rootView.findViewById(R.id.social_chat_red_point);

        // Reads the chat SDK's unread count once, during setup.
        showRedPointOrNo();
    }


    /**
     * Binds each of the seven support items to its background, icon and label by index. A click
     * colours the label in its category colour, greys out the previous pick and starts a POI
     * search around poiLocation for that index.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initSupportMenu() {
        supportMenuItems = new View[7];
        supportMenuBar = rootView.findViewById(R.id.main_support_menu);
        for (int i = 0; i < supportMenuItems.length; i++) {
            final int index = i;
            final View menuItem = rootView.findViewById(supportMenuId[i]);
            ImageView menuItemIcon = (ImageView) menuItem.findViewById(R.id.support_menu_icon);
            menuItemIcon.setBackgroundDrawable(MainActivity.instance.getResources().getDrawable(supportMenuBgs[i]));
            menuItemIcon.setImageResource(supportMenuIcons[i]);
            final TextView menuItemTxt = (TextView) menuItem.findViewById(R.id.support_menu_txt);
            menuItemTxt.setText(supportMenuTxts[i]);
            menuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuItem != curSupportMenu) {
                        if (curSupportMenuTxt != null) {
                            curSupportMenuTxt.setTextColor(getResources().getColor(R.color.gray_text));
                        }
                        curSupportMenu = menuItem;
                        curSupportMenuTxt = menuItemTxt;
                        // supportMenuColors is indexed like the other support arrays, so the label
                        // takes its own category's colour.
                        curSupportMenuTxt.setTextColor(getResources().getColor(supportMenuColors[index]));
                        doSearchQuery(index);
                    }
                }
            });
        }
    }

    /**
     * True while the animated hide runs. It blocks a second hide until the animation ends and
     * clears it.
     */
    private boolean isFooterBarHiding;

    /**
     * Toggles a footer sub-bar. Opening one hides any other bar at once, slides this one in and
     * switches to chat mode with category 0, which loads nearby users. The social bar also
     * recentres on the latest fix at zoom 13 over 300 ms, so that fix must exist. Tapping the
     * button of the bar already open hides it with the animation.
     */
    void switchFooterBar(View footerBar) {
        if (footerBar.getVisibility() == View.GONE) {
            hideCurrentFooterBar();
            currentFooterBar = footerBar;
            Animation animShow = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.footer_bar_show);
            currentFooterBar.setAnimation(animShow);
            currentFooterBar.setVisibility(View.VISIBLE);
            setMapMode(MAP_MODE_CHAT, 0);
            if (footerBar == vFooterSocialBar) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                        new LatLng(myLocation.getLatitude(), myLocation.getLongitude()),
                        13
                );
                changeCamera(cameraUpdate, null, 300);
            }
        } else if (footerBar.getVisibility() == View.VISIBLE) {
            Animation animHide = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.footer_bar_hide);
            currentFooterBar.setAnimation(animHide);
            currentFooterBar.setVisibility(View.GONE);
            currentFooterBar = null;
        }
    }

    /**
     * Hides the open bar at once, with no animation; used when one bar replaces another.
     */
    void hideCurrentFooterBar() {
        if (currentFooterBar != null && currentFooterBar.getVisibility() == View.VISIBLE) {
            currentFooterBar.setVisibility(View.GONE);
            currentFooterBar = null;
        }
    }

    /**
     * Animated hide. The view is set to GONE while the animation plays, and currentFooterBar is
     * cleared only when it ends. With no open bar, or with a hide already running, it does
     * nothing.
     */
    void hideCurrentFooterBarWithAnimation() {
        if (!isFooterBarHiding) {
            if (currentFooterBar != null) {
                isFooterBarHiding = true;
                Animation animHide = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.footer_bar_hide);
                animHide.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isFooterBarHiding = false;
                        currentFooterBar = null;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                currentFooterBar.setAnimation(animHide);
                currentFooterBar.setVisibility(View.GONE);
            }
        }
    }

    public SpecialCarOrder getDriverOrder() {
        return driverOrder;
    }

    /**
     * driverSetOut, driverFinishOrder and the READY panel read driverOrder, so it must be set
     * before they run; showDrivePath also overwrites it.
     */
    public void setDriverOrder(SpecialCarOrder driverOrder) {
        this.driverOrder = driverOrder;
    }

    public SpecialCarOrder getPassengerOrder() {
        return passengerOrder;
    }

    public void setPassengerOrder(SpecialCarOrder passengerOrder) {
        this.passengerOrder = passengerOrder;
    }

    /**
     * Enters driver mode, loads the order by number and, on status 0, stores it as driverOrder and
     * requests a driving route from the current fix to the order's end. In onDriveRouteSearched
     * the reply draws the route and applies any pending driver step. In driver mode it also alerts
     * the driver screen and sends it a screenshot.
     */
    public void showDrivePath(String orderNum) {
        setMapMode(MAP_MODE_DRIVER, 0);
        OkHttpClientManager.ResultCallback<MyResponse<SpecialCarOrder>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<SpecialCarOrder>>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        System.out.println("result==" + request.toString());
                    }

                    @Override
                    public void onResponse(MyResponse<SpecialCarOrder> response) {
                        if (response.getStatus() == 0) {
                            driverOrder = response.getResultObj();
                            double startLat, startLng;
                            // A latitude of exactly 0 is read as no fix yet, because the field
                            // starts at 0; the order's stored start is parsed from its strings and
                            // used instead.
                            if (locationLatitude == 0) {
                                startLat = Double.parseDouble(driverOrder.getStartLocationLatitude());
                                startLng = Double.parseDouble(driverOrder.getStartLocationLongitude());
                            } else {
                                startLat = locationLatitude;
                                startLng = locationLongitude;
                            }
                            Double endLat = Double.parseDouble(driverOrder.getEndLocationLatitude());
                            Double endLng = Double.parseDouble(driverOrder.getEndLocationLongitude());
                            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                                    new LatLonPoint(startLat, startLng),
                                    new LatLonPoint(endLat, endLng));

                            ArrayList<LatLonPoint> passPoints = new ArrayList<LatLonPoint>();
                            // The start point is also passed as the only waypoint.
                            passPoints.add(new LatLonPoint(startLat, startLng));

                            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                                    fromAndTo,
                                    RouteSearch.DrivingDefault,
                                    passPoints,
                                    null,
                                    "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                            routeSearch.calculateDriveRouteAsyn(query);
                        }
                    }
                };

        OkHttpClientManager.postAsyn(
                OkHttpClientManager.ip + "/api/Driver/GetDriverStorage",
                resultCallback,
                new OkHttpClientManager.Param("orderNum", orderNum));
    }

    /**
     * The same route request for passengerOrder, which must be set, with no waypoints. The
     * passenger branch of onDriveRouteSearched shows the route's distance and time.
     */
    public void showPassengerPath() {
        double startLat, startLng;
        if (locationLatitude == 0) {
            startLat = Double.parseDouble(passengerOrder.getStartLocationLatitude());
            startLng = Double.parseDouble(passengerOrder.getStartLocationLongitude());
        } else {
            startLat = locationLatitude;
            startLng = locationLongitude;
        }
        Double endLat = Double.parseDouble(passengerOrder.getEndLocationLatitude());
        Double endLng = Double.parseDouble(passengerOrder.getEndLocationLongitude());
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(startLat, startLng),
                new LatLonPoint(endLat, endLng));

        ArrayList<LatLonPoint> passPoints = new ArrayList<LatLonPoint>();

        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                fromAndTo,
                RouteSearch.DrivingDefault,
                passPoints,
                null,
                "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        routeSearch.calculateDriveRouteAsyn(query);
    }

    /**
     * Route from the last fix to the support estate. The stored coordinates are used as they are,
     * so before any fix the start is latitude 0, longitude 0.
     */
    private void showDriverPath() {
        double startLat, startLng;
        startLat = locationLatitude;
        startLng = locationLongitude;
        Double endLat = Double.parseDouble(poiLocation.getEstate().getLatitude());
        Double endLng = Double.parseDouble(poiLocation.getEstate().getLongitude());
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(startLat, startLng),
                new LatLonPoint(endLat, endLng));

        ArrayList<LatLonPoint> passPoints = new ArrayList<LatLonPoint>();

        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                fromAndTo,
                RouteSearch.DrivingDefault,
                passPoints,
                null,
                "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        routeSearch.calculateDriveRouteAsyn(query);
    }

    /**
     * Builds a web map address with the location marker's position as the start and the estate as
     * the end, and hands it to whatever app handles VIEW intents. myLocationMarker must exist, so
     * the first fix must have arrived.
     */
    void showPoiLocationDrivePath() {
        String url = "http://m.amap.com/?from="
                + myLocationMarker.getPosition().latitude + "," + myLocationMarker.getPosition().longitude
                + "(from)&to=" + poiLocation.getEstate().getLatitude() + "," + poiLocation.getEstate().getLongitude()
                + "(to)&type=0&opt=0";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Starts driver navigation from the stored order at the search step, unless the stored
     * order_type is 4, in which case nothing happens.
     */
    public void beginDriverNavigation() {
        if(SharedPreferencesUtil.getinstance(getActivity()).getInt("order_type")!=4){
            showDrivePath(SharedPreferencesUtil.getinstance(getActivity()).getString("order_num"));
            // pendingDriverNavigationStep picks which driver state onDriveRouteSearched enters: 1
            // search, 2 ready, 3 travel, 4 arrive; it is reset to 0 after use.
            pendingDriverNavigationStep = 1;
        }

    }

    /**
     * Resumes at the ready step. showDrivePath only sends a request, and the route result comes
     * back only after both the order request and the route search have finished, so the step is
     * set before it is read.
     */
    public void beginDriverNavigation2() {
        showDrivePath(SharedPreferencesUtil.getinstance(getActivity()).getString("order_num"));
        pendingDriverNavigationStep = 2;
    }

    /**
     * Resumes at the travel step; the route reply shows the brief panel with the finish button.
     */
    public void beginDriverNavigation3() {
        showDrivePath(SharedPreferencesUtil.getinstance(getActivity()).getString("order_num"));
        pendingDriverNavigationStep = 3;
    }

    /**
     * Resumes at the arrive step, which shows the next-journey button.
     */
    public void beginDriverNavigation4() {
        showDrivePath(SharedPreferencesUtil.getinstance(getActivity()).getString("order_num"));
        pendingDriverNavigationStep = 4;
    }

    /**
     * Receives the bitmap requested by showSnapShot.
     */
    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        switch (shotMode) {
            case MAP_SHOT_MODE_NORMAL:
                // NORMAL lays the still image over the map until hideSnapShot clears and hides it.
                mapSnapshot.setImageBitmap(bitmap);
                mapSnapshot.setVisibility(View.VISIBLE);
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                break;
            case MAP_SHOT_MODE_DRIVE:
                MainActivity.instance.extraViewsOperater.fragmentDriver.setDrivePathShotPic(bitmap);
                shotMode = MAP_SHOT_MODE_NORMAL;
                break;
        }
    }

    /**
     * Asynchronous: the bitmap arrives later in onMapScreenShot, so shotMode has to be set before
     * this call.
     */
    public void showSnapShot() {
        aMap.getMapScreenShot(this);
    }

    public void hideSnapShot() {
        mapSnapshot.setImageBitmap(null);
        mapSnapshot.setVisibility(View.GONE);
    }

    /**
     * A positive time animates over that many milliseconds and calls the callback when the move
     * finishes or is cancelled. A time of 0 or less jumps at once, and the callback is never
     * called.
     */
    public void changeCamera(CameraUpdate update, AMap.CancelableCallback callback, long time) {
        if (time > 0) {
            aMap.animateCamera(update, time, callback);
        } else {
            aMap.moveCamera(update);
        }
    }

    /**
     * The MapView is resumed before initAMap runs, so the map object it returns is live; initAMap
     * then turns the location layer on again each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        initAMap();
    }

    /**
     * Stops the driver refresh loop and the location client. Resuming does not restart the driver
     * loop by itself, because setMapMode ignores a call with the same mode and category.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        isDriversRunning = false;
        deactivate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * After onPause's deactivate, the location client is normally already gone; the null check
     * covers that case.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
    }

    /**
     * Successful fixes go to the map's listener for the built-in dot and then to
     * showLocationMarker. Failures are logged with their error code and text and otherwise
     * ignored.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点

            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
        // Runs only for successful fixes, so a failed fix with zero coordinates never becomes
        // myLocation.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            showLocationMarker(aMapLocation);
        }
    }

    /**
     * Stores each fix. On the first one it clears the map, adds the location marker with a
     * placeholder and swaps in the user's avatar once it loads. It also records the city, animates
     * to the fix at zoom 11, adds the centre pin when that ends and loads nearby users. Later
     * fixes move the marker and upload the coordinates, so uploads start from the second fix.
     */
    public void showLocationMarker(AMapLocation aMapLocation) {
        myLocation = aMapLocation;

        locationLatitude = aMapLocation.getLatitude();
        locationLongitude = aMapLocation.getLongitude();

        if (myLocationMarker == null) {
            initialLocation = aMapLocation;

            // aMap.clear removes every overlay on the map, which is why this branch runs only on
            // the first fix.
            aMap.clear();
            View maLocationMarker = View.inflate(MainActivity.instance, R.layout.my_location_marker, null);

            LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f)
                    .position(latLng).period(3).zIndex(0f)
                    .icon(BitmapDescriptorFactory.fromView(maLocationMarker));

            myLocationMarker = aMap.addMarker(markerOptions);

            // The avatar is loaded at 30 by 30 dp, drawn into a fresh copy of the marker layout
            // and turned into a bitmap. If loading fails, the placeholder stays.
            ImageLoader.getInstance().loadImage(MainActivity.user.getUserDetail().getIcon(),
                    new ImageSize(
                            Tools.dip2px(MainActivity.instance, 30),
                            Tools.dip2px(MainActivity.instance, 30)
                    ),
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            View maLocationMarker = View.inflate(MainActivity.instance, R.layout.my_location_marker, null);
                            ImageView imageView = (ImageView) maLocationMarker.findViewById(R.id.my_location_marker_avatar);
                            imageView.setImageBitmap(bitmap);
                            Bitmap resultBitmap = Tools.convertViewToBitmap(maLocationMarker);
                            myLocationMarker.setIcon(BitmapDescriptorFactory.fromBitmap(resultBitmap));
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    }
            );

            currentCityName = aMapLocation.getCity();

            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                    new LatLng(myLocation.getLatitude(), myLocation.getLongitude()),
                    11
            );
            // The centre pin is added only when this 500 ms animation finishes. If the animation
            // is cancelled the pin is never added, and refreshMarkerInScreenCenter then does
            // nothing.
            changeCamera(cameraUpdate, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    initMarkerInScreenCenter(new LatLng(locationLatitude, locationLongitude));
                }

                @Override
                public void onCancel() {

                }
            }, 500);

            // Nearby users are requested once the first fix has set the coordinates they are
            // searched around.
            loadFriends();
        } else {
            myLocationMarker.setPosition(new LatLng(locationLatitude, locationLongitude));

            uploadUserXY();
        }
    }

    /**
     * Redraws the location marker with a new avatar bitmap. myLocationMarker must exist, so the
     * first fix must have arrived.
     */
    public void resetMyLocationMarker(Bitmap bitmap) {
        View maLocationMarker = View.inflate(MainActivity.instance, R.layout.my_location_marker, null);
        ImageView imageView = (ImageView) maLocationMarker.findViewById(R.id.my_location_marker_avatar);
        imageView.setImageBitmap(bitmap);
        Bitmap resultBitmap = Tools.convertViewToBitmap(maLocationMarker);
        myLocationMarker.setIcon(BitmapDescriptorFactory.fromBitmap(resultBitmap));
    }

    /**
     * Sends the user id and the last coordinates; the reply and any error are ignored.
     */
    private void uploadUserXY() {
        OkHttpClientManager.ResultCallback<MyResponse<List<EstateDetails>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<EstateDetails>>>() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(MyResponse<List<EstateDetails>> myResponse) {
                if (myResponse.getStatus() == 0) {
                } else {
                }
            }
        };

        OkHttpClientManager.postAsyn(
                OkHttpClientManager.ip + "/api/User/UpdateUserXYMobile",
                resultCallback,
                new OkHttpClientManager.Param("userDetailId", "" + MainActivity.user.getUserDetail().getID()),
                new OkHttpClientManager.Param("longitude", "" + locationLongitude),
                new OkHttpClientManager.Param("latitude", "" + locationLatitude)
        );
    }


    /**
     * Draws the support estate's name into a bubble layout, turns it into a bitmap and pins it at
     * the estate, anchored at bottom centre. The marker carries poiLocation itself, so a click on
     * it is recognised by identity.
     */
    private void showPoiLocation() {
        View vPoiLocation = View.inflate(MainActivity.instance, R.layout.poi_location, null);
        TextView name = (TextView) vPoiLocation.findViewById(R.id.poi_location_name);
        name.setText(poiLocation.getEstate().getName());
        Bitmap bitmap = Tools.convertViewToBitmap(vPoiLocation);

        Double lat = Double.parseDouble(poiLocation.getEstate().getLatitude());
        Double lng = Double.parseDouble(poiLocation.getEstate().getLongitude());
        LatLng latLng = new LatLng(lat, lng);
        MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 1f)
                .position(latLng).period(3)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        markerPoiLocation = aMap.addMarker(markerOptions);
        markerPoiLocation.setObject(poiLocation);
    }

    /**
     * Called by the map after the location layer is enabled. The client is built and started only
     * when none exists. No interval is set on the option, so the option's defaults decide how
     * often fixes repeat, and each fix arrives in onLocationChanged.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(MainActivity.instance.getApplicationContext());
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mLocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
            // 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
            // 在定位结束后，在合适的生命周期调用onDestroy()方法
            // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
            mLocationClient.startLocation();
        }
    }

    /**
     * Called from onPause and by the map. It stops and destroys the client and drops both the
     * client and the listener, so the next activate builds a new client.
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

    @Override
    public void onKeyBack() {

    }

    /**
     * From the cancel confirmation, back returns to the path-info step with the settings and close
     * buttons shown again. From the finish step it resets to address input. Other steps ignore
     * back. The setMapMode call changes nothing when the map is already in passenger mode with
     * category 0.
     */
    void onPassengerNavigationBack() {
        switch (passengerNavigationState) {
            case PASSENGER_NAVIGATION_STATE_CANCEL:
                setMapMode(MAP_MODE_PASSENGER, 0);
                passengerNavigationState = PASSENGER_NAVIGATION_STATE_PATH_INFO;
                passengerNavigationCancel.setVisibility(View.GONE);
                btnBack.setVisibility(View.GONE);
                btnSetting.setVisibility(View.VISIBLE);
                btnClose.setVisibility(View.VISIBLE);
                break;
            case PASSENGER_NAVIGATION_STATE_FINISH:
                passengerNavigationState = PASSENGER_NAVIGATION_STATE_INPUT;
                btnBack.setVisibility(View.GONE);
                btnSetting.setVisibility(View.VISIBLE);
                passengerNavigationFinish.setVisibility(View.GONE);
                passengerNavigationDriverInfo.setVisibility(View.GONE);
                passengerNavigationAddressInput.setVisibility(View.VISIBLE);
                break;
        }
    }

    void onDriverNavigationBack() {

    }

    /**
     * Leaves support mode: hides the category bar, destroys the estate name marker, removes the
     * route, reopens that estate's detail screen with the current category and returns to estate
     * mode. Passing -1 keeps estateType, and the mode change clears the POI markers and redraws
     * districts. markerPoiLocation must exist, which holds once support mode has been entered.
     */
    void onSupportBack() {
        supportMenuBar.setVisibility(View.GONE);
        markerPoiLocation.destroy();
        if (driverRouteOverlay != null) {
            driverRouteOverlay.removeFromMap();
            driverRouteOverlay = null;
        }
        MainActivity.instance.extraViewsOperater.showFragmentEstate(poiLocation.getEstate());
        MainActivity.instance.extraViewsOperater.fragmentEstate.setEstateType(estateType);
        setMapMode(MAP_MODE_ESTATE, -1);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    /**
     * Handles only result code 0 with at least one path. The first path replaces any route already
     * drawn, without node icons, and the camera fits it. Mode markers are hidden, not destroyed.
     * Any pending driver step is then applied and reset. Passenger mode fills the path info panel;
     * driver mode alerts the driver screen and takes a screenshot.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int i) {
        if (i == 0) {
            if (result != null && result.getPaths() != null &&
                    result.getPaths().size() > 0) {
                hideMarkers();
                final DrivePath drivePath = result.getPaths().get(0);
                if (driverRouteOverlay != null) {
                    // The old route is taken off the map before its reference is replaced.
                    driverRouteOverlay.removeFromMap();
                }
                driverRouteOverlay = new DrivingRouteOverlay(
                        MainActivity.instance, aMap, drivePath,
                        result.getStartPos(),
                        result.getTargetPos());
                driverRouteOverlay.setNodeIconVisibility(false);
                driverRouteOverlay.removeFromMap();
                driverRouteOverlay.addToMap();
                driverRouteOverlay.zoomToSpan();
                if (pendingDriverNavigationStep == 1) {
                    // Each pending step stores the route before changing state, because
                    // setDriverNavigationState reads drivePath.
                    this.drivePath = drivePath;
                    driverNavigation.setVisibility(View.VISIBLE);
                    setDriverNavigationState(DRIVER_NAVIGATION_STATE_SEARCH);
                    pendingDriverNavigationStep = 0;
                }
                else if (pendingDriverNavigationStep == 2) {
                    this.drivePath = drivePath;
                    driverNavigation.setVisibility(View.VISIBLE);
                    setDriverNavigationState(DRIVER_NAVIGATION_STATE_READY);
                    pendingDriverNavigationStep = 0;
                }
                else if (pendingDriverNavigationStep == 3) {
                    this.drivePath = drivePath;
                    driverNavigation.setVisibility(View.VISIBLE);
                    setDriverNavigationState(DRIVER_NAVIGATION_STATE_TRAVEL);
                    pendingDriverNavigationStep = 0;
                }
                else if (pendingDriverNavigationStep == 4) {
                    this.drivePath = drivePath;
                    driverNavigation.setVisibility(View.VISIBLE);
                    setDriverNavigationState(DRIVER_NAVIGATION_STATE_ARRIVE);
                    pendingDriverNavigationStep = 0;
                }

                switch (mapMode) {
                    case MAP_MODE_PASSENGER:
                        this.drivePath = drivePath;
                        DecimalFormat dfDistance = new DecimalFormat("#.00");
                        TextView distance = (TextView) passengerNavigationPathInfo.findViewById(
                                R.id.passenger_navigation_path_info_distance);
                        // Metres are shown as kilometres with two decimals, so 12345 m shows as
                        // 12.35. The pattern has no required leading digit, so 850 m shows as .85.
                        distance.setText(dfDistance.format((drivePath.getDistance() / (float) 1000)));
                        TextView duration = (TextView) passengerNavigationPathInfo.findViewById(
                                R.id.passenger_navigation_path_info_time);
                        // Seconds divided by 60 with integer division, so 1799 s shows as 29
                        // minutes.
                        duration.setText("" + (drivePath.getDuration() / 60));
                        passengerNavigationPathInfo.setVisibility(View.VISIBLE);
                        break;
                    case MAP_MODE_DRIVER:
                        this.drivePath = drivePath;
                        MainActivity.instance.extraViewsOperater.fragmentDriver.showPassengerAlert(driverOrder);
                        // About 500 ms later the camera zooms out one level at once, and 1000 ms
                        // after that a drive screenshot is taken. The driver screen therefore gets
                        // a picture of the fitted route about 1.5 s after the result.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CameraUpdate cameraUpdate = CameraUpdateFactory.zoomOut();
                                changeCamera(cameraUpdate, null, 0);
                                mapView.invalidate();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        shotMode = MAP_SHOT_MODE_DRIVE;
                                        showSnapShot();
                                    }
                                }, 1000);
                            }
                        }, 500);
                        break;
                }
            }
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    /**
     * Posts the user id to the privacy endpoint; the reply and any error are ignored.
     */
    void requestUserPrivacy() {
        OkHttpClientManager.ResultCallback<MyResponse<UserPrivacy>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<UserPrivacy>>() {

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(MyResponse<UserPrivacy> response) {

                    }
                };

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/GetUserPrivacy", resultCallback,
                new OkHttpClientManager.Param("ID", "" + MainActivity.user.getUserDetail().getID()));
    }

    /**
     * Posts the user id to the driver-button endpoint. The reply is ignored and an error is only
     * printed.
     */
    private void requestDriverStatus() {
        OkHttpClientManager.ResultCallback<String> resultCallback =
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        System.out.println("driverresult==" + request.toString());
                    }

                    @Override
                    public void onResponse(String response) {

                    }
                };

        OkHttpClientManager.postAsyn(
                OkHttpClientManager.ip + "/api/UserSetting/ClickDriverBtn",
                resultCallback,
                new OkHttpClientManager.Param("ID", "" + MainActivity.user.getUserDetail().getID())
        );
    }

    /**
     * Does nothing unless the mode or the category differs. A category of -1 keeps estateType but
     * still passes that check, because -1 is never stored; calling with estate mode and -1 while
     * already in estate mode reruns the estate case. Any other value, including 0, is stored. Each
     * case clears the mode markers, sets the controls and panels for its mode and starts its load.
     */
    public void setMapMode(int mapMode, int mapEstateType) {
        if (this.mapMode != mapMode || estateType != mapEstateType) {
            this.mapMode = mapMode;
            if (mapEstateType != -1) {
                estateType = mapEstateType;
            }
            switch (mapMode) {
                case MAP_MODE_ESTATE:
                    clearMarkers();
                    driverNavigation.setVisibility(View.GONE);
                    if (driverRouteOverlay != null) {
                        // Only taken off the map; the overlay reference stays so driver mode can
                        // add it back.
                        driverRouteOverlay.removeFromMap();
                    }
                    btnSetting.setVisibility(View.VISIBLE);
                    btnCity.setVisibility(View.VISIBLE);
                    searchInput.setVisibility(View.VISIBLE);
                    searchUsser.setVisibility(View.GONE);
                    passengerNavigation.setVisibility(View.GONE);
                    btnMore.setVisibility(View.GONE);
                    btnBack.setVisibility(View.GONE);
                    showDistricts();
                    isDriversRunning = false;
                    retrievalView.setVisibility(View.VISIBLE);
                    break;
                case MAP_MODE_PASSENGER:
                    clearMarkers();
                    driverNavigation.setVisibility(View.GONE);
                    if (driverRouteOverlay != null) {
                        driverRouteOverlay.removeFromMap();
                    }
                    btnMore.setVisibility(View.GONE);
                    btnCity.setVisibility(View.GONE);
                    searchInput.setVisibility(View.INVISIBLE);
                    searchUsser.setVisibility(View.GONE);
                    passengerNavigation.setVisibility(View.VISIBLE);
                    // Passenger mode does not clear isDriversRunning; loadDrivers restarts the
                    // refresh loop when drivers are found.
                    loadDrivers();
                    retrievalView.setVisibility(View.GONE);
                    break;
                case MAP_MODE_CHAT:
                    driverNavigation.setVisibility(View.GONE);
                    clearMarkers();
                    if (driverRouteOverlay != null) {
                        driverRouteOverlay.removeFromMap();
                    }
                    passengerNavigation.setVisibility(View.GONE);
                    btnMore.setVisibility(View.VISIBLE);
                    searchInput.setVisibility(View.INVISIBLE);
                    searchUsser.setVisibility(View.VISIBLE);
                    btnCity.setVisibility(View.GONE);
                    loadFriends();
                    isDriversRunning = false;
                    retrievalView.setVisibility(View.GONE);
                    break;
                case MAP_MODE_DRIVER:
                    driverNavigation.setVisibility(View.VISIBLE);
                    clearMarkers();
                    if (driverRouteOverlay != null) {
                        // Adds the last route back if one is kept.
                        driverRouteOverlay.addToMap();
                    }
                    passengerNavigation.setVisibility(View.GONE);
                    btnMore.setVisibility(View.GONE);
                    searchInput.setVisibility(View.INVISIBLE);
                    searchUsser.setVisibility(View.GONE);
                    btnCity.setVisibility(View.GONE);
                    isDriversRunning = false;
                    retrievalView.setVisibility(View.GONE);
                    break;
                case MAP_MODE_SUPPORT:
                    btnSetting.setVisibility(View.GONE);
                    btnBack.setVisibility(View.VISIBLE);
                    supportMenuBar.setVisibility(View.VISIBLE);
                    searchInput.setVisibility(View.INVISIBLE);
                    searchUsser.setVisibility(View.GONE);
                    btnCity.setVisibility(View.GONE);
                    btnMore.setVisibility(View.GONE);
                    clearMarkers();
                    // poiLocation must be set before support mode is entered, because its estate
                    // supplies this marker.
                    showPoiLocation();
                    isDriversRunning = false;
                    retrievalView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Stores the step and shows that step's panels, but never hides any, so callers hide the
     * previous ones. PATH_INFO shows nothing by itself: it reloads the order from the stored
     * order_num, and the reply fills and shows the driver panel.
     */
    public void setPassengerNavigationState(int passengerNavigationState) {
        this.passengerNavigationState = passengerNavigationState;
        switch (passengerNavigationState) {
            case PASSENGER_NAVIGATION_STATE_INPUT:
                passengerNavigationAddressInput.setVisibility(View.VISIBLE);
                break;
            case PASSENGER_NAVIGATION_STATE_WAITING:
                passengerNavigationWaiting.setVisibility(View.VISIBLE);
                break;
            case PASSENGER_NAVIGATION_STATE_PATH_INFO:
                String orderum = SharedPreferencesUtil.getinstance(getActivity()).getString("order_num");
                passengerCreateOrderSuccess(orderum);
                break;
            case PASSENGER_NAVIGATION_STATE_CANCEL:
                passengerNavigationDriverInfo.setVisibility(View.VISIBLE);
                passengerNavigationCancel.setVisibility(View.VISIBLE);
                break;
            case PASSENGER_NAVIGATION_STATE_PAY:
                passengerNavigationDriverInfo.setVisibility(View.VISIBLE);
                passengerNavigationPathInfo.setVisibility(View.VISIBLE);
                break;
            case PASSENGER_NAVIGATION_STATE_FINISH:
                passengerNavigationDriverInfo.setVisibility(View.VISIBLE);
                passengerNavigationFinish.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Shows the driver panel for a step. SEARCH, READY and TRAVEL read drivePath for distance and
     * minutes, formatted as in onDriveRouteSearched, and READY also shows driverOrder's start and
     * end, so those fields must be set first.
     */
    void setDriverNavigationState(int driverNavigationState) {
        this.driverNavigationState = driverNavigationState;
        DecimalFormat dfDistance = new DecimalFormat("#.00");
        switch (driverNavigationState) {
            case DRIVER_NAVIGATION_STATE_SEARCH:
                driverNavigationPathBrief.setVisibility(View.VISIBLE);
                TextView distance = (TextView) driverNavigationPathBrief.findViewById(
                        R.id.driver_navigation_path_brief_distance);
                distance.setText(dfDistance.format((drivePath.getDistance() / (float) 1000)));
                TextView duration = (TextView) driverNavigationPathBrief.findViewById(
                        R.id.driver_navigation_path_brief_time);
                duration.setText("" + (drivePath.getDuration() / 60));

                driverNavigationPathDetail.setVisibility(View.GONE);
                driverNavigationFindPassenger.setVisibility(View.VISIBLE);
                driverNavigationFinishJourney.setVisibility(View.GONE);
                break;
            case DRIVER_NAVIGATION_STATE_READY:{
                // order_type values written here are 6 for ready, 7 for travelling and 8 for
                // arrived; beginDriverNavigation reads the same key.
                SharedPreferencesUtil.getinstance(getActivity()).setInt("order_type", 6);

                driverNavigationPathBrief.setVisibility(View.GONE);
                driverNavigationPathDetail.setVisibility(View.VISIBLE);
                TextView distance2 = (TextView) driverNavigationPathDetail.findViewById(
                        R.id.driver_navigation_path_detail_distance);
                distance2.setText(dfDistance.format((drivePath.getDistance() / (float) 1000)));
                TextView duration2 = (TextView) driverNavigationPathDetail.findViewById(
                        R.id.driver_navigation_path_detail_time);

                MyTextView start_text = (MyTextView) driverNavigationPathDetail.findViewById(
                        R.id.driver_start_text);
                MyTextView end_text = (MyTextView) driverNavigationPathDetail.findViewById(
                        R.id.driver_end_text);
                start_text.setText(driverOrder.getStartLocation());
                end_text.setText(driverOrder.getEndLocation());

                duration2.setText("" + (drivePath.getDuration() / 60));
                driverNavigationSetOut.setVisibility(View.VISIBLE);
                driverNavigationNextJourney.setVisibility(View.GONE);
                break;
            }
            case DRIVER_NAVIGATION_STATE_TRAVEL:{
                SharedPreferencesUtil.getinstance(getActivity()).setInt("order_type", 7);

                driverNavigationPathBrief.setVisibility(View.VISIBLE);
                driverNavigationPathDetail.setVisibility(View.GONE);
                driverNavigationFindPassenger.setVisibility(View.GONE);
                driverNavigationFinishJourney.setVisibility(View.VISIBLE);
                TextView distance3 = (TextView) driverNavigationPathBrief.findViewById(
                        R.id.driver_navigation_path_brief_distance);
                distance3.setText(dfDistance.format((drivePath.getDistance() / (float) 1000)));
                TextView duration3 = (TextView) driverNavigationPathBrief.findViewById(
                        R.id.driver_navigation_path_brief_time);
                duration3.setText("" + (drivePath.getDuration() / 60));
                break;
            }
            case DRIVER_NAVIGATION_STATE_ARRIVE:{
                SharedPreferencesUtil.getinstance(getActivity()).setInt("order_type", 8);
                driverNavigationPathBrief.setVisibility(View.GONE);
                driverNavigationPathDetail.setVisibility(View.VISIBLE);
                driverNavigationSetOut.setVisibility(View.GONE);
                driverNavigationNextJourney.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Places a driver at the coordinate for the current frame, clamped to the last one, so with
     * three coordinates frame 5 uses index 2. Y is parsed as latitude and X as longitude. An empty
     * list gives index -1; updateDrivers refills empty lists with the previous last point.
     */
    MarkerOptions createDriverMarkerOptions(DriverPath path) {
        Bitmap bitmap = BitmapFactory.decodeResource(MainActivity.instance.getResources(), R.mipmap.driver);
        List<DriverCoordinate> driverCoordinates = path.getDriverCoordinateModels();
        int index = driverManagerTimer < driverCoordinates.size() ? driverManagerTimer : driverCoordinates.size() - 1;
        double lat = Double.parseDouble(driverCoordinates.get(index).getY());
        double lng = Double.parseDouble(driverCoordinates.get(index).getX());
        LatLng latLng = new LatLng(lat, lng);
        return new MarkerOptions().anchor(0.5f, 0.5f)
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
    }

    /**
     * Must be called before support mode, the POI search or showDriverPath use poiLocation.
     */
    public void setPoiLocation(EstateDetails estateDetails) {
        poiLocation = estateDetails;
    }

    /**
     * Clears the current markers and starts an asynchronous POI search with an empty keyword, the
     * category label as type and a fixed city. The search is limited to 3000 m around the support
     * estate and sorted by distance. The query is kept so the listener can drop replies to older
     * searches.
     */
    protected void doSearchQuery(int type) {
        searchType = type;
        clearMarkers();
        query = new PoiSearch.Query("", supportMenuTxts[searchType], "长春市");
        Double lat = Double.parseDouble(poiLocation.getEstate().getLatitude());
        Double lng = Double.parseDouble(poiLocation.getEstate().getLongitude());
        LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
        poiSearch = new PoiSearch(MainActivity.instance, query);
        poiSearch.setOnPoiSearchListener(onPoiSearchListener);
        poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 3000, true));
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * Accepts only code-0 replies to the current query, so a reply for an earlier category is
     * ignored. With at least one POI it draws them and jumps to the estate at zoom 13.5. With
     * none, the map stays empty, because the markers were cleared when the search began.
     */
    PoiSearch.OnPoiSearchListener onPoiSearchListener = new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {

        }

        // 获取POI搜索结果，包括POI信息、关键字搜索建议信息、行政区域搜索结果
        @Override
        public void onPoiSearched(PoiResult result, int rCode) {
            if (rCode == 0) {
                if (result != null && result.getQuery() != null) {// 搜索poi的结果
                    if (result.getQuery().equals(query)) {// 是否是同一条
                        poiResult = result;
                        poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                        poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

                        if (poiItems != null && poiItems.size() > 0) {
                            showSupportMarkers(poiItems);
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(
                                            Double.parseDouble(poiLocation.getEstate().getLatitude()),
                                            Double.parseDouble(poiLocation.getEstate().getLongitude())
                                    ),
                                    13.5f
                            );
                            changeCamera(cameraUpdate, null, 0);
                        }
                    }
                }
            }
        }
    };

    /**
     * Clears driversManager and asks for drivers near the last fix. If the reply lists any, they
     * are drawn and the refresh loop starts; otherwise nothing is drawn. Errors are ignored.
     */
    private void loadDrivers() {
        driversManager = null;
        OkHttpClientManager.ResultCallback<MyResponse<DriversManager>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<DriversManager>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(MyResponse<DriversManager> myResponse) {
                        driversManager = myResponse.getResultObj();
                        // An empty driver list draws nothing and leaves the refresh loop stopped.
                        if (driversManager.getUserDetailModels().size() > 0) {
                            showDrivers();
                            startRefreshDrivers();
                        }
                    }
                };

        OkHttpClientManager.postAsyn(
                OkHttpClientManager.ip + "/api/Driver/GetNearDrivers",
                resultCallback,
                new OkHttpClientManager.Param("latitude", Double.toString(locationLatitude)),
                new OkHttpClientManager.Param("longitude", Double.toString(locationLongitude))
        );
    }

    /**
     * Redraws every driver. Driver i uses path i, so the user list and the path list must line up.
     * Each marker sits at the current frame, is turned along its current segment, lies below other
     * markers at -100 and carries its user, so a click centres it. The frame then advances.
     */
    private void showDrivers() {
        clearMarkers();
        List<UserDetails> drivers = driversManager.getUserDetailModels();
        if (drivers == null || drivers.size() == 0) {
            return;
        }
        for (int i = 0; i < drivers.size(); i++) {
            UserDetails userDetails = drivers.get(i);
            List<DriverPath> driversPath = driversManager.getDriverXYArray();
            DriverPath driverPath = driversPath.get(i);
            MarkerOptions markerOptions = createDriverMarkerOptions(driverPath);
            Marker markerDriver = aMap.addMarker(markerOptions);//显示司机移动
            List<DriverCoordinate> driverCoordinates = driverPath.getDriverCoordinateModels();
            // A heading needs two points. If there is a point after the current frame, the segment
            // runs from the frame to frame + 1; otherwise the last two points are used. With five
            // points, frame 2 uses points 2 to 3 and frame 6 uses points 3 to 4.
            if (driverCoordinates.size() >= 2) {
                LatLng latLngEnd, latLngStart;
                if (driverCoordinates.size() - 1 > driverManagerTimer) {
                    latLngEnd = new LatLng(
                            Float.parseFloat(driverCoordinates.get(driverManagerTimer + 1).getY()),
                            Float.parseFloat(driverCoordinates.get(driverManagerTimer + 1).getX())
                    );
                    latLngStart = new LatLng(
                            Float.parseFloat(driverCoordinates.get(driverManagerTimer).getY()),
                            Float.parseFloat(driverCoordinates.get(driverManagerTimer).getX())
                    );
                } else {
                    latLngEnd = new LatLng(
                            Float.parseFloat(driverCoordinates.get(driverCoordinates.size() - 1).getY()),
                            Float.parseFloat(driverCoordinates.get(driverCoordinates.size() - 1).getX())
                    );
                    latLngStart = new LatLng(
                            Float.parseFloat(driverCoordinates.get(driverCoordinates.size() - 2).getY()),
                            Float.parseFloat(driverCoordinates.get(driverCoordinates.size() - 2).getX())
                    );
                }
                markerDriver.setRotateAngle((float) getAngle(latLngStart, latLngEnd));
            }
            markerDriver.setZIndex(-100);
            markerDriver.setObject(userDetails);
            markers.add(markerDriver);
        }
        // Frames run from 0 to 6. After the seventh, the index wraps to 0 and state 0 tells the
        // loop to fetch new coordinates.
        driverManagerTimer = (driverManagerTimer + 1) % 7;
        if (driverManagerTimer == 0) {
            driverManagerState = 0;
        }
    }

    /**
     * Starts a thread that alternates two phases while isDriversRunning is true. In state 1 it
     * posts refreshDrivers about once a second, moving the markers one frame. After seven frames,
     * state 0 makes it call updateDrivers every second until the reply sets state 1 and frame 0
     * again.
     */
    private void startRefreshDrivers() {
        isDriversRunning = true;
        driverManagerState = 1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isDriversRunning) {
                    if (driverManagerState == 0) {
                        // While waiting for the server this branch is entered once a second;
                        // isDriversUpdating stops it from sending more than one request at a time,
                        // and a failed request is sent again on a later pass.
                        updateDrivers();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else if (driverManagerState == 1) {
                        start = System.currentTimeMillis();
                        MainActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isDriversRunning) {
                                    refreshDrivers();
                                }
                            }
                        });
                        // The refresh runs on the UI thread; the sleep is shortened by the time
                        // spent posting it so each step lands about 1000 ms after the previous one.
                        int cost = (int) (System.currentTimeMillis() - start);
                        if (1000 - cost > 0) {
                            try {
                                Thread.sleep(1000 - cost);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }).start();
    }

    boolean isDriversUpdating = false;

    /**
     * Sends the whole driversManager as JSON and, on reply, replaces each driver's path and the
     * load date. A driver whose new path is empty gets its previous last point and stays put: old
     * [a, b, c] with an empty reply becomes [c]. This step pairs new and old paths by index, so
     * the server must keep the drivers in the same order.
     */
    private void updateDrivers() {
        // Guard so only one GetDriverXYArray request is in flight; it is cleared in onResponse
        // and onError, so a failed request is sent again.
        if (!isDriversUpdating) {
            isDriversUpdating = true;
            OkHttpClientManager.ResultCallback<MyResponse<DriversManager>> resultCallback =
                    new OkHttpClientManager.ResultCallback<MyResponse<DriversManager>>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            isDriversUpdating = false;
                        }

                        @Override
                        public void onResponse(MyResponse<DriversManager> myResponse) {
                            List<DriverPath> driversPath = myResponse.getResultObj().getDriverXYArray();
                            for (int i = 0; i < driversPath.size(); i++) {
                                DriverPath driverPath = driversPath.get(i);
                                List<DriverCoordinate> driverCoordinates = driverPath.getDriverCoordinateModels();
                                if (driverCoordinates.size() == 0) {
                                    int lastSize = driversManager.getDriverXYArray().get(i).getDriverCoordinateModels().size();
                                    driverCoordinates.add(driversManager.getDriverXYArray().get(i).getDriverCoordinateModels().get(lastSize - 1));
                                }
                            }
                            driversManager.setDriverXYArray(myResponse.getResultObj().getDriverXYArray());
                            driversManager.setLoadDate(myResponse.getResultObj().getLoadDate());
                            // Resetting to frame 0 and state 1 hands the loop back to the
                            // animation phase, and clearing isDriversUpdating lets the next update
                            // through.
                            driverManagerState = 1;
                            driverManagerTimer = 0;
                            isDriversUpdating = false;
                        }
                    };

            Gson gson = new Gson();
            // The request body is the serialized manager itself, including the previous load date.
            String jsonDriversManager = gson.toJson(driversManager);
            OkHttpClientManager.postAsyn(
                    OkHttpClientManager.ip + "/api/Driver/GetDriverXYArray",
                    resultCallback,
                    new OkHttpClientManager.Param(jsonDriversManager)
            );

        }
    }

    /**
     * Moves each marker to the current frame of its path, writes that position into the attached
     * user, and turns the marker along the segment chosen as in showDrivers. Marker i is paired
     * with path i, so markers must hold only the driver markers, in their original order. Advances
     * the frame the same way showDrivers does.
     */
    private void refreshDrivers() {
        List<DriverPath> driversPath = driversManager.getDriverXYArray();
        for (int i = 0; i < markers.size(); i++) {
            Marker markerDriver = markers.get(i);
            UserDetails userDetails = (UserDetails) markerDriver.getObject();
            DriverPath driverPath = driversPath.get(i);
            List<DriverCoordinate> driverCoordinates = driverPath.getDriverCoordinateModels();
            int index = driverManagerTimer < driverCoordinates.size() ? driverManagerTimer : driverCoordinates.size() - 1;
            double lat = Double.parseDouble(driverCoordinates.get(index).getY());
            double lng = Double.parseDouble(driverCoordinates.get(index).getX());
            userDetails.setLatitude(lat + "");
            userDetails.setLongitude(lng + "");
            LatLng latLng = new LatLng(lat, lng);
            markerDriver.setPosition(latLng);
            if (driverCoordinates.size() >= 2) {
                LatLng latLngEnd, latLngStart;
                if (driverCoordinates.size() - 1 > driverManagerTimer) {
                    latLngEnd = new LatLng(
                            Float.parseFloat(driverCoordinates.get(driverManagerTimer + 1).getY()),
                            Float.parseFloat(driverCoordinates.get(driverManagerTimer + 1).getX())
                    );
                    latLngStart = new LatLng(
                            Float.parseFloat(driverCoordinates.get(driverManagerTimer).getY()),
                            Float.parseFloat(driverCoordinates.get(driverManagerTimer).getX())
                    );
                } else {
                    latLngEnd = new LatLng(
                            Float.parseFloat(driverCoordinates.get(driverCoordinates.size() - 1).getY()),
                            Float.parseFloat(driverCoordinates.get(driverCoordinates.size() - 1).getX())
                    );
                    latLngStart = new LatLng(
                            Float.parseFloat(driverCoordinates.get(driverCoordinates.size() - 2).getY()),
                            Float.parseFloat(driverCoordinates.get(driverCoordinates.size() - 2).getX())
                    );
                }
                markerDriver.setRotateAngle((float) getAngle(latLngStart, latLngEnd));
            }
        }
        driverManagerTimer = (driverManagerTimer + 1) % 7;
        if (driverManagerTimer == 0) {
            driverManagerState = 0;
        }
    }

    /**
     * Asks for users near the last fix, along with this user's id, stores the reply in friends and
     * redraws them on the UI thread. showFriends clears markers first and draws in whatever mode
     * is current when the reply arrives. Called on the first fix and on entering chat mode.
     */
    private void loadFriends() {
        OkHttpClientManager.ResultCallback<MyResponse<List<UserDetails>>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<List<UserDetails>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(MyResponse<List<UserDetails>> myResponse) {
                        friends = myResponse.getResultObj();
                        MainActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showFriends();
                            }
                        });
                    }
                };

        OkHttpClientManager.postAsyn(
                OkHttpClientManager.ip + "/api/UserIM/GetNearUsers",
                resultCallback,
                new OkHttpClientManager.Param("latitude", Double.toString(locationLatitude)),
                new OkHttpClientManager.Param("longitude", Double.toString(locationLongitude)),
                new OkHttpClientManager.Param("ID", MainActivity.user.getUserDetail().getID())
        );
    }

    /**
     * Switches layers with a gap between the thresholds. From districts at zoom 12 or more, it
     * clears them and leaves estates to be loaded; from estates at 11 or less, it redraws
     * districts. A zoom of 11.5 changes nothing. No estates are loaded here; a district tap or the
     * touch-up reload does that.
     */
    void refreshEstateMarkers(CameraPosition cameraPosition) {
        float zoom = cameraPosition.zoom;
        switch (zoomLevel) {
            case MAP_ZOOM_LEVEL_AREA:
                if (zoom >= 12) {
                    clearMarkers();
                    zoomLevel = MAP_ZOOM_LEVEL_ESTATE;
                }
                break;
            case MAP_ZOOM_LEVEL_ESTATE:
                if (zoom <= 11) {
                    zoomLevel = MAP_ZOOM_LEVEL_AREA;
                    showDistricts();
                }
                break;
        }
    }

    /**
     * Clears markers and, for the current category, either draws district bubbles from the cached
     * area list or requests districts again; the choice depends on whether the category's estate
     * list is non-empty. A category outside 1 to 4, such as the 0 stored by passenger or chat
     * mode, matches no case and leaves the map empty.
     */
    void showDistricts() {
        clearMarkers();
        switch (estateType) {
            case 1:
                if (houseList.size() > 0) {
                    showHouseInDistrict();
                } else {
                    loadDistricts();
                }
                break;
            case 2:
                if (officeList.size() > 0) {
                    showOfficeInDistrict();
                } else {
                    loadDistricts();
                }
                break;
            case 3:
                if (apartmentList.size() > 0) {
                    showApartmentInDistrict();
                } else {
                    loadDistricts();
                }
                break;
            case 4:
                if (shopList.size() > 0) {
                    showShopInDistrict();
                } else {
                    loadDistricts();
                }
                break;
        }
    }

    /**
     * Looks up the city id in the local region data by fixed province and city names, then asks
     * for district counts for the category. The reply is stored under the category current when it
     * arrives, not when it was sent, and drawn without clearing first. No request is sent when the
     * city id is null.
     */
    public void loadDistricts() {
        OkHttpClientManager.ResultCallback<MyResponse<List<District>>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<List<District>>>() {

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(MyResponse<List<District>> myResponse) {
                        if (myResponse.getStatus() == 0) {
                            switch (estateType) {
                                case 1:
                                    houseAreaList = myResponse.getResultObj();
                                    showHouseInDistrict();
                                    break;
                                case 2:
                                    officeAreaList = myResponse.getResultObj();
                                    showOfficeInDistrict();
                                    break;
                                case 3:
                                    apartmentAreaList = myResponse.getResultObj();
                                    showApartmentInDistrict();
                                    break;
                                case 4:
                                    shopAreaList = myResponse.getResultObj();
                                    showShopInDistrict();
                                    break;
                            }
                        }
                    }
                };


        // The lookup result is cast to City, so for these fixed names it must be a City.
        Regionalism regionalism = Tools.getRegionalismByName(MainActivity.instance, "吉林省", "长春市", null);
        String cityId = ((City) regionalism).getCityId();
        System.out.println("cityId==" + cityId);
        if (cityId != null) {
            OkHttpClientManager.postAsyn(
                    OkHttpClientManager.ip + "/api/Realty/GetRealtyByArea",
                    resultCallback,
                    new OkHttpClientManager.Param("type", "" + estateType),
                    new OkHttpClientManager.Param("cityId", "" + cityId)
            );
        }
    }

    /**
     * Adds one bubble per district showing its name and estate count on a category background,
     * centred on the district and carrying the District so a click zooms in. It does not clear
     * first. The office, apartment and shop versions below differ only in their list and
     * background drawable.
     */
    public void showHouseInDistrict() {
        for (int i = 0; i < houseAreaList.size(); i++) {
            District district = houseAreaList.get(i);

            View areaMarkerView = MainActivity.inflater.inflate(R.layout.area_marker, null);
            ImageView markerBg = (ImageView) areaMarkerView.findViewById(R.id.area_marker_bg);
            TextView markerName = (TextView) areaMarkerView.findViewById(R.id.area_marker_name);
            markerName.setText(district.getDistrictName());
            TextView markerTotal = (TextView) areaMarkerView.findViewById(R.id.area_marker_count);
            markerTotal.setText("" + district.getDistrictRealtyCount());

            markerBg.setImageDrawable(MainActivity.instance.getResources().getDrawable(R.drawable.oval_house));
            Bitmap bitmap = Tools.convertViewToBitmap(areaMarkerView);

            LatLng latLng = new LatLng(
                    Double.parseDouble(district.getDistrictLatitude()),
                    Double.parseDouble(district.getDistrictLongitude())
            );
            MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f)
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            Marker markerArea = aMap.addMarker(markerOptions);
            markerArea.setZIndex(-100);
            markerArea.setObject(district);
            markers.add(markerArea);
        }
    }

    /**
     * Office version of showHouseInDistrict, using the office background.
     */
    public void showOfficeInDistrict() {
        for (int i = 0; i < officeAreaList.size(); i++) {
            District district = officeAreaList.get(i);

            View areaMarkerView = View.inflate(MainActivity.instance, R.layout.area_marker, null);
            ImageView markerBg = (ImageView) areaMarkerView.findViewById(R.id.area_marker_bg);
            TextView markerName = (TextView) areaMarkerView.findViewById(R.id.area_marker_name);
            markerName.setText(district.getDistrictName());
            TextView markerTotal = (TextView) areaMarkerView.findViewById(R.id.area_marker_count);
            markerTotal.setText("" + district.getDistrictRealtyCount());

            markerBg.setImageDrawable(MainActivity.instance.getResources().getDrawable(R.drawable.oval_office));
            Bitmap bitmap = Tools.convertViewToBitmap(areaMarkerView);

            LatLng latLng = new LatLng(
                    Double.parseDouble(district.getDistrictLatitude()),
                    Double.parseDouble(district.getDistrictLongitude())
            );
            MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f)
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            Marker markerArea = aMap.addMarker(markerOptions);
            markerArea.setZIndex(-100);
            markerArea.setObject(district);
            markers.add(markerArea);
        }
    }

    /**
     * Apartment version of showHouseInDistrict, using the apartment background.
     */
    public void showApartmentInDistrict() {
        for (int i = 0; i < apartmentAreaList.size(); i++) {
            District district = apartmentAreaList.get(i);

            View areaMarkerView = View.inflate(MainActivity.instance, R.layout.area_marker, null);
            ImageView markerBg = (ImageView) areaMarkerView.findViewById(R.id.area_marker_bg);
            TextView markerName = (TextView) areaMarkerView.findViewById(R.id.area_marker_name);
            markerName.setText(district.getDistrictName());
            TextView markerTotal = (TextView) areaMarkerView.findViewById(R.id.area_marker_count);
            markerTotal.setText("" + district.getDistrictRealtyCount());

            markerBg.setImageDrawable(MainActivity.instance.getResources().getDrawable(R.drawable.oval_apartment));
            Bitmap bitmap = Tools.convertViewToBitmap(areaMarkerView);

            LatLng latLng = new LatLng(
                    Double.parseDouble(district.getDistrictLatitude()),
                    Double.parseDouble(district.getDistrictLongitude())
            );
            MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f)
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            Marker markerArea = aMap.addMarker(markerOptions);
            markerArea.setZIndex(-100);
            markerArea.setObject(district);
            markers.add(markerArea);
        }
    }

    /**
     * Shop version of showHouseInDistrict, using the shop background.
     */
    public void showShopInDistrict() {
        for (int i = 0; i < shopAreaList.size(); i++) {
            District district = shopAreaList.get(i);

            View areaMarkerView = View.inflate(MainActivity.instance, R.layout.area_marker, null);
            ImageView markerBg = (ImageView) areaMarkerView.findViewById(R.id.area_marker_bg);
            TextView markerName = (TextView) areaMarkerView.findViewById(R.id.area_marker_name);
            markerName.setText(district.getDistrictName());
            TextView markerTotal = (TextView) areaMarkerView.findViewById(R.id.area_marker_count);
            markerTotal.setText("" + district.getDistrictRealtyCount());

            markerBg.setImageDrawable(MainActivity.instance.getResources().getDrawable(R.drawable.oval_shop));
            Bitmap bitmap = Tools.convertViewToBitmap(areaMarkerView);

            LatLng latLng = new LatLng(
                    Double.parseDouble(district.getDistrictLatitude()),
                    Double.parseDouble(district.getDistrictLongitude())
            );
            MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f)
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            Marker markerArea = aMap.addMarker(markerOptions);
            markerArea.setZIndex(-100);
            markerArea.setObject(district);
            markers.add(markerArea);
        }
    }

    /**
     * Fetches the estates of one district for the category and draws them when the list is not
     * null. Markers are not cleared here; the district tap clears them before calling.
     */
    private void loadEstateByDistrict(String districtId) {
        OkHttpClientManager.ResultCallback<MyResponse<List<Estate>>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<List<Estate>>>() {

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(MyResponse<List<Estate>> myResponse) {
                        if (myResponse.getStatus() == 0) {
                            switch (estateType) {
                                case 1:
                                    houseList = myResponse.getResultObj();
                                    if (houseList != null) {
                                        showEstateHouse();
                                    }
                                    break;
                                case 2:
                                    officeList = myResponse.getResultObj();
                                    if (officeList != null) {
                                        showEstateOffice();
                                    }
                                    break;
                                case 3:
                                    apartmentList = myResponse.getResultObj();
                                    if (apartmentList != null) {
                                        showEstateApartment();
                                    }
                                    break;
                                case 4:
                                    shopList = myResponse.getResultObj();
                                    if (shopList != null) {
                                        showEstateShop();
                                    }
                                    break;
                            }
                        }
                    }
                };

        Regionalism regionalism = Tools.getRegionalismByName(MainActivity.instance, "吉林省", "长春市", null);
        String cityId = ((City) regionalism).getCityId();
        OkHttpClientManager.postAsyn(
                OkHttpClientManager.ip + "/api/Realty/GetRealtyByDistrictId",
                resultCallback,
                new OkHttpClientManager.Param("type", "" + estateType),
                new OkHttpClientManager.Param("cityId", "" + cityId),
                new OkHttpClientManager.Param("districtId", districtId)
        );
    }

    /**
     * Fetches estates around a point for the category. On status 0 it replaces the map's markers
     * and the category list with the reply, then adds a label with the returned area name just
     * above the screen centre. The label is kept in areaMarker and removed at the next touch down.
     */
    private void loadEstateByLatLng(final LatLng latLng) {
        OkHttpClientManager.ResultCallback<MyResponse<EstateGroup>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<EstateGroup>>() {

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(MyResponse<EstateGroup> myResponse) {
                        if (myResponse.getStatus() == 0) {
                            clearMarkers();
                            switch (estateType) {
                                case 1:
                                    houseList = myResponse.getResultObj().getRealtyBaseInfoModels();
                                    showEstateHouse();
                                    break;
                                case 2:
                                    officeList = myResponse.getResultObj().getRealtyBaseInfoModels();
                                    showEstateOffice();
                                    break;
                                case 3:
                                    apartmentList = myResponse.getResultObj().getRealtyBaseInfoModels();
                                    showEstateApartment();
                                    break;
                                case 4:
                                    shopList = myResponse.getResultObj().getRealtyBaseInfoModels();
                                    showEstateShop();
                                    break;
                            }

                            TextView areaTextView = new TextView(MainActivity.instance);
                            int paddingHorizontal = Tools.dip2px(MainActivity.instance, 20);
                            int paddingVertical = Tools.dip2px(MainActivity.instance, 5);
                            areaTextView.setBackgroundResource(R.drawable.round_rect_white_gray_border_corner_3dp);
                            areaTextView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                            areaTextView.setGravity(4);
                            areaTextView.setText(myResponse.getResultObj().getName());

                            // The label point is the horizontal middle, 70 dp above the vertical
                            // middle. On a 1080 by 1920 screen at 3 px per dp that is (540, 750).
                            int x = MainActivity.screenWidth / 2;
                            int y = (int) (MainActivity.screenHeight / 2f - Tools.dip2px(MainActivity.instance, 70));
                            Point point = new Point(x, y);
                            LatLng areaMarkerLatLng = aMap.getProjection().fromScreenLocation(point);

                            MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 1f)
                                    .position(areaMarkerLatLng)
                                    .zIndex(0f)
                                    .icon(BitmapDescriptorFactory.fromView(areaTextView));
                            areaMarker = aMap.addMarker(markerOptions);
                        }
                    }
                };

        Regionalism regionalism = Tools.getRegionalismByName(MainActivity.instance, "吉林省", "长春市", null);
        String cityId = ((City) regionalism).getCityId();
        OkHttpClientManager.postAsyn(
                OkHttpClientManager.ip + "/api/Realty/GetRealtyByPoint",
                resultCallback,
                new OkHttpClientManager.Param("type", "" + estateType),
                new OkHttpClientManager.Param("cityEnumId", "" + cityId),
                new OkHttpClientManager.Param("latitude", "" + latLng.latitude),
                new OkHttpClientManager.Param("longitude", "" + latLng.longitude)
        );
    }


    /**
     * Adds a marker per estate: partner estates use the partner layout and charged icon, others
     * the free layout, and each shows its name and average price per square metre. Partner markers
     * get z-index -99 and free ones -100, so partners draw on top where they overlap. The Estate
     * is attached so a click opens its detail screen. The other three versions differ only in list
     * and icons.
     */
    private void showEstateHouse() {
        for (int i = 0; i < houseList.size(); i++) {
            View markerView;
            Estate estate = houseList.get(i);
            if (estate.isPartnerType()) {
                markerView = View.inflate(MainActivity.instance, R.layout.estate_marker_partner, null);
                ImageView markerBg = (ImageView) markerView.findViewById(R.id.estate_marker_partner_bg);
                markerBg.setImageResource(R.mipmap.estate_house_charged);
                TextView markerName = (TextView) markerView.findViewById(R.id.estate_marker_partner_name);
                markerName.setText(estate.getName());
                TextView markerPrice = (TextView) markerView.findViewById(R.id.estate_marker_partner_price);
                markerPrice.setText("￥" + estate.getAvePrice() + "元/㎡");
            } else {
                markerView = View.inflate(MainActivity.instance, R.layout.estate_marker_free, null);
                ImageView markerBg = (ImageView) markerView.findViewById(R.id.estate_marker_free_bg);
                markerBg.setImageResource(R.mipmap.estate_house);
                TextView markerName = (TextView) markerView.findViewById(R.id.estate_marker_free_name);
                markerName.setText(estate.getName());
                TextView markerPrice = (TextView) markerView.findViewById(R.id.estate_marker_free_price);
                markerPrice.setText("￥" + estate.getAvePrice() + "元/㎡");
            }
            LatLng latLng = new LatLng(Double.parseDouble(estate.getLatitude()),
                    Double.parseDouble(estate.getLongitude()));
            MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 1f)
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromView(markerView));
            Marker marker = aMap.addMarker(markerOptions);
            marker.setObject(estate);
            if (estate.isPartnerType()) {
                marker.setZIndex(-99);
            } else {
                marker.setZIndex(-100);
            }
            markers.add(marker);
        }
    }

    /**
     * Office version of showEstateHouse, with the office icons.
     */
    private void showEstateOffice() {
        for (int i = 0; i < officeList.size(); i++) {
            View markerView;
            Estate estate = officeList.get(i);
            if (estate.isPartnerType()) {
                markerView = View.inflate(MainActivity.instance, R.layout.estate_marker_partner, null);
                ImageView markerBg = (ImageView) markerView.findViewById(R.id.estate_marker_partner_bg);
                markerBg.setImageResource(R.mipmap.estate_office_charged);
                TextView markerName = (TextView) markerView.findViewById(R.id.estate_marker_partner_name);
                markerName.setText(estate.getName());
                TextView markerPrice = (TextView) markerView.findViewById(R.id.estate_marker_partner_price);
                markerPrice.setText("￥" + estate.getAvePrice() + "元/㎡");
            } else {
                markerView = View.inflate(MainActivity.instance, R.layout.estate_marker_free, null);
                ImageView markerBg = (ImageView) markerView.findViewById(R.id.estate_marker_free_bg);
                markerBg.setImageResource(R.mipmap.estate_office);
                TextView markerName = (TextView) markerView.findViewById(R.id.estate_marker_free_name);
                markerName.setText(estate.getName());
                TextView markerPrice = (TextView) markerView.findViewById(R.id.estate_marker_free_price);
                markerPrice.setText("￥" + estate.getAvePrice() + "元/㎡");
            }
            LatLng latLng = new LatLng(Double.parseDouble(estate.getLatitude()),
                    Double.parseDouble(estate.getLongitude()));
            MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 1f)
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromView(markerView));
            Marker marker = aMap.addMarker(markerOptions);
            marker.setObject(estate);
            if (estate.isPartnerType()) {
                marker.setZIndex(-99);
            } else {
                marker.setZIndex(-100);
            }
            markers.add(marker);
        }
    }

    /**
     * Apartment version of showEstateHouse, with the apartment icons.
     */
    private void showEstateApartment() {
        for (int i = 0; i < apartmentList.size(); i++) {
            View markerView;
            Estate estate = apartmentList.get(i);
            if (estate.isPartnerType()) {
                markerView = View.inflate(MainActivity.instance, R.layout.estate_marker_partner, null);
                ImageView markerBg = (ImageView) markerView.findViewById(R.id.estate_marker_partner_bg);
                markerBg.setImageResource(R.mipmap.estate_apartment_charged);
                TextView markerName = (TextView) markerView.findViewById(R.id.estate_marker_partner_name);
                markerName.setText(estate.getName());
                TextView markerPrice = (TextView) markerView.findViewById(R.id.estate_marker_partner_price);
                markerPrice.setText("￥" + estate.getAvePrice() + "元/㎡");
            } else {
                markerView = View.inflate(MainActivity.instance, R.layout.estate_marker_free, null);
                ImageView markerBg = (ImageView) markerView.findViewById(R.id.estate_marker_free_bg);
                markerBg.setImageResource(R.mipmap.estate_apartment);
                TextView markerName = (TextView) markerView.findViewById(R.id.estate_marker_free_name);
                markerName.setText(estate.getName());
                TextView markerPrice = (TextView) markerView.findViewById(R.id.estate_marker_free_price);
                markerPrice.setText("￥" + estate.getAvePrice() + "元/㎡");
            }
            LatLng latLng = new LatLng(Double.parseDouble(estate.getLatitude()),
                    Double.parseDouble(estate.getLongitude()));
            MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 1f)
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromView(markerView));
            Marker marker = aMap.addMarker(markerOptions);
            marker.setObject(estate);
            if (estate.isPartnerType()) {
                marker.setZIndex(-99);
            } else {
                marker.setZIndex(-100);
            }
            markers.add(marker);
        }
    }

    /**
     * Shop version of showEstateHouse, with the shop icons.
     */
    private void showEstateShop() {
        for (int i = 0; i < shopList.size(); i++) {
            View markerView;
            Estate estate = shopList.get(i);
            if (estate.isPartnerType()) {
                markerView = View.inflate(MainActivity.instance, R.layout.estate_marker_partner, null);
                ImageView markerBg = (ImageView) markerView.findViewById(R.id.estate_marker_partner_bg);
                markerBg.setImageResource(R.mipmap.estate_shop_charged);
                TextView markerName = (TextView) markerView.findViewById(R.id.estate_marker_partner_name);
                markerName.setText(estate.getName());
                TextView markerPrice = (TextView) markerView.findViewById(R.id.estate_marker_partner_price);
                markerPrice.setText("￥" + estate.getAvePrice() + "元/㎡");
            } else {
                markerView = View.inflate(MainActivity.instance, R.layout.estate_marker_free, null);
                ImageView markerBg = (ImageView) markerView.findViewById(R.id.estate_marker_free_bg);
                markerBg.setImageResource(R.mipmap.estate_shop);
                TextView markerName = (TextView) markerView.findViewById(R.id.estate_marker_free_name);
                markerName.setText(estate.getName());
                TextView markerPrice = (TextView) markerView.findViewById(R.id.estate_marker_free_price);
                markerPrice.setText("￥" + estate.getAvePrice() + "元/㎡");
            }
            LatLng latLng = new LatLng(Double.parseDouble(estate.getLatitude()),
                    Double.parseDouble(estate.getLongitude()));
            MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 1f)
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromView(markerView));
            Marker marker = aMap.addMarker(markerOptions);
            marker.setObject(estate);
            if (estate.isPartnerType()) {
                marker.setZIndex(-99);
            } else {
                marker.setZIndex(-100);
            }
            markers.add(marker);
        }
    }

    /**
     * Replaces the mode markers with one marker per nearby user, placed at coordinates parsed from
     * strings. Each starts as the blank avatar layout and is redrawn when that user's icon loads,
     * cached in memory and on disk; a failed load keeps the blank icon. Title and snippet are
     * empty strings, and the 165 dp window offset applies when the custom user window opens.
     */
    void showFriends() {
        clearMarkers();
        for (int i = 0; i < friends.size(); i++) {
            final UserDetails userDetails = friends.get(i);
            LatLng latLng = new LatLng(Double.parseDouble(userDetails.getLatitude()),
                    Double.parseDouble(userDetails.getLongitude()));
            View maLocationMarker = View.inflate(MainActivity.instance, R.layout.my_location_marker, null);
            Bitmap resultBitmap = Tools.convertViewToBitmap(maLocationMarker);
            MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f)
                    .position(latLng)
                    .title("")
                    .snippet("")
                    .setInfoWindowOffset(0, Tools.dip2px(MainActivity.instance, 165))
                    .period(3)
                    .icon(BitmapDescriptorFactory.fromBitmap(resultBitmap));
            final Marker markerUser = aMap.addMarker(markerOptions);
            markerUser.setZIndex(-100f);
            markerUser.setObject(userDetails);
            markers.add(markerUser);

            ImageLoader.getInstance().loadImage(userDetails.getIcon(),
                    new ImageSize(
                            Tools.dip2px(MainActivity.instance, 30),
                            Tools.dip2px(MainActivity.instance, 30)
                    ),
                    new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build(),
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            View maLocationMarker = View.inflate(MainActivity.instance, R.layout.my_location_marker, null);
                            ImageView imageView = (ImageView) maLocationMarker.findViewById(R.id.my_location_marker_avatar);
                            imageView.setImageBitmap(bitmap);
                            Bitmap resultBitmap = Tools.convertViewToBitmap(maLocationMarker);
                            markerUser.setIcon(BitmapDescriptorFactory.fromBitmap(resultBitmap));
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    }
            );
        }
    }

    /**
     * Adds one marker per POI with the category's background and icon, the POI title and snippet
     * for the default info window, and the PoiItem attached so a click opens that window. The
     * count comes from items while each item is read from poiItems; the listener passes that same
     * list, so the two agree.
     */
    private void showSupportMarkers(List<PoiItem> items) {
        int markerPicId = supportMenuIcons[searchType];
        int markerBgId = supportMarkerBgs[searchType];
        for (int i = 0; i < items.size(); i++) {
            PoiItem item = poiItems.get(i);

            View markerView = View.inflate(MainActivity.instance, R.layout.support_marker, null);
            ImageView markerBg = (ImageView) markerView.findViewById(R.id.support_marker_bg);
            markerBg.setImageDrawable(MainActivity.instance.getResources().getDrawable(markerBgId));
            ImageView markerPic = (ImageView) markerView.findViewById(R.id.support_marker_icon);
            markerPic.setImageResource(markerPicId);
            Bitmap bitmap = Tools.convertViewToBitmap(markerView);

            LatLng latLng = new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
            MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 1f)
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                    .title(item.getTitle())
                    .snippet(item.getSnippet())
                    .period(50);
            Marker marker = aMap.addMarker(markerOptions);
            marker.setObject(item);
            marker.setZIndex(-100);
            markers.add(marker);
        }
    }

    /**
     * Destroys every mode marker and empties the list. The location marker, the centre pin, the
     * support estate marker and the area label are outside the list and stay on the map.
     */
    public void clearMarkers() {
        while (markers.size() > 0) {
            Marker marker = markers.get(0);
            marker.destroy();
            markers.remove(0);
        }
    }

    /**
     * Needs myLocationMarker, so it works only after the first fix.
     */
    void showMyLocationMarker() {
        myLocationMarker.setVisible(true);
    }

    void hideMyLocationMarker() {
        myLocationMarker.setVisible(false);
    }

    /**
     * Changes visibility only; hidden markers stay in markers and are destroyed by clearMarkers
     * like any other. onDriveRouteSearched hides them while a route is shown.
     */
    void showMarkers() {
        for (int i = 0; i < markers.size(); i++) {
            Marker marker = markers.get(i);
            marker.setVisible(true);
        }
    }

    void hideMarkers() {
        for (int i = 0; i < markers.size(); i++) {
            Marker marker = markers.get(i);
            marker.setVisible(false);
        }
    }

    // Rotation for a driver marker heading from fromPoint to toPoint
    private double getAngle(LatLng fromPoint, LatLng toPoint) {
        // The slope is latitude change over longitude change. With no longitude change the result
        // is 0 when heading north and 180 otherwise. Otherwise the arctangent in degrees is
        // shifted by 180 when the latitude change and the slope have opposite signs, then by -90.
        // Moving from (0, 0) to (1, 1) gives -45; moving to (-1, -1) gives 135.
        double slope = getSlope(fromPoint, toPoint);
        if (slope == Double.MAX_VALUE) {
            return toPoint.latitude > fromPoint.latitude ? 0 : 180;
        }
        float deltAngle = 0;
        if ((toPoint.latitude - fromPoint.latitude) * slope < 0) {
            deltAngle = 180;
        }
        return 180 * (Math.atan(slope) / Math.PI) + deltAngle - 90;
    }

    /**
     * Returns Double.MAX_VALUE for equal longitudes instead of dividing by zero, and getAngle
     * checks for that value first.
     */
    private double getSlope(LatLng fromPoint, LatLng toPoint) {
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }
        return (toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude);
    }

    /**
     * Handles only a successful scan from request 100. The scanned text is sent as
     * scanUserDetailId, with the stored order number, to create the payment. On status 0 the
     * stored order is cleared, the step becomes FINISH and the finish panel replaces the pay
     * panel. A cancelled scan or a failed request leaves the pay panel up.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            OkHttpClientManager.ResultCallback<MyResponse<SpecialCarOrder>> resultCallback =
                    new OkHttpClientManager.ResultCallback<MyResponse<SpecialCarOrder>>() {

                        @Override
                        public void onError(Request request, Exception e) {

                        }

                        @Override
                        public void onResponse(MyResponse<SpecialCarOrder> myResponse) {
                            if (myResponse.getStatus() == 0) {
                                SharedPreferencesUtil.getinstance(getActivity()).setString("order_num", "");
                                SharedPreferencesUtil.getinstance(getActivity()).setInt("order_type", 0);
                                passengerNavigationState = PASSENGER_NAVIGATION_STATE_FINISH;
                                passengerNavigationPay.setVisibility(View.GONE);
                                passengerNavigationFinish.setVisibility(View.VISIBLE);
                            }
                        }
                    };

            OkHttpClientManager.postAsyn(
                    OkHttpClientManager.ip + "/api/Driver/CreateDriverCashIn",
                    resultCallback,
                    new OkHttpClientManager.Param("orderNum",
                            SharedPreferencesUtil.getinstance(getActivity()).getString("order_num")),
                    new OkHttpClientManager.Param("scanUserDetailId", data.getStringExtra("result"))
            );
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread while the fragment is attached
     * to an activity.
     */
    public void setRedPointVsibal() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                socialRedPoint.setVisibility(View.VISIBLE);
                socialChatRedPoint.setVisibility(View.VISIBLE);
            }
        });
    }

    public void setRedPointGone() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                socialRedPoint.setVisibility(View.GONE);
                socialChatRedPoint.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Syncs both red dots with the chat SDK's unread message count: any unread message shows them,
     * none hides them.
     */
    public void showRedPointOrNo() {
        if (EMClient.getInstance().chatManager().getUnreadMsgsCount() > 0) {
            setRedPointVsibal();
        } else {
            setRedPointGone();
        }
    }

    /**
     * Created once in initAMap and null until the first onResume.
     */
    RouteSearch routeSearch;

    /**
     * 0 means no driver step is pending, so passenger and support routes update only their own
     * panels.
     */
    int pendingDriverNavigationStep = 0;

}
