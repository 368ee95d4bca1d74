/*
 * Runs the passenger side of a ride request: it keeps sending a driver-call request through a
 * shared outgoing pool while a countdown runs, and it renders order progress that arrives as
 * Handler messages from a reader thread. initWeb either starts a new call, which sends the request
 * every 30 seconds and counts down for about five minutes, or resumes an existing order taken from
 * the intent. conHandler maps incoming message codes to panel switches, order rendering and
 * shutdown through closeCallDriver. A connectivity receiver, active while GMApplication.gmFlag is
 * 3, tears the link down when the network is lost and, once it returns, restarts the channel and
 * whichever timers were running. The order id that setOrderInfo stores is later used to post the
 * star rating.
 */
package com.sylatec.ibroker.main.proCar;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.PcarDriverLatBean;
import com.sylatec.ibroker.bean.PcarUserOrderBean;
import com.sylatec.ibroker.bean.ResultBean;
import com.sylatec.ibroker.carutil.GlobalUtils;
import com.sylatec.ibroker.carutil.PassenderReadDataThread;
import com.sylatec.ibroker.carutil.PassengerChannel;
import com.sylatec.ibroker.carutil.PcarPassenderInfo;
import com.sylatec.ibroker.main.GMApplication;
import com.sylatec.ibroker.main.PcarBaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.NetWorkStateReceiver;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.PublicUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.ToastShowUtils;
import com.sylatec.ibroker.util.Tools;
import com.sylatec.ibroker.view.GMDialog;
import com.sylatec.ibroker.view.GMDialog3;
import com.sylatec.ibroker.view.GMDialog5;
import com.sylatec.ibroker.view.GeneralDialog;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

public class PcarUserCallDriver extends PcarBaseActivity {
    /**
     * Reader thread that posts incoming messages to conHandler. Every restart flags off and
     * interrupts the previous thread before its reference is replaced, so this field holds at most
     * one.
     */
    private PassenderReadDataThread mPassenderReadDataThread;
    private LinearLayout mDriverWaiting, mDriverRunning, mUserOrderInfo;
    private RelativeLayout mDriverStarInfo;
    private TextView pcuTimer, pcuCancel, pcarOrderSSTimer, pcarDriverName, pcarDriverStarNum, pcarCarNo,
            pcarCarBrand, pcarOrderStartAddress, pcarOrderEndAddress, pcarOrderTitlestate, pcarOrderTitlestate2, pcarOrderSSdistanceNum;
    private TextView pcarOrderSSdistance;
    private TextView pcarNextCalldriver;
    private ImageView pcuGif, pcarCallDriver, pcarDriverIcon, pcarDriverStarIcon;
    /**
     * connTimer drives the repeated call request and timer drives the one-second countdown. Both
     * are nulled when cancelled, because a cancelled Timer cannot schedule again, so callers
     * recreate them before use.
     */
    private Timer connTimer = new Timer();
    private Timer timer = new Timer();
    /**
     * task and connTask are null whenever their timer is stopped. closeCannel reads this to decide
     * what to restart after a network outage.
     */
    private TimerTask task;
    private TimerTask connTask;
    private Handler conHandler;
    private RatingBar mRatingBar;
    private String loginCode;
    private String mAddress;
    private String mHouseName;
    private String mHouseLat;
    private String mHouseLon;
    private String mDriverPhone;
    private String pcarOrderState;
    private String mHousenewId;
    /**
     * Countdown parts: i holds the seconds and j the minutes, starting at 60 and 4. Nothing in
     * this class resets them to those starting values.
     */
    private int i = 60, j = 4;
    /**
     * True while the driver call is still open, so callCarDriver sends the full call request. Once
     * an order message clears it, only a fixed connect text is sent.
     */
    private boolean callDriverFlag = true;
    /**
     * Set by closeCannel when a network loss stopped the call sender or the countdown. The
     * receiver clears each one after restarting that part.
     */
    private boolean connStoppedByNet, timerStoppedByNet;
    /**
     * Shown when the countdown ends: the driver is busy, please call again.
     */
    private String prompt2 = "司机师傅正在忙碌中，\n请重新呼叫！";
    /**
     * Confirmation text asking whether to cancel the driver call.
     */
    private String prompt3 = "您确定取消呼叫司机吗？";
    /**
     * Created during construction on the main thread, so each empty message posted by the
     * countdown task runs showWaitDriver on the UI thread.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg){
            showWaitDriver();
        }
    };
    /**
     * Advances the countdown by one second and formats it as two-digit minutes and seconds. Trace:
     * the first tick gives i 59 and j 4, shown as 04:59, and every sixtieth tick lowers j and sets
     * i back to 60. Tick 299 yields 00:01, about 298 seconds after start because the first tick
     * fires at once.
     */
    void showWaitDriver(){
            i--;
            if (i == 0) {
                j--;
                i = 60;
            }
            String s;
         if(i<10)
            s = "0"+String.valueOf(j)+":0" + String.valueOf(i);
         else
             s="0"+String.valueOf(j)+":" + String.valueOf(i);
            pcuTimer.setText(s);
            // Reaching 00:01 is what ends the countdown. Confirming the dialog reopens the call
            // and resends requests, but it starts no new countdown.
            if (s.equals("00:01")) {
                cancelTimer();
                connCancelTimer();
                pcuTimer.setText("00:00");
                final GMDialog3 mGMDialog3 = new GMDialog3(PcarUserCallDriver.this, prompt2, false);
                mGMDialog3.show();
                mGMDialog3.setClickListener(new GMDialog3.ClickListenerInterface3() {
                    @Override
                    public void doEnsure() {
                        mGMDialog3.dismiss();
                        // Re-enables the full call request, which an order message may have
                        // cleared, before the sender is scheduled again.
                        callDriverFlag = true;
                        callCarDriver();
                    }

                    @Override
                    public void doCancel() {
                        mGMDialog3.dismiss();
                    }
                });
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initWeb dereferences the views assigned in initView and starts the animation and timers
        // on them, so those views must already be bound when it runs.
        setContentView(R.layout.activity_pro_car_user_call);
        super.onCreate(savedInstanceState);
        initWeb();
    }

    private NetWorkStateReceiver mNetWorkStateReceiver3;

    /**
     * Listens for connectivity changes while this screen is the active one, which is marked by
     * GMApplication.gmFlag being 3 from init until onDestroy.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        mNetWorkStateReceiver3 = new NetWorkStateReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                LogUtils.v("------PcarUserCallDriver-----------NetWorkStateReceiver----处理业务逻辑--------");
                // A lost connection, or any event while another screen holds the flag, ends in
                // this branch. Only a loss while this screen is active shuts down the channel,
                // timers and reader.
                if (!GMApplication.netConnState || GMApplication.gmFlag != 3) {
                    if (GMApplication.gmFlag == 3) {
                        LogUtils.v("------PcarUserCallDriver-----------NetWorkStateReceiver----网络断开--------");
                        closeCannel();
                    }
                    return;
                } else {
                    // Reconnection is only attempted when the passenger channel state flag is set,
                    // and initStartChanel itself sets that flag.
                    if (PcarPassenderInfo.PcarPassenderCState) {
                        LogUtils.v("------PcarUserCallDriver-----------NetWorkStateReceiver----网络连接--------");
                        initStartChanel();
                        // Restarts only what closeCannel recorded as running. A sender that an
                        // order message had already stopped is not revived when the network
                        // returns.
                        if (connStoppedByNet) {
                            connStoppedByNet = false;
                            callCarDriver();
                        }
                        if (timerStoppedByNet) {
                            timerStoppedByNet = false;
                            // A new Timer is needed here because cancelTimer left this field null.
                            if (null == timer) {
                                timer = new Timer();
                            }
                            startTimer();
                        }
                    }
                }

            }
        };
        this.registerReceiver(mNetWorkStateReceiver3, filter);
    }

    /**
     * The live distance and estimated time from a location message are shown only in state 20,
     * whose label reads distance from you. In any other state the message changes nothing.
     */
    private void setOrderLatInfo(PcarDriverLatBean pcarDriverLatBean) {
        LogUtils.v("------PcarUserCallDriver------------------------接收1352显示司机距离乘客公里数---setOrderLatInfo-------------------------------");
        if ("20".equals(pcarOrderState)) {
            pcarOrderSSdistanceNum.setText(pcarDriverLatBean.getMileage());
            pcarOrderSSTimer.setText(pcarDriverLatBean.getPlanSecond());
        }

    }

    /**
     * Builds the main-looper handler that the reader thread posts to; it is rebuilt on every
     * initStartChanel call. Each message first clears mPcarUserOrderBean, and then a branch fills
     * it from msg.obj. Branches that carry an order store its id in
     * PcarPassenderInfo.PcarPassenderOrderId, which cancelCalDriver later sends. Any exception,
     * such as msg.obj not matching a cast, is printed and the rest of that message is dropped.
     */
    private void initHandler() {
        conHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mPcarUserOrderBean = null;
                try {

                    // Driver position update. It fills the distance fields only and leaves the
                    // panels as they are.
                    if (msg.what == 16782162) {
                        LogUtils.v("----乘客端显示司机位置--PcarUserCallDriver-显示司机位置：" + msg.obj.toString());
                        PcarDriverLatBean mPcarDriverLatBean = (PcarDriverLatBean) msg.obj;
                        setOrderLatInfo(mPcarDriverLatBean);
                    } else if (msg.what == 16782081) {
                        LogUtils.v("------PcarUserCallDriver-显示司机接单--1301状态：");
                        mPcarUserOrderBean = (PcarUserOrderBean) msg.obj;
                        cancelTimer();
                        PcarPassenderInfo.PcarPassenderOrderId = mPcarUserOrderBean.getFhBespeakLookId();
                        mDriverWaiting.setVisibility(View.GONE);
                        mDriverRunning.setVisibility(View.VISIBLE);
                        setOrderInfo(mPcarUserOrderBean);
                        callDriverFlag = false;
                    } else if (msg.what == 16782163) {
                        callDriverFlag = false;
                        LogUtils.v("------PcarUserCallDriver-显示司机接单：");
                        mPcarUserOrderBean = (PcarUserOrderBean) msg.obj;
                        cancelTimer();
                        PcarPassenderInfo.PcarPassenderOrderId = mPcarUserOrderBean.getFhBespeakLookId();
                        mDriverWaiting.setVisibility(View.GONE);
                        mDriverRunning.setVisibility(View.VISIBLE);
                        setOrderInfo(mPcarUserOrderBean);
                    } else if (msg.what == 16782084) {
                        callDriverFlag = false;
                        LogUtils.v("------PcarUserCallDriver-乘客拒乘1304：");
                        mPcarUserOrderBean = (PcarUserOrderBean) msg.obj;
                        PcarPassenderInfo.PcarPassenderOrderId = mPcarUserOrderBean.getFhBespeakLookId();
                        setOrderInfo(mPcarUserOrderBean);
                        mDriverWaiting.setVisibility(View.GONE);
                        mDriverRunning.setVisibility(View.VISIBLE);
                        finish();
                        closeCallDriver();
                    } else if (msg.what == 16782164) {
                        callDriverFlag = false;
                        LogUtils.v("------PcarUserCallDriver-司机接到乘客1354：");
                        mPcarUserOrderBean = (PcarUserOrderBean) msg.obj;
                        PcarPassenderInfo.PcarPassenderOrderId = mPcarUserOrderBean.getFhBespeakLookId();
                        setOrderInfo(mPcarUserOrderBean);
                        mDriverWaiting.setVisibility(View.GONE);
                        mDriverRunning.setVisibility(View.VISIBLE);
                    } else if (msg.what == 16782165) {
                        callDriverFlag = false;
                        LogUtils.v("------PcarUserCallDriver-司机接到乘客出发1355：");
                        mPcarUserOrderBean = (PcarUserOrderBean) msg.obj;
                        PcarPassenderInfo.PcarPassenderOrderId = mPcarUserOrderBean.getFhBespeakLookId();
                        setOrderInfo(mPcarUserOrderBean);
                        mDriverWaiting.setVisibility(View.GONE);
                        mDriverRunning.setVisibility(View.VISIBLE);
                    } else if (msg.what == 16782177) {
                        callDriverFlag = false;
                        LogUtils.v("------PcarUserCallDriver-附近没有司机接单：");
                        mDriverWaiting.setVisibility(View.VISIBLE);
                        mDriverRunning.setVisibility(View.GONE);
                        mPcarUserOrderBean = (PcarUserOrderBean) msg.obj;
                        PcarPassenderInfo.PcarPassenderOrderId = mPcarUserOrderBean.getFhBespeakLookId();
                        closeCallDriver();
                    }
                    else if(msg.what==16781315){
                        LogUtils.v("------PcarUserCallDriver------1003------："  );
                        callDriverFlag=false;
                        LogUtils.v("------PcarUserCallDriver-附近没有司机接单：");
                        mDriverWaiting.setVisibility(View.VISIBLE);
                        mDriverRunning.setVisibility(View.GONE);
                        mPcarUserOrderBean = (PcarUserOrderBean) msg.obj;
                        PcarPassenderInfo.PcarPassenderOrderId=mPcarUserOrderBean.getFhBespeakLookId();
                        closeCallDriver();
                    }
                    else if (msg.what == 16782169) {
                        callDriverFlag = false;
                        LogUtils.v("------PcarUserCallDriver-显示司机拒单：" + msg.obj);
                        mDriverWaiting.setVisibility(View.VISIBLE);
                        mDriverRunning.setVisibility(View.GONE);
                        PcarPassenderInfo.PcarPassenderOrderId = "";
                        Toast.makeText(PcarUserCallDriver.this, "司机拒单", Toast.LENGTH_LONG).show();
                        closeCallDriver();
                    } else if (msg.what == 1114368) {
                        LogUtils.v("------PcarUserCallDriver-提示信息0x110100：" + msg.obj.toString());
                    } else if (msg.what == 1114384) {
                        callDriverFlag = false;
                        if (mDriverRunning.getVisibility() == View.VISIBLE) {
                            LogUtils.v("------PcarUserCallDriver----1000------司机到达楼盘：");
                            mPcarUserOrderBean = (PcarUserOrderBean) msg.obj;
                            PcarPassenderInfo.PcarPassenderOrderId = "";
                            setOrderInfo(mPcarUserOrderBean);
                            mDriverWaiting.setVisibility(View.GONE);
                            mDriverRunning.setVisibility(View.VISIBLE);
                            closeCallDriver();
                        } else if (mDriverWaiting.getVisibility() == View.VISIBLE) {
                            callDriverFlag = false;
                            LogUtils.v("------PcarUserCallDriver----1000------司机取消订单：");
                            mDriverWaiting.setVisibility(View.VISIBLE);
                            mDriverRunning.setVisibility(View.GONE);
                            PcarPassenderInfo.PcarPassenderOrderId = "";

                            // The dialog text comes straight from msg.obj. Only the left button
                            // closes the call and finishes the screen; the right one just
                            // dismisses the dialog.
                            final GeneralDialog GeneralDialog1 = new GeneralDialog(PcarUserCallDriver.this, msg.obj.toString(), false);
                            GeneralDialog1.setLeftButton("确定", true);
                            GeneralDialog1.show();
                            GeneralDialog1.setClickListener(new GeneralDialog.GeneralClickListenerInterface() {
                                @Override
                                public void doLeft() {
                                    GeneralDialog1.dismiss();
                                    closeCallDriver();
                                    finish();
                                }

                                @Override
                                public void doRight() {
                                    GeneralDialog1.dismiss();
                                }
                            });
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Pairs with the registration done in init; onDestroy calls it once.
     */
    private void unregisterReceiver() {
        this.unregisterReceiver(mNetWorkStateReceiver3);
    }

    /**
     * Marks this screen as active for the connectivity receiver before starting to listen, since
     * the receiver ignores events unless the flag is 3.
     */
    @Override
    protected void init() {
        super.init();
        LogUtils.v("------------------init()---------------");
        GMApplication.gmFlag = 3;
        LogUtils.v("----GMApplication.gmFlag ----------" + GMApplication.gmFlag);
        registerReceiver();
    }

    /**
     * Restarts the passenger link: a new handler, a new reader thread bound to it, and a new
     * PassengerChannel when either the static socket or the selector is missing. It is called from
     * the receiver on the main thread and from the call task on the Timer thread. The state flag
     * is set just before the check, so that clause holds there. Any exception is printed and the
     * remaining steps are skipped.
     */
    private void initStartChanel() {
        try {
            initHandler();
            PcarPassenderInfo.PcarPassenderCState = true;
            PassengerChannel.PISRUN = true;
            // The previous reader is flagged off and interrupted before a new one is bound to the
            // freshly built conHandler.
            if (null != mPassenderReadDataThread) {
                mPassenderReadDataThread.setPassenderReadDataThreadState(false);
                mPassenderReadDataThread.interrupt();
                mPassenderReadDataThread = null;
            }
            LogUtils.v("----PcarUserCallDriver--启用线程------------");
            mPassenderReadDataThread = new PassenderReadDataThread(conHandler);
            mPassenderReadDataThread.start();
            if ((PassengerChannel.pPassengerSocketChannel == null || PassengerChannel.pcarPassengerSelector == null) && PcarPassenderInfo.PcarPassenderCState) {
                LogUtils.v("----PcarUserCallDriver----启用通道---PassengerChannel--------");
                new PassengerChannel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initTittle() {
        super.initTittle();
        LogUtils.v("--------------------------initTittle-------------------");
        ImageView leftImg = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        leftImg.setVisibility(View.GONE);
        TextView tittle = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        assert tittle != null;
        tittle.setText("免费看房专车");
    }

    @Override
    protected void initView() {
        super.initView();
        LogUtils.v("--------------------------initView-------------------");
        mDriverWaiting = (LinearLayout) findViewById(R.id.pcar_user_calldriver_waiting);
        mDriverRunning = (LinearLayout) findViewById(R.id.pcar_user_calldriver_running);
        mUserOrderInfo = (LinearLayout) findViewById(R.id.pcar_user_order_distancestate);
        mDriverStarInfo = (RelativeLayout) findViewById(R.id.pcar_user_order_carevaluation);
        pcarDriverIcon = (ImageView) findViewById(R.id.pcar_user_driver_icon);
        pcarDriverName = (TextView) findViewById(R.id.pcar_user_driver_name);
        pcarDriverStarIcon = (ImageView) findViewById(R.id.pcar_user_driver_writestar);
        pcarDriverStarNum = (TextView) findViewById(R.id.pcar_user_driver_writestarnum);
        pcarCarNo = (TextView) findViewById(R.id.pcar_user_driver_carno);
        pcarCarBrand = (TextView) findViewById(R.id.pcar_user_driver_carbrand);
        pcuGif = (ImageView) findViewById(R.id.pcu_call_gif);
        pcuTimer = (TextView) findViewById(R.id.pcu_call_timer);
        pcuCancel = (TextView) findViewById(R.id.pcu_call_cancel);
        pcarCallDriver = (ImageView) findViewById(R.id.pcar_user_driver_calldriver);
        pcarNextCalldriver = (TextView) findViewById(R.id.pcar_user_home_calldriver);
        pcarOrderTitlestate = (TextView) findViewById(R.id.pcar_user_order_titlestate);
        pcarOrderTitlestate2 = (TextView) findViewById(R.id.pcar_user_order_titlestate2);
        pcarOrderStartAddress = (TextView) findViewById(R.id.pcar_user_home_startaddress);
        pcarOrderEndAddress = (TextView) findViewById(R.id.pcar_user_home_endaddress);
        pcarOrderSSdistance = (TextView) findViewById(R.id.pcar_user_order_sdistance);
        pcarOrderSSdistanceNum = (TextView) findViewById(R.id.pcar_user_order_sdistancenums);
        pcarOrderSSTimer = (TextView) findViewById(R.id.pcar_user_order_runtimes);
        mRatingBar = (RatingBar) findViewById(R.id.pcar_user_call_ratingBar);

    }

    @Override
    protected void initData() {
        super.initData();
        LogUtils.v("-----------------------initData--------------------");
        loginCode = "301|{\"phone\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.PHONE) + "\",\"lon\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLONGITUDE) + "\",\"lat\":\"" + SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.SLATITUDE) + "\"}";
    }

    /**
     * Latest order shown. It is set from the intent when resuming and by order messages in
     * conHandler, which clears it at the start of each message.
     */
    private PcarUserOrderBean mPcarUserOrderBean;

    /**
     * Chooses between a new call and an existing order using the intent extra pcarOrderState. A
     * value of 0 starts a call: the destination extras are kept for the request, lon and lat go to
     * preferences, the waiting animation starts, and both the sender and the countdown begin. Any
     * other value, including a missing extra, loads the serialized order from porb and renders it.
     */
    void initWeb() {
        LogUtils.v("-----------------------initWeb--------------------");
        callDriverFlag = true;
        Intent intent = getIntent();
        if ("0".equals(intent.getStringExtra("pcarOrderState"))) {
            mDriverWaiting.setVisibility(View.VISIBLE);
            mDriverRunning.setVisibility(View.GONE);
            pcarOrderState = "0";
            mAddress = intent.getStringExtra("address");
            mHouseName = intent.getStringExtra("housename");
            mDriverPhone = intent.getStringExtra("driverphone");
            mHousenewId = intent.getStringExtra("housenewId");
            mHouseLat = intent.getStringExtra("endAreaLat");
            mHouseLon = intent.getStringExtra("endAreaLon");
            LogUtils.v("-----PcarUserCallDriver-----intent.getStringExtra(\"lon\"):" + intent.getStringExtra("lon"));
            LogUtils.v("-----PcarUserCallDriver-----intent.getStringExtra(\"lat\"):" + intent.getStringExtra("lat"));
            // The passenger position is saved to preferences rather than kept in a field, because
            // every call request reads it back from there.
            SharedPreferencesUtil.getinstance(PcarUserCallDriver.this).setString(SharedPreferencesUtil.SLONGITUDE,
                    intent.getStringExtra("lon"));
            SharedPreferencesUtil.getinstance(PcarUserCallDriver.this).setString(SharedPreferencesUtil.SLATITUDE,
                    intent.getStringExtra("lat"));
            LogUtils.v("-=-========-------mAddress=====" + mAddress);
            Animation operatingAnim = AnimationUtils.loadAnimation(PcarUserCallDriver.this, R.anim.user_waiting);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            pcuGif.startAnimation(operatingAnim);

            // When a driver phone is given, a dialog offers to phone that driver. Both buttons
            // start the sender and the countdown; confirming also dials with ACTION_CALL, which
            // needs the CALL_PHONE permission.
            if (mDriverPhone != null && mDriverPhone.length() > 0) {
                final GMDialog5 mGMDialog5 = new GMDialog5(PcarUserCallDriver.this, mDriverPhone, true);
                mGMDialog5.show();
                mGMDialog5.setClickListener(new GMDialog5.ClickListenerInterface5() {
                    @Override
                    public void doEnsure() {
                        mGMDialog5.dismiss();
                        callCarDriver();
                        if (null == timer) {
                            timer = new Timer();
                        }
                        startTimer();
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mDriverPhone));
                        startActivity(intent);

                    }

                    @Override
                    public void doCancel() {
                        mGMDialog5.dismiss();
                        callCarDriver();
                        if (null == timer) {
                            timer = new Timer();
                        }
                        startTimer();
                    }
                });
            } else {
                callCarDriver();
                if (null == timer) {
                    timer = new Timer();
                }
                startTimer();
            }
        } else {
            // Resume path: the order's fields refill the request values. callDriverFlag is still
            // true here, so the sender sends the full request built from them until an order
            // message clears it, and no countdown starts.
            mPcarUserOrderBean = (PcarUserOrderBean) intent.getSerializableExtra("porb");
            LogUtils.v("pcarOrderState=" + pcarOrderState);
            mDriverPhone = mPcarUserOrderBean.getCarUserPhone();
            mDriverWaiting.setVisibility(View.GONE);
            mDriverRunning.setVisibility(View.VISIBLE);
            setOrderInfo(mPcarUserOrderBean);
            mAddress = mPcarUserOrderBean.getUserArea();
            mHouseName = mPcarUserOrderBean.getEndArea();
            mDriverPhone = mPcarUserOrderBean.getCarUserPhone();
            mHousenewId = mPcarUserOrderBean.getFhBespeakLookId();
            mHouseLat = mPcarUserOrderBean.getEndAreaLat();
            mHouseLon = mPcarUserOrderBean.getEndAreaLon();
            callCarDriver();
        }

    }

    /**
     * Fills in the driver name, car number, brand and phone, and shows the photo only when its URL
     * is non-empty. The rating shows only when it contains a dot and its whole part is 0 to 4. For
     * example, 3.5 becomes 3.0 with the third star image, while 5.0 or a value without a dot
     * leaves the previous star text and image.
     */
    private void setOrderDriverInfo(PcarUserOrderBean mPcarUserOrderBean) {
        if (mPcarUserOrderBean.getCarPhoto() != null && mPcarUserOrderBean.getCarPhoto().length() > 0) {
            Tools.displayImageByImageLoader(mPcarUserOrderBean.getCarPhoto(), pcarDriverIcon);
        }
        pcarDriverName.setText(mPcarUserOrderBean.getCarUserName());
        pcarCarNo.setText(mPcarUserOrderBean.getCarNo());
        pcarCarBrand.setText(mPcarUserOrderBean.getCarBrand());
        mDriverPhone = mPcarUserOrderBean.getCarUserPhone();
        String num = mPcarUserOrderBean.getCarEvaluation();
        pcarOrderState = mPcarUserOrderBean.getState();
        String[] snm = num.split("\\.");
        if (snm.length > 1) {
            switch (Integer.valueOf(snm[0])) {
                case 0:
                    pcarDriverStarNum.setText("0.0");
                    pcarDriverStarIcon.setImageResource(R.mipmap.writestar0);
                    break;
                case 1:
                    pcarDriverStarNum.setText("1.0");
                    pcarDriverStarIcon.setImageResource(R.mipmap.writestar1);
                    break;
                case 2:
                    pcarDriverStarNum.setText("2.0");
                    pcarDriverStarIcon.setImageResource(R.mipmap.writestar2);
                    break;
                case 3:
                    pcarDriverStarNum.setText("3.0");
                    pcarDriverStarIcon.setImageResource(R.mipmap.writestar3);
                    break;
                case 4:
                    pcarDriverStarNum.setText("4.0");
                    pcarDriverStarIcon.setImageResource(R.mipmap.writestar4);
                    break;

            }
        }
    }

    /**
     * Renders an order by its state code and saves its id under ISDRIVERORDERID, which
     * sendRatingBarNum later posts. States 20 and 30 read as accepted, 40 as driving to the
     * destination, 90 and 95 as arrived with the rating area and a next-call button. States -15,
     * -20 and -90 read as cancelled before boarding, cancelled after boarding and quit midway. An
     * unknown state changes no panel, but the driver details are still refreshed.
     */
    private void setOrderInfo(PcarUserOrderBean mPcarUserOrderBean) {
        LogUtils.v("----------------PcarUserCallDriver-----------setOrderInfo-------------------------------");
        pcarOrderState = mPcarUserOrderBean.getState();
        SharedPreferencesUtil.getinstance(this).setString(SharedPreferencesUtil.ISDRIVERORDERID, mPcarUserOrderBean.getFhBespeakLookId());
        LogUtils.v("pcarOrderState=" + pcarOrderState);
        if ("20".equals(pcarOrderState)) {
            // Only state 20 stops the countdown. Its distance label reads distance from you, and
            // the live values arrive later through setOrderLatInfo.
            cancelTimer();
            mDriverWaiting.setVisibility(View.GONE);
            mUserOrderInfo.setVisibility(View.VISIBLE);
            mDriverStarInfo.setVisibility(View.GONE);
            pcarNextCalldriver.setVisibility(View.GONE);
            pcarOrderTitlestate.setText("专车师傅已接单");
            pcarOrderTitlestate2.setText("正在全速赶来接驾！");
            pcarOrderStartAddress.setText(mPcarUserOrderBean.getUserArea());
            pcarOrderEndAddress.setText(mPcarUserOrderBean.getEndArea());
            pcarOrderSSdistance.setText("距您");
        } else if ("30".equals(pcarOrderState)) {
            mDriverWaiting.setVisibility(View.GONE);
            mUserOrderInfo.setVisibility(View.VISIBLE);
            mDriverStarInfo.setVisibility(View.GONE);
            pcarNextCalldriver.setVisibility(View.GONE);
            pcarOrderTitlestate.setText("专车师傅已接单");
            pcarOrderTitlestate2.setText("正在全速赶来接驾！");
            pcarOrderStartAddress.setText(mPcarUserOrderBean.getUserArea());
            pcarOrderEndAddress.setText(mPcarUserOrderBean.getEndArea());
            // Here the label reads whole trip, and the mileage and planned time come from the
            // order itself.
            pcarOrderSSdistance.setText("全程");
            pcarOrderSSdistanceNum.setText(mPcarUserOrderBean.getMileage());
            pcarOrderSSTimer.setText(mPcarUserOrderBean.getPlanSecond());
        } else if ("40".equals(pcarOrderState)) {
            mDriverWaiting.setVisibility(View.GONE);
            mUserOrderInfo.setVisibility(View.VISIBLE);
            mDriverStarInfo.setVisibility(View.GONE);
            pcarNextCalldriver.setVisibility(View.GONE);
            pcarOrderTitlestate.setText("正在向目的地行驶");
            pcarOrderTitlestate2.setText("全程监控，保证出行安全！");
            pcarOrderStartAddress.setText(mPcarUserOrderBean.getUserArea());
            pcarOrderEndAddress.setText(mPcarUserOrderBean.getEndArea());
            pcarOrderSSdistance.setText("全程");
            pcarOrderSSdistanceNum.setText(mPcarUserOrderBean.getMileage());
            pcarOrderSSTimer.setText(mPcarUserOrderBean.getPlanSecond());
        } else if ("90".equals(pcarOrderState) || "95".equals(pcarOrderState)) {
            mDriverWaiting.setVisibility(View.GONE);
            mUserOrderInfo.setVisibility(View.GONE);
            mDriverStarInfo.setVisibility(View.VISIBLE);
            pcarNextCalldriver.setVisibility(View.VISIBLE);
            pcarOrderTitlestate.setText("已到达目的地");
            pcarOrderTitlestate2.setText("期待您再次使用小猴找房免费看房车！");
            pcarOrderStartAddress.setText(mPcarUserOrderBean.getUserArea());
            pcarOrderEndAddress.setText(mPcarUserOrderBean.getEndArea());
        } else if ("-15".equals(pcarOrderState)) {
            mDriverWaiting.setVisibility(View.GONE);
            mUserOrderInfo.setVisibility(View.GONE);
            mDriverStarInfo.setVisibility(View.GONE);
            pcarNextCalldriver.setVisibility(View.VISIBLE);
            pcarOrderTitlestate.setText("您上车前取消订单");
            pcarOrderTitlestate2.setText("期待您再次使用小猴找房免费看房车！");
            pcarOrderStartAddress.setText(mPcarUserOrderBean.getUserArea());
            pcarOrderEndAddress.setText(mPcarUserOrderBean.getEndArea());
        } else if ("-20".equals(pcarOrderState)) {
            mDriverWaiting.setVisibility(View.GONE);
            mUserOrderInfo.setVisibility(View.GONE);
            mDriverStarInfo.setVisibility(View.GONE);
            pcarNextCalldriver.setVisibility(View.VISIBLE);
            pcarOrderTitlestate.setText("您上车后取消订单");
            pcarOrderTitlestate2.setText("期待您再次使用小猴找房免费看房车！");
            pcarOrderStartAddress.setText(mPcarUserOrderBean.getUserArea());
            pcarOrderEndAddress.setText(mPcarUserOrderBean.getEndArea());
        } else if ("-90".equals(pcarOrderState)) {
            mDriverWaiting.setVisibility(View.GONE);
            mUserOrderInfo.setVisibility(View.GONE);
            mDriverStarInfo.setVisibility(View.GONE);
            pcarNextCalldriver.setVisibility(View.VISIBLE);
            pcarOrderTitlestate.setText("您中途退出");
            pcarOrderTitlestate2.setText("期待您再次使用小猴找房免费看房车！");
            pcarOrderStartAddress.setText(mPcarUserOrderBean.getUserArea());
            pcarOrderEndAddress.setText(mPcarUserOrderBean.getEndArea());
        }
        setOrderDriverInfo(mPcarUserOrderBean);
    }

    /**
     * Schedules a fresh countdown task at once and then every second. timer must be non-null,
     * which every caller ensures, and a TimerTask cannot be scheduled twice, so a new one is made
     * on each call.
     */
    void startTimer() {
        task = new TimerTask() {
            @Override
            public void run() {
                // countdown display is updated on the UI thread
                handler.sendEmptyMessage(1);
            }
        };

        timer.schedule(task,  0, 1000);
    }

    /**
     * Queues a cancel message built from the dpassender304 prefix and the current order id, closed
     * with a quote and a brace. This method only adds it to the outgoing pool.
     */
    private void cancelCalDriver() {
        String msg = PcarPassenderInfo.dpassender304 + PcarPassenderInfo.PcarPassenderOrderId + "\"}";
        GlobalUtils.passengerSentPool.add(msg);
    }

    /**
     * Sends the call request at once and then every 30 seconds on connTimer. While callDriverFlag
     * is true, each run builds the full request from the stored phone and position plus the
     * destination fields. Otherwise it sends only a fixed passenger-connect text. A null field
     * appears as the text null inside its quotes.
     */
    private void callCarDriver() {
        connTask = new TimerTask() {
            @Override
            public void run() {
                if (callDriverFlag) {
                    String s301="301|{\"phone\":\"" + SharedPreferencesUtil.getinstance(PcarUserCallDriver.this).getString(SharedPreferencesUtil.PHONE) + "\",\"area\":\"" + mAddress + "\",\"lon\":\"" + SharedPreferencesUtil.getinstance(PcarUserCallDriver.this).getString(SharedPreferencesUtil.SLONGITUDE) +
                            "\",\"lat\":\"" + SharedPreferencesUtil.getinstance(PcarUserCallDriver.this).getString(SharedPreferencesUtil.SLATITUDE) + "\",\"housenewId\":\"" + mHousenewId + "\",\"endArea\":\"" + mHouseName + "\",\"endAreaLon\":\"" + mHouseLon + "\",\"endAreaLat\":\"" + mHouseLat + "\",\"tophone\":\"" + mDriverPhone + "\"}";
                    GlobalUtils.passengerSentPool.add(s301);
                } else GlobalUtils.passengerSentPool.add("乘客连接服务器！");
                try {
                    // This sleep blocks the Timer thread for 3 seconds, giving the send a chance
                    // before the connection is checked. A broken connection is rebuilt from this
                    // background thread, unless the sender was stopped meanwhile.
                    Thread.sleep(3000);
                    // Only the current task may rebuild the channel. connCancelTimer nulls
                    // connTask and a newer callCarDriver replaces it, so an older task that was
                    // still sleeping sees a mismatch and skips the rebuild.
                    if (connTask == this && !PassengerChannel.isConnectioin()) {
                        initStartChanel();
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };

        // connCancelTimer leaves this null, so it is recreated before scheduling.
        if (connTimer == null) {
            connTimer = new Timer();
        }
        connTimer.schedule(connTask, 0, 30000);
    }

    @Override
    protected void setListener() {
        super.setListener();
        LogUtils.v("--------------------------setListener-------------------");

        // A rating chosen by the user is posted as chosen. Any change not made by the user posts
        // 2.0 instead.
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                LogUtils.v("用户评价：" + String.valueOf(rating));
                if (fromUser) {
                    LogUtils.v("用户评价星数：" + String.valueOf(rating));
                    sendRatingBarNum(rating);
                } else {
                    sendRatingBarNum(2.0f);
                }
            }
        });
        pcarCallDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the driver number from the intent or from the last rendered order. If it is
                // missing, a toast reports that the driver phone could not be fetched.
                if (mDriverPhone != null && mDriverPhone.length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mDriverPhone));
                    startActivity(intent);
                } else {
                    Toast.makeText(PcarUserCallDriver.this, "获取司机电话失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        pcuCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling needs a connection. After confirmation the cancel message is queued
                // and the screen finishes; when offline, only a failure toast is shown.
                if (PublicUtils.isNetworkAvailable(PcarUserCallDriver.this)) {
                    final GMDialog mGMDialog1 = new GMDialog(PcarUserCallDriver.this, prompt3, true);
                    mGMDialog1.show();
                    mGMDialog1.setClickListener(new GMDialog.ClickListenerInterface() {
                        @Override
                        public void doEnsure() {
                            mGMDialog1.dismiss();
                            cancelCalDriver();
                            finish();
                        }

                        @Override
                        public void doCancel() {
                            mGMDialog1.dismiss();
                        }
                    });
                } else {
                    ToastShowUtils.show(PcarUserCallDriver.this, "网络连接失败！", 5);
                }

            }
        });
        pcarNextCalldriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the reader before leaving. The timers and the channel are left to
                // onDestroy.
                if (null != mPassenderReadDataThread) {
                    mPassenderReadDataThread.setPassenderReadDataThreadState(false);
                    mPassenderReadDataThread.interrupt();
                    mPassenderReadDataThread = null;
                }
                finish();
            }
        });

    }

    private void doFinish() {
    }

    /**
     * Stops the call sender by cancelling and purging the Timer, then nulls both Timer and task.
     * callCarDriver then creates new ones, and closeCannel can tell the sender is idle.
     */
    private void connCancelTimer() {
        if (connTimer != null) {
            connTimer.cancel();
            connTimer.purge();
            connTimer = null;
        }
        if (connTask != null) {
            connTask.cancel();
            connTask = null;
        }

    }

    /**
     * Does the same for the countdown. Callers of startTimer recreate the Timer when it is null.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // The back key goes to doFinish, which has an empty body, and super.onKeyDown is skipped
        // for it. Back therefore does not leave this screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            doFinish();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag first makes the receiver ignore any further change. Both pools are
        // emptied only after the channel and the reader have stopped.
        GMApplication.gmFlag = 0;
        unregisterReceiver();
        closeCallDriver();
        if (null != mPassenderReadDataThread) {
            mPassenderReadDataThread.setPassenderReadDataThreadState(false);
            mPassenderReadDataThread.interrupt();
            mPassenderReadDataThread = null;
        }
        GlobalUtils.passengerReceivePool.clear();
        GlobalUtils.passengerSentPool.clear();
    }

    /**
     * Stops the countdown, the sender and the channel. It leaves the reader thread and the
     * network-stopped flags alone, so a later network return does not restart the sender.
     */
    void closeCallDriver() {
        cancelTimer();
        connCancelTimer();
        PassengerChannel.Close();

    }

    /**
     * Network-loss shutdown. It first records whether the sender or countdown was active, meaning
     * its task is non-null. An earlier true is kept, so a second loss before reconnecting does not
     * erase it. It then stops both timers, the channel and the reader thread.
     */
    void closeCannel() {
        connStoppedByNet = connStoppedByNet || connTask != null;
        timerStoppedByNet = timerStoppedByNet || task != null;
        cancelTimer();
        connCancelTimer();
        PassengerChannel.Close();
        if (null != mPassenderReadDataThread) {
            mPassenderReadDataThread.setPassenderReadDataThreadState(false);
            mPassenderReadDataThread.interrupt();
            mPassenderReadDataThread = null;
        }

    }

    /**
     * The rating is posted for the order id that setOrderInfo stored under ISDRIVERORDERID in
     * preferences. A result of 1 counts as success. Any other result shows the server's message.
     */
    private void sendRatingBarNum(float RatingNum) {
        OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> mRatingBarHttp = new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.v("评价失败！");
                Toast.makeText(PcarUserCallDriver.this, "用户评价失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(final MyResponse<ResultBean> response) {
                if (response.getResult() == 1) {
                    Toast.makeText(PcarUserCallDriver.this, "用户评价成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PcarUserCallDriver.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }


            }
        };
        // The evaluation is sent as the float's text form: 3.5f becomes 3.5, and the non-user
        // default becomes 2.0.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "upLookEndStart", mRatingBarHttp,
                new OkHttpClientManager.Param("fhBespeakLookId", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.ISDRIVERORDERID)),
                new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)),
                new OkHttpClientManager.Param("evaluation", String.valueOf(RatingNum)));
    }

}
