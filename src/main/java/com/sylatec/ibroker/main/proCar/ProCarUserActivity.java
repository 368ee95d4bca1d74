/*
 * Shows a map screen where a customer requests a car to a chosen housing development. onCreate
 * centres the map on the stored city coordinates, starts a location request that stops after its
 * first successful fix, and registers a broadcast receiver. The user picks a destination in
 * SearchHouseActivity, which fills id. Tapping the call button then queues a "call" CommandBean
 * carrying phone, position and id onto CustomerGlobal.customerSentPool. Replies arrive as
 * broadcasts keyed "loginError", "call" or "callError". onResume sets global phone and key values
 * and constructs a CustomerMainService, and onPause calls CarUtil.killCustomerReceiveThread.
 */
package com.sylatec.ibroker.main.proCar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.sylatec.ibroker.carutil.CommandBean;
import com.sylatec.ibroker.customerClient.CarUtil;
import com.sylatec.ibroker.customerClient.CustomerGlobal;
import com.sylatec.ibroker.customerClient.CustomerMainService;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

public class ProCarUserActivity extends Activity implements AMapLocationListener {
    private MapView pcuMap;
    private AMap aMap;

    private AMapLocationClient mlocationClient;
    /**
     * Stays 0.0 until the first successful fix, so the click handler reads 0/0 as "no position
     * yet".
     */
    private double latitude;     //当前纬度
    private double longitude;   //当前经度
    private TextView pcuStart;
    private TextView pcuWant;
    private ImageView pcuCall;
    /**
     * Destination development id, null until onActivityResult delivers data from
     * SearchHouseActivity.
     */
    private String id;
    private ContentReceiver mReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_car_user);
        pcuMap = (MapView) findViewById(R.id.pcu_map);
        // The MapView must get each lifecycle call forwarded: create here, then resume, pause,
        // save state and destroy in the matching overrides.
        pcuMap.onCreate(savedInstanceState);
        initMap();
        initTittle();
        initView();
        initData();
        setListener();

        // Creates mlocationClient, which onDestroy later relies on being non-null.
        getLocation();
        doRegisterReceiver();
    }

    private void initMap() {
        //初始化地图
        aMap = pcuMap.getMap();
        //设置地图是否可以手势
        aMap.getUiSettings().setAllGesturesEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);

        // Both stored values must parse as doubles, since Double.parseDouble throws on null or
        // malformed text.
        String lat = SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYLAT);
        String lon = SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYLON);
        //调整镜头
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)),11);
        // A 250 ms value makes the map animate to the city at zoom 11; passing 0 would jump there
        // instead.
        changeCamera(cameraUpdate, null, 250);

    }

    /**
     * 改变镜头的位置，以地图中心项也中心缩放
     *
     * @param update
     * @param time
     */
    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback, long time) {
        // A positive time animates over that many milliseconds and reports to callback; zero or
        // less moves instantly and callback is not used.
        if (time > 0) {
            aMap.animateCamera(update, time, callback);
        } else {
            aMap.moveCamera(update);
        }
    }

    /**
     * 执行定位
     */
    private void getLocation() {
        mlocationClient = new AMapLocationClient(this);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    /**
     * 定位监听设置
     * @param aMapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // An error code of 0 means the fix succeeded; any other code is only logged and the
            // coordinates keep their previous values.
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                latitude = aMapLocation.getLatitude();//获取纬度
                longitude = aMapLocation.getLongitude();//获取经度
                // Stops locating after the first good fix, so the pickup position sent later is
                // that first reading, not a live one.
                mlocationClient.onDestroy();
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("GM","location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    private void initTittle() {
        ImageView back = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        TextView tittle = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        back.setVisibility(View.GONE);
        tittle.setText("免费看房专车");
    }

    private void initView() {
        pcuStart = (TextView) findViewById(R.id.pcu_start);
        pcuWant = (TextView) findViewById(R.id.pcu_want);
        pcuCall = (ImageView) findViewById(R.id.pcu_call);
    }

    private void initData() {

    }

    private void setListener() {
        pcuCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first fix there is no pickup position to send; the call waits for it,
                // as ChatLocationAddress does.
                if (latitude == 0 && longitude == 0) {
                    Toast.makeText(ProCarUserActivity.this, "正在定位中请稍等！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A destination is required; without one the user is asked to choose a
                // development.
                if(id!=null) {
                    CommandBean bean = new CommandBean();
                    bean.setCommandStr("call");
                    // Builds JSON by concatenation, with the numbers quoted as strings. For
                    // example, phone 13800000000, longitude 116.4, latitude 39.9 and house 12 give
                    // {"phone":"13800000000","longitude":"116.4","latitude":"39.9","house":"12"}.
                    bean.setJsonStr("{\"phone\":\"" + SharedPreferencesUtil.getinstance(ProCarUserActivity.this).getString(SharedPreferencesUtil.PHONE) + "\",\"longitude\":\"" +
                            longitude + "\",\"latitude\":\"" + latitude + "\",\"house\":\"" + id + "\"}");
                    // Only enqueues the command. The outcome is handled when ContentReceiver gets
                    // a "call" or "callError" broadcast.
                    CustomerGlobal.customerSentPool.add(bean);
                }else
                {
                    Toast.makeText(ProCarUserActivity.this,"请选择目的地楼盘",Toast.LENGTH_SHORT).show();
                }

            }
        });

        pcuWant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProCarUserActivity.this,SearchHouseActivity.class);
                // Request code 100 is not checked in onActivityResult, which accepts any returned
                // data.
                startActivityForResult(intent,100);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        pcuMap.onDestroy();
        // Calls onDestroy on the location client a second time if a fix already arrived.
        mlocationClient.onDestroy();
        // Balances the registration made in doRegisterReceiver during onCreate.
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mapView.onResume ()，重新绘制加载地图
        pcuMap.onResume();

        try {
            // The globals are set before the service is constructed, and the new instance is not
            // kept. Any exception is only printed, so the screen stays open.
            CustomerGlobal.USER_PHONE = SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE);
            CustomerGlobal.APP_KEY = SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.UUID);
            new CustomerMainService();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mapView.onPause ()，暂停地图的绘制
        pcuMap.onPause();
        // Pairs with the CustomerMainService started in onResume.
        CarUtil.killCustomerReceiveThread();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        pcuMap.onSaveInstanceState(outState);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data!=null) {
            // Result code is ignored. id becomes null again if the returned intent lacks the "id"
            // extra.
            id = data.getStringExtra("id");
            pcuWant.setText(data.getStringExtra("name"));
        }
    }

    /**
     * 注册广播
     */
    private void doRegisterReceiver() {

        mReceiver = new ContentReceiver();
        // Only broadcasts with exactly this action reach the receiver.
        IntentFilter filter = new IntentFilter("com.example.servicecallback.content");
        registerReceiver(mReceiver, filter);
    }
    class ContentReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String key = intent.getStringExtra("key");
            // Each extra is removed once read, so the same intent object no longer carries it.
            intent.removeExtra("key");

            switch (key) {
                case "loginError":
                    String error = intent.getStringExtra("value");
                    Toast.makeText(ProCarUserActivity.this, error, Toast.LENGTH_SHORT).show();
                    intent.removeExtra("value");
                    // A login error shows its message and closes this screen.
                    finish();
                    break;
                case "call":
                    String callId = intent.getStringExtra("value");
                    // A successful call opens PcarUserCallDriver, passing the returned value as
                    // its "id" extra.
                    Intent intent2 = new Intent(ProCarUserActivity.this, PcarUserCallDriver.class);
                    intent2.putExtra("id", callId);
                    startActivity(intent2);
                    break;
                case "callError":
                    // A failed call only shows the message; the screen stays, so the user can tap
                    // call again.
                    String calleError = intent.getStringExtra("value");
                    Toast.makeText(ProCarUserActivity.this, calleError, Toast.LENGTH_SHORT).show();
                    break;
            }



        }
    }
}
