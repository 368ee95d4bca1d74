/*
 * Home screen for property listings: on start it takes one high-accuracy location fix, uploads it
 * and asks the server for the city list. It then loads the carousel images, last month's market
 * statistics and ten random new-house offers for the city id kept in shared preferences. Location
 * fix, city lookup and the three loaders run in that order, and the loaders read the city id only
 * after the lookup callback has run. Choosing another city on the city screen re-runs the three
 * loaders, and the tiles open the other house screens, some with the saved coordinates.
 */
package com.sylatec.ibroker.main.house;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.sylatec.ibroker.adapter.AreaAAdapter;
import com.sylatec.ibroker.adapter.HouseResourcesListAdapter;
import com.sylatec.ibroker.bean.CityResult;
import com.sylatec.ibroker.bean.Estate;
import com.sylatec.ibroker.bean.FhFile;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.StatisticsBean;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.EmptyActivity2;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.view.CountView;
import com.sylatec.ibroker.view.FocusGallery;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.view.MyListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 房源信息
 */
public class HouseResourcesActivity extends BaseActivity implements AMapLocationListener {
    // 轮播
    private FocusGallery focusGallery;
    /**
     * Carousel adapter; it is built in initData with the screen width, and getImg replaces its
     * data when the server returns images.
     */
    private AreaAAdapter galleryAdapter;

    // 选择城市 新房 二手房 我要卖房..........
    private LinearLayout chooseCity, newHouse, saleHouse, usedHouse, rentHouse;
    private LinearLayout schoolHouse, finance, intermediary, broker;

    // 行情 上月成交.......查看城市
    private TextView quotationNewHouse, quotationUsedHouse, quotationCity;
    private CountView quotationPrice, quotationSaleNum;

    // 选择的城市名字
    private TextView city;

    // ListView
    private List<Estate> list;
    /**
     * Adapter over the same list instance held in list, so findHouseRand changes list in place and
     * then notifies this adapter instead of creating a new one.
     */
    private HouseResourcesListAdapter adapter;
    private MyListView listView;

    private ScrollView scroll;

    //纬度
    private double Latitude;
    //经度
    private double Longitude;

    //声明mlocationClient对象
    private AMapLocationClient mlocationClient;
    /**
     * Dialog shown while the city lookup in updateCityData is pending; it is dismissed in both of
     * that request's callbacks.
     */
    private LoadingDialog ld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout is set before super.onCreate so that the findViewById calls in initView have
        // a view tree to search.
        setContentView(R.layout.activity_house_resources);

        super.onCreate(savedInstanceState);

        // Location starts on every creation; the city lookup and all content loading hang off its
        // first successful callback, so nothing is fetched from the server if no fix ever
        // succeeds.
        getLocation();
    }


    /**
     * Creates the client, registers this activity as listener and starts it in high-accuracy mode;
     * the result arrives later in onLocationChanged.
     */
    private void getLocation() {
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        //设置高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        //定位成功回调信息，设置相关消息
        if (aMapLocation != null) {
            // An error code of 0 is the success case; any other code only logs the error and
            // leaves the client running, so a later callback can still succeed.
            if (aMapLocation.getErrorCode() == 0) {

                // The stored coordinates stay 0.0 until this point, and the agency and broker
                // tiles pass whatever value is here.
                Latitude = aMapLocation.getLatitude();//获取纬度

                Longitude = aMapLocation.getLongitude();//获取经度

                // Destroying the client after the first good fix makes the upload and city lookup
                // happen once per activity instance. Setting it to null tells onDestroy there is
                // nothing left to stop.
                mlocationClient.onDestroy();
                mlocationClient = null;

                try {
                    // The point upload and the city lookup are independent asynchronous requests;
                    // the lookup does not wait for the upload.
                    upUserPoint(Latitude, Longitude);
                    updateCityData(Latitude, Longitude, aMapLocation.getAdCode(), aMapLocation.getCity(), aMapLocation.getCityCode());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } else {

                Log.e("GM", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }


    //上传定位数据
    private void upUserPoint(double Latitude, double Longitude) throws UnsupportedEncodingException {

        // Sends phone (read from shared preferences), devType "1", lon and lat as strings through
        // the manager's shared callback, so this screen does nothing with the reply.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "upPoint", OkHttpClientManager.getInstance().resultCallback,
                new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)),
                new OkHttpClientManager.Param("devType", "1"),
                new OkHttpClientManager.Param("lon", String.valueOf(Longitude)),
                new OkHttpClientManager.Param("lat", String.valueOf(Latitude)));

    }

    /**
     * 初始化城市
     *
     * @param lat
     * @param lon
     * @param adCode
     * @param cityName
     * @param cityCode
     * @throws UnsupportedEncodingException
     */
    private void updateCityData(final double lat, final double lon, final String adCode, final String cityName, final String cityCode) throws UnsupportedEncodingException {

        // Kept in the field so the anonymous callback below can dismiss it.
        ld = new LoadingDialog(this);
        ld.show();

        OkHttpClientManager.ResultCallback<MyResponse<CityResult>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<CityResult>>() {
            @Override
            public void onError(Request request, Exception e) {
                // Even when the lookup fails, the screen still loads its content using whatever
                // city id is already stored in preferences.
                ld.dismiss();
                try {
                    getImg();
                    countMonthOrder();
                    findHouseRand();
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(MyResponse<CityResult> response) {
                ld.dismiss();
                // Only a result of 1 with a non-zero isValid updates the stored city; otherwise
                // the previous city name and id stay in preferences.
                if (response.getResult() == 1) {

                    if (response.getObj().getIsValid() != 0) {

                        SharedPreferencesUtil share = SharedPreferencesUtil.getinstance(HouseResourcesActivity.this);

//                        获取的城市
                        share.setString(SharedPreferencesUtil.CITY, cityName);

//                        获取的城市在城市列表中的id
                        for (int i = 0; i < response.getObj().getCityList().size(); i++) {
                            // Matches the located city code against each listed city. If no entry
                            // matches, CITYID, CITYLAT and CITYLON keep their earlier values while
                            // CITY already holds the new name; if several match, the last one
                            // wins.
                            if (cityCode.equals(response.getObj().getCityList().get(i).getCityCode())) {
                                LogUtils.v("存定位城市");
                                share.setString(SharedPreferencesUtil.CITYID, response.getObj().getCityList().get(i).getId());
                                share.setString(SharedPreferencesUtil.CITYLAT, response.getObj().getCityList().get(i).getLatitude());
                                share.setString(SharedPreferencesUtil.CITYLON, response.getObj().getCityList().get(i).getLongitude());

                            }
                        }


                        String cityShow = cityName;

                        // The header shows the full name, while the market title below uses the
                        // trimmed form.
                        city.setText(cityShow);

                        if (cityShow != null) {
                            // Only the first matching branch runs, and 自治州 is tested before the
                            // plain 州. replaceAll removes every occurrence of the matched text,
                            // not just the trailing one; for example, a name ending in 市 loses
                            // that 市 and gives the bare name followed by 市场行情.
                            if (cityShow.endsWith("市")) {
                                cityShow = cityShow.replaceAll("市", "");
                            } else if (cityShow.endsWith("自治区")) {
                                cityShow = cityShow.replaceAll("自治区", "");
                            } else if (cityShow.endsWith("自治州")) {
                                cityShow = cityShow.replaceAll("自治州", "");
                            } else if (cityShow.endsWith("州")) {
                                cityShow = cityShow.replaceAll("州", "");
                            }
                        }

                        quotationCity.setText(cityShow + "市场行情");
                    }

                }

                try {
                    // The loaders run after the preferences are written above, so on a successful
                    // match they query the newly located city's id.
                    getImg();
                    countMonthOrder();
                    findHouseRand();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        };

        LogUtils.v("updateCityData->cityCode=" + cityCode);


        ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
        baseParams.add(new BasicNameValuePair("myCity", cityCode));
        // Sends the located city code as myCity; the reply supplies both the validity flag and the
        // city list used above.
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "cityList", baseParams, resultCallback);

    }


    @Override
    protected void initView() {
        focusGallery = (FocusGallery) findViewById(R.id.focus_gallery);
        newHouse = (LinearLayout) findViewById(R.id.house_resources_new_house);
        chooseCity = (LinearLayout) findViewById(R.id.house_resources_choose_city);
        usedHouse = (LinearLayout) findViewById(R.id.house_resources_used_house);
        saleHouse = (LinearLayout) findViewById(R.id.house_resources_sale_house);
        rentHouse = (LinearLayout) findViewById(R.id.house_resources_rent_house);
        schoolHouse = (LinearLayout) findViewById(R.id.house_resources_school_house);
        finance = (LinearLayout) findViewById(R.id.house_resources_finance);
        intermediary = (LinearLayout) findViewById(R.id.house_resources_intermediary);
        broker = (LinearLayout) findViewById(R.id.house_resources_broker);
        quotationCity = (TextView) findViewById(R.id.house_resources_quotation_city);
        quotationNewHouse = (TextView) findViewById(R.id.house_resources_quotation_new_house);
        quotationUsedHouse = (TextView) findViewById(R.id.house_resources_quotation_used_house);
        quotationPrice = (CountView) findViewById(R.id.house_resources_quotation_price);
        quotationSaleNum = (CountView) findViewById(R.id.house_resources_quotation_sale_num);
        city = (TextView) findViewById(R.id.house_city_text);
        listView = (MyListView) findViewById(R.id.house_resurce_listView);
        scroll = (ScrollView) findViewById(R.id.main_sv);
        // The fields are assigned before super.initView runs.
        super.initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the list from taking focus each time the screen returns to the foreground.
        listView.setFocusable(false);
    }

    @Override
    protected void initData() {

        // The gallery adapter receives the full screen width in pixels from getXGalleryWidth.
        galleryAdapter = new AreaAAdapter(this, getXGalleryWidth());
        focusGallery.setAdapter(galleryAdapter);

        // Shows the city saved by an earlier session until location replaces it. If nothing is
        // stored, the null check below skips the trimming.
        String cityShow = SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITY);
        city.setText(cityShow);

        if (cityShow != null) {
            if (cityShow.endsWith("市")) {
                cityShow = cityShow.replaceAll("市", "");
            } else if (cityShow.endsWith("自治区")) {
                cityShow = cityShow.replaceAll("自治区", "");
            } else if (cityShow.endsWith("自治州")) {
                cityShow = cityShow.replaceAll("自治州", "");
            } else if (cityShow.endsWith("州")) {
                cityShow = cityShow.replaceAll("州", "");
            }
        }

        // If no city is stored, string concatenation gives the text "null" before 市场行情.
        quotationCity.setText(cityShow + "市场行情");

        list = new ArrayList<>();
        // The list starts empty; findHouseRand fills it once the location and city steps have
        // finished.
        adapter = new HouseResourcesListAdapter(this, list);
        listView.setAdapter(adapter);

        super.initData();
    }

    @Override
    protected void setListener() {
        super.setListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HouseResourcesActivity.this, HouseDetailActivity.class);
                // The adapter item's id is passed as the "id" extra, which the detail screen
                // receives.
                LogUtils.v("房源页面:" + adapter.getItem(position).getId());
                intent.putExtra("id", adapter.getItem(position).getId());
                startActivity(intent);
            }
        });

        focusGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only carousel items with a non-null, non-empty objId open a detail page; other
                // items ignore the tap.
                if (galleryAdapter.getItem(position).getObjId() != null) {
                    if (galleryAdapter.getItem(position).getObjId().length() > 0) {
                        Intent intent = new Intent(HouseResourcesActivity.this, HouseDetailActivity.class);
                        intent.putExtra("id", galleryAdapter.getItem(position).getObjId());
                        startActivity(intent);
                    }
                }
            }
        });

        chooseCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 is the one onActivityResult handles to reload content for the
                // chosen city.
                HouseResourcesActivity.this.startActivityForResult(new Intent(HouseResourcesActivity.this, ChooseCityActivity.class), 100);
            }
        });

        newHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HouseResourcesActivity.this, HousingActivity.class);
                startActivity(intent);
            }
        });

        saleHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sell, second-hand, rental and finance tiles all open the same activity and
                // differ only in the title extra.
                Intent intent = new Intent(HouseResourcesActivity.this, EmptyActivity2.class);
                intent.putExtra("title", "我要卖房");
                startActivity(intent);
            }
        });

        usedHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HouseResourcesActivity.this, EmptyActivity2.class);
                intent.putExtra("title", "二手房源");
                startActivity(intent);
            }
        });

        rentHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HouseResourcesActivity.this, EmptyActivity2.class);
                intent.putExtra("title", "房屋租赁");
                startActivity(intent);
            }
        });

        schoolHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HouseResourcesActivity.this, SchoolHousingActivity.class);
                intent.putExtra("title", "优质学区");
                startActivity(intent);
            }
        });

        finance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HouseResourcesActivity.this, EmptyActivity2.class);
                intent.putExtra("title", "房产金融");
                startActivity(intent);
            }
        });

        intermediary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HouseResourcesActivity.this, AgencyActivity.class);
                // Passes the coordinates from the last successful fix, or 0.0 for both if no fix
                // has arrived yet.
                intent.putExtra("Latitude", Latitude);
                intent.putExtra("Longitude", Longitude);
                startActivity(intent);
            }
        });

        broker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HouseResourcesActivity.this, NearUserActivity.class);
                intent.putExtra("Latitude", Latitude);
                intent.putExtra("Longitude", Longitude);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The gallery is destroyed before the location client is released.
        focusGallery.destroy();
        // The client is non-null only if no successful fix arrived, because onLocationChanged
        // destroys and clears it otherwise. Here it is stopped before being destroyed.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 100 is handled, and resultCode and data are not checked, so returning
        // from the city screen in any way rereads the stored city and reloads the three sections.
        switch (requestCode) {
            case 100:
                // The city name is read back from shared preferences, not from the returned
                // Intent.
                String cityShow = SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITY);
                city.setText(cityShow);

                if (cityShow != null) {
                    if (cityShow.endsWith("市")) {
                        cityShow = cityShow.replaceAll("市", "");
                    } else if (cityShow.endsWith("自治区")) {
                        cityShow = cityShow.replaceAll("自治区", "");
                    } else if (cityShow.endsWith("自治州")) {
                        cityShow = cityShow.replaceAll("自治州", "");
                    } else if (cityShow.endsWith("州")) {
                        cityShow = cityShow.replaceAll("州", "");
                    }
                }

                quotationCity.setText(cityShow + "市场行情");
                try {
                    // These loaders read CITYID from preferences, so they follow whatever id is
                    // stored when they run.
                    getImg();
                    countMonthOrder();
                    findHouseRand();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    // 获取窗口宽度
    @SuppressWarnings("deprecation")
    private int getXGalleryWidth() {
        WindowManager wm = HouseResourcesActivity.this.getWindowManager();
        // Uses the deprecated Display.getWidth, which returns the current display width in pixels.
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * 获取轮播图片
     */
    private void getImg() throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<List<FhFile>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<FhFile>>>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(MyResponse<List<FhFile>> response) {
                if (response.getResult() == 1) {

                    // An empty image list leaves the previously shown images in place.
                    if (response.getObj().size() > 0) {
                        LogUtils.v("获取轮播图片size=" + response.getObj().size());
                        galleryAdapter.setData(response.getObj());
                    }

                } else {
                    // A result other than 1 shows the server message as a toast as well as logging
                    // it.
                    LogUtils.v("获取图片->getImg:" + response.getMessage());
                    Toast.makeText(HouseResourcesActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };


        ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
        // The carousel is requested for the city id stored in preferences, sent under the key
        // "city".
        baseParams.add(new BasicNameValuePair("city", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYID)));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "hpCarousel", baseParams, resultCallback);
    }

    /**
     * 设置上月成交套数
     */
    private void countMonthOrder() throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<StatisticsBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<StatisticsBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(MyResponse<StatisticsBean> response) {
                if (response.getResult() == 1) {
                    // The average price and deal count arrive as strings and are parsed to float
                    // for the animated counters.
                    quotationPrice.showNumberWithAnimation(Float.parseFloat(response.getObj().getAveragePrice()));
                    quotationSaleNum.showNumberWithAnimation(Float.parseFloat(response.getObj().getTotalTao()));
                } else {
                    LogUtils.v("设置上月成交套数->countMonthOrder:" + response.getMessage());
                    Toast.makeText(HouseResourcesActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };


        ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
        baseParams.add(new BasicNameValuePair("cityId", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYID)));
        // Same stored city id as getImg, but sent under the key "cityId".
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "countMonthOrder", baseParams, resultCallback);
    }

    /**
     * 随机显示10条新房特惠
     */
    private void findHouseRand() throws UnsupportedEncodingException {

        // A new dialog is kept in a local here, leaving the reference that updateCityData set.
        final LoadingDialog ld = new LoadingDialog(this);
        // Shown before the request and dismissed in both callbacks.
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<Estate>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<Estate>>>() {
            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
                e.printStackTrace();
            }

            @Override
            public void onResponse(MyResponse<List<Estate>> response) {
                ld.dismiss();
                if (response.getResult() == 1) {
                    // Clearing and refilling keeps the adapter's list instance; an earlier set of
                    // offers is fully replaced rather than appended to.
                    list.clear();

                    list.addAll(response.getObj());
                    adapter.notifyDataSetChanged();

                } else {
                    LogUtils.v("新房特惠->findHouseRand:" + response.getMessage());
                    Toast.makeText(HouseResourcesActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        LogUtils.v("findHouseRand()->cityId=" + SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYID));

        ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
        // rand asks the server for 10 random offers for the stored city id.
        baseParams.add(new BasicNameValuePair("rand", "10"));
        baseParams.add(new BasicNameValuePair("cityId", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYID)));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "findHouseRand", baseParams, resultCallback);
    }

}
