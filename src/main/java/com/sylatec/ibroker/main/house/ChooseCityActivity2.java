/*
 * Lets the user pick a city during a flow that continues to PerfectInformationActivity. A one-shot
 * AMap location fix supplies a city code, getCityList fetches the server's city list for it, and
 * the user then picks a list entry or taps the label for the located city. Either pick stores the
 * city's name, id, latitude and longitude in shared preferences, then starts
 * PerfectInformationActivity and finishes without setting a result. onResume starts locating again
 * while no fix has set cityName, and on every resume it warns when GPS is off.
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
import com.sylatec.ibroker.main.PerfectInformationActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.PublicUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.view.GeneralDialog;
import com.sylatec.ibroker.tool.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChooseCityActivity2 extends BaseActivity implements AMapLocationListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout goes in before the base onCreate, so view lookups made during it see
        // activity_choose_city2.
        setContentView(R.layout.activity_choose_city2);
        super.onCreate(savedInstanceState);
    }

    private ListView listView;
    private TextView location;
    /**
     * Filled by each successful getCityList reply; the item click handler reads entries back from
     * it by position.
     */
    private CityAdapter adapter;
    SharedPreferencesUtil share;
    /**
     * Only the newest loading dialog is kept here; each getCityList call makes a fresh one, and
     * onDestroy dismisses only that one.
     */
    private LoadingDialog ld;

    @Override
    protected void initTittle() {
        // Hides the left title image and sets the title to 选择城市.
        super.initTittle();
        ((ImageView) findViewById(R.id.normal_tittle_blue_left_iv)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.normal_tittle_blue_center_tv)).setText("选择城市");
    }

    @Override
    protected void initView() {
        super.initView();
        location = (TextView) findViewById(R.id.city_location_city2);
        listView = (ListView) findViewById(R.id.city_listview2);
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
        // 2,000,000 ms is about 33 minutes between fixes; because the first fix or failure stops
        // the client, only one result is ever used.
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
                // Stores the tapped entry's four values. PerfectInformationActivity is started
                // with no extras, so only the preferences carry the choice forward.
                share.setString(SharedPreferencesUtil.CITY, adapter.getItem(position).getName());
                share.setString(SharedPreferencesUtil.CITYID, adapter.getItem(position).getId());
                share.setString(SharedPreferencesUtil.CITYLAT, adapter.getItem(position).getLatitude());
                share.setString(SharedPreferencesUtil.CITYLON, adapter.getItem(position).getLongitude());

                Intent intent = new Intent(ChooseCityActivity2.this, PerfectInformationActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a successful fix sets cityName, so after a failure or before any result, each
        // resume tries locating again.
        if (cityName == null) {
            mlocationClient.startLocation();
        }

        //检测是否开启位置并提示
        try {
            // Any exception from the GPS check is printed and dropped, so resume still completes.
            checkGPS();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AMapLocationClientOption mLocationOption = null;
    AMapLocationClient mlocationClient;
    /**
     * Written only on a successful fix; onResume uses its null state to decide whether to locate
     * again.
     */
    String cityName;

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null location does nothing, not even stopping the client, which keeps running until
        // onStop or a later result.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                mlocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
                try {
                    // Set before the request, so a failed list request does not make onResume
                    // locate again.
                    cityName = amapLocation.getCity();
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
     * Shows a loading dialog and GETs ip + "cityList" with myCity set to cityCode. The error and
     * response paths both dismiss the dialog. The label's tap handler captures this call's
     * cityCode and cityName.
     */
    private void getCityList(final String cityCode, final String cityName) throws UnsupportedEncodingException {
        ld = new LoadingDialog(ChooseCityActivity2.this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<CityResult>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<CityResult>>() {
            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
            }

            @Override
            public void onResponse(final MyResponse<CityResult> response) {
                ld.dismiss();
                // Only a result of 1 updates the label and list; otherwise the server's message is
                // toasted and the screen stays as it was.
                if (response.getResult() == 1) {
                    // When isValid is 0, the label shows the city name followed by (暂未开通服务). It
                    // also gets a click handler that does nothing, overwriting any handler set by
                    // an earlier reply.
                    if (response.getObj().getIsValid() == 0) {

                        location.setText(cityName + "(暂未开通服务)");
                        location.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });

                    } else {
                        // The name, id and coordinates are stored together on tap, and only if
                        // some entry's city code equals cityCode; a non-matching list leaves the
                        // older city whole.
                        location.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Every matching entry rewrites all four keys, so the last
                                // duplicate wins. If none matches, nothing is written but
                                // PerfectInformationActivity still opens.
                                for (int i = 0; i < response.getObj().getCityList().size(); i++) {
                                    if (cityCode.equals(response.getObj().getCityList().get(i).getCityCode())) {
                                        share.setString(SharedPreferencesUtil.CITY, cityName);
                                        share.setString(SharedPreferencesUtil.CITYID, response.getObj().getCityList().get(i).getId());
                                        share.setString(SharedPreferencesUtil.CITYLAT, response.getObj().getCityList().get(i).getLatitude());
                                        share.setString(SharedPreferencesUtil.CITYLON, response.getObj().getCityList().get(i).getLongitude());
                                    }
                                }

                                Intent intent = new Intent(ChooseCityActivity2.this, PerfectInformationActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }
                    // Filled in both the served and the not-served case, so a manual pick stays
                    // possible.
                    adapter.setData(response.getObj().getCityList());
                } else {
                    Toast.makeText(ChooseCityActivity2.this,
                            response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        ArrayList<NameValuePair> baseParams = new ArrayList<>();
        baseParams.add(new BasicNameValuePair("myCity", cityCode));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "cityList", baseParams, resultCallback);
    }

    @Override
    protected void onStop() {
        // Locating pauses whenever the screen is hidden; onResume decides whether to resume it.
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

    /**
     * When PublicUtils.isOPenGPS reports GPS off, shows a dialog with a single 确定 button that only
     * dismisses it; locating is not stopped and the screen stays. Since onResume calls this on
     * every resume, a new dialog appears each time while GPS stays off.
     */
    private void checkGPS() {
        if (!PublicUtils.isOPenGPS(this)) {
            final GeneralDialog mgd = new GeneralDialog(this, false);
            mgd.setMessage("手机没有开启GPS，请打开GPS！");
            mgd.setLeftButton("确定", true);
            mgd.show();
            // The listener is attached after show(); only doLeft acts, and doRight does nothing.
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

}
