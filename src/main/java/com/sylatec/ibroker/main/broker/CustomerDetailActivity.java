/*
 * Displays one customer record fetched from the server by an id passed in the Intent, and shows or
 * hides its sections according to the record's state code. The contact icons call or text the
 * phone numbers shown on screen. The photo buttons take a picture through the TakePhoto library,
 * turn it into a string and upload it together with the latest AMap POI name; after the upload the
 * record is fetched again. A scan result that arrives in onActivityResult is sent to the server
 * with the same record's id, and the screen closes on success. Shared state is `bean` (the last
 * record received), `cdaID`, `getLocaltionAdrress` and the loading dialog `ld`.
 */
package com.sylatec.ibroker.main.broker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.sylatec.ibroker.adapter.ArriveAdapter2;
import com.sylatec.ibroker.bean.FhPutOnRecord;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.PublicUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.TakePictureUtil;
import com.sylatec.ibroker.util.Tools;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.view.MyListView;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//客户详情 子类
public class CustomerDetailActivity extends BaseActivity implements AMapLocationListener, TakePhoto.TakeResultListener, InvokeListener {

    /**
     * Last record received from the recordOne request. It stays null until the first successful
     * response. mPhotoGrash and scan both read its id, so they depend on that response having
     * arrived.
     */
    private FhPutOnRecord bean;
    private LinearLayout reportDataContainer;

    /**
     * The two label views switch between "原客户" wording and plain wording in report(), depending on
     * whether the record carries a non-empty current-customer name.
     */
    private TextView customerNameLabel;
    private TextView customerName;
    private TextView customerPhoneLabel;
    private TextView customerPhone;
    /**
     * Contact icons. Each acts only when the matching phone TextView holds exactly 11 characters
     * (see setListener).
     */
    private ImageView sendMessageToCustomer;
    private ImageView sendMessageToPro;
    private ImageView callCustomer;

    /**
     * Second customer block. report() shows it only when getCustomerNameNow() is non-empty and
     * hides it otherwise.
     */
    private LinearLayout nowCustomerDataContainer;
    private TextView nowCustomerName;
    private TextView nowCustomerPhone;
    private ImageView sendMessageToNowCustomer;
    private ImageView callNowCustomer;

    private TextView reportProject;
    private TextView wantArea;

    /**
     * Group for the manager's name and phone. It is hidden only for state "0"; every other handled
     * state shows it.
     */
    private LinearLayout proManageContainer;
    private TextView proManageName;
    private TextView proManagePhone;
    private ImageView callProManage;

    private TextView reportTime;
    private TextView ensureYesNo;
    private TextView ensureTime;

    /**
     * Every handled state except "15" sets this group to GONE. State "15" leaves it as it was, so
     * on a first fetch it keeps its layout default.
     */
    private LinearLayout toArriveTimeContainer;
    private TextView toArriveTime;

    /**
     * Visit section. It shows the drive flag, the visit log list and the visit count.
     */
    private LinearLayout arriveDataContainer;
    private TextView drive;
    private MyListView arriveData;
    private TextView arriveTimes;

    /**
     * Shown for states "-95", "-90", "-15" and "-1", and hidden for the other handled states.
     */
    private LinearLayout nullTimeContainer;
    private TextView nullTime;

    /**
     * Visibility is first set by state and can then be forced to GONE when the record's rcPrice is
     * an empty string.
     */
    private LinearLayout ensureBuyDataContainer;
    private TextView ensureBuyType;
    private TextView ensureBuyTime;
    private TextView ensureBuyHouseType;
    private TextView ensureBuyMoney;
    private LinearLayout cancelBuyContainer;
    private TextView cancelBuyTime;

    /**
     * Visible only for state "95"; every other handled state hides it.
     */
    private LinearLayout dealDataContainer;
    private TextView dealType;
    private TextView dealHouseNumber;
    private TextView dealArea;
    private TextView dealPrice;
    private TextView dealTotalPrice;
    private TextView dealHouseType;
    private TextView dealPayType;
    private TextView dealTime;

    private TextView customergender;
    private TextView customergender2;
    private TextView customerguanxi;
    /**
     * Its text is changed only for state "15"; other states keep the layout's text.
     */
    private TextView customer_detail_daojishi;

    /**
     * Both buttons call sendPhotoGraph. `photograph_bottom_button` is made visible only in state
     * "10", and `call_photograph_bottom_button` only in state "15". States "90", "95", "-95",
     * "-90", "-15" and "-1" do not touch the second button, so it keeps its previous visibility.
     */
    private TextView photograph_bottom_button;
    private TextView call_photograph_bottom_button;

    /**
     * Permission-checking TakePhoto proxy. It is built lazily by getTakePhoto, which onCreate
     * calls first, so the field is set before any button click reads it.
     */
    private TakePhoto takePhoto;
    /**
     * State "10" sets this row to VISIBLE; no branch here ever sets it back to GONE.
     */
    private LinearLayout ll_ensure_yes_no;


    /**
     * The layout is set and TakePhoto restores its state before super.onCreate runs. Location
     * starts only after that, so `mlocationClient` exists by the time onStop or onDestroy use it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_customer_detail);
        /**使用三方拍照框架，必须保证执行onCreate方法*/
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Starts location updates; each fix arrives in onLocationChanged and fills
        // getLocaltionAdrress for photo uploads.
        getLocation();

    }

    /**
     * Lets TakePhoto save its pending state into the bundle, so that getTakePhoto().onCreate can
     * restore it after the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Created in getLocation, stopped in onStop and destroyed in onDestroy. Nothing in this class
     * creates it again or restarts it after a stop.
     */
    private AMapLocationClient mlocationClient;

    /**
     * Builds an AMap client with this activity as the listener and starts location at once.
     * Results come back asynchronously through onLocationChanged.
     */
    private void getLocation() {
        mlocationClient = new AMapLocationClient(this);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();

        //设置定位监听
        mlocationClient.setLocationListener(this);
        // High-accuracy mode lets AMap use GPS as well as network positioning.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // The option object is handed over only after it has been configured, so the mode set
        // above applies to this client.
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * Title views. report() replaces the default title here with a state-specific title once the
     * record loads.
     */
    private ImageView tittleBack;
    private TextView tittleTv;

    /**
     * Wires the back arrow to finish() and sets the default title shown until the record arrives.
     */
    @Override
    protected void initTittle() {
        super.initTittle();
        tittleBack = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        tittleTv = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);

        tittleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tittleTv.setText("客户详情");
    }

    /**
     * Binds every view field used by the listeners and by the report callback. findViewById
     * returns null for an id that is not in the layout, which would surface later as a null
     * dereference in those places.
     */
    @Override
    protected void initView() {
        super.initView();

        reportDataContainer = (LinearLayout) findViewById(R.id.report_data_container);

        customerNameLabel = (TextView) findViewById(R.id.customer_name_label);
        customerName = (TextView) findViewById(R.id.customer_name);
        customerPhoneLabel = (TextView) findViewById(R.id.customer_phone_label);
        customerPhone = (TextView) findViewById(R.id.customer_phone);
        sendMessageToCustomer = (ImageView) findViewById(R.id.send_message_to_customer);
        sendMessageToPro = (ImageView) findViewById(R.id.send_message_to_pro);
        callCustomer = (ImageView) findViewById(R.id.call_customer);

        nowCustomerDataContainer = (LinearLayout) findViewById(R.id.now_customer_data_container);
        nowCustomerName = (TextView) findViewById(R.id.customer_name_now);
        nowCustomerPhone = (TextView) findViewById(R.id.now_customer_phone);
        sendMessageToNowCustomer = (ImageView) findViewById(R.id.send_message_to_now_customer);
        callNowCustomer = (ImageView) findViewById(R.id.call_now_customer);

        reportProject = (TextView) findViewById(R.id.report_project);
        wantArea = (TextView) findViewById(R.id.want_area);

        proManageContainer = (LinearLayout) findViewById(R.id.pro_manage_container);
        proManageName = (TextView) findViewById(R.id.pro_manage_name);
        proManagePhone = (TextView) findViewById(R.id.pro_manage_phone);
        callProManage = (ImageView) findViewById(R.id.call_pro_manage);

        reportTime = (TextView) findViewById(R.id.report_time);

        ensureYesNo = (TextView) findViewById(R.id.ensure_yes_no);
        ensureTime = (TextView) findViewById(R.id.ensure_time);

        toArriveTimeContainer = (LinearLayout) findViewById(R.id.to_arrive_time_container);
        toArriveTime = (TextView) findViewById(R.id.to_arrive_time);

        arriveDataContainer = (LinearLayout) findViewById(R.id.arrive_data_container);
        drive = (TextView) findViewById(R.id.customer_drive);
        arriveData = (MyListView) findViewById(R.id.arrive_data);
        arriveTimes = (TextView) findViewById(R.id.arrive_times);

        nullTimeContainer = (LinearLayout) findViewById(R.id.null_time_container_one);
        nullTime = (TextView) findViewById(R.id.null_time_one);

        ensureBuyDataContainer = (LinearLayout) findViewById(R.id.ensure_buy_data_container);
        ensureBuyType = (TextView) findViewById(R.id.ensure_buy_type);
        ensureBuyTime = (TextView) findViewById(R.id.ensure_buy_time);
        ensureBuyHouseType = (TextView) findViewById(R.id.ensure_buy_house_type);
        ensureBuyMoney = (TextView) findViewById(R.id.ensure_buy_money);
        cancelBuyContainer = (LinearLayout) findViewById(R.id.cancel_buy_container);
        cancelBuyTime = (TextView) findViewById(R.id.cancel_buy_time);

        dealDataContainer = (LinearLayout) findViewById(R.id.deal_data_container);
        dealType = (TextView) findViewById(R.id.deal_type);
        dealHouseNumber = (TextView) findViewById(R.id.deal_house_number);
        dealArea = (TextView) findViewById(R.id.deal_area);
        dealPrice = (TextView) findViewById(R.id.deal_price);
        dealTotalPrice = (TextView) findViewById(R.id.deal_total_price);
        dealHouseType = (TextView) findViewById(R.id.deal_house_type);
        dealPayType = (TextView) findViewById(R.id.deal_pay_type);
        dealTime = (TextView) findViewById(R.id.deal_time);

        customergender = (TextView) findViewById(R.id.customer_gender);
        customergender2 = (TextView) findViewById(R.id.customer_gender2);

        customerguanxi = (TextView) findViewById(R.id.customer_guanxi);
        customer_detail_daojishi = (TextView) findViewById(R.id.customer_detail_daojishi);


        //----------拍照按钮
        photograph_bottom_button = (TextView) findViewById(R.id.photograph_bottom_button);
        //----------另一个拍照按钮
        call_photograph_bottom_button = (TextView) findViewById(R.id.call_photograph_bottom_button);
        //----------确认带看时间 到访时间 是否
        ll_ensure_yes_no = (LinearLayout) findViewById(R.id.ll_ensure_yes_no);
    }


    /**
     * Kept so that getRefreshReport can fetch the same record again after a photo upload.
     */
    private String cdaID;//客户详情 接收  报备id传值

    /**
     * Reads the "id" extra, attaches the visit-log adapter and starts the first fetch. If the
     * extra is absent, id is null and is sent as the request parameter unchanged.
     */
    @Override
    protected void initData() {
        super.initData();

        String id = getIntent().getStringExtra("id");

        cdaID = id;

        // The adapter has to exist before report() runs, because the response callback calls
        // arriveAdapter.setData.
        arriveAdapter = new ArriveAdapter2(this);
        arriveData.setAdapter(arriveAdapter);

        // report() declares UnsupportedEncodingException; here it is only printed, and the screen
        // stays with its layout defaults.
        try {
            report(id);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    //得到屏幕宽度
    private int getXGalleryWidth() {
        // Reads the width in pixels from the window manager's default display.
        WindowManager wm = this.getWindowManager();
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * Latest POI name from a successful location fix. It stays empty until the first fix, and an
     * empty value is then sent as areaString.
     */
    private String getLocaltionAdrress = "";

    /**
     * Registers six contact actions on three numbers: the original customer, the current customer
     * and the manager. Each handler reads the number back from its TextView rather than from
     * `bean`, and does nothing silently unless the text is exactly 11 characters long. Both photo
     * buttons share sendPhotoGraph.
     */
    @Override
    protected void setListener() {
        super.setListener();

        callCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_CALL dials straight away without the dialer screen. The platform allows
                // this only when the app holds the CALL_PHONE permission.
                if (customerPhone.getText().toString().length() == 11) { // 直接拨打
                    //直接拨号
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + customerPhone.getText().toString()));
                    startActivity(intent);
                }


            }
        });


        callNowCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (nowCustomerPhone.getText().toString().length() == 11) { // 直接拨打
                    //直接拨号
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + nowCustomerPhone.getText().toString()));
                    startActivity(intent);
                }
            }
        });
        callProManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (proManagePhone.getText().toString().length() == 11) {
                    //直接拨号
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + proManagePhone.getText().toString()));
                    startActivity(intent);
                }
            }
        });
        sendMessageToCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customerPhone.getText().toString().length() == 11) {
                    // An "smsto:" URI with ACTION_VIEW opens a messaging app with the recipient
                    // filled in. The empty sms_body extra starts the message blank.
                    Uri uri = Uri.parse("smsto:" + customerPhone.getText().toString());

                    Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                    sendIntent.putExtra("sms_body", "");
                    startActivity(sendIntent);
                }
            }
        });
        sendMessageToNowCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nowCustomerPhone.getText().toString().length() == 11) {
                    Uri uri = Uri.parse("smsto:" + nowCustomerPhone.getText().toString());

                    Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                    sendIntent.putExtra("sms_body", "");
                    startActivity(sendIntent);
                }
            }
        });
        sendMessageToPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (proManagePhone.getText().toString().length() == 11) {
                    Uri uri = Uri.parse("smsto:" + proManagePhone.getText().toString());

                    Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                    sendIntent.putExtra("sms_body", "");
                    startActivity(sendIntent);
                }
            }
        });
        //拍照按钮
        photograph_bottom_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPhotoGraph();//拍照按钮实现事件
            }
        });

        //另一个拍照按钮
        call_photograph_bottom_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPhotoGraph();//拍照按钮实现事件
            }
        });
    }

    /**
     * TakePhoto must see the result first, because it handles its own camera and crop request
     * codes. After that, only request code 100 with RESULT_OK is handled. A non-null "result"
     * string extra goes to scan(); a null one shows a dialog telling the user the code did not
     * come from the expected app.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /** 使用三方拍照框架，必须保证执行onActvityResult方法*/
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data.getStringExtra("result") != null) {
                try {
                    // The scanned text is passed on as the consultantId parameter.
                    scan(data.getStringExtra("result"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(CustomerDetailActivity.this);
                builder.setMessage("您扫描的二维码非小猴找房APP提供！\n请扫面小猴找房APP提供的用户二维码");
                builder.setPositiveButton("我知道啦", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }
    }

    //-----上传拍照图片
    private void mPhotoGrash(String img) {
        // Uploads the photo string as a POST to comeInScanPhoto. It sends bean's id as recordId,
        // the phone saved in SharedPreferences, and the current POI name. On result 1 it shows a
        // toast and fetches the record again so that the counts and log refresh. Other results
        // show the server message, and network errors are ignored without any feedback.
        OkHttpClientManager.ResultCallback<MyResponse<FhPutOnRecord>> ResultCallback = new OkHttpClientManager.ResultCallback<MyResponse<FhPutOnRecord>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(MyResponse<FhPutOnRecord> response) {
                if (response.getResult() == 1) {
                    Toast.makeText(CustomerDetailActivity.this, "图片上传成功", Toast.LENGTH_SHORT).show();
                    getRefreshReport();
                } else {
                    Toast.makeText(CustomerDetailActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The request reads bean.getId(), so it depends on an earlier successful report()
        // response.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "comeInScanPhoto", ResultCallback, new OkHttpClientManager.Param("recordId", bean.getId()), new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)), new OkHttpClientManager.Param("photo", img), new OkHttpClientManager.Param("areaString", getLocaltionAdrress));
    }

    //获取最新接口
    private void getRefreshReport() {
        try {
            report(cdaID);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a new loading dialog and sends a GET to recordOne with the id. The callback dismisses
     * the dialog on both error and response. On result 1 it stores the record in `bean`, sets
     * visibility and title from the state code, then fills every field. A non-1 result only shows
     * the server message and changes no views.
     */
    private void report(String id) throws UnsupportedEncodingException {
        ld = new LoadingDialog(this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<FhPutOnRecord>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<FhPutOnRecord>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ld.dismiss();
                    }

                    @Override
                    public void onResponse(MyResponse<FhPutOnRecord> response) {
                        ld.dismiss();
                        if (response.getResult() == 1) {
                            bean = response.getObj();
                            // State codes not listed below match no case, so all visibility and
                            // the title stay as they were.
                            switch (response.getObj().getState()) {
                                case "0":
                                    tittleTv.setText("报备客户详情");
                                    toArriveTimeContainer.setVisibility(View.GONE);
                                    proManageContainer.setVisibility(View.GONE);
                                    arriveDataContainer.setVisibility(View.GONE);
                                    nullTimeContainer.setVisibility(View.GONE);
                                    ensureBuyDataContainer.setVisibility(View.GONE);
                                    dealDataContainer.setVisibility(View.GONE);
                                    photograph_bottom_button.setVisibility(View.GONE);//----------拍照按钮
                                    call_photograph_bottom_button.setVisibility(View.GONE);//----------另一个拍照按钮
                                    break;
                                case "10":
                                    tittleTv.setText("报备客户详情");
                                    toArriveTimeContainer.setVisibility(View.GONE);
                                    proManageContainer.setVisibility(View.VISIBLE);
                                    arriveDataContainer.setVisibility(View.GONE);
                                    nullTimeContainer.setVisibility(View.GONE);
                                    ensureBuyDataContainer.setVisibility(View.GONE);
                                    dealDataContainer.setVisibility(View.GONE);
                                    photograph_bottom_button.setVisibility(View.VISIBLE);//----------拍照按钮
                                    //----------确认带看时间 到访时间 是否
                                    ll_ensure_yes_no.setVisibility(View.VISIBLE);
                                    call_photograph_bottom_button.setVisibility(View.GONE);//----------另一个拍照按钮
                                    break;
                                case "90":
                                    tittleTv.setText("认筹客户详情");
                                    toArriveTimeContainer.setVisibility(View.GONE);
                                    proManageContainer.setVisibility(View.VISIBLE);
                                    arriveDataContainer.setVisibility(View.VISIBLE);
                                    nullTimeContainer.setVisibility(View.GONE);
                                    ensureBuyDataContainer.setVisibility(View.VISIBLE);
                                    dealDataContainer.setVisibility(View.GONE);
                                    photograph_bottom_button.setVisibility(View.GONE);//----------拍照按钮
                                    break;
                                case "95":
                                    tittleTv.setText("成交客户详情");
                                    toArriveTimeContainer.setVisibility(View.GONE);
                                    proManageContainer.setVisibility(View.VISIBLE);
                                    arriveDataContainer.setVisibility(View.VISIBLE);
                                    nullTimeContainer.setVisibility(View.GONE);
                                    ensureBuyDataContainer.setVisibility(View.VISIBLE);
                                    dealDataContainer.setVisibility(View.VISIBLE);
                                    photograph_bottom_button.setVisibility(View.GONE);//----------拍照按钮
                                    break;
                                case "-95":
                                    tittleTv.setText("无效客户详情");
                                    toArriveTimeContainer.setVisibility(View.GONE);
                                    proManageContainer.setVisibility(View.VISIBLE);
                                    arriveDataContainer.setVisibility(View.VISIBLE);
                                    nullTimeContainer.setVisibility(View.VISIBLE);
                                    ensureBuyDataContainer.setVisibility(View.VISIBLE);
                                    dealDataContainer.setVisibility(View.GONE);
                                    photograph_bottom_button.setVisibility(View.GONE);//----------拍照按钮
                                    break;
                                case "-90":
                                    tittleTv.setText("无效客户详情");
                                    toArriveTimeContainer.setVisibility(View.GONE);
                                    proManageContainer.setVisibility(View.VISIBLE);
                                    arriveDataContainer.setVisibility(View.VISIBLE);
                                    nullTimeContainer.setVisibility(View.VISIBLE);
                                    ensureBuyDataContainer.setVisibility(View.GONE);
                                    dealDataContainer.setVisibility(View.GONE);
                                    photograph_bottom_button.setVisibility(View.GONE);//----------拍照按钮
                                    break;
                                case "-15":
                                    tittleTv.setText("无效客户详情");
                                    toArriveTimeContainer.setVisibility(View.GONE);
                                    proManageContainer.setVisibility(View.VISIBLE);
                                    arriveDataContainer.setVisibility(View.VISIBLE);
                                    nullTimeContainer.setVisibility(View.VISIBLE);
                                    ensureBuyDataContainer.setVisibility(View.GONE);
                                    dealDataContainer.setVisibility(View.GONE);
                                    photograph_bottom_button.setVisibility(View.GONE);//----------拍照按钮
                                    break;
                                case "-1":
                                    tittleTv.setText("无效客户详情");
                                    toArriveTimeContainer.setVisibility(View.GONE);
                                    proManageContainer.setVisibility(View.VISIBLE);
                                    arriveDataContainer.setVisibility(View.VISIBLE);
                                    nullTimeContainer.setVisibility(View.VISIBLE);
                                    ensureBuyDataContainer.setVisibility(View.GONE);
                                    dealDataContainer.setVisibility(View.GONE);
                                    photograph_bottom_button.setVisibility(View.GONE);//----------拍照按钮
                                    break;
                                case "11":
                                    tittleTv.setText("到访客户详情");
                                    proManageContainer.setVisibility(View.VISIBLE);
                                    arriveDataContainer.setVisibility(View.VISIBLE);
                                    nullTimeContainer.setVisibility(View.GONE);
                                    toArriveTimeContainer.setVisibility(View.GONE);
                                    ensureBuyDataContainer.setVisibility(View.GONE);
                                    dealDataContainer.setVisibility(View.GONE);
                                    photograph_bottom_button.setVisibility(View.GONE);//----------拍照按钮
                                    call_photograph_bottom_button.setVisibility(View.GONE);//----------另一个拍照按钮
                                    break;
                                case "15":
                                    tittleTv.setText("到访客户详情");
                                    customer_detail_daojishi.setText("到访倒计时：");
                                    proManageContainer.setVisibility(View.VISIBLE);
                                    arriveDataContainer.setVisibility(View.VISIBLE);
                                    nullTimeContainer.setVisibility(View.GONE);
                                    ensureBuyDataContainer.setVisibility(View.GONE);
                                    dealDataContainer.setVisibility(View.GONE);
                                    photograph_bottom_button.setVisibility(View.GONE);//----------拍照按钮
                                    call_photograph_bottom_button.setVisibility(View.VISIBLE);//----------另一个拍照按钮
                                    break;
                            }

                            // A non-empty current-customer name switches the labels to "original
                            // customer" wording and shows the second customer block. For example,
                            // "" keeps the plain labels and hides the block.
                            if (response.getObj().getCustomerNameNow().length() > 0) {
                                customerNameLabel.setText("原客户姓名：");
                                customerPhoneLabel.setText("原客户电话：");
                                nowCustomerDataContainer.setVisibility(View.VISIBLE);
                            } else {
                                customerNameLabel.setText("客户姓名：");
                                customerPhoneLabel.setText("客户电话：");
                                nowCustomerDataContainer.setVisibility(View.GONE);
                            }

                            customerName.setText(response.getObj().getUserName());
                            nowCustomerName.setText(response.getObj().getCustomerNameNow());

                            // Gender "1" shows 男; any other value, including an empty string,
                            // shows 女. The same rule applies to the current customer.
                            if (response.getObj().getGender().equals("1")) {
                                customergender.setText("男");
                            } else {
                                customergender.setText("女");
                            }
                            if (response.getObj().getCustomerGenderNow().equals("1")) {
                                customergender2.setText("男");
                            } else {
                                customergender2.setText("女");
                            }


                            customerPhone.setText(response.getObj().getUserPhone());
                            nowCustomerPhone.setText(response.getObj().getCustomerTelNow());

                            // htype is compared against fixed keys, and each match appends a
                            // bracketed type label to the company name. A key that is not listed
                            // leaves reportProject with its earlier text.
                            switch (response.getObj().getHtype()) {
                                case "9f26dc24c323498890c21b5694aac610":
                                    reportProject.setText(response.getObj().getCompanyName() + "[住宅]");
                                    break;
                                case "a82ef1203ab9432db11bfb960aa003f8":
                                    reportProject.setText(response.getObj().getCompanyName() + "[写字间]");
                                    break;
                                case "58da3844b02a47eead3f9987c48c2683":
                                    reportProject.setText(response.getObj().getCompanyName() + "[公寓]");
                                    break;
                                case "9583f325f4c641129b20ad6df68f2d15":
                                    reportProject.setText(response.getObj().getCompanyName() + "[商铺]");
                                    break;
                                case "2d75926081934babb8128854c3cda8ab":
                                    reportProject.setText(response.getObj().getCompanyName() + "[别墅]");
                                    break;
                            }

                            // Acreage is shown as returned, with 平米 appended; a value "90" becomes
                            // "90平米".
                            wantArea.setText(response.getObj().getAcreage() + "平米");

                            //客户关系
                            switch (bean.getNewOldR()) {
                                // Relationship codes "10", "20", "30" and "40" each map to a
                                // label. Any other code leaves customerguanxi unchanged.
                                case "10":
                                    customerguanxi.setText("父母");
                                    break;
                                case "20":
                                    customerguanxi.setText("子女");
                                    break;
                                case "30":
                                    customerguanxi.setText("配偶");
                                    break;
                                case "40":
                                    customerguanxi.setText("其他");
                                    break;
                            }

                            // getSpecialManager() is dereferenced directly, so the record is
                            // expected to always carry a manager object.
                            proManageName.setText(response.getObj().getSpecialManager().getName());
                            proManagePhone.setText(response.getObj().getSpecialManager().getLoginPhone());

                            reportTime.setText(response.getObj().getCreateDate());

                            //确认带看时间
                            if (response.getObj().getLastComeInTime().length() > 0) {
                                // An empty time leaves ensureTime with its previous text instead
                                // of clearing it.
                                ensureTime.setText(response.getObj().getLastComeInTime());
                            }

                            // Countdown mapping: "-2" shows 已过期, while "-1" or "" shows blank. Any
                            // other value gets 天 appended, so "3" becomes "3天".
                            if (response.getObj().getCountDown().equals("-2")) {
                                toArriveTime.setText("已过期");
                            } else if (response.getObj().getCountDown().equals("-1") || response.getObj().getCountDown().equals("")) {
                                toArriveTime.setText("");
                            } else {
                                toArriveTime.setText(response.getObj().getCountDown() + "天");
                            }

                            // A carComeIn of "1" shows 是; every other value shows 否.
                            if (bean.getCarComeIn().equals("1")) {
                                drive.setText("是");
                            } else {
                                drive.setText("否");
                            }
                            // The adapter receives the visit log list, and the count comes from
                            // comeInSize with 次 appended, so 2 shows "2次".
                            arriveAdapter.setData(bean.getFhRecordLogList());
                            arriveTimes.setText(bean.getComeInSize() + "次");

                            nullTime.setText(bean.getInvalidTime());

                            // recordType "1" and "2" pick the online or offline wording. Any other
                            // value leaves the previous text in ensureBuyType; the deal type below
                            // follows the same rule.
                            if (bean.getRecordType().equals("1")) { // 线上
                                ensureBuyType.setText("线上认筹");
                            } else if (bean.getRecordType().equals("2")) { // 线下
                                ensureBuyType.setText("线下认筹");
                            }
                            ensureBuyHouseType.setText(bean.getHtypeName());
                            ensureBuyTime.setText(bean.getRcTime());
                            ensureBuyMoney.setText(PublicUtils.getDoubleStr(bean.getRcPrice()) + "元");
                            cancelBuyTime.setText(bean.getReRcTime());

                            // An empty rcPrice hides the section even in states "90", "95" and
                            // "-95", which showed it above. A null rcPrice skips this check and
                            // leaves the state's choice in place.
                            if (bean.getRcPrice() != null) {
                                if ("".equals(bean.getRcPrice()) || bean.getRcPrice().length() <= 0) {
                                    ensureBuyDataContainer.setVisibility(View.GONE);
                                }
                            }


                            if (bean.getRecordType().equals("1")) { // 线上
                                dealType.setText("线上成交");
                            } else if (bean.getRecordType().equals("2")) { // 线下
                                dealType.setText("线下成交");
                            }

                            dealHouseNumber.setText(bean.getDealRoomNo());
                            dealArea.setText(PublicUtils.getDoubleStr(bean.getDealArea()) + "平米");
                            dealPrice.setText(PublicUtils.getDoubleStr(bean.getDealUnitPrice()) + "元/平米");
                            dealTotalPrice.setText(PublicUtils.getDoubleStr(bean.getDealPrice()) + "元");
                            dealHouseType.setText(bean.getDealRoomTypeStr());
                            dealPayType.setText(bean.getPayTypeStr());
                            dealTime.setText(bean.getFinishTime());
                        } else {
                            Toast.makeText(CustomerDetailActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                };

        // The id is the only query parameter.
        ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();

        baseParams.add(new BasicNameValuePair("id", id));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "recordOne", baseParams, resultCallback);
    }

    /**
     * Reports a scan as a GET to comeInScan. It sends the scanned consultantId, the saved phone
     * and bean's id as recordId. On result 1 it shows a toast and closes the screen; otherwise it
     * shows the server message. It needs `bean` to have been set by an earlier report() response.
     */
    private void scan(String consultantId) throws UnsupportedEncodingException {
        ld = new LoadingDialog(this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<FhPutOnRecord>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<FhPutOnRecord>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ld.dismiss();
                    }

                    @Override
                    public void onResponse(MyResponse<FhPutOnRecord> response) {
                        ld.dismiss();
                        if (response.getResult() == 1) {
                            Toast.makeText(CustomerDetailActivity.this, "扫码成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(CustomerDetailActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                };

        ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
        baseParams.add(new BasicNameValuePair("consultantId", consultantId));
        baseParams.add(new BasicNameValuePair("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
        baseParams.add(new BasicNameValuePair("recordId", bean.getId()));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "comeInScan", baseParams, resultCallback);
    }

    //--拍照触发
    private void sendPhotoGraph() {
        // Uses the takePhoto field rather than getTakePhoto(); the field was already filled when
        // onCreate called getTakePhoto.
        new TakePictureUtil().takePicture2(takePhoto);
    }

    /**
     * Only fixes with error code 0 update the address, and each new fix overwrites the last.
     * Failed fixes are only logged and keep the previous value. A null location is ignored.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                getLocaltionAdrress = aMapLocation.getPoiName();
            } else {
                Log.e("GM", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * 使用三方拍照框架，需要
     */
    private InvokeParam invokeParam;

    /**
     * TakePhoto calls this before each camera operation. A WAIT result means permission has been
     * requested, so the call's parameters are kept for onRequestPermissionsResult to resume it.
     * Any other result is simply returned.
     */
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * Decodes the compressed image file into a Bitmap and converts it to a string with
     * Tools.bitmap2BaseArray. The upload happens in finally, but only when that string is
     * non-empty, so any exception during decoding or conversion ends with no upload and no message
     * to the user.
     */
    @Override
    public void takeSuccess(TResult result) {
        String mStringImage = "";
        Log.v("ddsd", "拍照成功！-result.getImage().getCompressPath()=" + result.getImage().getCompressPath());
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(result.getImage().getCompressPath());
            mStringImage = Tools.bitmap2BaseArray(bitmap);
            LogUtils.v("拍照到访mStringImage=" + mStringImage);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mStringImage.length() > 0) {
                //-----拍照成功、上传到服务器
                mPhotoGrash(mStringImage);
            }
        }
    }

    /**
     * Called by TakePhoto when capture fails; shows a toast asking the user to check the camera
     * permission.
     */
    @Override
    public void takeFail(TResult result, String msg) {
        // 拍照失败回调
        Toast.makeText(CustomerDetailActivity.this, "拍照失败,请查看是否允许本软件拍照！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Cancelling the capture does nothing here.
     */
    @Override
    public void takeCancel() {
        // 拍照取消回调
    }

    /**
     * Created in initData; it receives the visit log list on every successful fetch.
     */
    private ArriveAdapter2 arriveAdapter;

    /**
     * Each report() or scan() call creates a new dialog and stores it here. Their callbacks
     * dismiss whichever dialog this field holds at that moment.
     */
    private LoadingDialog ld;

    /**
     * Lazily wraps a TakePhotoImpl in a proxy from TakePhotoInvocationHandler bound to this
     * activity. The proxy sends calls through invoke() for permission checks, and capture results
     * come back to this activity's takeSuccess, takeFail and takeCancel.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /**
     * Turns the permission result into a TPermissionType and lets PermissionManager resume or drop
     * the TakePhoto call saved in invoke(). invokeParam is null if no call was waiting.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**********
     * 高德地图定位
     *************/
    @Override
    protected void onStop() {
        //停止定位
        mlocationClient.stopLocation();
        // Location is stopped before the base class stops the activity. Nothing in this class
        // restarts it on return, so getLocaltionAdrress keeps the last value it had.
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        //销毁定位客户端，同时销毁本地定位服务。
        mlocationClient.onDestroy();
        // The location client is destroyed before the base class destroys the activity, so this
        // client is not used again afterward.
        super.onDestroy();
    }

}
