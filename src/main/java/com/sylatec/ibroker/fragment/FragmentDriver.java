/*
 * Driver dashboard fragment that loads the driver's state and profile over HTTP, switches the
 * driver on or off duty, and lists reward activities or past orders in a tabbed area. The
 * `working` field is the on-duty state shared by these paths: it is read from the preference
 * "driver_type" when the view is created and on resume, flipped by updateDriverStatus on a
 * successful reply, and cleared by requestRefuseOrder. An incoming order is shown by
 * showPassengerAlert as a panel with a 60-second countdown run on a background thread. Accepting
 * calls requestReceiveOrder, and closing the panel or letting the countdown run out calls
 * requestRefuseOrder; both take the order number from the map fragment reached through
 * MainActivity.instance.
 */
package com.sylatec.ibroker.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.DriverActAdapter;
import com.sylatec.ibroker.adapter.DriverOrderAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.DriverAct;
import com.sylatec.ibroker.model.DriverCenter;
import com.sylatec.ibroker.model.DriverDetail;
import com.sylatec.ibroker.model.DriverOrder;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.SpecialCarOrder;
import com.sylatec.ibroker.redefineviews.DriverOperate;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.util.List;

public class FragmentDriver extends MyFragment {

    /**
     * Preference helper; it is fetched again in onCreateView, onResume and setDriverWorking before
     * each use.
     */
    SharedPreferencesUtil shared;

    View rootView, menuStimulate, menuOrders, menuWallet;
    ListView orderLv, actLv;
    ImageView btnBack;
    /**
     * These three images always change together: driver_order, driver_p and driver_d_green mean on
     * duty, and driver_start, driver_p_red and driver_d mean off duty. The same pairing is
     * repeated in onCreateView, onResume, updateDriverStatus and requestRefuseOrder.
     */
    ImageView driverStart, driverP, driverD;
    /**
     * Tab underlines: the tab switches in requestAct, requestOrder and the wallet click make
     * exactly one of them VISIBLE and the other two INVISIBLE.
     */
    ImageView stimulateLine, orderLine, walletLine;
    ImageView X1, X2, X3, X4;//闪电图标
    LinearLayout mainStartLinear;
    SlidingDrawer slidingDrawer;
    ImageView slidingArrowUp, slidingArrowDown;
    TextView slidingHandlerText;
    ImageView drivePathShot;
    /**
     * Created in onCreate with no Looper argument, so it posts to the thread running onCreate; the
     * countdown thread uses it to touch views.
     */
    Handler timeHandler;
    DriverOrderAdapter orderAdapter;
    DriverActAdapter actAdapter;
    DriverOperate driverOperate;
    View passengerAlert;
    TextView passengerAlertTimer;//乘客定单超时等待

    //司机 个人信息

    MyTextView name, time, number;
    ImageView icon, star;


    Vibrator vibrator;
    MediaPlayer mediaPlayer;

    /**
     * Seconds left on the passenger alert countdown, with -1 meaning no countdown. The countdown
     * loop continues only while timer >= 0, so any path that writes -1 ends the loop after its
     * current one-second sleep.
     */
    int timer = -1;
    /**
     * Mirrors the preference "driver_type" and decides which orderStatus value updateDriverStatus
     * sends.
     */
    boolean working = false;//工作状态 默认不工作

    /**
     * Also set to true by a successful accept. The countdown thread reads it when its loop ends:
     * if true it skips the refuse request and resets the flag to false.
     */
    boolean passengerCanceled = false;// 乘客是否取消了叫车

    @Override
    public void onCreate(@Nullable Bundle save) {

        super.onCreate(save);
        // Built here, before onCreateView, so it exists before any countdown can start.
        timeHandler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Asynchronous: inflation does not wait for it, and its reply decides whether this
        // fragment or the registration screen is shown.
        requestDriverState();
        shared = SharedPreferencesUtil.getinstance(getActivity());
        // Defaults to off duty when the key has never been written.
        working = shared.getBoolean("driver_type", false);

        rootView = inflater.inflate(R.layout.driver, container, false);
        driverP = (ImageView) rootView.findViewById(R.id.driver_p);
        driverD = (ImageView) rootView.findViewById(R.id.driver_d);
        stimulateLine = (ImageView) rootView.findViewById(R.id.driver_menu_stimulate_line);
        orderLine = (ImageView) rootView.findViewById(R.id.driver_menu_order_line);
        walletLine = (ImageView) rootView.findViewById(R.id.driver_menu_wallet_line);

        X1 = (ImageView) rootView.findViewById(R.id.driver_x_1);
        X2 = (ImageView) rootView.findViewById(R.id.driver_x_2);
        X3 = (ImageView) rootView.findViewById(R.id.driver_x_3);
        X4 = (ImageView) rootView.findViewById(R.id.driver_x_4);
        mainStartLinear = (LinearLayout) rootView.findViewById(R.id.driver_start_main_ll);

        orderLv = (ListView) rootView.findViewById(R.id.driver_order_listview);
        actLv = (ListView) rootView.findViewById(R.id.driver_act_listview);


        driverStart = (ImageView) rootView.findViewById(R.id.driver_start);
        // Sets the start image and the two status images to match the restored state.
        if(working) {
            driverStart.setImageResource(R.mipmap.driver_order);
            driverP.setImageResource(R.mipmap.driver_p);
            driverD.setImageResource(R.mipmap.driver_d_green);
        }
        else {
            driverStart.setImageResource(R.mipmap.driver_start);
            driverP.setImageResource(R.mipmap.driver_p_red);
            driverD.setImageResource(R.mipmap.driver_d);
        }
        // The tap only sends a request; the icons and `working` change only when the server
        // replies with status 0.
        driverStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDriverStatus();
            }
        });

        icon = (ImageView) rootView.findViewById(R.id.driver_icon);
        name = (MyTextView) rootView.findViewById(R.id.driver_name);
        // First filled from the cached user, then overwritten by the name in the
        // requestDriverDetail reply.
        name.setText(MainActivity.user.getUserDetail().getName());
        star = (ImageView) rootView.findViewById(R.id.driver_star);
        time = (MyTextView) rootView.findViewById(R.id.driver_time);
        number = (MyTextView) rootView.findViewById(R.id.driver_number);

        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.driver_custom_status_bar);
        // The custom status bar placeholder is shown only on API level 19 (KITKAT) or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        btnBack = (ImageView) rootView.findViewById(R.id.driver_back);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainActivity.instance.extraViewsOperater.hideFragmentDriver();
            }
        });
        menuStimulate = rootView.findViewById(R.id.driver_menu_stimulate);
        menuStimulate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAct();

            }
        });
        menuOrders = rootView.findViewById(R.id.driver_menu_order);
        menuOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestOrder();
            }
        });

        menuWallet = rootView.findViewById(R.id.driver_menu_wallet);
        menuWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the stored password equals the empty string, the set-password screen opens
                // with argument 0 instead of the wallet, and the tab underlines are left
                // unchanged.
                if (MainActivity.user.getPassWord().equals("")) {
                    MainActivity.instance.extraViewsOperater.showFragmentSetPassword(0);
                } else {
                    MainActivity.instance.extraViewsOperater.showFragmentMyWallet();
                    walletLine.setVisibility(View.VISIBLE);
                    stimulateLine.setVisibility(View.INVISIBLE);
                    orderLine.setVisibility(View.INVISIBLE);

                }

            }
        });
        // Runs after every profile view is bound, because its callback writes into icon, name,
        // star, time and number.
        requestDriverDetail();
        // Must run before any showPassengerAlert call, since it binds passengerAlert and
        // passengerAlertTimer.
        initPassengerAlert();
        return rootView;

    }

    /**
     * Wires up the order alert panel: the drawer listeners swap the arrows and hint text, the
     * close button refuses the order, and the driver_jiedan layout accepts it. The arrows and hint
     * text are looked up after the listeners are registered; the listeners read them only when the
     * drawer is opened or closed.
     */
    void initPassengerAlert() {

        passengerAlert = rootView.findViewById(R.id.driver_passenger_alert);
        slidingDrawer = (SlidingDrawer) rootView.findViewById(R.id.passenger_alert_sliding);
        slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                // When open, only the down arrow shows, with a hint to slide down.
                slidingArrowUp.setVisibility(View.GONE);
                slidingArrowDown.setVisibility(View.VISIBLE);
                slidingHandlerText.setText("向下滑动查看订单");
            }
        });

        slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                // When closed, only the up arrow shows, with a hint to slide up.
                slidingArrowUp.setVisibility(View.VISIBLE);
                slidingArrowDown.setVisibility(View.GONE);
                slidingHandlerText.setText("向上滑动查看地图");
            }
        });

        ImageView btnClose = (ImageView) rootView.findViewById(R.id.passenger_alert_btn_close);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 司机点击的拒绝定单
                MainActivity.instance.extraViewsOperater.fragmentMap.showMarkers();
                // The map markers come back at once, but the alert is hidden and the state reset
                // only when the refuse reply reports success.
                requestRefuseOrder();

            }
        });

        slidingArrowUp = (ImageView) rootView.findViewById(R.id.passenger_alert_handler_arrow_up);
        slidingArrowDown = (ImageView) rootView.findViewById(R.id.passenger_alert_handler_arrow_down);
        slidingHandlerText = (TextView) rootView.findViewById(R.id.passenger_alert_handler_txt);
        drivePathShot = (ImageView) rootView.findViewById(R.id.passenger_alert_drive_path_shot);
        passengerAlertTimer = (TextView) rootView.findViewById(R.id.passenger_alert_timer);
        LinearLayout driver_jiedan = (LinearLayout) rootView.findViewById(R.id.driver_jiedan);

        driver_jiedan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestReceiveOrder();
            }
        });
    }

    /**
     * Called when the passenger withdraws the request. It hides the alert and sets
     * passengerCanceled so the countdown thread will not send a refuse. Writing -1 to timer stops
     * its loop.
     */
    public void onPassengerCancelOrder() {

        passengerAlert.setVisibility(View.GONE);
        passengerCanceled = true;
        timer = -1;
    }

    /**
     * Fills the alert from the order and starts the countdown. Each call starts a new countdown
     * thread.
     */
    public void showPassengerAlert(final SpecialCarOrder specialCarOrder) {

        passengerAlert.setVisibility(View.VISIBLE);
        TextView tvOrderNum = (TextView) passengerAlert.findViewById(R.id.passenger_alert_order_num);
        tvOrderNum.setText("指派订单:" + specialCarOrder.getOrderNum());
        TextView tvStartLocation = (TextView) passengerAlert.findViewById(R.id.passenger_alert_start_location);
        tvStartLocation.setText(specialCarOrder.getStartLocation());
        TextView tvEndLocation = (TextView) passengerAlert.findViewById(R.id.passenger_alert_end_location);
        tvEndLocation.setText(specialCarOrder.getEndLocation());
        TextView tvPassengerNickname = (TextView) passengerAlert.findViewById(R.id.passenger_alert_passenger_nickname);
        tvPassengerNickname.setText("客户姓名:" + specialCarOrder.getName());
        TextView tvPassengerTel = (TextView) passengerAlert.findViewById(R.id.passenger_alert_passenger_tel);
        tvPassengerTel.setText("客户电话:" + specialCarOrder.getPhone());
        ImageView passenger_alert_passenger_phone = (ImageView) passengerAlert.findViewById(R.id.passenger_alert_passenger_phone);
        passenger_alert_passenger_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number already entered; the user still has
                // to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + specialCarOrder.getPhone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // Each pass posts a runnable that shows timer and then decrements it on the handler's
        // thread, sleeps one second, and then checks timer on this thread. Starting from 60, the
        // panel shows 60, 59, ... 0 about once a second. The post that shows 0 drops timer to -1,
        // and the loop ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                timer = 60;
                do {
                    timeHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            passengerAlertTimer.setText("" + timer);
                            timer--;
                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (timer >= 0);
                //如如果乘客已经取消 重置备用等待状态
                if (passengerCanceled) {
                    // Uses up the flag so the next alert starts with it false.
                    passengerCanceled = false;
                } else//若等待超时 回到待命状态
                if (working) { //假如司机未处于接单状态，什么都不用做了，被后台拒绝了
                    requestRefuseOrder();
                }

            }
        }).start();
    }

    /**
     * Puts a bitmap supplied by the caller into the alert's drive-path image.
     */
    public void setDrivePathShotPic(Bitmap bitmap) {

        drivePathShot.setImageBitmap(bitmap);
    }

    @Override
    public void onKeyBack() {

        // The back key hides this fragment in the same way as the back button.
        MainActivity.instance.extraViewsOperater.hideFragmentDriver();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("", "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored flag can change while the fragment is not in front (setDriverWorking and
        // requestRefuseOrder both write it), so the field and icons are refreshed from it on every
        // resume.
        shared = SharedPreferencesUtil.getinstance(getActivity());
        working = shared.getBoolean("driver_type", false);
        if(working) {
            driverStart.setImageResource(R.mipmap.driver_order);
            driverP.setImageResource(R.mipmap.driver_p);
            driverD.setImageResource(R.mipmap.driver_d_green);
        }
        else {
            driverStart.setImageResource(R.mipmap.driver_start);
            driverP.setImageResource(R.mipmap.driver_p_red);
            driverD.setImageResource(R.mipmap.driver_d);
        }
        Log.i("", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("", "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("", "onDestroy");
    }

    /**
     * Posts the user ID to GetDriverCenterInfo. The reply is stored as the DriverDetail of the
     * cached user's driver, and it fills the header: the icon and star images are loaded by
     * ImageLoader from the getIcon and getStart values. Errors are only printed.
     */
    public void requestDriverDetail() {
        final OkHttpClientManager.ResultCallback<MyResponse<DriverDetail>> detailResultCallback = new OkHttpClientManager.ResultCallback<MyResponse<DriverDetail>>() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("result==" + request.toString());
            }

            @Override
            public void onResponse(MyResponse<DriverDetail> response) {


                // Assumes getDriver() already holds the driver object that requestDriverState
                // sets.
                MainActivity.user.getUserDetail().getDriver().setDriverDetail(response.getResultObj());
                ImageLoader.getInstance().displayImage(response.getResultObj().getIcon(), icon);
                name.setText(response.getResultObj().getName());
                ImageLoader.getInstance().displayImage(response.getResultObj().getStart(), star);
                // For example, a time of 5 renders as "在线:5小时" and a number of 12 renders as
                // "接单:12".
                time.setText("在线:" + response.getResultObj().getTime() + "小时");
                number.setText("接单:" + response.getResultObj().getNumber());

            }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/GetDriverCenterInfo",
                detailResultCallback, new OkHttpClientManager.Param("ID", MainActivity.user.getUserDetail().getID()));

    }

    /**
     * Posts the user ID to ClickDriverBtn, caches the returned DriverCenter on the user, and
     * routes on its numeric status: 1 shows this fragment, 0, 2 and 3 show driver registration,
     * and any other number shows an error toast.
     */
    public void requestDriverState() {
        final OkHttpClientManager.ResultCallback<MyResponse<DriverCenter>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<DriverCenter>>() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("result==" + request.toString());
            }

            @Override
            public void onResponse(MyResponse<DriverCenter> response) {
                MainActivity.user.getUserDetail().setDriver(response.getResultObj());

                // A status that is not a plain integer string makes Integer.parseInt throw
                // NumberFormatException.
                int driverStatus = Integer.parseInt(response.getResultObj().getStatus());

                if (driverStatus == 1) {

                    MainActivity.instance.extraViewsOperater.showFragmentDriver();

                } else if ((driverStatus == 2) || (driverStatus == 0)||(driverStatus==3)) {

                    MainActivity.instance.extraViewsOperater.showFragmentRegistDriver();

                } else
                    Toast.makeText(MainActivity.instance, "状态错误", Toast.LENGTH_SHORT).show();

            }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/ClickDriverBtn",
                resultCallback, new OkHttpClientManager.Param("ID", MainActivity.user.getUserDetail().getID()));

    }

    /**
     * Fetches the reward activities with one empty-named, empty-valued parameter. A non-empty list
     * is cached on the driver and given a new adapter. In both cases the view switches to the
     * activity tab.
     */
    private void requestAct() {
        OkHttpClientManager.ResultCallback<MyResponse<List<DriverAct>>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<List<DriverAct>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        System.out.println("result==" + request.toString());
                    }

                    @Override
                    public void onResponse(MyResponse<List<DriverAct>> response) {

                        // On an empty list only a toast is shown, and actLv keeps whatever adapter
                        // it had before.
                        if(response.getResultObj().size() == 0){
                            //后台数据为空的情况
                            Toast.makeText(MainActivity.instance, "后台木有给数据哦", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            MainActivity.user.getUserDetail().getDriver().setDriverActs(response.getResultObj());
                            actAdapter = new DriverActAdapter(response.getResultObj());
                            actLv.setAdapter(actAdapter);
                        }
                        // Showing a tab hides X1 to X4 and the main start panel; no code in this
                        // class makes them visible again.
                        X1.setVisibility(View.GONE);
                        X2.setVisibility(View.GONE);
                        X3.setVisibility(View.GONE);
                        X4.setVisibility(View.GONE);
                        orderLv.setVisibility(View.GONE);
                        actLv.setVisibility(View.VISIBLE);
                        mainStartLinear.setVisibility(View.GONE);
                        stimulateLine.setVisibility(View.VISIBLE);
                        orderLine.setVisibility(View.INVISIBLE);
                        walletLine.setVisibility(View.INVISIBLE);
                    }
                };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/GetRewardActivityInfo", resultCallback,
                new OkHttpClientManager.Param("", ""));

    }

    /**
     * Same flow as requestAct, but it posts the user ID to GetRourneyOrderInfo and shows the order
     * list with its underline.
     */
    private void requestOrder() {
        OkHttpClientManager.ResultCallback<MyResponse<List<DriverOrder>>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<List<DriverOrder>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        System.out.println("result==" + request.toString());
                    }

                    @Override
                    public void onResponse(MyResponse<List<DriverOrder>> response) {

                        // On an empty list only a toast is shown, and orderLv keeps whatever
                        // adapter it had before.
                        if(response.getResultObj().size() == 0){
                            //后台数据为空的情况
                            Toast.makeText(MainActivity.instance, "后台木有给数据哦", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            MainActivity.user.getUserDetail().getDriver().setDriverOrders(response.getResultObj());
                            orderAdapter = new DriverOrderAdapter(response.getResultObj());
                            orderLv.setAdapter(orderAdapter);
                        }
                        X1.setVisibility(View.GONE);
                        X2.setVisibility(View.GONE);
                        X3.setVisibility(View.GONE);
                        X4.setVisibility(View.GONE);
                        orderLv.setVisibility(View.VISIBLE);
                        actLv.setVisibility(View.GONE);
                        mainStartLinear.setVisibility(View.GONE);
                        stimulateLine.setVisibility(View.INVISIBLE);
                        orderLine.setVisibility(View.VISIBLE);
                        walletLine.setVisibility(View.INVISIBLE);
                    }
                };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/GetRourneyOrderInfo", resultCallback,
                new OkHttpClientManager.Param("ID", MainActivity.user.getUserDetail().getID()));

    }

    /**
     * 发送司机开始或停止接单命令（操作司机接单状态）
     * 发送更新司机状态接口
     */
    private void updateDriverStatus() {
        // Sends the opposite of the current state, and on a reply with status 0 flips `working`,
        // swaps the icons and saves the new value to "driver_type". Going on duty also plays the
        // raw "start" sound and vibrates for 1500 ms. An error or a non-zero status leaves
        // everything unchanged.
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        System.out.println("result==" + request.toString());
                    }

                    @Override
                    public void onResponse(MyResponse<String> response) {
                        if (response.getStatus() == 0) {
                            if (!working) {
                                driverStart.setImageResource(R.mipmap.driver_order);
                                driverP.setImageResource(R.mipmap.driver_p);
                                driverD.setImageResource(R.mipmap.driver_d_green);
                                mediaPlayer = MediaPlayer.create(MainActivity.instance, R.raw.start);
                                mediaPlayer.start();

                                vibrator = (Vibrator) MainActivity.instance.getSystemService( MainActivity.instance.VIBRATOR_SERVICE);
                                vibrator.vibrate(1500);
                                working = true;
                            } else {
                                driverStart.setImageResource(R.mipmap.driver_start);
                                driverP.setImageResource(R.mipmap.driver_p_red);
                                driverD.setImageResource(R.mipmap.driver_d);
                                working = false;
                            }
                            shared.setBoolean("driver_type", working);
                        }
                    }
                };
        OkHttpClientManager.Param statusParam;
        // The value is chosen from `working` at send time. For example, working false sends "1" to
        // ask to go on duty, and a success reply then sets working to true.
        if (working) {

            statusParam = new OkHttpClientManager.Param("orderStatus", "0");
        } else {
            statusParam = new OkHttpClientManager.Param("orderStatus", "1");
        }

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/UpdateDriverStatus", resultCallback,
                new OkHttpClientManager.Param("ID", MainActivity.user.getUserDetail().getID()), statusParam);

    }

    /**
     * Clears `working`, resets order_type to 0 and order_num before calling updateDriverStatus.
     * Because `working` is now false, the request sends orderStatus "1", and a success reply sets
     * `working` to true and plays the start cue. The end result is on duty with no stored order.
     */
    public void setDriverWorking() {

        working = false;
        shared =SharedPreferencesUtil.getinstance(getActivity());
        shared.setBoolean("driver_type", working);
        shared.setInt("order_type", 0);
        shared.setString("order_num", "");
        updateDriverStatus();
    }

    /**
     * 司机拒绝接单接口
     */
    private void requestRefuseOrder() {
        // Tells the server the driver declines the current order. On status 0 it clears order_type
        // and order_num, hides the alert and sets the off-duty icons. It also writes false to both
        // `working` and "driver_type", so refusing also takes the driver off duty. Writing -1 to
        // timer ends a running countdown.
        OkHttpClientManager.ResultCallback<MyResponse<Object>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<Object>>() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("result==" + request.toString());
            }

            @Override
            public void onResponse(MyResponse<Object> response) {
                if (response.getStatus() == 0) {
                    Log.i("ibroker", "司机拒绝接单或接单超时。");

                    SharedPreferencesUtil.getinstance(getActivity()).setInt("order_type", 0);
                    SharedPreferencesUtil.getinstance(getActivity()).setString("order_num", "");

                    passengerAlert.setVisibility(View.GONE);
                    driverStart.setImageResource(R.mipmap.driver_start);
                    driverP.setImageResource(R.mipmap.driver_p_red);
                    driverD.setImageResource(R.mipmap.driver_d);
                    working = false;
                    SharedPreferencesUtil.getinstance(getActivity()).setBoolean("driver_type", working);
                    timer = -1;
                }
            }
        };

        // Read when the request is built; the map fragment must already hold the driver order
        // here.
        String orderNum = MainActivity.instance.extraViewsOperater.fragmentMap.getDriverOrder().getOrderNum();

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/Driver/DriverCancelDiverStorage", resultCallback,
                new OkHttpClientManager.Param("orderNum", orderNum),
                new OkHttpClientManager.Param("userDriverId", MainActivity.user.getUserDetail().getDriver().getDriverId()));
    }

    /**
     * 司机接单接口
     */
    private void requestReceiveOrder() {

        // Accepts the current order. On status 0 it hides the alert, and it sets passengerCanceled
        // and timer -1 so the countdown thread ends without refusing. It then hides this fragment
        // and starts navigation on the map. `working` is left as it was.
        OkHttpClientManager.ResultCallback<MyResponse<Object>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<Object>>() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("result==" + request.toString());
            }

            @Override
            public void onResponse(MyResponse<Object> response) {
                if (response.getStatus() == 0) {
                    passengerAlert.setVisibility(View.GONE);
                    passengerCanceled = true;
                    timer = -1;
                    // order_type becomes 5 here, while requestRefuseOrder and setDriverWorking
                    // reset it to 0.
                    SharedPreferencesUtil.getinstance(getActivity()).setInt("order_type", 5);
                    MainActivity.instance.extraViewsOperater.hideFragmentDriver();
                    MainActivity.instance.extraViewsOperater.fragmentMap.beginDriverNavigation();
                }
            }
        };

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/Driver/DriverDriverStoreage", resultCallback,
                new OkHttpClientManager.Param("userDriverId", MainActivity.user.getUserDetail().getDriver().getDriverId()),
                new OkHttpClientManager.Param("orderNum", MainActivity.instance.extraViewsOperater.fragmentMap.getDriverOrder().getOrderNum()));
    }


}
