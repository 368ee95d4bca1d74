/*
 * Runs the driver's screen for one ride order: it shows the order and the passenger, tracks the
 * device with AMap location, and draws one driving route from the passenger's point, through the
 * driver's first fix, to the destination. A DriverStartDataThread posts incoming messages to a
 * main-looper Handler, which swaps in new order beans and restarts the 5-second position timer.
 * Outgoing messages are never sent here: each is a "code|JSON" string added to
 * GlobalUtils.userSentPool for the socket channel to drain. Button taps move the UI from one
 * container to the next by comparing label text. A successful QR scan posted to upLookEndSave
 * tears everything down and finishes.
 */
package com.sylatec.ibroker.main.proCar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.PcarDriverLatBean;
import com.sylatec.ibroker.bean.PcarUserOrderBean;
import com.sylatec.ibroker.bean.ResultBean;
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
import com.sylatec.ibroker.util.ToastShowUtils;
import com.sylatec.ibroker.util.Tools;
import com.sylatec.ibroker.util.WeakReferenceHandler;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.view.RoundImageView;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.InvokeParam;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

/**
 * Only the drive-route callback of RouteSearch.OnRouteSearchListener does any work; the bus, walk
 * and ride callbacks are left empty because only calculateDriveRouteAsyn is ever started. Location
 * fixes arrive through onLocationChanged.
 */
public class ProCarDriverActivity extends Activity implements AMapLocationListener,RouteSearch.OnRouteSearchListener {
    private TextView pcarStartLocation, pcarEndLocation;
    private AMap aMap;
    private LinearLayout pcarNavigationContainer,pcarCompleteContainer,pcarConnectMapContainer,pcarOrderContainer;
    private MapView pcarMap;
    private ImageView pcarCallUser,pcarCompleteGrapsh;
    private TextView pcarMapDistanceUser,pcarNavigation,pcarMapDistanceUserTag,pcarOrderDriverSAddress,pcarOrderUserSAddress,pcarOrderDistanceTag,pcarOrderDistance,pcarOrderTimeEnd;
    private TextView pcarMapTimeUser,pcarOrderTime,pcarUserState,pcarCompleteBegin,pcarUserName,pcarOrderBegin,pcarMapBegin;
    private RoundImageView pcarUserIcon;
    private ImageView mCallPhoto;
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;

    private WeakReferenceHandler mWeakHandler;
    /**
     * Read once in initWeb from the launching intent's bean. When the handler swaps in a new bean
     * it updates PcarDriverInfo.PcarDriverOrderId but not this field, so every 354/355/356 message
     * and the upLookEndSave post keep the first id.
     */
    private String orderId;
    /**
     * Filled by showDriverInfo from the current bean's user phone. The call button dials whatever
     * was stored last.
     */
    private String mPhoneNumber;

    /**
     * Created and started in getLocation, started again in onStart, stopped in onStop and
     * destroyed in onDestroy.
     */
    private AMapLocationClient mlocationClient;
    private String mDriverCurrnetAdrress;
    /**
     * cancelTimer nulls this field, because a cancelled java.util.Timer cannot schedule again. The
     * handler branches therefore make a new one before any later startTimer.
     */
    private Timer timer = new Timer();
    /**
     * The task scheduled right now. run() compares itself with this field, so a task replaced by a
     * newer startTimer call stops calling init().
     */
    private TimerTask timerTask = null;
    private PcarDriverLatBean mPcarDriverLatBean;

    /**
     * The passenger and end points come from the order bean in initWeb. The driver point is the
     * first successful fix. showDriverPath needs all three to be non-null.
     */
    LatLonPoint mDriverPoint,mEndPoint,mPassenderPoint;
    /**
     * Makes sure the start-address label takes the POI name of the first successful fix only, so
     * later fixes do not overwrite it.
     */
    private boolean DriverAdrressFlag = false;

    /**
     * Holds the state string of the latest bean seen by setShowOrderInfo, or by initWeb. The
     * handler (which applies distance updates only for "20"), the timer task and setShowOrderInfo
     * all read it. The timer thread reads it while the main thread writes it.
     */
    private String pcarOrderState;
    private PcarUserOrderBean porb;
    private RouteSearch PcarRouteSearch;
    /**
     * The thread that feeds mHandler1. init() replaces it. The complete button, a successful scan
     * and onDestroy stop it by clearing its state flag, interrupting it and nulling this field.
     */
    private DriverStartDataThread mDriverStartDataThread2;
    private RouteSearch.DriveRouteQuery query;
    private DrivingRouteOverlay driverPcarRouteOverlay;
    /**
     * True until the first successful fix has asked for the route. initWeb sets it back to true,
     * which makes the next fix draw the route again.
     */
    private boolean firstFlag = true;
    RouteSearch.FromAndTo fromAndTo;
    /**
     * Stays null until init() runs initHandler. onDestroy checks for null before it removes
     * pending messages.
     */
    Handler mHandler1;
    LoadingDialog ld;

    /**
     * The order now shown. initWeb sets it from the intent, and the 53547860, 53547861 and
     * 53547862 handler branches replace it.
     */
    private PcarUserOrderBean mPcarUserOrderBean;
    private NetWorkStateReceiver mNetWorkStateReceiver1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters here. pcarMap.onCreate must receive the saved bundle before initMap
        // calls getMap. initView must bind every view before initWeb, because initWeb's
        // setShowOrderInfo writes into those views.
        setContentView(R.layout.activity_pro_car_driver);
        pcarMap = (MapView) findViewById(R.id.pcar_driver_carcenter_map);
        pcarMap.onCreate(savedInstanceState);
        // gmFlag = 1 tells the network receiver that this screen is active. It is set before
        // registerReceiver, and onDestroy sets it back to 0.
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
     * Does nothing unless all three points exist. The passenger point is the start, the end point
     * is the target and the driver point is the only waypoint, so the drawn route runs passenger →
     * driver → destination. The result arrives later, asynchronously, in onDriveRouteSearched.
     */
    private void showDriverPath(LatLonPoint passengerPoint,LatLonPoint driverPoint,LatLonPoint endPoint){
        if(passengerPoint!=null&&driverPoint!=null&&endPoint!=null){
            fromAndTo = new RouteSearch.FromAndTo(passengerPoint,endPoint);
            List<LatLonPoint> passPoints = new ArrayList<>();
            passPoints.add(driverPoint);
            query = new RouteSearch.DriveRouteQuery(fromAndTo,RouteSearch.DrivingDefault,passPoints,null,"");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            PcarRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }
    private void registerReceiver() {
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering for it also delivers the
        // current network state right away. That is how the first init() can happen without any
        // later change in the network.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetWorkStateReceiver1 = new NetWorkStateReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                LogUtils.v("PorCarDriverActivity-----------NetWorkStateReceiver----处理业务逻辑--------");
                // The decision reads GMApplication.netConnState only after super.onReceive has
                // run. Nothing happens unless gmFlag is 1. If the network is up and
                // PcarDriverCState is set, the channel is rebuilt. If the network is down, the
                // timer and the channel are shut.
                if (GMApplication.netConnState && GMApplication.gmFlag == 1) { //如果有网
                    if (PcarDriverInfo.PcarDriverCState) {
                        try {
                            // Waits one second before init() rebuilds the handler, the data thread
                            // and the channel. An interrupt only cuts the wait short.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        init();
                    }
                } else if (GMApplication.gmFlag == 1) {
                    closeDriverChannel();
                }
            }
        };
        registerReceiver(mNetWorkStateReceiver1, intentFilter);
    }
    /**
     * Called once, from onDestroy. Unregistering a receiver that is already unregistered throws
     * IllegalArgumentException.
     */
    private void unregisterReceiver(){
        unregisterReceiver(mNetWorkStateReceiver1);
    }
    private void initWeb() {
        PcarRouteSearch = new RouteSearch(this);
        PcarRouteSearch.setRouteSearchListener(this);
        // The activity must be started with a "porb" extra that holds a PcarUserOrderBean. The
        // lines below read it without a null check.
        mPcarUserOrderBean = (PcarUserOrderBean) getIntent().getSerializableExtra("porb");
        orderId = mPcarUserOrderBean.getFhBespeakLookId();
        pcarOrderState = mPcarUserOrderBean.getState();
        LogUtils.v("当前订单状态:"+pcarOrderState);
        LogUtils.v("乘客当前地址:"+mPcarUserOrderBean.getUserArea());
        PcarDriverInfo.PcarDriverOrderId=mPcarUserOrderBean.getFhBespeakLookId();
        setShowOrderInfo(mPcarUserOrderBean);
        // LatLonPoint takes latitude first. Double.valueOf throws on a null or non-numeric string,
        // and nothing in onCreate catches it. For example, "39.9" and "116.4" give the point
        // (39.9, 116.4).
        mPassenderPoint = new LatLonPoint(Double.valueOf(mPcarUserOrderBean.getUserAreaLat()),Double.valueOf(mPcarUserOrderBean.getUserAreaLon()));
        mEndPoint = new LatLonPoint(Double.valueOf(mPcarUserOrderBean.getEndAreaLat()),Double.valueOf(mPcarUserOrderBean.getEndAreaLon()));
        // Resetting this flag means the next location fix will build the route from the points
        // just read.
        firstFlag=true;

    }
    // 处理DriverStartDataThread发来的消息
    private void initHandler() {
        mHandler1 = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each branch logs msg.obj.toString(), so every message must carry a non-null obj.
                // In this branch obj must be a PcarDriverLatBean. Its distance and time are shown
                // only while the state is "20".
                if (msg.what == 53547858) {
                    LogUtils.v("-----司机上线-ProCarDriverActivity-" + msg.obj.toString());
                    if (pcarOrderState!=null&&("20".equals(pcarOrderState))) {
                        // This local variable hides the field of the same name; the field is left
                        // unchanged.
                        PcarDriverLatBean mPcarDriverLatBean = (PcarDriverLatBean)msg.obj;//恢复当前坐标值
                        setOrderLatInfo(mPcarDriverLatBean);
                    }
                } else if (msg.what == 53547857) {
                    LogUtils.v("-----司机上线-ProCarDriverActivity-" + msg.obj.toString());
                    // A fresh Timer is made before startTimer() because cancelTimer() cancels the
                    // old one and sets it to null. Scheduling on a cancelled or null timer would
                    // throw, and startTimer() would catch and drop that. A running timer is
                    // cancelled first, so a second start does not add a second beacon.
                    cancelTimer();
                    timer = new Timer();
                    startTimer();
                } else if (msg.what == 53547860) {
                    LogUtils.v("-----司机上线-ProCarDriverActivity-" + msg.obj.toString());
                    // Only makes sure a Timer object exists. Nothing is scheduled here; the
                    // 53547857 branch does the scheduling.
                    if (null == timer) {
                        timer = new Timer();
                    }
                    // obj must be a PcarUserOrderBean. setShowOrderInfo then takes the new state
                    // from it and refreshes the views.
                    mPcarUserOrderBean = (PcarUserOrderBean)msg.obj;
                    PcarDriverInfo.PcarDriverOrderId=mPcarUserOrderBean.getFhBespeakLookId();
                    setShowOrderInfo(mPcarUserOrderBean);
                } else if (msg.what == 53547861) {
                    LogUtils.v("-----司机上线-ProCarDriverActivity-" + msg.obj.toString());
                    if (null == timer) {
                        timer = new Timer();
                    }
                    mPcarUserOrderBean = (PcarUserOrderBean)msg.obj;
                    PcarDriverInfo.PcarDriverOrderId=mPcarUserOrderBean.getFhBespeakLookId();
                    setShowOrderInfo(mPcarUserOrderBean);
                } else if (msg.what == 53547862) {
                    LogUtils.v("-----司机上线-ProCarDriverActivity-" + msg.obj.toString());
                    if (null == timer) {
                        timer = new Timer();
                    }
                    mPcarUserOrderBean = (PcarUserOrderBean)msg.obj;
                    PcarDriverInfo.PcarDriverOrderId=mPcarUserOrderBean.getFhBespeakLookId();
                    setShowOrderInfo(mPcarUserOrderBean);
                } else if (msg.what == 53547864) {
                    // Only logs; it changes no state.
                    LogUtils.v("-----司机收车-ProCarDriverActivity-" + msg.obj.toString());
                } else if (msg.what == 53547865) {
                    LogUtils.v("-----司机拒单-ProCarDriverActivity-" + msg.obj.toString());
                    // Stops the timer and closes the channel but leaves the data thread running.
                    // The 53612544 branch does the same.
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
    /**
     * The handler is rebuilt first so the new thread receives it. An old data thread is flagged to
     * stop and interrupted before the new one starts, so only one thread posts messages. A new
     * UserChannel is made when there is no socket or selector, when the channel is not connected,
     * or when its read thread reports an error. Callers are the network receiver (main thread) and
     * the timer task (timer thread). Any exception is printed and swallowed.
     */
    private void init() {
        try {
            initHandler();
            // Set to true before the checks below, so the PcarDriverCState tests inside this
            // method always pass.
            PcarDriverInfo.PcarDriverCState = true;
            UserChannel.ISRUN = true;
            if (null != mDriverStartDataThread2) {
                LogUtils.v("-----------null != mDriverStartDataThread2---------------");
                mDriverStartDataThread2.setDriverStartDataThreadState(false);
                mDriverStartDataThread2.interrupt();
                mDriverStartDataThread2 = null;
            }
            mDriverStartDataThread2 = new DriverStartDataThread(mHandler1);
            mDriverStartDataThread2.start();
            if (null != UserChannel.pSocketChannel && null != UserChannel.pcarSelector) {
                if (!UserChannel.isConnection()) {
                    if (PcarDriverInfo.PcarDriverCState) {
                        LogUtils.v("------ProCarDriverActivity--启用通道-----!UserChannel.isConnection()-------");
                        new UserChannel();
                    }
                } else {
                    // A connected channel is expected to have a read thread. If mUserReadThread is
                    // null this throws, and the catch below swallows it after the new data thread
                    // has already started.
                    if (UserChannel.mUserReadThread.isUserReadThreadError()) {
                        if (PcarDriverInfo.PcarDriverCState) {
                            LogUtils.v("------ProCarDriverActivity--启用通道-----!UserChannel.isConnection()-------");
                            new UserChannel();
                        }
                    }
                }
            } else {
                if (PcarDriverInfo.PcarDriverCState) {
                    LogUtils.v("------ProCarDriverActivity--启用通道------------");
                    new UserChannel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Which views get written depends on the state and on which container is visible. For "20" and
     * "40" only the visible container is filled, with the "距你" and "接到乘客" texts for "20" and "全程"
     * and "扫码结算" for "40". "30" always fills the order container. "90" and "95" switch the layout.
     * Any other state changes only the passenger info. For example, a "40" bean arriving while the
     * map container is showing updates only the map's tag, distance and time. The map button label
     * stays as it was.
     */
    private void setShowOrderInfo(PcarUserOrderBean mPcarUserOrderBean) {
        LogUtils.v("-------------------------------ProCarDriverActivity-----setOrderInfo-------------------------------");
        pcarOrderState=mPcarUserOrderBean.getState();
        LogUtils.v("------ProCarDriverActivity--setOrderInfo-pcarOrderState="+pcarOrderState);
        if ("20".equals(pcarOrderState)) {
            if(pcarOrderContainer.getVisibility()==View.VISIBLE){
                pcarOrderDistanceTag.setText("距你");
                pcarOrderDistance.setText(mPcarUserOrderBean.getMileage());
                pcarOrderTimeEnd.setText(mPcarUserOrderBean.getPlanSecond());
                pcarOrderTime.setText(mPcarUserOrderBean.getCreateDate());
                pcarOrderUserSAddress.setText(mPcarUserOrderBean.getUserArea());

                pcarOrderBegin.setText("接到乘客");
                pcarOrderBegin.setBackground(ContextCompat.getDrawable(ProCarDriverActivity.this, R.drawable.orange_corner_bg_5dp));

            }else if(pcarConnectMapContainer.getVisibility()==View.VISIBLE){
                pcarMapDistanceUserTag.setText("距你");
                pcarMapDistanceUser.setText(mPcarUserOrderBean.getMileage());
                pcarMapTimeUser.setText(mPcarUserOrderBean.getPlanSecond());
            }
        } else if ("30".equals(pcarOrderState)) {
            pcarOrderDistanceTag.setText("全程");
            pcarOrderBegin.setText("出发");
            pcarOrderDistance.setText(mPcarUserOrderBean.getMileage());
            pcarOrderTimeEnd.setText(mPcarUserOrderBean.getPlanSecond());
            pcarOrderTime.setText(mPcarUserOrderBean.getCreateDate());
            pcarOrderDriverSAddress.setText(mPcarUserOrderBean.getUserArea());
            pcarOrderUserSAddress.setText(mPcarUserOrderBean.getEndArea());
            pcarOrderDistanceTag.setText("全程");
            pcarOrderBegin.setText("出发");
            LogUtils.v("接到乘客pcarOrderState=30"+mPcarUserOrderBean.getCarUserArea());
            pcarOrderBegin.setBackground(ContextCompat.getDrawable(ProCarDriverActivity.this, R.drawable.orange_corner_bg_5dp));
        } else if ("40".equals(pcarOrderState)) {
            if(pcarOrderContainer.getVisibility()==View.VISIBLE){
                pcarOrderDistanceTag.setText("全程");
                pcarOrderDistance.setText(mPcarUserOrderBean.getMileage());
                pcarOrderTimeEnd.setText(mPcarUserOrderBean.getPlanSecond());
                pcarOrderTime.setText(mPcarUserOrderBean.getCreateDate());
                pcarOrderDriverSAddress.setText(mPcarUserOrderBean.getUserArea());
                pcarOrderUserSAddress.setText(mPcarUserOrderBean.getEndArea());
                pcarOrderDistanceTag.setText("全程");
                pcarOrderBegin.setText("扫码结算");
                pcarOrderBegin.setBackground(ContextCompat.getDrawable(ProCarDriverActivity.this, R.drawable.green_corner_bg_5dp));
            }else if(pcarConnectMapContainer.getVisibility()==View.VISIBLE){
                pcarMapDistanceUserTag.setText("全程");
                pcarMapDistanceUser.setText(mPcarUserOrderBean.getMileage());
                pcarMapTimeUser.setText(mPcarUserOrderBean.getPlanSecond());
            }
        } else if ("90".equals(pcarOrderState)) {
            // Moves to the order container showing "扫码结算". On the timer's next tick, state "90"
            // also cancels the timer.
            gotoOrderTravel();
        } else if ("95".equals(pcarOrderState)) {
            // Opens the completion view. Its addresses come from mPcarUserOrderBean, which the
            // handler has already set to this same bean.
            gotoCallPhoto();
        } else if ("-10".equals(pcarOrderState)) {
        } else if ("-15".equals(pcarOrderState)) {
        } else if ("-20".equals(pcarOrderState)) {
        }
        // Runs for every state, including the ones that change no layout.
        showDriverInfo(mPcarUserOrderBean);
    }

    //显示乘客姓名、评价、头像
    private void showDriverInfo(PcarUserOrderBean mPcarUserOrderBean) {
        // The number stored here is the one the call button dials.
        mPhoneNumber = mPcarUserOrderBean.getUserPhone();
        pcarUserName.setText(mPcarUserOrderBean.getUserName());
        pcarUserState.setText(mPcarUserOrderBean.getUserEvaluation());
        // The icon changes only for a non-empty photo URL; otherwise whatever image it already had
        // stays.
        if (mPcarUserOrderBean.getUserPhoto() != null && mPcarUserOrderBean.getUserPhoto().length() > 0) {
            Tools.displayImageByImageLoader(mPcarUserOrderBean.getUserPhoto(), pcarUserIcon);
        }
    }
    /**
     * Writes only distance and time, into whichever container is visible. If neither is visible,
     * nothing changes.
     */
    private void setOrderLatInfo(PcarDriverLatBean mPcarDriverLatBean) {
        LogUtils.v("------------------------接收1352显示司机当前坐标---setOrderLatInfo-------------------------------");
        if(pcarOrderContainer.getVisibility()==View.VISIBLE){
            pcarOrderDistance.setText(mPcarDriverLatBean.getMileage());
            pcarOrderTimeEnd.setText(mPcarDriverLatBean.getPlanSecond());
        }else if(pcarConnectMapContainer.getVisibility()==View.VISIBLE){
            pcarMapDistanceUser.setText(mPcarDriverLatBean.getMileage());
            pcarMapTimeUser.setText(mPcarDriverLatBean.getPlanSecond());
        }
    }
    /**
     * The location listener is this activity, so every fix and every error goes to
     * onLocationChanged. Apart from high accuracy, the option keeps its defaults.
     */
    private void getLocation() {
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    private void initMap() {
        aMap = pcarMap.getMap();
        aMap.getUiSettings().setAllGesturesEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);//设置缩放图标
        // The stored city latitude and longitude must be numeric strings. Double.parseDouble
        // throws NullPointerException on null and NumberFormatException on other text.
        String lat = SharedPreferencesUtil.getinstance(ProCarDriverActivity.this).getString(SharedPreferencesUtil.CITYLAT);
        String lon = SharedPreferencesUtil.getinstance(ProCarDriverActivity.this).getString(SharedPreferencesUtil.CITYLON);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                new LatLng(Double.parseDouble(lat),Double.parseDouble(lon)), 11);
        // Animates over 250 ms to the city centre at zoom 11, with no callback.
        changeCamera(cameraUpdate, null, 250);
    }
    /**
     * A positive duration animates and passes the callback on. Zero or less jumps at once, and the
     * callback is never used.
     */
    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback,long time){
        if (time > 0) {
            aMap.animateCamera(update, time, callback);
        } else {
            aMap.moveCamera(update);
        }
    }
    private void initTittle() {
        View starterBar = findViewById(R.id.tittle_stater_bar_blue);
        // The status-bar spacer stays visible from KitKat on and is hidden on older versions. A
        // missing spacer view is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && starterBar != null){
        }else{
            if (starterBar!=null) {
                starterBar.setVisibility(View.GONE);
            }
        }
        mCallPhoto = (ImageView) findViewById(R.id.normal_tittle_blue_right_iv);
        mCallPhoto.setImageResource(R.mipmap.callphoto1);
        // The scan icon starts hidden. Only gotoCallPhoto shows it, and every other layout method
        // hides it again.
        mCallPhoto.setVisibility(View.GONE);
        ImageView back = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        TextView tittle = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        // With the back arrow hidden and onKeyDown swallowing back, the screen closes only through
        // the complete button or a successful scan.
        back.setVisibility(View.GONE);
        tittle.setText("专车中心");
    }

    private void initView() {
        //视图容器控制
        pcarConnectMapContainer=(LinearLayout)findViewById(R.id.pcar_driver_carcenter_map_container);
        pcarOrderContainer=(LinearLayout)findViewById(R.id.pcar_driver_carcenter_order_container);
        pcarCompleteContainer=(LinearLayout)findViewById(R.id.pcar_driver_carcenter_complete_container);
        ////以下视图需要不同的状态显示
        //顾客头像
        pcarUserIcon=(RoundImageView) findViewById(R.id.pcar_driver_carcenter_user_icon);
        //顾客姓名
        pcarUserName=(TextView)findViewById(R.id.pcar_driver_carcenter_user_name);
        //顾客评论
        pcarUserState=(TextView)findViewById(R.id.pcar_driver_carcenter_user_state);
        //拨打乘客电话
        pcarCallUser=(ImageView)findViewById(R.id.pcar_driver_carcenter_call_user);

        ////状态：接到乘客（SP20）下面显示距离以及距离司机的时间
        //距离标签
        pcarMapDistanceUserTag=(TextView)findViewById(R.id.pcar_driver_carcenter_map_distance_tag);
        //接到乘客距离
        pcarMapDistanceUser=(TextView)findViewById(R.id.pcar_driver_carcenter_map_distance);

        //接到乘客时间
        pcarMapTimeUser=(TextView)findViewById(R.id.pcar_driver_carcenter_map_time);
        //接到乘客按钮，点击进入下一状态
        pcarMapBegin=(TextView)findViewById(R.id.pcar_driver_carcenter_map_join_user);

        ////状态-出发（SP30）下订单总里程、订单总时间、目的地
        //拖车距离标签
        pcarOrderDistanceTag=(TextView)findViewById(R.id.pcar_driver_carcenter_dis_description);
        //拖车距离
        pcarOrderDistance=(TextView)findViewById(R.id.pcar_driver_carcenter_distance_end);
        //拖车时间
        pcarOrderTimeEnd =(TextView)findViewById(R.id.pcar_driver_carcenter_time_end);
        //开始计价时间
        pcarOrderTime=(TextView)findViewById(R.id.pcar_driver_carcenter_order_time);
        //订单按钮
        pcarOrderBegin=(TextView)findViewById(R.id.pcar_driver_carcenter_begin);
        //导航
        pcarNavigationContainer=(LinearLayout)findViewById(R.id.pcar_driver_carcenter_navigation_Container);
        pcarNavigation=(TextView)findViewById(R.id.pcar_driver_carcenter_navigation);
        pcarOrderDriverSAddress=(TextView)findViewById(R.id.pcar_driver_carcenter_start_location);
        pcarOrderUserSAddress=(TextView)findViewById(R.id.pcar_driver_carcenter_end_location);

        //行程结束视图：照片、起始位置、目的地
        pcarCompleteGrapsh=(ImageView) findViewById(R.id.pcar_driver_carcenter_complete_photo);
        pcarStartLocation=(TextView)findViewById(R.id.pcar_driver_carcenter_startaddress);
        pcarEndLocation=(TextView)findViewById(R.id.pcar_driver_carcenter_endaddress);
        pcarCompleteBegin=(TextView)findViewById(R.id.pcar_user_home_call);
    }

    private void initData() {
        mDriverCurrnetAdrress = "";
    }

    private void setListener() {
        // An exception thrown while dialling, for example with no number yet, is printed and the
        // tap does nothing more.
        pcarCallUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Tools.isCallPhone(ProCarDriverActivity.this, mPhoneNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mCallPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PublicUtils.isNetworkAvailable(ProCarDriverActivity.this)) {
                    // Opens the QR scanner; the result comes back in onActivityResult with request
                    // code 100.
                    sendPhotoGraph();
                } else {
                    ToastShowUtils.show(ProCarDriverActivity.this, ToastShowUtils.NetWorkStr, 5);
                }
            }
        });
        pcarMapBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PublicUtils.isNetworkAvailable(ProCarDriverActivity.this)) {
                    //配送往返及接到乘客，进入订单行程状态
                    if("接到乘客".equals(pcarMapBegin.getText().toString())){
                        if (PcarDriverInfo.PcarDriverCState) {
                            // Builds "354|" plus JSON out of the stored phone, the last saved lon
                            // and lat, and the order id. For example, phone p, lon 116.4, lat 39.9
                            // and id A1 give
                            // 354|{"phone":"p","lon":"116.4","lat":"39.9","fhBespeakLookId":"A1"}.
                            // The message is only queued here. The coordinates are the last ones
                            // onLocationChanged saved.
                            String driver354 = "354|{\"phone\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.PHONE) + "\",\"lon\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLONGITUDE) + "\",\"lat\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLATITUDE) + "\",\"fhBespeakLookId\":\"" + orderId + "\"}";
                            LogUtils.v("------接到乘客----发送数据:" + driver354);
                            PcarDriverInfo.PcarDriverOrderId = orderId;
                            GlobalUtils.userSentPool.add(driver354);
                        }
                        // Runs even when the channel flag is off, so the layout moves on whether
                        // or not 354 was queued.
                        gotoTravel();
                    }else if("扫码结算".equals(pcarMapBegin.getText().toString())){//扫码结算
                        // Opens the scanner first, then queues 356. The settlement itself finishes
                        // later, in scan().
                        sendPhotoGraph();
                        //到达配送目的地
                        if (PcarDriverInfo.PcarDriverCState) {
                            String driver356 = "356|{\"phone\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.PHONE) + "\",\"lon\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLONGITUDE) + "\",\"lat\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLATITUDE) + "\",\"fhBespeakLookId\":\"" + orderId + "\"}";
                            LogUtils.v("------接到乘客----发送数据:" + driver356);
                            PcarDriverInfo.PcarDriverOrderId = orderId;
                            GlobalUtils.userSentPool.add(driver356);
                        }
                    }
                }
                else {
                    ToastShowUtils.show(ProCarDriverActivity.this, ToastShowUtils.NetWorkStr, 5);
                }
            }
        });
        // Repeated taps walk the label through a fixed chain. "接到乘客" queues 354 and shows "出发".
        // "出发" queues 355 and shows "扫码结算" with the navigation row. "扫码结算" opens the scanner and
        // queues 356.
        pcarOrderBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PublicUtils.isNetworkAvailable(ProCarDriverActivity.this)) {
                    //配送往返及接到乘客，进入订单行程状态
                    if("接到乘客".equals(pcarOrderBegin.getText().toString())){
                        gotoTravel();
                        if (PcarDriverInfo.PcarDriverCState) {
                            String driver354 = "354|{\"phone\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.PHONE) + "\",\"lon\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLONGITUDE) + "\",\"lat\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLATITUDE) + "\",\"fhBespeakLookId\":\"" + orderId + "\"}";
                            LogUtils.v("------接到乘客----发送数据:" + driver354);
                            PcarDriverInfo.PcarDriverOrderId = orderId;
                            GlobalUtils.userSentPool.add(driver354);
                        }
                    }
                    //进入订单行程状态
                    else if("出发".equals(pcarOrderBegin.getText().toString())){
                        // gotoOrderTravel changes the label before the next tap, so one tap cannot
                        // fire two branches.
                        gotoOrderTravel();
                        if (PcarDriverInfo.PcarDriverCState) {
                            String driver355 = "355|{\"phone\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.PHONE) + "\",\"lon\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLONGITUDE) + "\",\"lat\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLATITUDE) + "\",\"fhBespeakLookId\":\"" + orderId + "\"}";
                            LogUtils.v("------接到乘客----发送数据:" + driver355);
                            PcarDriverInfo.PcarDriverOrderId = orderId;
                            GlobalUtils.userSentPool.add(driver355);
                        }
                    }
                    else if("扫码结算".equals(pcarOrderBegin.getText().toString())){//扫码结算
                        sendPhotoGraph();

                        //到达配送目的地
                        if (PcarDriverInfo.PcarDriverCState) {
                            String driver356 = "356|{\"phone\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.PHONE) + "\",\"lon\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLONGITUDE) + "\",\"lat\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLATITUDE) + "\",\"fhBespeakLookId\":\"" + orderId + "\"}";
                            LogUtils.v("------接到乘客----发送数据:" + driver356);
                            PcarDriverInfo.PcarDriverOrderId = orderId;
                            GlobalUtils.userSentPool.add(driver356);
                        }
                    }
                }
                else {
                    ToastShowUtils.show(ProCarDriverActivity.this, ToastShowUtils.NetWorkStr, 5);
                }
            }
        });
        // Switches to the map container. The order labels "接到乘客" and "出发" give a map button
        // labelled "接到乘客"; the label "扫码结算" gives one labelled "扫码结算". Starting from "出发", a tap
        // on that map button queues 354 and returns to the order container with "出发".
        pcarNavigation.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (PublicUtils.isNetworkAvailable(ProCarDriverActivity.this)) {
                    if("接到乘客".equals(pcarOrderBegin.getText().toString())){
                        gotoNavigationTravel();
                    }else if("出发".equals(pcarOrderBegin.getText().toString())){
                        gotoNavigationTravel();
                    }
                    else if("扫码结算".equals(pcarOrderBegin.getText().toString())){
                        gotoNavigationCallPhoto();
                    }
                }
                else {
                    ToastShowUtils.show(ProCarDriverActivity.this, ToastShowUtils.NetWorkStr, 5);
                }
            }
        });
        // Leaving after completion stops the timer and the data thread, empties both message
        // pools, and sets the channel flags back to true before finishing. A second tap, or one
        // after the scan has finished the trip, finds the data thread already stopped.
        pcarCompleteBegin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (PublicUtils.isNetworkAvailable(ProCarDriverActivity.this)) {
                    // The same teardown as a successful scan. The data thread's flag is cleared
                    // and the thread is interrupted before both pools are emptied, so no queued
                    // message survives.
                    cancelTimer();
                    if (null != mDriverStartDataThread2) {
                        mDriverStartDataThread2.setDriverStartDataThreadState(false);
                        mDriverStartDataThread2.interrupt();
                        mDriverStartDataThread2 = null;
                    }
                    GlobalUtils.userReceivePool.clear();
                    GlobalUtils.userSentPool.clear();
                    PcarDriverInfo.PcarDriverCState = true;
                    UserChannel.ISRUN = true;
                    ProCarDriverActivity.this.finish();
                }
                else {
                    ToastShowUtils.show(ProCarDriverActivity.this, ToastShowUtils.NetWorkStr, 5);
                }
            }
        });
    }
    //导航
    private void gotoNavigationTravel(){
        // Shows the map container with the "接到乘客" map button. pcarMapBegin's handler then decides
        // what a tap does.
        pcarConnectMapContainer.setVisibility(View.VISIBLE);
        pcarOrderContainer.setVisibility(View.GONE);
        pcarCompleteContainer.setVisibility(View.GONE);
        pcarNavigationContainer.setVisibility(View.GONE);
        mCallPhoto.setVisibility(View.GONE);

        pcarMapDistanceUserTag.setText("距你");
        pcarMapBegin.setText("接到乘客");
        if("接到乘客".equals(pcarOrderBegin.getText().toString())) {
        }

    }
    //接到乘客-到达目的地(配送中)
    private void gotoTravel( ){
        // Shows the order container with an orange "出发" button; the navigation row stays hidden.
        pcarConnectMapContainer.setVisibility(View.GONE);
        pcarOrderContainer.setVisibility(View.VISIBLE);
        pcarCompleteContainer.setVisibility(View.GONE);
        pcarNavigationContainer.setVisibility(View.GONE);
        mCallPhoto.setVisibility(View.GONE);

        pcarOrderDistanceTag.setText("全程");
        pcarOrderBegin.setText("出发");
        pcarOrderBegin.setBackground(ContextCompat.getDrawable(ProCarDriverActivity.this, R.drawable.orange_corner_bg_5dp));
    }
    //接到乘客-到达目的地(配送中)--扫码验证
    private void gotoOrderTravel(){
        // Same container as gotoTravel, but with the navigation row shown and a green "扫码结算"
        // button.
        pcarConnectMapContainer.setVisibility(View.GONE);
        pcarOrderContainer.setVisibility(View.VISIBLE);
        pcarCompleteContainer.setVisibility(View.GONE);
        pcarNavigationContainer.setVisibility(View.VISIBLE);
        mCallPhoto.setVisibility(View.GONE);

        pcarOrderDistanceTag.setText("全程");
        pcarOrderBegin.setText("扫码结算");
        pcarOrderBegin.setBackground(ContextCompat.getDrawable(ProCarDriverActivity.this, R.drawable.green_corner_bg_5dp));
    }
    //接到乘客-到达目的地(配送中)--扫码结算
    private void gotoNavigationCallPhoto(){
        // The map-side version of the settlement step: the map button reads "扫码结算" and the tag
        // reads "全程".
        pcarConnectMapContainer.setVisibility(View.VISIBLE);
        pcarOrderContainer.setVisibility(View.GONE);
        pcarCompleteContainer.setVisibility(View.GONE);
        pcarNavigationContainer.setVisibility(View.GONE);
        mCallPhoto.setVisibility(View.GONE);

        pcarMapDistanceUserTag.setText("全程");
        pcarMapBegin.setText("扫码结算");
    }
    //接到乘客-到达目的地(结束行程)
    private void gotoCallPhoto(){
        // The only method that shows the scan icon in the title bar. The start and end addresses
        // come from the current order bean.
        mCallPhoto.setVisibility(View.VISIBLE);
        pcarConnectMapContainer.setVisibility(View.GONE);
        pcarOrderContainer.setVisibility(View.GONE);
        pcarCompleteContainer.setVisibility(View.VISIBLE);
        pcarNavigationContainer.setVisibility(View.GONE);
        pcarStartLocation.setText(mPcarUserOrderBean.getUserArea());
        pcarEndLocation.setText(mPcarUserOrderBean.getEndArea());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//屏蔽返回键
        // Returning true for the back key consumes it, so back never closes the screen. Other keys
        // go to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.v("------ProCarDriverActivity--------- onDestroy-----");
        // Cleared first, so the receiver ignores anything still on its way. The receiver is also
        // unregistered just below.
        GMApplication.gmFlag=0;
        if (null != PcarDriverInfo.PcarDriverOrderId) {
            PcarDriverInfo.PcarDriverOrderId = "";
        }
        unregisterReceiver();
        cancelTimer();
        if (null!=mlocationClient) {
            mlocationClient.onDestroy();//销毁定位客户端
        }
        if (null != pcarMap) {
            pcarMap.onDestroy();
        }
        if (null != mHandler1) {
            // Drops messages the data thread has already posted, so none of them runs against
            // views that are being destroyed.
            mHandler1.removeCallbacksAndMessages(null);
        }
        if (null != mDriverStartDataThread2) {
            mDriverStartDataThread2.setDriverStartDataThreadState(false);
            mDriverStartDataThread2.interrupt();
            mDriverStartDataThread2 = null;
        }
        // Both shared pools are emptied, so a later screen does not inherit queued or unread
        // messages. UserChannel itself is not closed here.
        GlobalUtils.userReceivePool.clear();
        GlobalUtils.userSentPool.clear();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity's resume, pause, destroy and save-state calls forwarded to
        // it.
        pcarMap.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        pcarMap.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != mlocationClient) {
            // Restarts location updates after onStop stopped them. On the first start the client
            // was already started by getLocation.
            mlocationClient.startLocation();
        }
    }

    @Override
    protected void onStop() {
        // Location updates stop when the screen is hidden and restart in onStart when it returns.
        mlocationClient.stopLocation();
        super.onStop();
    }

    /**
     * Leaves the data thread alive. closeDriverChannel below also tells it to stop.
     */
    private void closeDriverSocket() {
        cancelTimer();
        UserChannel.Close();
    }

    private void closeDriverChannel() {
        cancelTimer();
        if (null != mDriverStartDataThread2) {
            // The thread is only flagged, not interrupted, and the field keeps its reference. A
            // later init() interrupts and replaces it.
            mDriverStartDataThread2.setDriverStartDataThreadState(false);
        }
        UserChannel.Close();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        pcarMap.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (null != data.getStringExtra("result")) {
                try {
                // scan() declares UnsupportedEncodingException. It and any other exception are
                // printed and the scan result is dropped.
                scan(data.getStringExtra("result"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A scan that returns no "result" string shows a dialog whose button only closes
                // it.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("您扫描的二维码非演示APP提供！\n请扫面演示APP提供的用户二维码");
                builder.setPositiveButton("我知道啦",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                return;
                            }
                        });
                builder.create().show();
            }
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 means the fix succeeded. Anything else is logged with its code and
            // text, and no saved coordinates change.
            if (aMapLocation.getErrorCode() == 0) {
//                定位成功回调信息，设置相关消息
                if(firstFlag){
                    // Only the first successful fix after initWeb builds the route. Later fixes
                    // move the saved coordinates but do not redraw it.
                    mDriverPoint = new LatLonPoint(aMapLocation.getLatitude(),aMapLocation.getLongitude());
                    showDriverPath(mPassenderPoint,mDriverPoint,mEndPoint);
                    firstFlag = false;
                }

                // Each successful fix overwrites the saved coordinate strings. The 352 timer
                // message and the 354–356 button messages read them from there. For example, a fix
                // at 39.9, 116.4 stores "116.4" as longitude and "39.9" as latitude.
                SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).setString(SharedPreferencesUtil.SLONGITUDE, String.valueOf(aMapLocation.getLongitude()));
                SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).setString(SharedPreferencesUtil.SLATITUDE, String.valueOf(aMapLocation.getLatitude()));
                if (!DriverAdrressFlag) {
                    pcarOrderDriverSAddress.setText(aMapLocation.getPoiName());
                    DriverAdrressFlag = true;
                    LogUtils.v("订单状态-20-30");
                }
            } else {
//                显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("ddsd", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());

            }
        }
    }
    private void sendPhotoGraph() {
        // Request code 100 is the one onActivityResult checks.
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, 100);
    }

    // 加载图片到完成视图
    private void setPhoto(String imageUrl) {
        // Uses the application context, so the load does not depend on this activity. The launcher
        // icon shows while loading and on failure, and both the original and the resized image are
        // cached on disk.
        Glide.with(GMApplication.mPublicContext)
                .load(imageUrl)
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(pcarCompleteGrapsh);
    }

    private void getRefreshReport() {
        try {
            // A new UserChannel is made only when the socket or the selector is missing and the
            // channel flag is set. Any exception is printed and swallowed.
            if (null == UserChannel.pSocketChannel || null == UserChannel.pcarSelector) {
                if (PcarDriverInfo.PcarDriverCState) {
                    LogUtils.v("------ProCarDriverActivity--启用通道------------");
                    new UserChannel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void startTimer() {
        try {
            // Each call builds a new task and makes it the current timerTask, so the identity
            // check inside run() lets only the newest task call init().
            timerTask = new TimerTask() {
                public void run() {
                    // Runs every 5000 ms while the order state is "20", "30" or "40", and only
                    // once a latitude has been stored by onLocationChanged. Each tick queues a 352
                    // position message. If the channel, its read thread or the data thread is down
                    // or in error, it calls init() again, so the connection heals from the timer
                    // thread rather than the UI thread; a task that cancelTimer has dropped does not.
                    if ("20".equals(pcarOrderState)||("30".equals(pcarOrderState))||("30".equals(pcarOrderState))||("40".equals(pcarOrderState))) {
                        if (null != SharedPreferencesUtil.getinstance(ProCarDriverActivity.this).getString(SharedPreferencesUtil.SLATITUDE) && SharedPreferencesUtil.getinstance(ProCarDriverActivity.this).getString(SharedPreferencesUtil.SLATITUDE).length() > 0) {
                            // The same format as the button messages but without an order id. For
                            // example, 352|{"phone":"p","lon":"116.4","lat":"39.9"}.
                            String driver352 = "352|{\"phone\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.PHONE) + "\",\"lon\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLONGITUDE) + "\",\"lat\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLATITUDE) + "\"}";
                            GlobalUtils.userSentPool.add(driver352);
                            LogUtils.v("-----ProCarDriverActivity--定时发送坐标-PcarDriverInfo.driver352:--" + driver352);
                            if (timerTask == this && (!UserChannel.isConnection() || null == UserChannel.mUserReadThread || null == mDriverStartDataThread2 || UserChannel.mUserReadThread.isUserReadThreadError())) {
                                LogUtils.v("-----ProCarDriverActivity--连接通道-PcarDriverInfo.driver352:--");
                                init();
                            }
                        }

                    } else if ("-90".equals(pcarOrderState)||("90".equals(pcarOrderState))) {//乘客订单结束
                        // Calling Timer.cancel from inside its own task is allowed by
                        // java.util.Timer; the run in progress is the last one.
                        cancelTimer();
                    }
                }
            };
            // A delay of 0 sends the first tick at once, then one every 5000 ms. The timer must be
            // fresh, because scheduling on a cancelled Timer throws IllegalStateException, and the
            // catch below would swallow that.
            timer.schedule(timerTask, 0, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The timer and the task are both cancelled and nulled. A second call finds both null and does
     * nothing.
     */
    private void cancelTimer() {
        if (null != timer) {
            timer.cancel();
            // purge drops cancelled tasks from the timer's queue, and the null reference makes
            // later callers create a new Timer.
            timer.purge();
            timer = null;
        }
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
    }
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
        if (i == AMapException.CODE_AMAP_SUCCESS) {
            final DrivePath drivePath = driveRouteResult.getPaths()
                    .get(0);
            driverPcarRouteOverlay = new DrivingRouteOverlay(
                    ProCarDriverActivity.this, aMap, drivePath,
                    driveRouteResult.getStartPos(),
                    driveRouteResult.getTargetPos(), null);
            driverPcarRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
            // Clears anything this new overlay might already hold before it is added, so addToMap
            // draws its lines only once.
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

    /**
     * Shows a loading dialog and posts the stored phone, the order id and the scanned text to
     * OkHttpClientManager.ip + "upLookEndSave". Both callbacks dismiss the dialog first. A result
     * of 1 runs the same teardown as the complete button and finishes the screen. Any other result
     * shows the server's message and leaves the screen as it was.
     */
    private void scan(String code) throws UnsupportedEncodingException {
        ld = new LoadingDialog(ProCarDriverActivity.this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {

            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
            }

            @Override
            public void onResponse(MyResponse<ResultBean> response) {
                ld.dismiss();
                // Even after a successful scan the screen closes only if the network is still up.
                // Otherwise the network toast is shown and the screen stays open.
                if (response.getResult() == 1) {//扫码成功
                    Toast.makeText(ProCarDriverActivity.this, "扫码成功", Toast.LENGTH_SHORT).show();
                    if (PublicUtils.isNetworkAvailable(ProCarDriverActivity.this)) {
                        cancelTimer();
                        mDriverStartDataThread2.setDriverStartDataThreadState(false);
                        mDriverStartDataThread2.interrupt();
                        mDriverStartDataThread2 = null;
                        GlobalUtils.userReceivePool.clear();
                        GlobalUtils.userSentPool.clear();
                        PcarDriverInfo.PcarDriverCState = true;
                        UserChannel.ISRUN = true;
                        ProCarDriverActivity.this.finish();
                    }
                    else {
                        ToastShowUtils.show(ProCarDriverActivity.this, ToastShowUtils.NetWorkStr, 5);
                    }
                } else {
                    ToastShowUtils.show(ProCarDriverActivity.this, response.getMessage(), 5);
                }
            }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "upLookEndSave", resultCallback,
                new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)),
                new OkHttpClientManager.Param("fhBespeakLookId", orderId),
                new OkHttpClientManager.Param("code", code)
        );

    }

}
