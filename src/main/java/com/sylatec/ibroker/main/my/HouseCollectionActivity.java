/*
 * Shows the user's saved houses as a list that grows in pages of 10 as the user pulls up, with an
 * optional city filter picked on a separate screen. Both list requests call myStoreUpHouse with
 * the stored phone, the page number and size 10, and the city variant also sends cityId. The
 * pull-up listener and the response callbacks share page, haveMoreData and findHouseOver. Tapping
 * an item opens its detail, and long-pressing offers to cancel the saving, after which page 0 is
 * loaded again.
 */
package com.sylatec.ibroker.main.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.ibroker.adapter.HouseResourcesListAdapter2;
import com.sylatec.ibroker.bean.Estate2;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.ResultBean;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.house.CollectionChooseCityActivity;
import com.sylatec.ibroker.main.house.HouseDetailActivity;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HouseCollectionActivity extends BaseActivity {
    private PullToRefreshListView myCollectionHouse;
    private ImageView normalTittleBlueLeftIv;
    private TextView normalTittleBlueCenterTv;
    private ImageView normalTittleBlueRightIv;
    private List<Estate2> houseResourcesData;
    private HouseResourcesListAdapter2 adapter;
    private TextView normalTittleBlueRightTv;
    /**
     * Zero-based page index sent as the page parameter. Every fresh load sets it to 0 first, so
     * the response callbacks replace the list instead of appending to it.
     */
    private int page = 0;
    /**
     * Set to false once a response holds fewer than 10 items, which stops further pull-up
     * requests.
     */
    private boolean haveMoreData = true;
    /**
     * False while a pull-up page request is outstanding. Both callbacks set it back to true.
     */
    private boolean findHouseOver = true;
    private TextView myCollectionNoData;
    /**
     * This is the city id last chosen in the city picker, or null while no city filter is set.
     */
    private String selectedCityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_house_collection);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        normalTittleBlueLeftIv = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        normalTittleBlueCenterTv = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        normalTittleBlueRightIv = (ImageView) findViewById(R.id.normal_tittle_blue_right_iv);
        normalTittleBlueRightTv = (TextView) findViewById(R.id.normal_tittle_blue_right_tv);
        normalTittleBlueCenterTv.setText("房源收藏");
        normalTittleBlueRightTv.setText("全国");
        normalTittleBlueRightIv.setImageResource(R.mipmap.check_city_01);
        normalTittleBlueLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initView() {
        super.initView();
        myCollectionHouse = (PullToRefreshListView) findViewById(R.id.my_collection_house);
        myCollectionNoData = (TextView) findViewById(R.id.my_collection_no_data);
    }

    @Override
    protected void initData() {
        super.initData();
        // The adapter wraps this same list object, so the callbacks fill it in place and then call
        // notifyDataSetChanged.
        houseResourcesData = new ArrayList<>();
        adapter = new HouseResourcesListAdapter2(this, houseResourcesData);
        myCollectionHouse.setAdapter(adapter);
        try {
            page = 0;
            getcollection();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        normalTittleBlueRightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(HouseCollectionActivity.this, CollectionChooseCityActivity.class);
                // 2101 is the request code that onActivityResult matches to handle the chosen
                // city.
                startActivityForResult(mIntent, 2101);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2101:
                // no result data when the city picker was left without choosing
                if (data == null) {
                    break;
                }
                String city = null;
                city = data.getStringExtra("city");
                String cityId = data.getStringExtra("cityId");
                // Strips an administrative suffix for the title text, for example "北京市" becomes
                // "北京". 自治州 is tested before the plain 州 so that a name ending in 自治州 loses the
                // whole suffix and not just its last character. replaceAll removes every
                // occurrence of the suffix text, not only the trailing one.
                if (city != null) {
                    if (city.endsWith("市")) {
                        city = city.replaceAll("市", "");
                    } else if (city.endsWith("自治区")) {
                        city = city.replaceAll("自治区", "");
                    } else if (city.endsWith("自治州")) {
                        city = city.replaceAll("自治州", "");
                    } else if (city.endsWith("州")) {
                        city = city.replaceAll("州", "");
                    }
                }
                // The city is shown as returned after stripping, which is null when the picker
                // sent no city name.
                normalTittleBlueRightTv.setText(city);
                try {
                    // The chosen city id is sent as the cityId parameter, starting again from
                    // page 0.
                    selectedCityId = cityId;
                    page = 0;
                    getcollection(cityId);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    protected void setListener() {
        super.setListener();
        myCollectionHouse.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HouseCollectionActivity.this, HouseDetailActivity.class);
                // The code treats position as offset by one row ahead of the data, so position 1
                // reads item 0.
                intent.putExtra("id", adapter.getItem(position - 1).getId());
                startActivity(intent);
            }
        });
        myCollectionHouse.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Confirming sends the cancel request for this house. The back button only closes
                // the dialog.
                new AlertDialog.Builder(HouseCollectionActivity.this)
                        .setTitle("系统提示")
                        .setMessage("确认取消收藏")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    cancel(adapter.getItem(position - 1).getId());
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                            }
                        })
                        .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                // Returning true marks the long press as handled, so the item click listener does
                // not also open the detail screen.
                return true;
            }
        });
        myCollectionHouse.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A new page is requested only when no earlier page request is pending and the
                // last page was full. Otherwise the refresh indicator is just closed.
                if (findHouseOver && haveMoreData) {
                    //翻页
                    page++;
                    try {
                        // Paging keeps the city filter last chosen in the picker.
                        if (selectedCityId != null) {
                            getcollection(selectedCityId);
                        } else {
                            getcollection();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Cleared after the asynchronous request is issued. The callbacks that set it
                    // back to true run later.
                    findHouseOver = false;
                } else {
                    refreshComplete();

                }
            }
        });
    }

    private void refreshComplete() {
        // Posted instead of called directly, so onRefreshComplete runs 100 ms later, after the
        // current listener or callback has returned.
        myCollectionHouse.postDelayed(new Runnable() {
            @Override
            public void run() {
                myCollectionHouse.onRefreshComplete();
            }
        }, 100);
    }

    /**
     * Loads the page held in page with no city filter, replacing the list for page 0 and appending
     * for later pages.
     */
    private void getcollection() throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<List<Estate2>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<Estate2>>>() {
            @Override
            public void onError(Request request, Exception e) {
                findHouseOver = true;
                // Undoes the page++ done by the pull-up listener so the next pull-up asks for the
                // same page again. Page 0 is left as is, so page never drops below zero.
                if (page > 0) page--;
                refreshComplete();
            }

            @Override
            public void onResponse(MyResponse<List<Estate2>> response) {
                findHouseOver = true;
                // Any other result code leaves the list, the refresh indicator and haveMoreData
                // untouched.
                if (response.getResult() == 1) {
                    refreshComplete();
                    if (page == 0) {
                        // An empty first page hides the list and shows the no-data text instead.
                        if (response.getObj().size() == 0) {
                            myCollectionNoData.setVisibility(View.VISIBLE);
                            myCollectionHouse.setVisibility(View.GONE);
                        } else {
                            myCollectionHouse.setVisibility(View.VISIBLE);
                            myCollectionNoData.setVisibility(View.GONE);
                            houseResourcesData.clear();
                            houseResourcesData.addAll(response.getObj());
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        // Later pages are added after the items already shown.
                        houseResourcesData.addAll(response.getObj());
                        adapter.notifyDataSetChanged();
                    }
                    // A full page suggests more may follow: 10 items keeps paging on, and 7 turns
                    // it off. When the last page holds exactly 10, one more request returns 0
                    // items and then paging stops.
                    haveMoreData = response.getObj().size() == 10 ? true : false;
                }
            }
        };
        ArrayList<NameValuePair> baseParams = new ArrayList<>();
        baseParams.add(new BasicNameValuePair("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
        baseParams.add(new BasicNameValuePair("page", page + ""));
        baseParams.add(new BasicNameValuePair("size", "10"));
        // The request is asynchronous, and the callback above handles the server's answer.
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "myStoreUpHouse", baseParams, resultCallback);

    }

    /**
     * Same request and callback handling as the unfiltered version, with cityId added as an extra
     * parameter.
     */
    private void getcollection(String cityId) throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<List<Estate2>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<Estate2>>>() {
            @Override
            public void onError(Request request, Exception e) {
                findHouseOver = true;
                if (page > 0) page--;
                refreshComplete();
            }

            @Override
            public void onResponse(MyResponse<List<Estate2>> response) {
                findHouseOver = true;
                if (response.getResult() == 1) {
                    refreshComplete();
                    if (page == 0) {
                        if (response.getObj().size() == 0) {
                            myCollectionNoData.setVisibility(View.VISIBLE);
                            myCollectionHouse.setVisibility(View.GONE);
                        } else {
                            myCollectionHouse.setVisibility(View.VISIBLE);
                            myCollectionNoData.setVisibility(View.GONE);
                            houseResourcesData.clear();
                            houseResourcesData.addAll(response.getObj());
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        houseResourcesData.addAll(response.getObj());
                        adapter.notifyDataSetChanged();
                    }
                    haveMoreData = response.getObj().size() == 10 ? true : false;
                }
            }
        };
        ArrayList<NameValuePair> baseParams = new ArrayList<>();
        baseParams.add(new BasicNameValuePair("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
        baseParams.add(new BasicNameValuePair("page", page + ""));
        baseParams.add(new BasicNameValuePair("size", "10"));
        baseParams.add(new BasicNameValuePair("cityId", cityId));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "myStoreUpHouse", baseParams, resultCallback);

    }

    /**
     * 取消收藏
     *
     * @param houseId
     * @throws UnsupportedEncodingException
     */
    private void cancel(String houseId) throws UnsupportedEncodingException {
        // On a result of 1 it reloads page 0 through the request without cityId. A failed request
        // shows nothing to the user.
        OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(MyResponse<ResultBean> response) {
                if (response.getResult() == 1) {
                    try {
                        page = 0;
                        getcollection();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        ArrayList<NameValuePair> baseParams = new ArrayList<>();
        baseParams.add(new BasicNameValuePair("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
        baseParams.add(new BasicNameValuePair("houseId", houseId));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "cancelStoreUpHouse", baseParams, resultCallback);
    }
}
