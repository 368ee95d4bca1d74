/*
 * Runs a driver's on-duty screen: going on and off duty, showing an assigned order with a
 * five-minute accept countdown, and accepting or rejecting it. Outbound requests are text lines
 * such as "352|" followed by JSON, added to GlobalUtils.userSentPool, while a
 * DriverStartDataThread reports replies through mHandlerProCarActivity, whose branches change the
 * screen, start the connect timer or open ProCarDriverActivity. State is shared through static
 * fields, chiefly PcarDriverInfo.PcarDriverCState as the on-duty flag and UserChannel's socket
 * fields, and stopping paths clear timers and channel together through closeDriverSocket or
 * closeDriverChannel. Location fixes are cached in shared preferences and read by each message
 * builder, and two HTTP calls check for an unfinished order at start and refresh the daily reject
 * limits on each resume.
 */
package com.sylatec.ibroker.main.proCar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.PcarCallParamBean;
import com.sylatec.ibroker.bean.PcarUserOrderBean;
import com.sylatec.ibroker.carutil.DriverStartDataThread;
import com.sylatec.ibroker.carutil.FhBespeakCar2;
import com.sylatec.ibroker.carutil.GlobalUtils;
import com.sylatec.ibroker.carutil.PcarDriverInfo;
import com.sylatec.ibroker.carutil.UserChannel;
import com.sylatec.ibroker.main.GMApplication;
import com.sylatec.ibroker.main.PcarBaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.NetWorkStateReceiver;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.PublicUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.ToastShowUtils;
import com.sylatec.ibroker.view.GMDialog2;
import com.sylatec.ibroker.view.GeneralDialog;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements AMapLocationListener so the client built in getLocation reports fixes to
 * onLocationChanged; everything else is driven by button listeners, the reader thread's handler
 * messages, broadcasts and timers.
 */
public class ProCarActivity extends PcarBaseActivity implements AMapLocationListener{

    /**
     * Main-looper handler built by initHandler and handed to each new DriverStartDataThread in
     * initPcarDriverStart; it stays null until the first initPcarDriverStart call, which is why
     * onDestroy checks it before clearing messages.
     */
    public Handler mHandlerProCarActivity;
    private RelativeLayout proCarBg;//背景颜色

    private ImageView proCarStart;//出车
    private LinearLayout proCarOrder;//订单
    private TextView proCarDistance;//订单距离
    private ImageView proCarCancel;//拒绝接单
    private TextView proCarOrderNum;//指派订单号



    private TextView proCarStartAddress;//指派订单起点
    private TextView proCarStartDetailsAddress;//指派订单起点详细
    private TextView proCarEndAddress;//指派订单终点
    private TextView proCarEndDetailsAddress;//指派订单终点详细


    private TextView proCarPassengerName;//乘车人姓名
    private TextView proCarPassengerPhone;//乘车人电话
    private TextView proCarPassengerLevel;//乘车人级别
    private ImageView proCarCallPassenger;//立即联系乘客

    private RelativeLayout proCarAccept;//立即接单

    /**
     * Shows the seconds left in the accept countdown, written by the initData handler with a
     * leading zero below 10, for example "07".
     */
    private TextView proCarTimerTask;

    /**
     * Set true by the "start" broadcast and false on the "over" broadcast or when the countdown
     * reaches zero.
     */
    private boolean started = false;
    /**
     * Seconds left to answer an order; the countdown handler decrements it once per tick, and each
     * place that cancels the countdown puts it back to 300 so the next order starts at five
     * minutes.
     */
    private int time = 300;
    /**
     * Countdown handler created in initData; orderIsComing's timer task posts to it from the timer
     * thread so the view updates run on this handler's looper.
     */
    private Handler handler;

    /**
     * Latest order, set by setOrderInfo from a new-order message or by the taken-over handler
     * branch, and passed to ProCarDriverActivity by goActivity.
     */
    private PcarUserOrderBean mPcarUserOrderBean;
    /**
     * 每天司机能拒单的最大次数
     */
    private int carRejectMaxNumber = 100;
    /**
     * 每天司机剩拒单次数
     */
    private int carRejectHasNumber = 100;
    /**
     * 房企剩余的总共的款项
     */
    private double companyHasMoney;
    /**
     * 每次叫车奖励的金额
     */
    private double houseCarOnePrice;
    /**
     * Shared by the start button, the countdown ticks and the "start" broadcast; each countdown
     * tick releases the previous instance before creating the next.
     */
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;

    /**
     * Drives the one-second accept countdown. cancelTimer nulls it and orderIsComing recreates it
     * when null, because a cancelled Timer cannot take new tasks.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask = null;

    /**
     * Runs startConnectTimer's task every 5 seconds while on duty; cancelConnectTimer nulls it and
     * startConnectTimer builds a new one when the field is null.
     */
    private Timer timerConnect = null;
    private TimerTask timerConnectTask = null;
    /**
     * Cancelled together with connTask by connCancelTimer on reject and in onDestroy, and
     * recreated on each start-button press.
     */
    private Timer connTimer = new Timer();
    private TimerTask connTask;
    private NetWorkStateReceiver mNetWorkStateReceiver;
    LoadingDialog ld;
    /**
     * Id of the order on the card, taken from getFhBespeakLookId in setOrderInfo and embedded in
     * the 353 accept and 359 reject messages; the finishing handler branch clears it to an empty
     * string.
     */
    private String orderId;
    private String pcarOrderState;
    /**
     * Reader thread that delivers replies to mHandlerProCarActivity; initPcarDriverStart stops the
     * previous one before starting a new one, while both close methods stop it by flag without
     * interrupting it.
     */
    private DriverStartDataThread mUserReadDataThread;
    LoadingDialog checkLimitld;
    /**
     * Created in getLocation from init and released in onDestroy.
     */
    private AMapLocationClient mlocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pro_car);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        super.init();
        LogUtils.v("--ProCarActivity--------PcarDriverInfo.PcarDriverCState:"+ PcarDriverInfo.PcarDriverCState);
        // Registers the connectivity receiver and starts location updates; gmFlag is set to 0,
        // which the receiver requires before it will reconnect or close the channel.
        registerReceiver();
        getLocation();
        GMApplication.gmFlag =0;

        // Stores "0" when no value exists yet; the start button shows the rules dialog on each
        // go-on-duty press while the stored value is "0".
        if(SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.ISDRIVERFIRST) ==null){
            SharedPreferencesUtil.getinstance(this).setString(SharedPreferencesUtil.ISDRIVERFIRST,"0");
        }
    }

    private void registerReceiver() {
        //创建IntentFilter(意图过滤器)
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        //创建一个接受网络变化状态的广播，用来接受接来自系统关于网络连接发生变化的广播
        mNetWorkStateReceiver = new NetWorkStateReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                LogUtils.v("PorCarActivity-----------NetWorkStateReceiver----处理业务逻辑--------");
                // When connected and gmFlag is 0, a driver who is on duty gets a fresh reader
                // thread and channel. When not connected with gmFlag 0, closeDriverChannel stops
                // timers and the channel but keeps PcarDriverCState, so the next connected
                // broadcast can resume duty. A connected broadcast while off duty, or any
                // broadcast while gmFlag is non-zero, changes nothing.
                if(GMApplication.netConnState&&GMApplication.gmFlag==0){
                    if(PcarDriverInfo.PcarDriverCState){
                        initPcarDriverStart();
                    }
                }else {
                    if(GMApplication.gmFlag==0){
                        closeDriverChannel();
                    }

                }
            }
        };
        //注册接受网络状态变化广播
        registerReceiver(mNetWorkStateReceiver, filter);
    }
    /**
     * Pairs with the registration done in init and is called from onDestroy; Android throws
     * IllegalArgumentException when unregistering a receiver that is not registered.
     */
    private void unregisterReceiver() {
        this.unregisterReceiver(mNetWorkStateReceiver);
    }

    public void initHandler(){
        // Bound to the main looper because DriverStartDataThread sends from its own thread and the
        // branches below change views. Each initPcarDriverStart call replaces this handler, so
        // only the newest reader thread receives the current one.
        mHandlerProCarActivity=new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Any exception in a branch, such as a null msg.obj reaching toString or an object
                // of the wrong type in a cast, is printed and that message is dropped while the
                // handler keeps running.
                try{
                    LogUtils.v("----ProCarActivity-----------mHandlerProCarActivity接收消息-----");
                    // The order has been taken over: the connect timer and channel stop, the duty
                    // flag is forced true so goActivity's check passes, and the bean in msg.obj
                    // opens ProCarDriverActivity. Here msg.obj must already be a
                    // PcarUserOrderBean, unlike the new-order branch, which parses JSON text.
                    if(msg.what == 53547859){
                        cancelConnectTimer();
                        closeDriverChannel();
                        LogUtils.v("-----司机已接单--" + msg.obj.toString());
                        PcarDriverInfo.PcarDriverCState = true;
                        mPcarUserOrderBean = (PcarUserOrderBean)msg.obj;
                        LogUtils.v("-----司机已接单--" + mPcarUserOrderBean.getUserArea());
                        goActivity();
                    }else if (msg.what == 53547857) {
                        LogUtils.v("-----司机上线--" + msg.obj.toString());
                        // The driver-online reply creates fresh timers because cancelTimer and
                        // cancelConnectTimer leave them null or cancelled, and a cancelled Timer
                        // throws on schedule. A connect timer still running is stopped first, so a
                        // second online reply does not add a second one.
                        cancelConnectTimer();
                        timerConnect = new Timer();
                        timer = new Timer();
                        PcarDriverInfo.PcarDriverCState = true;
                        startConnectTimer();

                    }else if (msg.what == 53547872) {
                        // msg.obj holds JSON text parsed into a PcarUserOrderBean; its id is saved
                        // to PcarDriverInfo.PcarDriverOrderId before setOrderInfo decides from the
                        // state field whether to show the card.
                        LogUtils.v("-----司机来单--" + msg.obj.toString());
                        Gson g;
                        GsonBuilder gb = new GsonBuilder();
                        g = gb.create();
                        mPcarUserOrderBean = g.fromJson(msg.obj.toString(),PcarUserOrderBean.class);
                        PcarDriverInfo.PcarDriverOrderId = mPcarUserOrderBean.getFhBespeakLookId();
                        LogUtils.v("-----司机来单--"+PcarDriverInfo.PcarDriverOrderId);
                        setOrderInfo(mPcarUserOrderBean);

                    }else if (msg.what == 53547863) {
                        // Stops the countdown and hides the card but keeps the driver on duty with
                        // the on-duty look; the connect timer keeps running.
                        cancelTimer();
                        time = 300;
                        proCarOrder.setVisibility(View.GONE);
                        proCarStart.setVisibility(View.VISIBLE);
                        proCarBg.setBackgroundResource(R.mipmap.pro_car_bg_d);
                        proCarStart.setImageResource(R.mipmap.pro_car_start_2);
                    }else if (msg.what == 53547864) {
                        // Switches to the off-duty look, then closeDriverSocket clears the duty
                        // flag, both timers and the channel.
                        LogUtils.v("-----司机收车--" + msg.obj.toString());
                        PcarDriverInfo.PcarDriverCState =false;
                        proCarOrder.setVisibility(View.GONE);
                        proCarStart.setVisibility(View.VISIBLE);
                        proCarBg.setBackgroundResource(R.mipmap.pro_car_bg_p);
                        proCarStart.setImageResource(R.mipmap.pro_car_start_1);
                        closeDriverSocket();
                    }else if (msg.what == 53547865) {
                        // Clears the duty flag and both order ids and finishes the screen;
                        // closeDriverSocket still runs after finish() because finish only
                        // schedules the activity's destruction.
                        PcarDriverInfo.PcarDriverCState =false;
                        orderId ="";
                        PcarDriverInfo.PcarDriverOrderId ="";
                        LogUtils.v("-----司机拒单--" + msg.obj.toString());
                        finish();
                        closeDriverSocket();
                    }else if(msg.what == 53612544){
                        LogUtils.v("-----异常状况--"+msg.obj.toString());
                    }else if(msg.what == 53612545){
                        LogUtils.v("-----提示状况--"+msg.obj.toString());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Opens the order screen only while on duty, passing the current bean as the "porb" extra, so
     * PcarUserOrderBean has to be Serializable or Parcelable for putExtra to accept it.
     */
    void goActivity(){
        if(PcarDriverInfo.PcarDriverCState){
            LogUtils.v("-------------goActivity-----跳转了--------");
            Intent intent = new Intent(ProCarActivity.this, ProCarDriverActivity.class);
            intent.putExtra("porb",mPcarUserOrderBean);
            startActivity(intent);
        }
    }

    /**
     * Starts duty at the transport level: new handler and timers, flags set, any previous reader
     * thread stopped by flag and interrupt, a new reader thread started and a channel built when
     * needed. Callers are the start button, carRunning, the connectivity receiver, the order-check
     * reply and the connect timer, the last on the timer thread rather than the main thread.
     */
    public void initPcarDriverStart(){
        try{
            initHandler();
            timer = new Timer();
            timerConnect= new Timer();
            PcarDriverInfo.PcarDriverCState = true;
            UserChannel.ISRUN = true;
            if (mUserReadDataThread!=null){
                mUserReadDataThread.setDriverStartDataThreadState(false);
                mUserReadDataThread.interrupt();
                mUserReadDataThread =null;
            }
            LogUtils.v("------ProCarActivity--启用线程------------");
            mUserReadDataThread =new DriverStartDataThread(mHandlerProCarActivity);
            mUserReadDataThread.start();


            // A channel is built when no socket exists, or when one exists but isConnection
            // reports false; a connected socket is reused, so repeated calls only replace the
            // reader thread. The UserChannel instance is not kept, and later code reads only its
            // static fields.
            if(UserChannel.pSocketChannel == null){
                if(PcarDriverInfo.PcarDriverCState){
                    LogUtils.v("------ProCarActivity--启用通道------------");
                    UserChannel mUserChannel = new UserChannel();
                }
            }else {
                if ((!UserChannel.isConnection())&&(PcarDriverInfo.PcarDriverCState)) {
                    LogUtils.v("------ProCarActivity--启用通道------------");
                    UserChannel mUserChannel = new UserChannel();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }



    @Override
    protected void onPause() {
        super.onPause();
    }

    private void setOrderInfo(PcarUserOrderBean mPcarUserOrderBean){
        LogUtils.v("------------ProCarActivity---------------setOrderInfo-------------------------------");
        // 设置页面显示信息

        pcarOrderState = mPcarUserOrderBean.getState();
        LogUtils.v("pcarOrderState="+pcarOrderState);

        // The parameter shadows the field, so this. is needed to store it.
        this.mPcarUserOrderBean=mPcarUserOrderBean;

        // Only state "10" fills and shows the card and starts the countdown; other states are
        // stored in pcarOrderState and mPcarUserOrderBean without changing the screen. A mileage
        // of "3.2", for example, shows as "距你 3.2 km".
        if("10".equals(pcarOrderState)){
            proCarBg.setVisibility(View.VISIBLE);
            proCarOrder.setVisibility(View.VISIBLE);
            proCarBg.setBackgroundResource(R.mipmap.pro_car_bg_d);

            // orderId is set only for a shown order, so the accept and reject buttons send the id
            // of the card the driver sees.
            orderId = mPcarUserOrderBean.getFhBespeakLookId();
            proCarOrderNum.setText("指派订单:"+mPcarUserOrderBean.getLookCode());
            proCarDistance.setText("距你 "+mPcarUserOrderBean.getMileage()+" km");
            proCarStartAddress.setText(mPcarUserOrderBean.getUserArea());
            proCarStartDetailsAddress.setText(mPcarUserOrderBean.getUserAreaDetailed());
            proCarEndAddress.setText(mPcarUserOrderBean.getEndArea());
            proCarEndDetailsAddress.setText(mPcarUserOrderBean.getEndAreaDetailed());

            proCarPassengerName.setText(mPcarUserOrderBean.getUserName());
            proCarPassengerPhone.setText(mPcarUserOrderBean.getUserPhone());
            proCarPassengerLevel.setText(mPcarUserOrderBean.getUserEvaluation());

            // Starts the 300-second countdown; if it reaches zero the initData handler takes the
            // driver off duty.
            orderIsComing();
        }

    }

    /**
     *启动定时器
     */
    void startConnectTimer(){
        try{
            // cancelConnectTimer leaves the field null, so a call made after it needs a new Timer
            // here; scheduling on a cancelled Timer throws IllegalStateException, which the outer
            // catch would log.
            if(timerConnect == null){
                timerConnect = new Timer();
            }

            timerConnectTask = new TimerTask(){
                @Override
                public void run() {
                    try {
                        // A location update is queued only once onLocationChanged has stored a
                        // latitude; the message is "352|" followed by JSON with phone, lon and
                        // lat, all as quoted strings.
                        if(SharedPreferencesUtil.getinstance(ProCarActivity.this).getString(SharedPreferencesUtil.SLATITUDE) !=null&&SharedPreferencesUtil.getinstance(ProCarActivity.this).getString(SharedPreferencesUtil.SLATITUDE).length()>0){
                        String driver352 = null;
                        driver352 = "352|{"
                                + "\"phone\":\""
                                + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.PHONE)+ "\","
                                + "\"lon\":\""
                                + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLONGITUDE)+ "\","
                                + "\"lat\":\""
                                + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLATITUDE)+ "\""
                                + "}";

                        GlobalUtils.userSentPool.add(driver352);
                        LogUtils.v("-----ProCarActivity--定时发送坐标-PcarDriverInfo.driver352:--" + driver352);

                    	}

                        // The 3-second pause comes between queueing the update and checking the
                        // connection. It runs on the Timer's single thread, so with a 5-second
                        // period the next run waits its turn; a reconnect happens only when the
                        // socket is missing or reports not connected.
                        Thread.sleep(3000);
                        if((UserChannel.pSocketChannel !=null)&&(UserChannel.isConnection())){
                            LogUtils.v("-----ProCarActivity--通道已连接-PcarDriverInfo.driver352:--");
                        }else if (timerConnectTask == this) {
                            LogUtils.v("-----ProCarActivity--连接通道-PcarDriverInfo.driver352:--");
                            initPcarDriverStart();
                        }


                    }catch (Exception e){
                        e.printStackTrace();
                        LogUtils.v("-------------startConnectTimer-----timerConnectTask-----error-----------");
                    }


                }

            };
            // The first run is immediate (delay 0) and then every 5000 ms, so the location goes
            // out about every 5 seconds while on duty.
            timerConnect.schedule(timerConnectTask, 0, 5000);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.v("-------------startConnectTimer----------error-----------");
        }
    }



    /**
     * Shows the rules dialog and closes it on confirm; the start button builds the same dialog
     * inline.
     */
    void callCarRuleContext() {
        final GMDialog2 mRule1 = new GMDialog2(ProCarActivity.this);
        mRule1.show();
        mRule1.setClickListener(new GMDialog2.ClickListenerInterface() {
            public void doEnsure() {
                mRule1.dismiss();
            }
        });

    }


    @Override
    protected void initTittle() {
        super.initTittle();
        ImageView back = (ImageView)findViewById(R.id.normal_tittle_black_left_iv);
        final TextView tittle = (TextView)findViewById(R.id.normal_tittle_black_center_tv);
        ImageView rightIv = (ImageView)findViewById(R.id.normal_tittle_black_right_iv);
        TextView rightTv = (TextView)findViewById(R.id.normal_tittle_black_right_tv);
        assert back != null;
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message depends on duty state, but confirming does the same in both cases:
                // duty flag cleared, connect timer stopped, closeDriverSocket run and the screen
                // finished. Cancel leaves everything as it was.
                final GeneralDialog gd = new GeneralDialog(ProCarActivity.this,true);
                if(!PcarDriverInfo.PcarDriverCState){
                    gd.setMessage("您确定退出专车页面？");
                }else {
                    gd.setMessage("您确定退出接单状态？");
                }

                gd.setLeftButton("确定",true);
                gd.setRightButton("取消", true);
                gd.show();
                gd.setClickListener(new GeneralDialog.GeneralClickListenerInterface() {
                    @Override
                    public void doLeft() {
                        gd.dismiss();
                        PcarDriverInfo.PcarDriverCState = false;
                        cancelConnectTimer();
                        time = 300;
                        closeDriverSocket();
                        finish();
                    }

                    @Override
                    public void doRight() {
                        gd.dismiss();
                    }
                });

            }
        });

        assert tittle != null;
        tittle.setText("专车中心");

        assert rightIv != null;
        rightIv.setImageResource(R.mipmap.pro_car_manage_button);
        rightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The management screen opens directly when off duty. While on duty the driver
                // must confirm; that stops the countdown, shows the off-duty look and starts the
                // manager before closeDriverSocket tears down the channel.
                if(PcarDriverInfo.PcarDriverCState){
                    final GeneralDialog gd = new GeneralDialog(ProCarActivity.this,true);
                    gd.setMessage("需关闭接单状态方可查看！");
                    gd.setLeftButton("确定",true);
                    gd.setRightButton("取消",true);
                    gd.show();
                    gd.setClickListener(new GeneralDialog.GeneralClickListenerInterface() {
                        @Override
                        public void doLeft() {
                            gd.dismiss();
                            cancelTimer();
                            time = 300;
                            PcarDriverInfo.PcarDriverCState = false;
                            proCarOrder.setVisibility(View.GONE);
                            proCarStart.setVisibility(View.VISIBLE);
                            proCarBg.setBackgroundResource(R.mipmap.pro_car_bg_p);
                            proCarStart.setImageResource(R.mipmap.pro_car_start_1);
                            startActivity((new Intent(ProCarActivity.this, ProCarManagerActivity.class)));
                            closeDriverSocket();
                        }

                        @Override
                        public void doRight() {
                            gd.dismiss();
                        }
                        
                    });
                }else {
                    startActivity((new Intent(ProCarActivity.this, ProCarManagerActivity.class)));
                }
            }
        });

        assert rightTv != null;
        rightTv.setText("管理");
    }

    /**
     * Full stop of duty: both timers cancelled, countdown reset, duty flag cleared, reader thread
     * flagged to stop and the channel closed.
     */
    private void closeDriverSocket(){
        cancelTimer();
        cancelConnectTimer();
        time = 300;
        PcarDriverInfo.PcarDriverCState = false;
        if (mUserReadDataThread!=null){
            mUserReadDataThread.setDriverStartDataThreadState(false);
        }
        UserChannel.Close();
    }

    /**
     * Same as closeDriverSocket except the duty flag is left as it is; the connectivity receiver
     * relies on that to resume when the network returns, and the order hand-over paths use it
     * before ProCarDriverActivity takes over.
     */
    private void closeDriverChannel(){
        cancelTimer();
        cancelConnectTimer();
        time = 300;
        if (mUserReadDataThread!=null){
            mUserReadDataThread.setDriverStartDataThreadState(false);
        }
        UserChannel.Close();
    }

    @Override
    protected void initView() {
        super.initView();
        proCarBg = (RelativeLayout)findViewById(R.id.pro_car_bg);
        proCarStart = (ImageView)findViewById(R.id.pro_car_start);
        proCarOrder = (LinearLayout)findViewById(R.id.pro_car_order);
        proCarDistance = (TextView)findViewById(R.id.pro_car_distance);
        proCarCancel = (ImageView)findViewById(R.id.pro_car_cancel);
        proCarOrderNum = (TextView)findViewById(R.id.pro_car_order_num);
        proCarStartAddress = (TextView)findViewById(R.id.pro_car_start_address);
        proCarStartDetailsAddress = (TextView)findViewById(R.id.pro_car_start_details_address);
        proCarEndAddress = (TextView)findViewById(R.id.pro_car_end_address);
        proCarEndDetailsAddress = (TextView)findViewById(R.id.pro_car_end_details_address);

        proCarPassengerName = (TextView)findViewById(R.id.pcar_driver_callcar_customname);
        proCarPassengerPhone = (TextView)findViewById(R.id.pcar_driver_callcar_customtelephone);
        proCarPassengerLevel = (TextView)findViewById(R.id.pcar_driver_callcar_customstate_level);
        proCarCallPassenger = (ImageView)findViewById(R.id.pro_car_call_passenger);

        proCarAccept = (RelativeLayout)findViewById(R.id.pro_car_accept);
        proCarTimerTask = (TextView)findViewById(R.id.pro_car_timer_task);
    }


    @Override
    protected void initData() {
        super.initData();
        // This runs once per second from the order countdown. time counts down from 300, so the
        // driver has 5 minutes to answer before the order is dropped. Each tick releases the
        // player made before it, so the countdown holds one at a time.
        handler =new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = MediaPlayer.create(ProCarActivity.this, R.raw.start);
                time--;
                // Worked example: the first tick turns 300 into 299 and shows "299"; at 9 the text
                // is "09"; when time reaches 0 it shows "00", resets to 300 and takes the driver
                // off duty, as for an unanswered order.
                if(time!=0){
                    if(time<10){
                        proCarTimerTask.setText("0"+time);
                    }else {
                        proCarTimerTask.setText(String.valueOf(time));
                    }
                }else {
                    proCarTimerTask.setText("00");
                    cancelTimer();
                    time = 300;
                    proCarOrder.setVisibility(View.GONE);
                    proCarStart.setVisibility(View.VISIBLE);
                    proCarBg.setBackgroundResource(R.mipmap.pro_car_bg_p);
                    proCarStart.setImageResource(R.mipmap.pro_car_start_1);
                    PcarDriverInfo.PcarDriverCState = false;
                    started = false;
                    closeDriverSocket();
                }
            }
        };
        // The unfinished-order check is sent first, and when the driver was already on duty
        // carRunning restores the reader thread and on-duty look without waiting for its reply.
        try{
            checkPcarOrder();
        }catch (Exception e){
            e.printStackTrace();
        }

        if(PcarDriverInfo.PcarDriverCState){
            carRunning();
        }


    }

    /**
     * Cancels, purges and nulls the countdown timer and task; nulling matters because
     * orderIsComing builds a new Timer only when the field is null.
     */
    private void cancelTimer(){
        if(timer!=null){
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if(timerTask!=null){
            timerTask.cancel();
            timerTask =null;
        }
    }

    /**
     * Same pattern for the connect timer; the null task field also makes a running task's identity
     * check fail, so it does not reconnect after its sleep.
     */
    private void cancelConnectTimer(){
        if(timerConnect!=null){
            timerConnect.cancel();
            timerConnect.purge();
            timerConnect = null;
        }
        if(timerConnectTask !=null){
            timerConnectTask.cancel();
            timerConnectTask =null;
        }

    }

    /**
     * 车辆运行中
     */
    void carRunning(){
        // Restores the on-duty state after creation or resume: channel flag set, transport
        // restarted through initPcarDriverStart and the on-duty look shown with the card hidden.
        UserChannel.ISRUN = true;
        initPcarDriverStart();
        proCarOrder.setVisibility(View.GONE);
        proCarStart.setVisibility(View.VISIBLE);
        proCarBg.setBackgroundResource(R.mipmap.pro_car_bg_d);
        proCarStart.setImageResource(R.mipmap.pro_car_start_2);
    }

    @Override
    protected void setListener() {
        super.setListener();
        proCarStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    LogUtils.v("-------------出车逻辑----------------");
                    // Every action on this button needs a network first; without one only a toast
                    // appears and no state changes.
                    if (PublicUtils.isNetworkAvailable(ProCarActivity.this)){
                        connTimer = new Timer();
                        if(!PcarDriverInfo.PcarDriverCState){
                            // The rules dialog does not block going on duty, since the code below
                            // runs right after show() returns.
                            if("0".equals(SharedPreferencesUtil.getinstance(ProCarActivity.this).getString(SharedPreferencesUtil.ISDRIVERFIRST))){
                                final GMDialog2 mRule1 = new GMDialog2(ProCarActivity.this);
                                mRule1.show();
                                mRule1.setClickListener(new GMDialog2.ClickListenerInterface() {
                                        public void doEnsure() {
                                            mRule1.dismiss();
                                        }
                                    });
                            }

                            LogUtils.v("----------出车--------");
                            // Going on duty needs remaining rejects above zero. carRejectHasNumber
                            // starts at 100 and is replaced by checkPcarCallParam on each resume;
                            // with a reply of 0 remaining and a maximum of 3, the driver sees the
                            // limit dialog quoting 3 and stays off duty.
                            if(carRejectHasNumber>0){
                                PcarDriverInfo.PcarDriverCState = true;
                                UserChannel.ISRUN = true;
                                initPcarDriverStart();
                                proCarOrder.setVisibility(View.GONE);
                                proCarStart.setVisibility(View.VISIBLE);
                                proCarBg.setBackgroundResource(R.mipmap.pro_car_bg_d);
                                proCarStart.setImageResource(R.mipmap.pro_car_start_2);
                                // Plays the start sound and vibrates for 1000 ms as feedback for
                                // going on duty.
                                mediaPlayer = MediaPlayer.create(ProCarActivity.this, R.raw.start);
                                mediaPlayer.start();
                                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                vibrator.vibrate(1000);//震动1秒后停止震动
                            }else {
                                GeneralDialog generalDialog = new GeneralDialog(ProCarActivity.this,
                                        "亲~您今天已经拒单"+carRejectMaxNumber+"次，已被禁止接单，明天可以继续接单。"
                                        ,false);
                                generalDialog.setLeftButton("确定",true);
                                generalDialog.show();
                                generalDialog.setClickListener(new GeneralDialog.GeneralClickListenerInterface() {
                                    @Override
                                    public void doLeft() {
                                        generalDialog.dismiss();
                                    }

                                    @Override
                                    public void doRight() {
                                        generalDialog.dismiss();
                                    }
                                });
                            }
                        }else {

                            // Ending duty needs confirmation and a live channel: the 358 message
                            // with the phone number is queued only when socket, selector and
                            // reader thread exist and the thread is alive. This path changes no
                            // local state; the off-duty look comes from other paths such as the
                            // handler branch that calls closeDriverSocket.
                            if(PcarDriverInfo.PcarDriverCState){
                                LogUtils.v("----------收车--------");
                                final GeneralDialog GeneralDialog1 = new GeneralDialog(ProCarActivity.this,"您确定收车吗？",true);
                                GeneralDialog1.setLeftButton("确定",true);
                                GeneralDialog1.setRightButton("取消", true);
                                GeneralDialog1.show();
                                GeneralDialog1.setClickListener(new GeneralDialog.GeneralClickListenerInterface() {
                                    @Override
                                    public void doLeft() {
                                        GeneralDialog1.dismiss();

                                        if(UserChannel.pSocketChannel !=null && UserChannel.pcarSelector !=null && UserChannel.mUserReadThread.isAlive()){
                                            String driver358 = "358|{"
                                                    + "\"phone\":\""
                                                    + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.PHONE)+ "\""
                                                    + "}";
                                            GlobalUtils.userSentPool.add(driver358);
                                            LogUtils.v("-----ProCarActivity-收车-358:--"+driver358);
                                        }else {
                                            ToastShowUtils.show(ProCarActivity.this,"收车失败请检查网络！",5);
                                        }

                                    }

                                    @Override
                                    public void doRight() {
                                        GeneralDialog1.dismiss();
                                    }
                                });
                            }
                        }
                    }else {
                        ToastShowUtils.show(ProCarActivity.this, ToastShowUtils.NetWorkStr, 5);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        proCarAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.v("-------------接单逻辑----------------");
                if (PublicUtils.isNetworkAvailable(ProCarActivity.this)){

                    // Queues a 353 message with phone, location and the card's orderId, and
                    // records the same id in PcarDriverInfo; the order screen is opened later by
                    // the handler branch that calls goActivity.
                    if(PcarDriverInfo.PcarDriverCState){
                            String driver353 = "353|{"
                                    + "\"phone\":\""
                                    + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.PHONE) + "\","
                                    + "\"lon\":\""
                                    + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLONGITUDE)+ "\","
                                    + "\"lat\":\""
                                    + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLATITUDE)+ "\","
                                    + "\"fhBespeakLookId\":\""
                                    + orderId
                                    + "\"}";

                            PcarDriverInfo.PcarDriverOrderId =orderId;

                            GlobalUtils.userSentPool.add(driver353);
                    }
                    // The countdown stops and the card gives way to the on-duty look whether or
                    // not the driver was on duty.
                    cancelTimer();
                    time = 300;
                    proCarOrder.setVisibility(View.GONE);
                    proCarStart.setVisibility(View.VISIBLE);
                    proCarBg.setBackgroundResource(R.mipmap.pro_car_bg_d);
                    proCarStart.setImageResource(R.mipmap.pro_car_start_2);
                }else {
                    ToastShowUtils.show(ProCarActivity.this, ToastShowUtils.NetWorkStr, 5);
                }

            }
        });

        proCarCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.v("-------------拒单逻辑----------------");
                if (PublicUtils.isNetworkAvailable(ProCarActivity.this)){

                    final GeneralDialog GeneralDialog1 = new GeneralDialog(ProCarActivity.this,"您确定拒单吗?",true);
                    GeneralDialog1.setLeftButton("确定",true);
                    GeneralDialog1.setRightButton("取消", true);
                    GeneralDialog1.show();
                    GeneralDialog1.setClickListener(new GeneralDialog.GeneralClickListenerInterface() {
                        @Override
                        public void doLeft() {
                            GeneralDialog1.dismiss();
                            // The 359 message is queued only when a latitude is stored; either way
                            // the duty flag is cleared, the countdown stopped and time reset to
                            // 300.
                            if(SharedPreferencesUtil.getinstance(ProCarActivity.this).getString(SharedPreferencesUtil.SLATITUDE) !=null&&SharedPreferencesUtil.getinstance(ProCarActivity.this).getString(SharedPreferencesUtil.SLATITUDE).length()>0){
                                String driver359 = "359|{"
                                        + "\"phone\":\""
                                        + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.PHONE)+ "\","
                                        + "\"lon\":\""
                                        + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLONGITUDE)+ "\","
                                        + "\"lat\":\""
                                        + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLATITUDE)+ "\","
                                        + "\"fhBespeakLookId\":\""
                                        + orderId
                                        + "\"}";
                                PcarDriverInfo.PcarDriverOrderId =orderId;
                                GlobalUtils.userSentPool.add(driver359);
                                LogUtils.v("-----ProCarActivity--拒单:--" + driver359);
                            }
                            PcarDriverInfo.PcarDriverCState = false;
                            cancelTimer();
                            connCancelTimer();
                            time = 300;
                        }

                        @Override
                        public void doRight() {
                            GeneralDialog1.dismiss();
                        }
                    });
                }else {
                    ToastShowUtils.show(ProCarActivity.this, ToastShowUtils.NetWorkStr, 5);
                }
            }
        });
    }


    /**
     * Shows the card in place of the start button and posts a tick to the countdown handler every
     * 1000 ms from the timer thread, starting at once, so the first tick shows 299.
     */
    private void orderIsComing(){
        if(timer==null){
            timer = new Timer();
        }
        proCarStart.setVisibility(View.GONE);
        proCarOrder.setVisibility(View.VISIBLE);
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        timer.schedule(timerTask,0,1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is reported as not handled and Activity's own back handling is skipped, so
        // leaving goes through the title-bar back button and its confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fresh timers are created because earlier cancels leave them null or unusable. A connect
        // timer still running is stopped first, as on the online reply, so resuming never adds a
        // second one; it is then started again only while on duty.
        cancelConnectTimer();
        timerConnect= new Timer();
        timer = new Timer();
        if(PcarDriverInfo.PcarDriverCState){
            carRunning();
            startConnectTimer();
            LogUtils.v("--------ProCarActivity---onResume------carRunning()-----------");
        }
        // GPS is checked and the reject limits refreshed on every resume, so the start button uses
        // counts fetched when the screen last came to the front.
        try {
            checkGPS();
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            checkPcarCallParam();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 司机呼叫专车-获取参数信息
     * @throws UnsupportedEncodingException
     */
    private void checkPcarCallParam() throws UnsupportedEncodingException {
        // Fetches the daily reject limits with a GET to returnCarMemter using the stored phone and
        // isCustormer "0". On result 1 only the two reject counts are taken from the reply; errors
        // and other results show a toast and keep the previous counts.
        LogUtils.v("---------checkPcarCallParam-------------");
        checkLimitld = new LoadingDialog(this);
        checkLimitld.show();

        OkHttpClientManager.ResultCallback<MyResponse<PcarCallParamBean>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<PcarCallParamBean>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        checkLimitld.dismiss();
                        ToastShowUtils.show(ProCarActivity.this, "网络请求错误，请确认网络连接后再叫车！", 5);
                    }

                    @Override
                    public void onResponse(MyResponse<PcarCallParamBean> response) {
                        checkLimitld.dismiss();
                        if (response.getResult() == 1) {
                            LogUtils.v("checkPcarCallParam-"+response.getObj().getCompanyHasMoney());
                            carRejectMaxNumber = response.getObj().getCarRejectMaxNumber();
                            carRejectHasNumber = response.getObj().getCarRejectHasNumber();
                            LogUtils.v("司机每日最大的拒单次数:"+carRejectMaxNumber);
                            LogUtils.v("今日司机剩余拒单次数:"+carRejectHasNumber);
                            LogUtils.v("每次叫车奖励的金额:"+houseCarOnePrice);
                            LogUtils.v("房企剩余款项:"+companyHasMoney);

                        } else {
                            ToastShowUtils.show(ProCarActivity.this, "数据请求错误，请确认网络连接后再叫车！", 5);
                            LogUtils.v("checkPcarCallParam-ID-response.getResult() != 1");
                        }
                    }
                };


        ArrayList<NameValuePair> baseParams = new ArrayList<>();
        baseParams.add(new BasicNameValuePair("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
        baseParams.add(new BasicNameValuePair("isCustormer", "0"));

        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "returnCarMemter", baseParams, resultCallback);
    }

    @Override
    protected void onDestroy() {
        // Stops location, the connectivity receiver, the timers and any queued reader-handler
        // messages so none reaches destroyed views, then closeDriverSocket clears the duty flag
        // and closes the channel.
        super.onDestroy();
        if(null != mlocationClient){
            mlocationClient.onDestroy();
        }

        unregisterReceiver();
        cancelTimer();
        connCancelTimer();
        if(mHandlerProCarActivity!=null){
            mHandlerProCarActivity.removeCallbacksAndMessages(null);
        }
        closeDriverSocket();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Run from initData: a GET to hasFhBespeakLook with the stored phone. On result 1 the
     * transport is started, and when the returned order's state is anything but "10" the driver
     * must confirm a dialog that opens ProCarDriverActivity with that order. A failed request only
     * logs.
     */
    private void checkPcarOrder() throws UnsupportedEncodingException {
        LogUtils.v("--------------------------ProCarActivity--司机检查订单-------------------");
        ld= new LoadingDialog(this);
        ld.show();
        final GeneralDialog mgd = new GeneralDialog(this,false);
        OkHttpClientManager.ResultCallback<MyResponse<PcarUserOrderBean>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<PcarUserOrderBean>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ld.dismiss();
                        LogUtils.v("------ProCarActivity-司机检查订单失败！");
                    }

                    @Override
                    public void onResponse(MyResponse<PcarUserOrderBean> response) {
                        ld.dismiss();
                        if (response.getResult() == 1) {
                            initPcarDriverStart();
                            final PcarUserOrderBean porb = response.getObj();
                            if(!"10".equals(porb.getState())){
                                LogUtils.v("------ProCarActivity------未完成订单="+porb.getFhBespeakLookId());
                                mgd.setMessage("还有未完成订单，马上去处理！");
                                mgd.setLeftButton("确定",true);
                                mgd.show();
                                mgd.setClickListener(new GeneralDialog.GeneralClickListenerInterface() {
                                @Override
                                public void doLeft() {
                                PcarDriverInfo.PcarDriverCState = true;
                                proCarOrder.setVisibility(View.GONE);
                                proCarStart.setVisibility(View.VISIBLE);
                                proCarBg.setBackgroundResource(R.mipmap.pro_car_bg_d);
                                proCarStart.setImageResource(R.mipmap.pro_car_start_2);
                                mgd.dismiss();
                                Intent intent = new Intent(ProCarActivity.this,ProCarDriverActivity.class);
                                intent.putExtra("porb",porb);
                                startActivity(intent);
                                // closeDriverChannel runs after the order screen is started and
                                // leaves the duty flag true, so returning here resumes duty
                                // through onResume.
                                closeDriverChannel();
                            }

                            @Override
                            public void doRight() {

                            }

                        });
                    }
                    // Consuming the first back press and making the dialog non-cancellable keeps
                    // the driver from dismissing it without confirming; repeated key events return
                    // false.
                    mgd.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                mgd.setCancelable(false);
                                return true;
                            }
                            return false;
                        }
                    });
                }
            }
        };


        ArrayList<NameValuePair> baseParams = new ArrayList<>();
        baseParams.add(new BasicNameValuePair("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
        baseParams.add(new BasicNameValuePair("isCustormer", "0"));

        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "hasFhBespeakLook", baseParams, resultCallback);
    }

    private void checkGPS(){
        // Only informs: the dialog appears when GPS is off, its button just closes it and nothing
        // waits on it.
        if(!PublicUtils.isOPenGPS(this)){
            final GeneralDialog mgd = new GeneralDialog(this,false);
            mgd.setMessage("手机没有开启GPS，请打开GPS！");
            mgd.setLeftButton("确定",true);
            mgd.show();
            mgd.setClickListener(new GeneralDialog.GeneralClickListenerInterface() {
                @Override
                public void doLeft() {
                    mgd.dismiss();
                }

                @Override
                public void doRight() {

                }

            });
        }
    }

    /**
     * Same cancel-purge-null pattern for connTimer and connTask, used on reject and in onDestroy.
     */
    private void connCancelTimer(){
        if(connTimer!=null){
            connTimer.cancel();
            connTimer.purge();
            connTimer = null;
        }
        if(connTask!=null){
            connTask.cancel();
            connTask =null;
        }
    }

    /**
     * Requests high-accuracy fixes with this activity as the listener; onDestroy releases the
     * client.
     */
    private void getLocation() {
        mlocationClient = new AMapLocationClient(this);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();

        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 is the success case, so the coordinates are stored as decimal strings,
            // e.g. 31.23 becomes "31.23", for the 352, 353 and 359 builders; failures are only
            // logged and the last stored coordinates stay.
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).setString(SharedPreferencesUtil.SLONGITUDE, String.valueOf(aMapLocation.getLongitude()));
                SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).setString(SharedPreferencesUtil.SLATITUDE, String.valueOf(aMapLocation.getLatitude()));
            } else {
                Log.e("ddsd", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    class ContentReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each extra is removed after it is read. "start" and "over" switch the look and the
            // started flag, the error keys only toast, "loginError" toasts the value and finishes,
            // and "newOrder" parses the value into FhBespeakCar2 and starts the countdown.
            String key=intent.getStringExtra("key");
            intent.removeExtra("key");
            switch (key){
                case "loginError":
                    Toast.makeText(ProCarActivity.this,intent.getStringExtra("value"),Toast.LENGTH_SHORT).show();
                    intent.removeExtra("value");
                    finish();
                    break;
                case "start":
                    mediaPlayer = MediaPlayer.create(ProCarActivity.this, R.raw.start);
                    mediaPlayer.start();
                    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(1000);//震动1秒后停止震动
                    proCarBg.setBackgroundResource(R.mipmap.pro_car_bg_d);
                    proCarStart.setImageResource(R.mipmap.pro_car_start_2);
                    started = true;
                    break;
                case "startError":
                    Toast.makeText(ProCarActivity.this,"操作失败",Toast.LENGTH_SHORT).show();
                    break;
                case "over":
                    proCarBg.setBackgroundResource(R.mipmap.pro_car_bg_p);
                    proCarStart.setImageResource(R.mipmap.pro_car_start_1);
                    started = false;
                    break;
                case "overError":

                    Toast.makeText(ProCarActivity.this,"操作失败",Toast.LENGTH_SHORT).show();
                    break;
                case "newOrder":
                    String jsonStr=intent.getStringExtra("value");
                    intent.removeExtra("value");
                    GsonBuilder gb = new GsonBuilder();
                    Gson g = gb.create();
                    FhBespeakCar2 car = g.fromJson(jsonStr, new TypeToken<FhBespeakCar2>(){}.getType());
                    orderIsComing();
                    break;
            }
        }
    }
}
