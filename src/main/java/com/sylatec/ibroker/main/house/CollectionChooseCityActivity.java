/*
 * Lets a calling screen ask the user for a city and returns it in the result intent rather than in
 * preferences. A one-shot AMap location fix gives a city code, and getCityList fetches the
 * server's city list with it. The user then taps a list entry or the label for the located city.
 * Both paths put the city's name under "city" and its id under "cityId" in the launching intent
 * and finish with result code 2101. cityName, set only by a successful fix, tells onResume whether
 * to locate again.
 */
package com.sylatec.ibroker.main.house;

import android.content.Intent;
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

public class CollectionChooseCityActivity extends BaseActivity implements AMapLocationListener {

    /**
     * setContentView comes before the base onCreate, so view lookups made during it find this
     * layout's views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_city);
        super.onCreate(savedInstanceState);
    }

    private ListView listView;
    private TextView location;
    /**
     * Receives the list from each successful getCityList reply; item clicks take entries from it
     * by position.
     */
    private CityAdapter adapter;
    SharedPreferencesUtil share;
    /**
     * Keeps only the latest loading dialog, since each getCityList call creates a new one;
     * onDestroy dismisses that one.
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
        share = SharedPreferencesUtil.getinstance(this);
        adapter = new CityAdapter(this);
        listView.setAdapter(adapter);

        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // About 33 minutes between fixes; the first fix or failure stops the client, so only one
        // result is used.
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
                LogUtils.v("城市选择getName()：" + adapter.getItem(position).getName());
                LogUtils.v("城市选择getCityCode()：" + adapter.getItem(position).getCityCode());
                LogUtils.v("城市选择getId()：" + adapter.getItem(position).getId());

                // getIntent() is the intent this screen was started with. It is reused as the
                // result, so any extras the caller put in come back alongside "city" and "cityId".
                Intent intent = getIntent();
                intent.putExtra("city", adapter.getItem(position).getName());
                intent.putExtra("cityId", adapter.getItem(position).getId());
                setResult(2101, intent);
                finish();
            }
        });
    }

    public AMapLocationClientOption mLocationOption = null;
    AMapLocationClient mlocationClient;
    /**
     * Set only from a successful fix; while null, onResume starts locating again.
     */
    String cityName;

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null location is ignored and the client keeps running until a non-null result or
        // onStop.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                mlocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁

                try {
                    // Stored before the request, so a failed list request does not make onResume
                    // locate again.
                    cityName = amapLocation.getCity();
                    LogUtils.v("amapLocation.getAdCode=" + amapLocation.getAdCode());
                    getCityList(amapLocation.getCityCode(), amapLocation.getCity());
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
     * Shows a loading dialog, then GETs ip + "cityList" with myCity set to cityCode; both callback
     * paths dismiss the dialog. The label's tap handler captures this call's cityCode.
     */
    private void getCityList(final String cityCode, final String cityName) throws UnsupportedEncodingException {
        ld = new LoadingDialog(CollectionChooseCityActivity.this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<CityResult>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<CityResult>>() {
            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
            }

            @Override
            public void onResponse(final MyResponse<CityResult> response) {
                ld.dismiss();
                // A result other than 1 shows the server's message as a toast and leaves the list
                // and label unchanged.
                if (response.getResult() == 1) {
                    // isValid 0 marks the city as not served: the label gets (暂未开通服务) appended and
                    // a click handler that does nothing, replacing any earlier one.
                    if (response.getObj().getIsValid() == 0) {

                        location.setText(cityName + "(暂未开通服务)");
                        location.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });

                    } else {
                        location.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both values start empty; if no entry's city code equals cityCode,
                                // the caller still gets result 2101 with empty "city" and
                                // "cityId". When several match, the last one wins.
                                String cityStr = "";
                                String cityId = "";
                                for (int i = 0; i < response.getObj().getCityList().size(); i++) {
                                    if (cityCode.equals(response.getObj().getCityList().get(i).getCityCode())) {
                                        // The returned name is the matched entry's own name, not
                                        // the located city name that the label was built from.
                                        cityStr = response.getObj().getCityList().get(i).getName();
                                        cityId = response.getObj().getCityList().get(i).getId();
                                    }
                                }

                                Intent intent = getIntent();
                                intent.putExtra("city", cityStr);
                                intent.putExtra("cityId", cityId);
                                setResult(2101, intent);
                                finish();
                            }
                        });
                    }
                    // The list is filled in both cases, so a city can still be picked by hand.
                    adapter.setData(response.getObj().getCityList());
                } else {
                    Toast.makeText(CollectionChooseCityActivity.this,
                            response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        ArrayList<NameValuePair> baseParams = new ArrayList<>();
        baseParams.add(new BasicNameValuePair("myCity", cityCode));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "cityList", baseParams, resultCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cityName == null) {
            mlocationClient.startLocation();
        }
    }

    @Override
    protected void onStop() {
        // Stops locating whenever the screen is hidden; onResume restarts it only if no fix has
        // set cityName.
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
