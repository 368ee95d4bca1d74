/*
 * Lets the user pick a city and stores the choice in shared preferences. The city comes either
 * from a server-supplied list or from a label for the city found by a one-shot AMap location fix.
 * initData starts the location client, and onLocationChanged stops it. onLocationChanged then
 * calls getCityList with the fix's city code, or with an empty code and a failure label. The
 * asynchronous reply fills the list adapter and decides what tapping the label does. Either pick
 * writes the city name, id, latitude and longitude under the same four keys and finishes with
 * result code 100. cityName, set only by a successful fix, tells onResume whether to locate again.
 */
package com.sylatec.ibroker.main.house;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.sylatec.ibroker.adapter.CityAdapter;
import com.sylatec.ibroker.bean.CityResult;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.tool.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChooseCityActivity extends BaseActivity implements AMapLocationListener {

    /**
     * The layout is set before the base onCreate runs, so any view lookups made during it find
     * this layout's views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_city);
        super.onCreate(savedInstanceState);
    }

    private ListView listView;
    private TextView location;
    /**
     * Receives the list from each successful getCityList reply; item clicks read entries back from
     * it by position.
     */
    private CityAdapter adapter;
    SharedPreferencesUtil share;
    /**
     * Holds only the most recent loading dialog; each getCityList call replaces it with a new one,
     * and onDestroy can dismiss just that one.
     */
    private LoadingDialog ld;

    @Override
    protected void initTittle() {
        // Hides the left title image and sets the title text to 选择城市.
        super.initTittle();
        ((ImageView) findViewById(R.id.normal_tittle_blue_left_iv)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.normal_tittle_blue_center_tv)).setText("选择城市");
    }

    @Override
    protected void initView() {
        super.initView();
        location = (TextView) findViewById(R.id.city_location_city);
        listView = (ListView) findViewById(R.id.city_listview);
    }

    @Override
    protected void initData() {
        super.initData();
        // Both click handlers and the label handler write through this instance, so it must be set
        // before any of them can run.
        share = SharedPreferencesUtil.getinstance(this);
        adapter = new CityAdapter(this);
        listView.setAdapter(adapter);

        // Location starts as soon as the data is ready; the city list is requested once the first
        // fix, or the first failure to get one, has come.
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // An interval of 2,000,000 ms is about 33 minutes, so repeat fixes are effectively never
        // wanted; the first fix or failure also stops the client.
        mLocationOption.setInterval(2000000);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    @Override
    protected void setListener() {
        super.setListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the tapped entry from the adapter by position and stores its four values.
                // The screen then finishes with result 100 and no data intent, so the caller has
                // to read the choice back from preferences.
                share.setString(SharedPreferencesUtil.CITY, adapter.getItem(position).getName());
                share.setString(SharedPreferencesUtil.CITYID, adapter.getItem(position).getId());
                share.setString(SharedPreferencesUtil.CITYLAT, adapter.getItem(position).getLatitude());
                share.setString(SharedPreferencesUtil.CITYLON, adapter.getItem(position).getLongitude());
                LogUtils.v("城市选择：" + share.getString(SharedPreferencesUtil.CITY));
                setResult(100);
                finish();
            }
        });
    }

    public AMapLocationClientOption mLocationOption = null;
    AMapLocationClient mlocationClient;
    /**
     * Set only from a successful fix; while it is null, onResume starts locating again, so a
     * failed or missing fix is retried each time the screen comes back.
     */
    String cityName;

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null location is ignored without stopping the client, so locating carries on until a
        // non-null result arrives or onStop runs.
        if (amapLocation != null) {
            // An error code of 0 means the fix succeeded.
            if (amapLocation.getErrorCode() == 0) {
                mlocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁

                try {
                    // Stored before the request, so onResume won't start locating again even if
                    // the list request then fails.
                    cityName = amapLocation.getCity();
                    getCityList(amapLocation.getCityCode(), amapLocation.getCity());
                    LogUtils.v("amapLocation.getCityCode()=" + amapLocation.getCityCode());
                    LogUtils.v("amapLocation.getCity()=" + amapLocation.getCity());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
                // Without a fix the list is still fetched, so a city can be picked by hand; the
                // label, matching no city, can't be tapped. Location starts again on resume.
                mlocationClient.stopLocation();
                try {
                    getCityList("", "定位失败");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows a loading dialog, then GETs ip + "cityList" with cityCode as the myCity parameter;
     * both callback paths dismiss the dialog first. cityCode and cityName are captured by the
     * label's tap handler, so a later tap uses the values of this call.
     */
    private void getCityList(final String cityCode, final String cityName) throws UnsupportedEncodingException {
        ld = new LoadingDialog(ChooseCityActivity.this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<CityResult>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<CityResult>>() {
            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
            }

            @Override
            public void onResponse(final MyResponse<CityResult> response) {
                ld.dismiss();
                // A result of 1 is the success case; any other value shows the server's message as
                // a toast and leaves the list and label unchanged.
                if (response.getResult() == 1) {
                    // isValid 0 marks the located city as not served. The label gets the suffix
                    // (暂未开通服务) and an empty click handler, which replaces any handler from an
                    // earlier reply. For example, if the reply to a failed fix has isValid 0, the
                    // label reads 定位失败(暂未开通服务).
                    if (response.getObj().getIsValid() == 0) {

                        location.setText(cityName + "(暂未开通服务)");
                        location.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });

                    } else {
                        // The name, id and coordinates are written together, only when the label
                        // is tapped and an entry's city code equals cityCode. If none matches, the
                        // previous city stays whole.
                        location.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each match overwrites all four keys, so with duplicate codes the
                                // last entry wins. With no match nothing is written, yet the
                                // screen still finishes with result 100.
                                for (int i = 0; i < response.getObj().getCityList().size(); i++) {
                                    if (cityCode.equals(response.getObj().getCityList().get(i).getCityCode())) {
                                        share.setString(SharedPreferencesUtil.CITY, cityName);
                                        share.setString(SharedPreferencesUtil.CITYID, response.getObj().getCityList().get(i).getId());
                                        share.setString(SharedPreferencesUtil.CITYLAT, response.getObj().getCityList().get(i).getLatitude());
                                        share.setString(SharedPreferencesUtil.CITYLON, response.getObj().getCityList().get(i).getLongitude());
                                    }
                                }
                                LogUtils.v("getCityList-》城市选择：" + share.getString(SharedPreferencesUtil.CITY));
                                LogUtils.v("getCityList-》CITYID=：" + share.getString(SharedPreferencesUtil.CITYID));
                                setResult(100);
                                finish();
                            }
                        });
                    }
                    // The list is filled whether or not the located city is served, so a city can
                    // still be picked by hand.
                    adapter.setData(response.getObj().getCityList());
                } else {
                    Toast.makeText(ChooseCityActivity.this,
                            response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        LogUtils.v("getCityList-》adCode=：" + cityCode);
        ArrayList<NameValuePair> baseParams = new ArrayList<>();
        baseParams.add(new BasicNameValuePair("myCity", cityCode));
        // The call returns at once; the reply comes later through the callback, and the dialog
        // stays up until then.
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "cityList", baseParams, resultCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location restarts only while no successful fix has been seen; after one, coming back to
        // the screen keeps the label and list from the earlier reply.
        if (cityName == null) {
            mlocationClient.startLocation();
        }
    }

    @Override
    protected void onStop() {
        // Stops locating whenever the screen is hidden; onResume starts it again if cityName is
        // still null.
        mlocationClient.stopLocation();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mlocationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
        // A city list still loading leaves with the screen; its reply then finds the dialog closed.
        if (ld != null) ld.dismiss();
        super.onDestroy();
    }
}
