/*
 * Runs the driver's screen for a single ride order. It reads the order from the launching intent
 * and shows its passenger and trip figures in one of three panels, then steps the driver through
 * pickup, departure and photo settlement. Location fixes from the AMap client are saved to shared
 * preferences, and the first good fix requests a driving route that is drawn on the map. Button
 * taps and a five-second timer put pipe-prefixed JSON text into GlobalUtils.userSentPool, while a
 * DriverStartDataThread posts messages back to mHandler1, which redraws the panels. A connectivity
 * receiver and the timer rebuild the link through init(), and onDestroy stops the timer, thread
 * and location and empties both shared pools.
 */
package com.sylatec.ibroker.main.proCar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylatec.ibroker.amap.overlay.DrivingRouteOverlay;
import com.sylatec.ibroker.bean.FhBespeakLookBean;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.PcarDriverLatBean;
import com.sylatec.ibroker.bean.PcarUserOrderBean;
import com.sylatec.ibroker.carutil.DriverStartDataThread;
import com.sylatec.ibroker.carutil.GlobalUtils;
import com.sylatec.ibroker.carutil.PcarDriverInfo;
import com.sylatec.ibroker.carutil.UserChannel;
import com.sylatec.ibroker.main.GMApplication;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.NetWorkStateReceiver;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.PublicUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.TakePictureUtil;
import com.sylatec.ibroker.util.ToastShowUtils;
import com.sylatec.ibroker.util.Tools;
import com.sylatec.ibroker.util.WeakReferenceHandler;
import com.sylatec.ibroker.view.RoundImageView;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

/**
 * Takes four kinds of callbacks: location fixes arrive in onLocationChanged, route results in
 * onDriveRouteSearched, photo results in takeSuccess, takeFail and takeCancel, and the photo
 * library's permission checks in invoke.
 */
public class ProCarDriverActivity1 extends Activity implements AMapLocationListener, RouteSearch.OnRouteSearchListener, TakePhoto.TakeResultListener, InvokeListener {


    /**
     * Map model taken from pcarMap in initMap; camera moves and the route overlay go onto it, so
     * initMap has to run before any route result arrives.
     */
    private AMap aMap;
    //代表整个地图的控件
    private MapView pcarMap;

    /**
     * Created lazily by getTakePhoto, which onCreate calls first, so sendPhotoGraph later finds it
     * set.
     */
    private TakePhoto takePhoto;
    /**
     * Kept only when invoke reports WAIT, so onRequestPermissionsResult can hand the pending photo
     * call back to the library once the user answers.
     */
    private InvokeParam invokeParam;


    private String mDriverCurrnetAdrress;

    /**
     * Three panels: map, order and completion. Each goto method makes exactly one of them visible,
     * and setShowOrderInfo and setOrderLatInfo write into whichever of the first two is visible.
     */
    private LinearLayout pcarConnectMapContainer;
    private LinearLayout pcarOrderContainer;
    private LinearLayout pcarCompleteContainer;
    private RoundImageView pcarUserIcon;

    private TextView pcarUserName;
    private TextView pcarUserState;
    private ImageView pcarCallUser;
    private ImageView pcarCompleteGrapsh;

    /**
     * Map-panel fields; pcarMapBegin's label decides what a tap on it does.
     */
    private TextView pcarMapDistanceUserTag;
    private TextView pcarMapDistanceUser;
    private TextView pcarMapTimeUser;
    private TextView pcarMapBegin;

    /**
     * Order-panel fields; the label of pcarOrderBegin ("接到乘客", "出发" or "拍照结算") is what the click
     * handlers test to pick the next step.
     */
    private TextView pcarOrderDistanceTag;
    private TextView pcarOrderDistance;
    private TextView pcarOrderTimeEnd;
    private TextView pcarOrderTime;
    private TextView pcarOrderBegin;
    private TextView pcarOrderUserSAddress;
    private TextView pcarOrderDriverSAddress;
    private LinearLayout pcarNavigationContainer;
    private TextView pcarNavigation;
    private TextView pcarCompleteBegin;

    /**
     * Becomes true after the first good fix writes its POI name into the start-address field, so
     * later fixes leave that text alone.
     */
    private boolean DriverAdrressFlag = false;

    private ImageView mCallPhoto;
    private NetWorkStateReceiver mNetWorkStateReceiver1;
    /**
     * Current order: set from the intent in initWeb and replaced by orders carried in handler
     * messages; gotoCallPhoto reads its addresses.
     */
    private PcarUserOrderBean mPcarUserOrderBean;
    private PcarUserOrderBean porb;
    //定位
    private AMapLocationClient mlocationClient;

    /**
     * Completion-panel address fields, filled by gotoCallPhoto.
     */
    private TextView pcarStartLocation;
    private TextView pcarEndLocation;


    /**
     * Created with the activity. cancelTimer sets it to null, and a cancelled java.util.Timer
     * refuses new tasks, so a fresh Timer must be assigned before startTimer schedules again.
     */
    private Timer timer = new Timer();
    /**
     * The task currently scheduled. A running task compares itself with this field, so once
     * cancelTimer clears it a late run no longer rebuilds the link.
     */
    private TimerTask timerTask = null;
    /**
     * State string of the latest order. The handler on the main thread and the timer task on the
     * timer thread both read it.
     */
    private String pcarOrderState;

    //2.开启业务线程，发送坐标
    private DriverStartDataThread mDriverStartDataThread2;
    //3.Handler
    Handler mHandler1;
    private PcarDriverLatBean mPcarDriverLatBean;
    /**
     * Passenger phone stored by showDriverInfo for the call button; it stays null until an order
     * has been shown.
     */
    private String mPhoneNumber;
    private WeakReferenceHandler mWeakHandler;

    /**
     * Route service created in initWeb with this activity as listener, so its results come back in
     * onDriveRouteSearched.
     */
    private RouteSearch PcarRouteSearch;
    private DrivingRouteOverlay driverPcarRouteOverlay;
    /**
     * Pickup and destination come from the order in initWeb; the driver point comes from the first
     * good location fix. showDriverPath needs all three.
     */
    LatLonPoint mDriverPoint;
    LatLonPoint mPassenderPoint;
    LatLonPoint mEndPoint;
    RouteSearch.FromAndTo fromAndTo;
    private RouteSearch.DriveRouteQuery query;

    /**
     * Order id taken from the intent's order in initWeb. Every 354, 355 and 356 message and the
     * photo upload use it, and handler messages that replace mPcarUserOrderBean do not change it.
     */
    private String orderId;

    /**
     * True until the first good location fix, which alone starts the route search, so the route is
     * requested once after each initWeb.
     */
    private boolean firstFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order: TakePhoto and the MapView get the saved state before use, initView binds
        // the views that initWeb's setShowOrderInfo writes to, and showDriverPath does nothing
        // until initWeb has set the pickup and destination points.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_car_driver);
        getTakePhoto().onCreate(savedInstanceState);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        pcarMap = (MapView) this.findViewById(R.id.pcar_driver_carcenter_map);
        pcarMap.onCreate(savedInstanceState);
        // Marks this screen as active; the connectivity receiver acts only while the flag is 1,
        // and onDestroy sets it back to 0.
        GMApplication.gmFlag=1;
        initMap();
        initTittle();
        initView();
        initData();
        setListener();
        getLocation();
        initWeb();
        registerReceiver();
    }


    /**
     * Asks for a driving route from the passenger pickup to the destination, with the driver's
     * position as the single pass-through point. If any of the three points is null it returns
     * without a search; otherwise the result arrives later in onDriveRouteSearched.
     */
    private void showDriverPath(LatLonPoint mPassenderPoint, LatLonPoint mDriverPoint, LatLonPoint mEndPoint) {
        if (mPassenderPoint != null && mDriverPoint != null && mEndPoint != null) {
            //起点 终点坐标
            fromAndTo = new RouteSearch.FromAndTo(mPassenderPoint, mEndPoint);
            //第一个参数为起终点，第二个参数为驾车模式，第三个参数为途经点集合（司机当前位置），第四个参数为避让区域-暂无
            List<LatLonPoint> passPoints = new ArrayList<LatLonPoint>();
            passPoints.add(mDriverPoint);
            // Default driving mode, no avoid areas and an empty avoid-road string.
            query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, passPoints, null, "");
            PcarRouteSearch.calculateDriveRouteAsyn(query);
        }
    }

    /**
     * Reacts to connectivity broadcasts while this screen is active. When GMApplication reports
     * the network up and the channel is wanted (PcarDriverCState), it waits one second and calls
     * init() to rebuild the handler, business thread and channel. In any other case it closes the
     * channel and stops the timer.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetWorkStateReceiver1 = new NetWorkStateReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                LogUtils.v("PorCarDriverActivity-----------NetWorkStateReceiver----处理业务逻辑--------");
                if (GMApplication.netConnState && GMApplication.gmFlag==1) {
                    if (PcarDriverInfo.PcarDriverCState) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        init();
                    }
                } else if( GMApplication.gmFlag==1){
                    closeDriverChannel();
                }
            }
        };
        this.registerReceiver(mNetWorkStateReceiver1, filter);
    }

    /**
     * Called once, from onDestroy; Android throws if a receiver that is not registered is
     * unregistered.
     */
    private void unregisterReceiver() {
        this.unregisterReceiver(mNetWorkStateReceiver1);
    }

    /**
     * Reads the order bean stored under the extra "porb". A missing extra makes the first getter
     * throw a NullPointerException, and Double.valueOf throws NumberFormatException for a
     * coordinate string that is not a number; either one ends onCreate.
     */
    private void initWeb() {
        PcarRouteSearch = new RouteSearch(this);
        PcarRouteSearch.setRouteSearchListener(this);

        Intent intent = getIntent();
        mPcarUserOrderBean = (PcarUserOrderBean) intent.getSerializableExtra("porb");
        orderId = mPcarUserOrderBean.getFhBespeakLookId();
        pcarOrderState = mPcarUserOrderBean.getState();
        LogUtils.v("当前订单状态:" + pcarOrderState);
        LogUtils.v("乘客当前地址:" + mPcarUserOrderBean.getUserArea());
        // Publishes the order id through the shared PcarDriverInfo; onDestroy blanks it again.
        PcarDriverInfo.PcarDriverOrderId = mPcarUserOrderBean.getFhBespeakLookId();
        setShowOrderInfo(mPcarUserOrderBean);



        mPassenderPoint = new LatLonPoint(Double.valueOf(mPcarUserOrderBean.getUserAreaLat()), Double.valueOf(mPcarUserOrderBean.getUserAreaLon()));
        mEndPoint = new LatLonPoint(Double.valueOf(mPcarUserOrderBean.getEndAreaLat()), Double.valueOf(mPcarUserOrderBean.getEndAreaLon()));

        firstFlag = true;
    }

    /**
     * Builds the handler that init gives to DriverStartDataThread. It runs on the main looper, so
     * the view changes it makes happen on the UI thread. Each call makes a new handler, and only
     * the newest thread holds it.
     */
    private void initHandler() {
        mHandler1 = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Position update: used only while the order is in state 20, and then it changes
                // just the distance and time of the visible panel.
                if (msg.what == 53547858) {
                    LogUtils.v("-----司机上线-ProCarDriverActivity-" + msg.obj.toString());
                    if (pcarOrderState != null && "20".equals(pcarOrderState)) {
                        PcarDriverLatBean mPcarDriverLatBean = (PcarDriverLatBean) msg.obj;
                        setOrderLatInfo(mPcarDriverLatBean);
                    }
                } else if (msg.what == 53547857) {
                    LogUtils.v("-----司机上线-ProCarDriverActivity-" + msg.obj.toString());
                    //启用定时器
                    cancelTimer();
                    // cancelTimer left timer null, so a new Timer is made before startTimer
                    // schedules the beacon again.
                    timer = new Timer();
                    startTimer();
                } else if (msg.what == 53547860) {
                    LogUtils.v("-----司机上线-ProCarDriverActivity-" + msg.obj.toString());
                    // This branch and the next two do the same: keep a Timer available, replace
                    // the current order with the one in the message and redraw. Nothing is
                    // scheduled here.
                    if (null == timer) {
                        timer = new Timer();
                    }
                    //重装
                    mPcarUserOrderBean = (PcarUserOrderBean) msg.obj;
                    PcarDriverInfo.PcarDriverOrderId = mPcarUserOrderBean.getFhBespeakLookId();
                    setShowOrderInfo(mPcarUserOrderBean);
                } else if (msg.what == 53547861) {
                    LogUtils.v("-----司机上线-ProCarDriverActivity-" + msg.obj.toString());
                    if (null == timer) {
                        timer = new Timer();
                    }
                    //TODO 重装
                    mPcarUserOrderBean = (PcarUserOrderBean) msg.obj;
                    PcarDriverInfo.PcarDriverOrderId = mPcarUserOrderBean.getFhBespeakLookId();
                    setShowOrderInfo(mPcarUserOrderBean);
                } else if (msg.what == 53547862) {
                    LogUtils.v("-----司机上线-ProCarDriverActivity-" + msg.obj.toString());
                    if (null == timer) {
                        timer = new Timer();
                    }
                    //TODO 重装
                    mPcarUserOrderBean = (PcarUserOrderBean) msg.obj;
                    PcarDriverInfo.PcarDriverOrderId = mPcarUserOrderBean.getFhBespeakLookId();
                    setShowOrderInfo(mPcarUserOrderBean);
                } else if (msg.what == 53547864) {
                    LogUtils.v("-----司机收车-ProCarDriverActivity-" + msg.obj.toString());
                } else if (msg.what == 53547865) {
                    LogUtils.v("-----司机拒单-ProCarDriverActivity-" + msg.obj.toString());
                    // Closes the socket through closeDriverSocket, which stops the timer but
                    // leaves the business thread running.
                    closeDriverSocket();
                } else if (msg.what == 53612544) {
                    LogUtils.v("-----异常状况-ProCarDriverActivity-" + msg.obj.toString());
                    closeDriverSocket();
                } else if (msg.what == 53612545) {
                    LogUtils.v("-----提示状况-ProCarDriverActivity-" + msg.obj.toString());
                }
            }
        };
    }

    //5.初始化商发通道
    private void init() {
        // Rebuilds the link: a fresh handler, both channel flags set true, the old business thread
        // stopped and replaced, then a new UserChannel when there is no socket or selector, the
        // connection is down, or the read thread reports an error. It is called by the
        // connectivity receiver on the main thread and by the timer task on the timer thread. Any
        // exception is printed and swallowed, and the steps already done stay in place.
        try {
            initHandler();
            PcarDriverInfo.PcarDriverCState = true;
            UserChannel.ISRUN = true;
            // The old thread is stopped by flag and interrupt before the new one starts, so this
            // screen holds one business thread at a time.
            if (null != mDriverStartDataThread2) {
                LogUtils.v("-----------null != mDriverStartDataThread2---------------");
                mDriverStartDataThread2.setDriverStartDataThreadState(false);
                mDriverStartDataThread2.interrupt();
                mDriverStartDataThread2 = null;
            }
            mDriverStartDataThread2 = new DriverStartDataThread(mHandler1);
            mDriverStartDataThread2.start();

            // The UserChannel constructor is called only for its effect; the new object is not
            // kept here.
            if (UserChannel.pSocketChannel == null || UserChannel.pcarSelector == null) {
                // PcarDriverCState was set true just above, so these inner checks pass unless
                // another thread clears it in between.
                if (PcarDriverInfo.PcarDriverCState) {
                    LogUtils.v("------ProCarDriverActivity--启用通道------------");
                    new UserChannel();
                }
            } else {
                if (!UserChannel.isConnection()) {
                    if (PcarDriverInfo.PcarDriverCState) {
                        LogUtils.v("------ProCarDriverActivity--启用通道-----!UserChannel.isConnection()-------");
                        new UserChannel();
                    }
                } else {
                    if (UserChannel.mUserReadThread.isUserReadThreadError()) {
                        if (PcarDriverInfo.PcarDriverCState) {
                            LogUtils.v("------ProCarDriverActivity--启用通道-----!UserChannel.isConnection()-------");
                            new UserChannel();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     * 根据订单状态,提示用户App界面显示的内容
     * @param porb
     */
    private void setShowOrderInfo(PcarUserOrderBean porb) {
        LogUtils.v("-------------------------------ProCarDriverActivity-----setOrderInfo-------------------------------");
        // The state is stored before branching, so the timer task and later handler messages see
        // the newest one.
        pcarOrderState = porb.getState();
        LogUtils.v("------ProCarDriverActivity--setOrderInfo-pcarOrderState=" + pcarOrderState);
        // State 20 fills only the visible panel, and the end-address field shows the pickup area.
        // If neither the order nor the map panel is visible, only the passenger header below
        // changes.
        if ("20".equals(pcarOrderState)) {//20-已分配订单
            if (pcarOrderContainer.getVisibility() == View.VISIBLE) {
                pcarOrderDistanceTag.setText("距你");
                pcarOrderDistance.setText(porb.getMileage());
                pcarOrderTimeEnd.setText(porb.getPlanSecond());
                pcarOrderTime.setText(porb.getCreateDate());
                pcarOrderUserSAddress.setText(porb.getUserArea());
                pcarOrderBegin.setText("接到乘客");
                pcarOrderBegin.setBackground(ContextCompat.getDrawable(this,R.drawable.orange_corner_bg_5dp));
            } else if (pcarConnectMapContainer.getVisibility() == View.VISIBLE) {
                pcarMapDistanceUserTag.setText("距你");
                pcarMapDistanceUser.setText(porb.getMileage());
                pcarMapTimeUser.setText(porb.getPlanSecond());
            }
        } else if ("30".equals(pcarOrderState)) {//30-司机已接单（自动）
            // State 30 writes the order panel whatever is visible: total distance, departure
            // label, pickup area in the start field and destination in the end field.
            pcarOrderDistanceTag.setText("全程");
            pcarOrderBegin.setText("出发");
            pcarOrderDistance.setText(porb.getMileage());
            pcarOrderTimeEnd.setText(porb.getPlanSecond());
            pcarOrderTime.setText(porb.getCreateDate());
            pcarOrderDriverSAddress.setText(porb.getUserArea());
            pcarOrderUserSAddress.setText(porb.getEndArea());
            pcarOrderDistanceTag.setText("全程");
            pcarOrderBegin.setText("出发");
            LogUtils.v("接到乘客pcarOrderState=30" + porb.getCarUserArea());
            pcarOrderBegin.setBackground(ContextCompat.getDrawable(this,R.drawable.orange_corner_bg_5dp));
        } else if ("40".equals(pcarOrderState)) {// 40-客户上车
            // State 40 mirrors state 30 but sets the settlement label and the green background; in
            // the map panel only the tag, distance and time change.
            if (pcarOrderContainer.getVisibility() == View.VISIBLE) {
                pcarOrderDistanceTag.setText("全程");
                pcarOrderDistance.setText(porb.getMileage());
                pcarOrderTimeEnd.setText(porb.getPlanSecond());
                pcarOrderTime.setText(porb.getCreateDate());
                pcarOrderDriverSAddress.setText(porb.getUserArea());
                pcarOrderUserSAddress.setText(porb.getEndArea());
                pcarOrderDistanceTag.setText("全程");
                pcarOrderBegin.setText("拍照结算");
                pcarOrderBegin.setBackground(ContextCompat.getDrawable(this,R.drawable.green_corner_bg_5dp));
            } else if (pcarConnectMapContainer.getVisibility() == View.VISIBLE) {
                pcarMapDistanceUserTag.setText("全程");
                pcarMapDistanceUser.setText(porb.getMileage());
                pcarMapTimeUser.setText(porb.getPlanSecond());
            }
        } else if ("90".equals(pcarOrderState)) {
            //TODO 上传成功
            gotoOrderTravel();
        } else if ("95".equals(pcarOrderState)) {
            //TODO 付款成功
            gotoCallPhoto();
        } else if ("-10".equals(pcarOrderState)) {////司机未应 答接送单
        } else if ("-15".equals(pcarOrderState)) {////客户取消行程
        } else if ("-20".equals(pcarOrderState)) {// 管理员取消行程
        }

        // Runs for every state, including ones not listed and the negative states whose branches
        // are empty, so the passenger header always follows the latest order.
        showDriverInfo(porb);

    }


    /**
     * Fills the passenger header and keeps the phone for the call button. The photo is loaded only
     * when its URL string is non-empty, so an order without one keeps the image already shown.
     */
    private void showDriverInfo(PcarUserOrderBean porb) {
        mPhoneNumber = porb.getUserPhone();
        pcarUserName.setText(porb.getUserName());
        pcarUserState.setText(porb.getUserEvaluation());
        if (porb.getUserPhoto() != null && porb.getUserPhoto().length() > 0) {
            Tools.displayImageByImageLoader(porb.getUserPhoto(), pcarUserIcon);
        }
    }


    /*
     * 更新订单司机上线，显示最新的位置
     */
    private void setOrderLatInfo(PcarDriverLatBean mPcarDriverLatBean) {
        LogUtils.v("------------------------接方1352显示司机当前坐标---setOrderLatInfo-------------------------------");
        // Changes only distance and time, in the order panel if it is visible, otherwise in the
        // map panel; the completion panel is left as it is.
        if (pcarOrderContainer.getVisibility() == View.VISIBLE) {
            pcarOrderDistance.setText(mPcarDriverLatBean.getMileage());
            pcarOrderTimeEnd.setText(mPcarDriverLatBean.getPlanSecond());
        } else if (pcarConnectMapContainer.getVisibility() == View.VISIBLE) {
            pcarMapDistanceUser.setText(mPcarDriverLatBean.getMileage());
            pcarMapTimeUser.setText(mPcarDriverLatBean.getPlanSecond());
        }
    }

    /**
     * Starts continuous high-accuracy fixes with the client's default interval; onStop stops them,
     * onStart starts them again, and onDestroy releases the client.
     */
    private void getLocation() {
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /*
     * 11.初始化地图
     */
    private void initMap() {
        // Centres the map on the city coordinates saved in shared preferences, at zoom 11 with a
        // 250 ms animation. A saved value that is not a number makes parseDouble throw, which ends
        // onCreate.
        aMap = pcarMap.getMap();
        aMap.getUiSettings().setAllGesturesEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        String lat = SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYLAT);
        String lon = SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYLON);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)), 11);  //定义移动轨迹动画
        changeCamera(cameraUpdate, null, 250); //移动轨迹

    }

    //12.设置移动镜头
    private void changeCamera(CameraUpdate cameraUpdate, AMap.CancelableCallback callback, long time) {
        //设置地图按层级改变中心点 参数1：动画画面 参数2：动画播放结束监听3：动画持续时间
        if (time > 0) {
            // A positive time animates over that many milliseconds (250 from initMap); zero or
            // less jumps at once and the callback is never called.
            aMap.animateCamera(cameraUpdate, time, callback);
        } else {
            aMap.moveCamera(cameraUpdate);
        }
    }

    /*
     * 10.初始化标题界面
     */
    private void initTittle() {
        // Below API 19 the status-bar spacer is hidden. The back arrow is hidden too, and
        // onKeyDown swallows Back, so the completion button's handler holds this screen's only
        // finish() call.
        View starterBar = findViewById(R.id.tittle_stater_bar_blue);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && starterBar != null) {
            starterBar.setVisibility(View.GONE);
        }

        mCallPhoto = (ImageView) findViewById(R.id.normal_tittle_blue_right_iv);
        mCallPhoto.setImageResource(R.mipmap.callphoto1);
        // The top-right photo button stays hidden until gotoCallPhoto shows it.
        mCallPhoto.setVisibility(View.GONE);

        ImageView back = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        TextView tittle = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        back.setVisibility(View.GONE);
        tittle.setText("专车中心");
    }

    /*
     * 9.初始化界面UI界面
     */
    private void initView() {
        pcarConnectMapContainer = (LinearLayout) findViewById(R.id.pcar_driver_carcenter_map_container);
        pcarOrderContainer = (LinearLayout) findViewById(R.id.pcar_driver_carcenter_order_container);
        pcarCompleteContainer = (LinearLayout) findViewById(R.id.pcar_driver_carcenter_complete_container);

        pcarUserIcon = (RoundImageView) findViewById(R.id.pcar_driver_carcenter_user_icon);

        pcarUserName = (TextView) findViewById(R.id.pcar_driver_carcenter_user_name);
        pcarUserState = (TextView) findViewById(R.id.pcar_driver_carcenter_user_state);
        pcarCallUser = (ImageView) findViewById(R.id.pcar_driver_carcenter_call_user);

        pcarMapDistanceUserTag = (TextView) findViewById(R.id.pcar_driver_carcenter_map_distance_tag);
        pcarMapDistanceUser = (TextView) findViewById(R.id.pcar_driver_carcenter_map_distance);
        pcarMapTimeUser = (TextView) findViewById(R.id.pcar_driver_carcenter_map_time);
        pcarMapBegin = (TextView) findViewById(R.id.pcar_driver_carcenter_map_join_user);

        pcarOrderDistanceTag = (TextView) findViewById(R.id.pcar_driver_carcenter_dis_description);
        pcarOrderDistance = (TextView) findViewById(R.id.pcar_driver_carcenter_distance_end);
        pcarOrderTimeEnd = (TextView) findViewById(R.id.pcar_driver_carcenter_time_end);
        pcarOrderTime = (TextView) findViewById(R.id.pcar_driver_carcenter_order_time);
        pcarOrderBegin = (TextView) findViewById(R.id.pcar_driver_carcenter_begin);


        pcarNavigationContainer = (LinearLayout) findViewById(R.id.pcar_driver_carcenter_navigation_Container);
        pcarNavigation = (TextView) this.findViewById(R.id.pcar_driver_carcenter_navigation);

        // The start-location view is held as pcarOrderDriverSAddress and the end-location view as
        // pcarOrderUserSAddress.
        pcarOrderDriverSAddress = (TextView) findViewById(R.id.pcar_driver_carcenter_start_location);
        pcarOrderUserSAddress = (TextView) findViewById(R.id.pcar_driver_carcenter_end_location);


        pcarCompleteGrapsh = (ImageView) findViewById(R.id.pcar_driver_carcenter_complete_photo);
        pcarStartLocation = (TextView) findViewById(R.id.pcar_driver_carcenter_startaddress);
        pcarEndLocation = (TextView) findViewById(R.id.pcar_driver_carcenter_endaddress);
        pcarCompleteBegin = (TextView) findViewById(R.id.pcar_user_home_call);
    }


    /*
     * 8.初始化数据
     */
    private void initData() {
        mDriverCurrnetAdrress = "";
    }


    /*8.设置所有点击事件的监听器*/
    private void setListener() {
        //拨打电话
        pcarCallUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // mPhoneNumber is null until showDriverInfo runs; any exception from dialing
                    // is printed and ignored.
                    Tools.isCallPhone(ProCarDriverActivity1.this, mPhoneNumber);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //发送拍照
        mCallPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PublicUtils.isNetworkAvailable(ProCarDriverActivity1.this)) {
                    sendPhotoGraph();
                } else {
                    ToastShowUtils.show(ProCarDriverActivity1.this, ToastShowUtils.NetWorkStr, 5);
                }
            }
        });

        pcarMapBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PublicUtils.isNetworkAvailable(ProCarDriverActivity1.this)) {
                    // The map panel's button acts on its label. At pickup it queues a 354 message
                    // and switches to the order panel. At settlement it opens the camera and
                    // queues a 356 message. Any other label does nothing.
                    if ("接到乘客".equals(pcarMapBegin.getText().toString())) {
                        //TODO 到达乘客，出现拍照结算，出发：
                        if (PcarDriverInfo.PcarDriverCState) {
                            // Built by concatenation: prefix, pipe, then JSON with the saved
                            // phone, longitude, latitude and order id. With lon 121.47, lat 31.23
                            // and order A1 the text is
                            // 354|{"phone":"…","lon":"121.47","lat":"31.23","fhBespeakLookId":"A1"}.
                            // It is queued only while the channel is wanted.
                            String driver354 = "354|{\"phone\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.PHONE) + "\","
                                    + "\"lon\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLONGITUDE) + "\","
                                    + "\"lat\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLATITUDE) + "\","
                                    + "\"fhBespeakLookId\":\"" + orderId + "\"}";
                            LogUtils.v("------接到乘客----发送数据:" + driver354);
                            PcarDriverInfo.PcarDriverOrderId = orderId;
                            GlobalUtils.userSentPool.add(driver354);
                        }
                        // The panel changes whether or not the message was queued.
                        gotoTravel();
                    } else if ("拍照结算".equals(pcarMapBegin.getText().toString())) {
                        //TODO 拍照结算
                        sendPhotoGraph();
                        // The camera is opened before the 356 message is queued, so the message
                        // does not wait for the photo; the photo itself is uploaded over HTTP from
                        // takeSuccess.
                        if (PcarDriverInfo.PcarDriverCState) {
                            String driver356 = "356|{\"phone\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.PHONE) + "\","
                                    + "\"lon\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLONGITUDE) + "\","
                                    + "\"lat\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLATITUDE) + "\","
                                    + "\"fhBespeakLookId\":\"" + orderId + "\"}";
                            LogUtils.v("------接到乘客----发送数据:" + driver356);
                            PcarDriverInfo.PcarDriverOrderId = orderId;
                            GlobalUtils.userSentPool.add(driver356);
                        }
                    }
                } else {
                    ToastShowUtils.show(ProCarDriverActivity1.this, ToastShowUtils.NetWorkStr, 5);
                }
            }
        });
        pcarOrderBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//出发或拍照结算
                if (PublicUtils.isNetworkAvailable(ProCarDriverActivity1.this)) {
                    // Each step's view change sets the label for the next, so taps walk from 接到乘客
                    // (354, gotoTravel) to 出发 (355, gotoOrderTravel) to 拍照结算 (356, camera). In the
                    // first two steps the view changes before the message is queued.
                    if ("接到乘客".equals(pcarOrderBegin.getText().toString())) {
                        //TODO 到达乘客，出现拍照结算，出发：
                        gotoTravel();
                        if (PcarDriverInfo.PcarDriverCState) {
                            String driver354 = "354|{\"phone\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.PHONE) + "\","
                                    + "\"lon\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLONGITUDE) + "\","
                                    + "\"lat\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLATITUDE) + "\","
                                    + "\"fhBespeakLookId\":\"" + orderId + "\"}";
                            LogUtils.v("------接到乘客----发送数据:" + driver354);
                            PcarDriverInfo.PcarDriverOrderId = orderId;
                            GlobalUtils.userSentPool.add(driver354);
                        }

                    } else if ("出发".equals(pcarOrderBegin.getText().toString())) {
                        //TODO 司机出发，乘客上车，出现拍照结算：
                        gotoOrderTravel();
                        if (PcarDriverInfo.PcarDriverCState) {
                            String driver355 = "355|{\"phone\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.PHONE) + "\","
                                    + "\"lon\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLONGITUDE) + "\","
                                    + "\"lat\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLATITUDE) + "\","
                                    + "\"fhBespeakLookId\":\"" + orderId + "\"}";
                            LogUtils.v("------接到乘客----发送数据:" + driver355);
                            PcarDriverInfo.PcarDriverOrderId = orderId;
                            GlobalUtils.userSentPool.add(driver355);
                        }

                    } else if ("拍照结算".equals(pcarOrderBegin.getText().toString())) {
                        //TODO 拍照结算
                        sendPhotoGraph();
                        if (PcarDriverInfo.PcarDriverCState) {
                            String driver356 = "356|{\"phone\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.PHONE) + "\","
                                    + "\"lon\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLONGITUDE) + "\","
                                    + "\"lat\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLATITUDE) + "\","
                                    + "\"fhBespeakLookId\":\"" + orderId + "\"}";
                            LogUtils.v("------接到乘客----发送数据:" + driver356);
                            PcarDriverInfo.PcarDriverOrderId = orderId;
                            GlobalUtils.userSentPool.add(driver356);
                        }

                    }
                } else {
                    ToastShowUtils.show(ProCarDriverActivity1.this, ToastShowUtils.NetWorkStr, 5);
                }

            }
        });
        pcarNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PublicUtils.isNetworkAvailable(ProCarDriverActivity1.this)) {
                    // Pickup and departure both open the map panel labelled for pickup, and
                    // settlement opens it labelled for settlement. Its button then carries on the
                    // same flow.
                    if ("接到乘客".equals(pcarOrderBegin.getText().toString())) {
                        gotoNavigationTravel();
                    } else if ("出发".equals(pcarOrderBegin.getText().toString())) {
                        gotoNavigationTravel();
                    } else if ("拍照结算".equals(pcarOrderBegin.getText().toString())) {
                        gotoNavigationCallPhoto();
                    }
                } else {
                    ToastShowUtils.show(ProCarDriverActivity1.this, ToastShowUtils.NetWorkStr, 5);
                }
            }
        });
        // Leaving the screen stops the timer and the business thread and empties both shared
        // queues. It also leaves the channel flags set to true, so later screens still see the
        // channel as wanted. A second tap finds the business thread already stopped.
        pcarCompleteBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PublicUtils.isNetworkAvailable(ProCarDriverActivity1.this)) {
                    // Location, the map and the receiver are not touched here; finish() leads to
                    // onDestroy, which releases them.
                    cancelTimer();
                    //2.关闭业务线程，发送坐标
                    if (null != mDriverStartDataThread2) {
                        mDriverStartDataThread2.setDriverStartDataThreadState(false);
                        mDriverStartDataThread2.interrupt();
                        mDriverStartDataThread2 = null;
                    }
                    //清空收发队列
                    GlobalUtils.userReceivePool.clear();
                    GlobalUtils.userSentPool.clear();

                    PcarDriverInfo.PcarDriverCState = true;
                    UserChannel.ISRUN = true;
                    finish();
                } else {
                    ToastShowUtils.show(ProCarDriverActivity1.this, ToastShowUtils.NetWorkStr, 5);
                }

            }
        });
    }

    //导航到乘客
    private void gotoNavigationTravel() {
        // Shows the map panel in pickup mode and hides the navigation row and photo button.
        pcarConnectMapContainer.setVisibility(View.VISIBLE);
        pcarOrderContainer.setVisibility(View.GONE);
        pcarCompleteContainer.setVisibility(View.GONE);
        pcarNavigationContainer.setVisibility(View.GONE);
        mCallPhoto.setVisibility(View.GONE);
        pcarMapDistanceUserTag.setText("距你");
        pcarMapBegin.setText("接到乘客");
        if ("接到乘客".equals(pcarOrderBegin.getText().toString())) {
        }
    }

    //接到乘客
    private void gotoTravel() {
        // Order panel in departure mode. The navigation row is hidden, so gotoOrderTravel is the
        // only place that shows it.
        pcarConnectMapContainer.setVisibility(View.GONE);
        pcarOrderContainer.setVisibility(View.VISIBLE);
        pcarCompleteContainer.setVisibility(View.GONE);
        pcarNavigationContainer.setVisibility(View.GONE);
        mCallPhoto.setVisibility(View.GONE);
        pcarOrderDistanceTag.setText("全程");
        pcarOrderBegin.setText("出发");
        pcarOrderBegin.setBackground(ContextCompat.getDrawable(this,R.drawable.orange_corner_bg_5dp));
    }

    //出发
    private void gotoOrderTravel() {
        // Order panel in settlement mode with the navigation row shown; also reached straight from
        // an order in state 90.
        pcarConnectMapContainer.setVisibility(View.GONE);
        pcarOrderContainer.setVisibility(View.VISIBLE);
        pcarCompleteContainer.setVisibility(View.GONE);
        pcarNavigationContainer.setVisibility(View.VISIBLE);
        mCallPhoto.setVisibility(View.GONE);

        pcarOrderDistanceTag.setText("全程");
        pcarOrderBegin.setText("拍照结算");
        pcarOrderBegin.setBackground(ContextCompat.getDrawable(this,R.drawable.green_corner_bg_5dp));
    }

    //导航拍照结算
    private void gotoNavigationCallPhoto() {
        // Map panel in settlement mode, with the total-distance tag.
        pcarConnectMapContainer.setVisibility(View.VISIBLE);
        pcarOrderContainer.setVisibility(View.GONE);
        pcarCompleteContainer.setVisibility(View.GONE);
        pcarNavigationContainer.setVisibility(View.GONE);
        mCallPhoto.setVisibility(View.GONE);
        pcarMapDistanceUserTag.setText("全程");
        pcarMapBegin.setText("拍照结算");
    }

    //付款成功
    private void gotoCallPhoto() {
        // Completion panel with the top-right photo button shown, which opens the camera again.
        // Reached from state 95, and from takeSuccess before the upload finishes.
        mCallPhoto.setVisibility(View.VISIBLE);
        pcarConnectMapContainer.setVisibility(View.GONE);
        pcarOrderContainer.setVisibility(View.GONE);
        pcarCompleteContainer.setVisibility(View.VISIBLE);
        pcarNavigationContainer.setVisibility(View.GONE);
        pcarStartLocation.setText(mPcarUserOrderBean.getUserArea());
        pcarEndLocation.setText(mPcarUserOrderBean.getEndArea());
    }

    //重载按键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the system never closes this screen through the Back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  //表示按返回键 时的操作
            return true;   //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    //销毁
    @Override
    protected void onDestroy() {
        // Releases what the screen started. The receiver goes first so no reconnect can begin.
        // Then the timer, location, map, pending handler messages and business thread stop. Last,
        // both shared pools are emptied, dropping any text still queued to send.
        super.onDestroy();
        LogUtils.v("------ProCarDriverActivity--------- onDestroy-----");
        GMApplication.gmFlag=0;
        // The shared order id is blanked to an empty string rather than set to null.
        if (PcarDriverInfo.PcarDriverOrderId!= null) {
            PcarDriverInfo.PcarDriverOrderId = "";
        }
        unregisterReceiver();
        cancelTimer();

        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
        if (null != pcarMap) {
            pcarMap.onDestroy();
        }

        if (null != mHandler1) {
            mHandler1.removeCallbacksAndMessages(null);
        }
        if (mDriverStartDataThread2 != null) {
            //2.关闭业务线程，发送坐标
            mDriverStartDataThread2.setDriverStartDataThreadState(false);
            mDriverStartDataThread2.interrupt();
            mDriverStartDataThread2 = null;
        }
        //清空收发队列
        GlobalUtils.userReceivePool.clear();
        GlobalUtils.userSentPool.clear();
    }

    //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
    @Override
    protected void onResume() {
        super.onResume();
        pcarMap.onResume();
    }

    //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
    @Override
    protected void onPause() {
        super.onPause();
        pcarMap.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts fixes again when the screen becomes visible; on first start the client was
        // already started in onCreate, so startLocation is simply called a second time.
        if (null != mlocationClient) {
            mlocationClient.startLocation();
        }
    }

    //停止定位
    @Override
    protected void onStop() {
        // Location stops when the screen is hidden and is restarted in onStart when it returns.
        mlocationClient.stopLocation();
        super.onStop();
    }

    //销毁
    private void closeDriverSocket() {
        // Stops the timer and closes the channel but leaves the business thread running; only a
        // later handler message starts the timer again.
        cancelTimer();
        UserChannel.Close();
    }

    /**
     * Also tells the business thread by flag to stop, without interrupting it or clearing the
     * field; a later init still finds it non-null and replaces it.
     */
    private void closeDriverChannel() {
        cancelTimer();
        if (mDriverStartDataThread2 != null) {
            //2.关闭业务线程，发送坐标
            mDriverStartDataThread2.setDriverStartDataThreadState(false);
        }
        UserChannel.Close();
    }




    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both TakePhoto and the map save their own state into the same bundle.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
        pcarMap.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes camera and crop results to TakePhoto, which then calls takeSuccess, takeFail or
        // takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 marks a good fix; any other code is only logged. Each good fix saves
        // longitude and latitude as strings in shared preferences, where the button messages and
        // the timer beacon read them. The first good fix after initWeb also sets the driver point
        // and requests the route.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                if(firstFlag){
                    mDriverPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());

                    showDriverPath(mPassenderPoint, mDriverPoint, mEndPoint);
                    firstFlag = false;
                }

                SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).setString(SharedPreferencesUtil.SLONGITUDE, String.valueOf(aMapLocation.getLongitude()));
                SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).setString(SharedPreferencesUtil.SLATITUDE, String.valueOf(aMapLocation.getLatitude()));
                // 首次定位成功时显示司机所在位置
                if (!DriverAdrressFlag) {
                    // Only the first good fix sets the start-address text.
                    pcarOrderDriverSAddress.setText(aMapLocation.getPoiName());
                    DriverAdrressFlag = true;
                    LogUtils.v("订单状态-20-30");
                }
            } else {
                Log.e("ddsd", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }

    }

    /**
     * 获取TakePhoto实例
     *
     * @return TakePhoto实例
     */
    public TakePhoto getTakePhoto() {
        // The TakePhotoInvocationHandler proxy sends calls through invoke, so the library can
        // check permissions before it runs them.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this)
                    .bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the grant result into a permission type; the library then resumes or drops the
        // call saved in invokeParam.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode,
                permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);

    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Checks the permissions the called method needs; on WAIT the call is kept so the
        // permission result can resume it.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this),
                invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * 拍照成功
     *
     * @param result
     */
    @Override
    public void takeSuccess(TResult result) {
        // Shows the completion panel at once, then decodes the compressed image, turns it into a
        // string with Tools.bitmap2BaseArray and uploads it. If decoding or conversion throws,
        // mStringImage stays empty and the finally block skips the upload, so the driver sees no
        // error.
        gotoCallPhoto();
        Log.v("ddsd", "拍照成功！-result.getImage().getCompressPath()=" + result.getImage().getCompressPath());
        String mStringImage = "";
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(result.getImage().getCompressPath());
            mStringImage = Tools.bitmap2BaseArray(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mStringImage.length() > 0) {
                mPhotoGrash(mStringImage);
            }

        }

    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }

    //发送拍照信息
    private void sendPhotoGraph() {
        new TakePictureUtil().takePicture2(takePhoto);
    }

    /**
     * Posts the photo string with iso=0, the order id and the saved phone to upLookEndPhoto. On
     * result 1 it shows a toast, calls getRefreshReport and loads the returned end photo. Any
     * other result shows the server's message, and onError does nothing, which leaves the panel
     * without a photo.
     */
    private void mPhotoGrash(final String img) {
        OkHttpClientManager.ResultCallback<MyResponse<FhBespeakLookBean>> mPhotoGrashResultCallback = new OkHttpClientManager.ResultCallback<MyResponse<FhBespeakLookBean>>() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(MyResponse<FhBespeakLookBean> response) {
                if (response.getResult() == 1) {
                    Toast.makeText(ProCarDriverActivity1.this, "图片上传成功", Toast.LENGTH_SHORT).show();
                    LogUtils.v("图片上传成功response.getObj().getEndPhoto()=" + response.getObj().getEndPhoto());
                    LogUtils.v("图片上传成功response.getMessage()=" + response.getMessage());
                    getRefreshReport();
                    setPhoto(response.getObj().getEndPhoto());
                } else {
                    Toast.makeText(ProCarDriverActivity1.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        };

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "upLookEndPhoto",
                mPhotoGrashResultCallback,
                new OkHttpClientManager.Param("iso", "0"),
                new OkHttpClientManager.Param("fhBespeakLookId", orderId),
                new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)),
                new OkHttpClientManager.Param("photo", img)
        );

    }

    /**
     * Uses the application context, shows the launcher icon while loading and on error, and caches
     * every version on disk.
     */
    private void setPhoto(String imageUrl) {
        //显示图片
        Glide.with(GMApplication.mPublicContext).load(imageUrl)
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(pcarCompleteGrapsh);
    }

    /**
     * Creates a UserChannel only when the socket or selector is missing and the channel is wanted.
     * Unlike init, it skips the connection and read-thread checks and leaves the business thread
     * alone.
     */
    private void getRefreshReport() {
        try {
            if (UserChannel.pSocketChannel == null || UserChannel.pcarSelector == null) {
                if (PcarDriverInfo.PcarDriverCState) {
                    LogUtils.v("------ProCarDriverActivity--启用通道------------");
                    new UserChannel();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     *启用定时器
     */
    void startTimer() {
        // Schedules the beacon at once and then every 5000 ms. If timer is null or already
        // cancelled, schedule throws, the catch prints it, and no beacon runs.
        try {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer's background thread. In states 20, 30 and 40 it queues a
                    // 352 message, but only after a location fix has saved a latitude. In state 90
                    // or -90 it stops the timer. In any other state it keeps running and sends
                    // nothing.
                    if ("20".equals(pcarOrderState) || "30".equals(pcarOrderState) || "30".equals(pcarOrderState) || "40".equals(pcarOrderState)) {
                        if (SharedPreferencesUtil.getinstance(ProCarDriverActivity1.this).getString(SharedPreferencesUtil.SLATITUDE) != null
                                && SharedPreferencesUtil.getinstance(ProCarDriverActivity1.this).getString(SharedPreferencesUtil.SLATITUDE).length() > 0) {
                            // Carries no order id. With lon 121.47 and lat 31.23 saved, the text
                            // is 352|{"phone":"…","lon":"121.47","lat":"31.23"}.
                            String driver352 = "352|{\"phone\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.PHONE) + "\","
                                    + "\"lon\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLONGITUDE) + "\","
                                    + "\"lat\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLATITUDE) + "\"}";
                            GlobalUtils.userSentPool.add(driver352);
                            LogUtils.v("-----ProCarDriverActivity--定时发送坐标-PcarDriverInfo.driver352:--" + driver352);
                            // The beacon also acts as a watchdog. If the channel is down, the read
                            // thread is missing or failed, or the business thread was cleared, it
                            // calls init() from the timer thread to rebuild them. This repeats
                            // every 5 seconds until the link is back, unless cancelTimer has dropped
                            // this task.
                            if (timerTask == this && (!UserChannel.isConnection() || UserChannel.mUserReadThread == null || mDriverStartDataThread2 == null || UserChannel.mUserReadThread.isUserReadThreadError())) {
                                LogUtils.v("-----ProCarDriverActivity--连接通道-PcarDriverInfo.driver352:--");
                                init();
                            }

                        }
                    } else if ("-90".equals(pcarOrderState) || "90".equals(pcarOrderState)) {
                        // Cancelling from inside its own task lets this run finish; the Timer
                        // thread then ends and no further runs happen.
                        cancelTimer();
                    }
                }
            };
            timer.schedule(timerTask, 0, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //销毁定时器
    private void cancelTimer() {
        // Once both fields are null, more calls do nothing. Cancelling the Timer drops all its
        // tasks, and clearing timerTask makes the timerTask == this check fail in any run still
        // under way.
        if (null != timer) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Only driving searches are issued, so the bus, walk and ride callbacks have empty bodies.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // On success it draws the first returned path without node markers and zooms the camera to
        // fit it. Any other code leaves the map as it was. A new overlay object replaces the field
        // each time.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            DrivePath drivePath = result.getPaths().get(0);
            driverPcarRouteOverlay = new DrivingRouteOverlay(
                    this, aMap, drivePath,
                    result.getStartPos(),
                    result.getTargetPos(), null);
            driverPcarRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
            driverPcarRouteOverlay.removeFromMap();
            driverPcarRouteOverlay.addToMap();
            driverPcarRouteOverlay.zoomToSpan();
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

}
