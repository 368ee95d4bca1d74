/*
 * Runs the passenger start screen for requesting a free house-viewing car. onCreate builds the
 * views, asks the server whether the user still has an unfinished order, wires the click handlers,
 * starts AMap location and registers a connectivity receiver. Location fixes and the address
 * picker both write the pickup latitude and longitude into SharedPreferences, which the call step
 * later reads back. Picking a house triggers a second request that overwrites the quota fields
 * checked by mCallCarRule. mCallCarRule validates the form and quotas in a fixed order and, if all
 * pass, mCallCar opens PcarUserCallDriver with the collected extras.
 */
package com.sylatec.ibroker.main.proCar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.PcarCallParamBean;
import com.sylatec.ibroker.bean.PcarUserOrderBean;
import com.sylatec.ibroker.carutil.PassengerChannel;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.NetWorkStateReceiver;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.PublicUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.ToastShowUtils;
import com.sylatec.ibroker.view.GMDialog2;
import com.sylatec.ibroker.view.GMDialog3;
import com.sylatec.ibroker.view.GeneralDialog;
import com.sylatec.ibroker.tool.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PCarUserActivity extends Activity implements AMapLocationListener {
    private TextView pcuAddress;
    private TextView proHousesName;
    private TextView proDriverPhoneNo;
    private TextView pcuCall;
    private TextView proRule;
    private AMapLocationClient mlocationClient;
    /**
     * Holds the same literal that mCallCarRule rejects as an address, so a pickup field still
     * showing this text counts as "no location".
     */
    private String getLocaltionAdrress = "未获取到当前位置";
    private String id;
    private String housenewId;
    private String endArea;
    private String endAreaLon;
    private String endAreaLat;
    private String carState;
    private String pcarOrderState;
    /**
     * The four quota values and companyHasMoney below are defaults until checkPcarCallParam
     * overwrites them with server values. With these defaults, 1 call left today, 10 left this
     * week and money 1000, the quota checks in mCallCarRule all pass.
     */
    private int userEveryDayMaxNumber = 3;
    private int userEveryDayHasNumber = 1;
    private int userEveryWeekMaxNumber = 21;
    private int userEveryWeekHasNumber = 10;
    private double companyHasMoney = 1000;
    private double houseCarOnePrice;
    private LoadingDialog ld;
    /**
     * Set to true once the user has picked a pickup address from the address screen, so later
     * location fixes don't overwrite that address or its coordinates; mCallCar clears it again.
     */
    private boolean returnAddressFlag = false;
    private NetWorkStateReceiver mNetWorkStateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pcar_pro_car_user);
        // The order matters: initView must assign the TextViews before setListener attaches
        // handlers to them. getLocation must create mlocationClient before onResume, which calls
        // startLocation on it without a null check.
        initTittle();
        initView();
        initData();
        setListener();
        getLocation();
        // Paired with unregisterReceiver in onDestroy; the receiver stays registered for the whole
        // lifetime of the activity.
        registerReceiver();
    }

    private void registerReceiver() {
        // Listens for the system broadcast sent when network connectivity changes.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        mNetWorkStateReceiver = new NetWorkStateReceiver();
        registerReceiver(mNetWorkStateReceiver, filter);
    }

    private void unregisterReceiver() {
        unregisterReceiver(mNetWorkStateReceiver);
    }

    private void getLocation() {
        mlocationClient = new AMapLocationClient(this);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        // Fixes are delivered to this activity's onLocationChanged.
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                // Ignores successful fixes while a user-chosen address is active, so the picked
                // address and its stored coordinates are kept.
                if (!returnAddressFlag) {
                    // These stored coordinates are what mCallCarRule requires to be present and
                    // what mCallCar sends as "lat" and "lon".
                    SharedPreferencesUtil.getinstance(PCarUserActivity.this).setString(SharedPreferencesUtil.SLATITUDE, String.valueOf(aMapLocation.getLatitude()));
                    SharedPreferencesUtil.getinstance(PCarUserActivity.this).setString(SharedPreferencesUtil.SLONGITUDE, String.valueOf(aMapLocation.getLongitude()));
                    getLocaltionAdrress = aMapLocation.getPoiName();
                    LogUtils.v("当前定位：" + getLocaltionAdrress);
                    LogUtils.v("当前定位SharedPreferencesUtil.MLATITUDE:" + SharedPreferencesUtil.getinstance(PCarUserActivity.this).getString(SharedPreferencesUtil.SLATITUDE));
                    LogUtils.v("当前定位SharedPreferencesUtil.MLONGITUDE:" + SharedPreferencesUtil.getinstance(PCarUserActivity.this).getString(SharedPreferencesUtil.SLONGITUDE));
                    // The pickup field shows the POI name of the fix rather than a full street
                    // address.
                    pcuAddress.setText(getLocaltionAdrress);
                }
            } else {
                Log.e("ddsd", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
                // Only the field is reset here; the pickup TextView keeps whatever it last showed.
                getLocaltionAdrress = "未获取到当前位置";
            }
        }
    }

    private void initTittle() {
        ImageView back = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        TextView tittle = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        // The title bar is shared layout; its back icon is hidden on this screen.
        back.setVisibility(View.GONE);
        tittle.setText("免费看房专车");
    }

    private void initView() {
        pcuAddress = (TextView) findViewById(R.id.pcar_user_home_startaddress);
        proHousesName = (TextView) findViewById(R.id.pcar_user_home_housesname);
        proHousesName.setCursorVisible(false);//设置输入框中的光标不可见
        proDriverPhoneNo = (TextView) findViewById(R.id.pcar_user_home_driverphoneno);
        proDriverPhoneNo.setCursorVisible(false);//设置输入框中的光标不可见
        pcuCall = (TextView) findViewById(R.id.pcar_user_home_call);
        proRule = (TextView) findViewById(R.id.pcar_user_home_rule);
    }

    private void initData() {
        pcarOrderState = "0";
        try {
            // Starts an asynchronous request; if the server reports an unfinished order, its
            // callback prompts the user to resume it.
            checkPcarOrder();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void setListener() {
        pcuAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PCarUserActivity.this, PCarUserAddressActivity.class);
                // Request codes 100 and 200 are not checked on return; onActivityResult dispatches
                // on result codes 101 and 201 instead, so the called screens must finish with
                // those result codes.
                startActivityForResult(intent, 100);
            }
        });
        proHousesName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PCarUserActivity.this, PcarUserHouseSearchActivity.class);
                startActivityForResult(intent, 200);
            }
        });

        proRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callCarRuleContext();
            }
        });

        pcuCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallCarRule();
            }
        });
    }

    /**
     * Shows the rules dialog; its only button dismisses it.
     */
    void callCarRuleContext() {
        final GMDialog2 mRule1 = new GMDialog2(this);
        mRule1.show();
        mRule1.setClickListener(new GMDialog2.ClickListenerInterface() {
            @Override
            public void doEnsure() {
                mRule1.dismiss();
            }
        });
    }


    /**
     * Checks, in this order, pickup address, house name, driver phone, daily quota, weekly quota,
     * company money, stored coordinates and GPS. The first failing check shows its message in the
     * GMDialog3 and stops; only if every check passes is mCallCar called.
     */
    private void mCallCarRule() {
        final GMDialog3 mCallRule = new GMDialog3(this, false);
        mCallRule.setClickListener(new GMDialog3.ClickListenerInterface3() {
            @Override
            public void doEnsure() {
                mCallRule.dismiss();
            }

            @Override
            public void doCancel() {
                mCallRule.dismiss();
            }
        });
        // The pickup text must be non-empty after trimming and must not equal the "no location"
        // literal.
        if (!"未获取到当前位置".equals(pcuAddress.getText().toString().trim()) && pcuAddress.getText().toString().trim().length() > 0) {
            if (proHousesName.getText().toString().trim().length() > 0) {
                // The driver phone is optional: an empty field passes and so does any text of 11
                // or more characters, while e.g. a 7-character entry fails.
                if (proDriverPhoneNo.getText().toString().trim().length() == 0 || proDriverPhoneNo.getText().toString().trim().length() >= 11) {
                    // Remaining counts come from checkPcarCallParam, or from the field defaults if
                    // no house was picked or that request failed; 0 or less blocks the call.
                    if (userEveryDayHasNumber > 0) {
                        if (userEveryWeekHasNumber > 0) {
                            if (companyHasMoney > 0) {
                                // Both coordinates must exist in SharedPreferences; they come from
                                // either a location fix or the address picker.
                                if (SharedPreferencesUtil.getinstance(PCarUserActivity.this).getString(SharedPreferencesUtil.SLONGITUDE) != null && SharedPreferencesUtil.getinstance(PCarUserActivity.this).getString(SharedPreferencesUtil.SLATITUDE) != null) {
                                    if (PublicUtils.isOPenGPS(this)) {
                                        mCallCar(); //叫车
                                    } else {
                                        // The GPS warning uses its own GeneralDialog, not
                                        // mCallRule; its right button does nothing.
                                        final GeneralDialog mgd = new GeneralDialog(this, false);
                                        mgd.setMessage("手机没有开启GPS，请打开GPS！");
                                        mgd.setLeftButton("确定", true);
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
                                } else {
                                    mCallRule.setMessage("亲~未获取到上车地址经纬度，请问重新选择上车地址！");
                                    mCallRule.show();
                                }
                            } else {
                                mCallRule.setMessage("亲~此楼盘服务已到期，请您选择其它楼盘继续呼叫。");
                                mCallRule.show();
                            }
                        } else {
                            mCallRule.setMessage("亲~一个楼盘一周只能呼叫" + userEveryWeekMaxNumber + "次，请您下周再继续呼叫。");
                            mCallRule.show();
                        }
                    } else {
                        mCallRule.setMessage("亲~一个楼盘一天只能呼叫" + userEveryDayMaxNumber + "次，请您明天再继续呼叫。");
                        mCallRule.show();
                    }
                } else {
                    mCallRule.setMessage("亲~您输入的手机号码不正确，请重新输入！");
                    mCallRule.show();
                }
            } else {
                mCallRule.setMessage("亲~请您输入楼盘名称！");
                mCallRule.show();
            }
        } else {
            mCallRule.setMessage("亲~未获取到当前位置！");
            mCallRule.show();
        }
    }

    /**
     * Passes the form values, the stored coordinates and the chosen house's id and destination
     * coordinates. "pcarOrderState" is fixed at "0" here, whereas the unfinished-order path in
     * checkPcarOrder passes the server's order state together with the whole order bean.
     */
    private void mCallCar() {
        Intent intent = new Intent(PCarUserActivity.this, PcarUserCallDriver.class);
        intent.putExtra("address", pcuAddress.getText().toString().trim());
        intent.putExtra("lon", SharedPreferencesUtil.getinstance(PCarUserActivity.this).getString(SharedPreferencesUtil.SLONGITUDE));
        intent.putExtra("lat", SharedPreferencesUtil.getinstance(PCarUserActivity.this).getString(SharedPreferencesUtil.SLATITUDE));
        intent.putExtra("housename", proHousesName.getText().toString().trim());
        intent.putExtra("driverphone", proDriverPhoneNo.getText().toString().trim());
        intent.putExtra("housenewId", housenewId);
        intent.putExtra("endAreaLon", endAreaLon);
        intent.putExtra("endAreaLat", endAreaLat);
        intent.putExtra("pcarOrderState", "0");
        startActivity(intent);
        // Clearing the flag lets location fixes refresh the pickup address again after the user
        // comes back.
        returnAddressFlag = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mlocationClient) {
            // Releases the AMap client before the receiver is unregistered; the null check covers
            // the client not having been created.
            mlocationClient.onDestroy();
        }
        unregisterReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.v("----------------onActivityResult-------------------");
        // Restarts location stopped in onPause. This runs on every resume, including the first one
        // right after onCreate.
        mlocationClient.startLocation();
        try {
            // Both calls share one try block, so an exception from updateData would skip the GPS
            // check.
            updateData();
            // Warns on every resume while GPS is off, e.g. after the user returns from the
            // settings screen with GPS still disabled.
            checkGPS();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkGPS() {
        if (!PublicUtils.isOPenGPS(this)) {
            final GeneralDialog mgd = new GeneralDialog(this, false);
            mgd.setMessage("手机没有开启GPS，请打开GPS！");
            mgd.setLeftButton("确定", true);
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
     * 判断用户是否有未完成订单，有就跳转到完成界面
     */
    private void checkPcarOrder() throws UnsupportedEncodingException {
        // The loading dialog is kept in ld, which checkPcarCallParam also assigns; each callback
        // dismisses whatever ld holds when it runs.
        ld = new LoadingDialog(PCarUserActivity.this);
        ld.show();
        final GeneralDialog mgd = new GeneralDialog(this, false);
        OkHttpClientManager.ResultCallback<MyResponse<PcarUserOrderBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<PcarUserOrderBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
            }

            @Override
            public void onResponse(MyResponse<PcarUserOrderBean> response) {
                ld.dismiss();
                // Only result 1 is handled; other results and a null order bean dismiss the loader
                // and do nothing else.
                if (response.getResult() == 1) {
                    final PcarUserOrderBean porb = response.getObj();
                    if (porb == null) {
                        return;
                    }
                    LogUtils.v("checkPcarOrder()=" + porb.getFhBespeakLookId());
                    LogUtils.v("porb.getPlanSecond()=" + porb.getPlanSecond());
                    LogUtils.v("porb.getMileage()=" + porb.getMileage());
                    // State "10" counts as a finished order; any other state, including null,
                    // prompts the user to continue it.
                    if (porb != null && !("10").equals(porb.getState())) {
                        mgd.setMessage("还有未完成订单，马上去处理！");
                        mgd.setLeftButton("确定", true);
                        mgd.show();
                        mgd.setClickListener(new GeneralDialog.GeneralClickListenerInterface() {
                            @Override
                            public void doLeft() {
                                mgd.dismiss();
                                Intent intent = new Intent(PCarUserActivity.this, PcarUserCallDriver.class);
                                // The whole order bean travels as an extra, which requires
                                // PcarUserOrderBean to be Serializable or Parcelable.
                                intent.putExtra("porb", porb);
                                intent.putExtra("pcarOrderState", porb.getState());
                                LogUtils.v("有订单checkPcarOrder()");
                                startActivity(intent);
                            }

                            @Override
                            public void doRight() {

                            }
                        });
                    }
                    // Installed even when no prompt is shown. A first back press marks the dialog
                    // non-cancelable and consumes the key, so the prompt can only be closed
                    // through its button.
                    mgd.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                mgd.setCancelable(false);
                                return true;
                            }

                            return false;
                        }
                    });
                    LogUtils.v("未完成专车订单ID-" + response.getObj().getFhBespeakLookId());
                }
            }
        };

        // The user is identified by the phone number stored in SharedPreferences; "isCustormer" is
        // sent as "1" in both requests of this activity.
        ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
        baseParams.add(new BasicNameValuePair("phone", SharedPreferencesUtil.getinstance(PCarUserActivity.this).getString(SharedPreferencesUtil.PHONE)));
        baseParams.add(new BasicNameValuePair("isCustormer", "1"));
        // Asynchronous GET to the server base address plus "hasFhBespeakLook"; the result arrives
        // in resultCallback above.
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "hasFhBespeakLook", baseParams, resultCallback);
    }

    /**
     * Fetches the call quotas and remaining money for the chosen house. Called from
     * onActivityResult after a house is picked, so the values mCallCarRule checks belong to the
     * latest house.
     */
    private void checkPcarCallParam(String housenewId) throws UnsupportedEncodingException {
        LogUtils.v("---------checkPcarCallParam-------------");
        ld = new LoadingDialog(this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<PcarCallParamBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<PcarCallParamBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
                // On a network error the quota fields keep their previous values; the toast passes
                // 5 as its duration argument.
                ToastShowUtils.show(PCarUserActivity.this, "网络请求错误，请确认网络连接后再叫车！", 5);
            }

            @Override
            public void onResponse(MyResponse<PcarCallParamBean> response) {
                ld.dismiss();
                if (response.getResult() == 1) {
                    LogUtils.v("checkPcarCallParam-" + response.getObj().getCompanyHasMoney());
                    // Overwrites all five quota fields together. For example, a daily remaining
                    // count of 0 from the server makes the next call attempt fail with the
                    // daily-limit message.
                    userEveryDayMaxNumber = response.getObj().getUserEveryDayMaxNumber();
                    userEveryDayHasNumber = response.getObj().getUserEveryDayHasNumber();
                    userEveryWeekMaxNumber = response.getObj().getUserEveryWeekMaxNumber();
                    userEveryWeekHasNumber = response.getObj().getUserEveryWeekHasNumber();
                    companyHasMoney = response.getObj().getCompanyHasMoney();
                    LogUtils.v("乘客今日还剩次数:" + userEveryDayHasNumber);
                    LogUtils.v("乘客每日的最大次数:" + userEveryDayMaxNumber);
                    LogUtils.v("乘客本周的剩余次数:" + userEveryWeekHasNumber);
                    LogUtils.v("乘客每周的最大次数:" + userEveryWeekMaxNumber);
                } else {
                    // On a non-1 result the previous quota values stay in place.
                    LogUtils.v("checkPcarCallParam-ID-response.getResult() != 1");
                }
            }
        };

        LogUtils.v("-------houseNewId=---" + housenewId);
        ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
        baseParams.add(new BasicNameValuePair("phone", SharedPreferencesUtil.getinstance(PCarUserActivity.this).getString(SharedPreferencesUtil.PHONE)));
        baseParams.add(new BasicNameValuePair("isCustormer", "1"));
        // The house id comes from the house search result, so it may be null if that screen did
        // not supply one.
        baseParams.add(new BasicNameValuePair("houseNewId", housenewId));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "returnCarMemter", baseParams, resultCallback);
    }

    private void updateData() {
        // Sets the shared PassengerChannel.PISRUN flag to true on every resume.
        PassengerChannel.PISRUN = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops location updates while the screen is not in the foreground; onResume starts them
        // again.
        mlocationClient.stopLocation();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.v("----------------onActivityResult-------------------");
        // A null result intent, e.g. when a picker is left without choosing, is ignored entirely.
        if (data != null) {
            // Result 101 comes from the pickup address picker.
            if (resultCode == 101) {
                LogUtils.v("onActivityResult-101-回传定位地址：" + data.getStringExtra("address"));
                // If either coordinate is missing, a toast asks the user to choose again; if both
                // exist but one is an empty string, the inner check fails and nothing happens,
                // with no toast.
                if (data.getStringExtra("lat") != null && data.getStringExtra("lon") != null) {
                    if (data.getStringExtra("lat") != null && data.getStringExtra("lat").length() > 0 &&
                            data.getStringExtra("lon") != null && data.getStringExtra("lon").length() > 0) {
                        // Marks the address as user-chosen so onLocationChanged stops replacing
                        // it.
                        returnAddressFlag = true;
                        pcuAddress.setText(data.getStringExtra("address"));
                        // Overwrites the coordinates from the last location fix, so mCallCar sends
                        // the picked place's position.
                        SharedPreferencesUtil.getinstance(PCarUserActivity.this).setString(SharedPreferencesUtil.SLONGITUDE, data.getStringExtra("lon"));
                        SharedPreferencesUtil.getinstance(PCarUserActivity.this).setString(SharedPreferencesUtil.SLATITUDE, data.getStringExtra("lat"));
                        LogUtils.v("onActivityResult-101-回传定位地址-lat：" + data.getStringExtra("lat"));
                        LogUtils.v("onActivityResult-101-回传定位地址-lon：" + data.getStringExtra("lon"));
                    }
                } else {
                    Toast.makeText(this, "未获取到上车地址的经纬度，请重新选择上车地址！", Toast.LENGTH_LONG).show();
                }
            }
            // Result 201 comes from the house search screen and carries the house name, id and
            // destination coordinates.
            if (resultCode == 201) {
                proHousesName.setText(data.getStringExtra("housename"));
                housenewId = data.getStringExtra("housenewId");
                endAreaLon = data.getStringExtra("endAreaLon");
                endAreaLat = data.getStringExtra("endAreaLat");
                carState = data.getStringExtra("carState");
                LogUtils.v("onActivityResult-201-housenewId=" + housenewId);
                LogUtils.v("onActivityResult-201-endAreaLon=" + endAreaLon);
                LogUtils.v("onActivityResult-201-endAreaLat=" + endAreaLat);
                LogUtils.v("onActivityResult-201-carState=" + carState);
                try {
                    // Refreshes the quotas for the new house right away; an encoding exception is
                    // only printed and leaves the old quota values.
                    checkPcarCallParam(housenewId);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
