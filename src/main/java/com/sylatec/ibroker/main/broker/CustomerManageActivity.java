/*
 * Shows a broker's customer records in a pull-to-refresh list, split into five status tabs that
 * each map to a server state code (0, 15, 90, 95, -1). A tab click resets paging, restyles the tab
 * strip and calls report. onResume and pull-up also call report, using the code stored in type.
 * report sends an asynchronous request with the state, page size, page index and saved phone
 * number. Its callback either replaces or extends the shared CusromData list behind the adapter,
 * toggles the empty view and sets the colored count banner. The flags findCusromerOver and
 * haveMoreData gate pull-up paging: a new page is asked for only after the previous request's
 * callback has run and only while the last page came back full.
 */
package com.sylatec.ibroker.main.broker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.CustomerManageAdapter;
import com.sylatec.ibroker.bean.FhPutOnRecord;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 客户管理
 */
public class CustomerManageActivity extends BaseActivity {

    private LinearLayout reportLayout, arriveLayout, ensureLayout, dealLayout, nullLayout;
    private TextView reportText, arriveText, ensureText, dealText, nullText;
    private View reportLine, arriveLine, ensureLine, dealLine, nullLine;
    /**
     * Backing list handed to the adapter in initData. Tab clicks and report's callback clear and
     * refill this same instance, so it must not be reassigned or the adapter would keep showing
     * the old list.
     */
    private List<FhPutOnRecord> CusromData;
    private PullToRefreshListView customerManageList;
    private CustomerManageAdapter adapter;
    private TextView customerManageCount, customerEmptyText;
    private ImageView customerEmptyImg;
    private LinearLayout customerEmptyLayout;
    /**
     * Zero-based page index sent with each request. Pull-up advances it, tab clicks and onResume
     * reset it to 0, and onError steps it back.
     */
    private int page = 0;
    /**
     * Page size sent as the size parameter. onResponse decides whether more pages may exist by
     * comparing the returned count with the literal 10, so the two must change together.
     */
    private String size = "10";
    /**
     * True while no pull-up request is outstanding. It is cleared after pull-up issues report and
     * set again in both callbacks.
     */
    private boolean findCusromerOver = true;
    /**
     * Becomes false once a page returns a count other than 10 records; further pull-ups then only
     * close the indicator.
     */
    private boolean haveMoreData = true;
    /**
     * State code of the selected tab, reused by pull-up and onResume so they fetch the same
     * category.
     */
    int type;
    /**
     * Loading dialog for the latest request. report replaces it on every call, and the callbacks
     * dismiss whichever instance the field holds when they run.
     */
    private LoadingDialog ld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The init overrides below look up their views in this layout, so it is set before
        // super.onCreate.
        setContentView(R.layout.activity_cusromer_manage);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        ImageView tittleBack = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        assert tittleBack != null;
        // The left title icon closes this screen.
        tittleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tittleTv = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        assert tittleTv != null;
        tittleTv.setText("客户管理");

        ImageView tittleSearch = (ImageView) findViewById(R.id.normal_tittle_blue_right_iv);
        assert tittleSearch != null;
        tittleSearch.setImageResource(R.mipmap.search);
        // The right title icon opens CusromerSearchActivity. Coming back from it triggers
        // onResume, which reloads the current tab.
        tittleSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomerManageActivity.this, CusromerSearchActivity.class);
                startActivity(intent);
            }
        });
        TextView rightTv = (TextView) findViewById(R.id.normal_tittle_blue_right_tv);
        assert rightTv != null;
        rightTv.setText("筛选");
    }

    @Override
    protected void initView() {
        super.initView();
        reportLayout = (LinearLayout) findViewById(R.id.customer_manage_report_layout);
        reportText = (TextView) findViewById(R.id.customer_manage_report_text);
        reportLine = findViewById(R.id.customer_manage_report_line);
        arriveLayout = (LinearLayout) findViewById(R.id.customer_manage_arrive_layout);
        arriveText = (TextView) findViewById(R.id.customer_manage_arrive_text);
        arriveLine = findViewById(R.id.customer_manage_arrive_line);
        ensureLayout = (LinearLayout) findViewById(R.id.customer_manage_ensure_layout);
        ensureText = (TextView) findViewById(R.id.customer_manage_ensure_text);
        ensureLine = findViewById(R.id.customer_manage_ensure_line);
        dealLayout = (LinearLayout) findViewById(R.id.customer_manage_deal_layout);
        dealText = (TextView) findViewById(R.id.customer_manage_deal_text);
        dealLine = findViewById(R.id.customer_manage_deal_line);
        nullLayout = (LinearLayout) findViewById(R.id.customer_manage_null_layout);
        nullText = (TextView) findViewById(R.id.customer_manage_null_text);
        nullLine = findViewById(R.id.customer_manage_null_line);
        customerManageList = (PullToRefreshListView) findViewById(R.id.customer_manage_list);
        customerManageCount = (TextView) findViewById(R.id.customer_manage_count);
        customerEmptyLayout = (LinearLayout) findViewById(R.id.customer_empty_layout);
        customerEmptyImg = (ImageView) findViewById(R.id.customer_empty_img);
        customerEmptyText = (TextView) findViewById(R.id.customer_empty_text);
    }

    @Override
    protected void initData() {
        super.initData();
        // The adapter is given this exact list instance, so clear and addAll on it, followed by
        // notifyDataSetChanged, are how the list view is updated.
        CusromData = new ArrayList<FhPutOnRecord>();
        adapter = new CustomerManageAdapter(this, CusromData);
        customerManageList.setAdapter(adapter);
        // Starts on the report tab, state 0, which onResume then loads as page 0.
        type = 0;
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Each tab handler follows the same steps: empty the list, reset page to 0, color its own
        // label, show its own underline and hide the others, then store its state code in type and
        // call report with it. The report tab uses state 0 and green.
        reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CusromData.clear();
                page = 0;
                reportText.setTextColor(getResources().getColor(R.color.text_green));
                arriveText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                ensureText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                dealText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                nullText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                reportLine.setVisibility(View.VISIBLE);
                arriveLine.setVisibility(View.GONE);
                ensureLine.setVisibility(View.GONE);
                dealLine.setVisibility(View.GONE);
                nullLine.setVisibility(View.GONE);

                try {
                    type = 0;
                    report(0);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        // Arrive tab: state 15 with a blue label, matched by the 已到访 banner case in onResponse.
        arriveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CusromData.clear();
                page = 0;
                reportText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                arriveText.setTextColor(getResources().getColor(R.color.blue));
                ensureText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                dealText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                nullText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                reportLine.setVisibility(View.GONE);
                arriveLine.setVisibility(View.VISIBLE);
                ensureLine.setVisibility(View.GONE);
                dealLine.setVisibility(View.GONE);
                nullLine.setVisibility(View.GONE);

                try {
                    type = 15;
                    report(15);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        // Ensure tab: state 90 with an orange label, matched by the 已认筹 banner case.
        ensureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CusromData.clear();
                page = 0;
                reportText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                arriveText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                ensureText.setTextColor(getResources().getColor(R.color.text_orange));
                dealText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                nullText.setTextColor(ContextCompat.getColor(CustomerManageActivity.this, R.color.text_dark_gray));
                reportLine.setVisibility(View.GONE);
                arriveLine.setVisibility(View.GONE);
                ensureLine.setVisibility(View.VISIBLE);
                dealLine.setVisibility(View.GONE);
                nullLine.setVisibility(View.GONE);

                try {
                    type = 90;
                    report(90);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        // Deal tab: state 95 with a red label, matched by the 已成交 banner case.
        dealLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CusromData.clear();
                page = 0;
                reportText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                arriveText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                ensureText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                dealText.setTextColor(getResources().getColor(R.color.text_red));
                nullText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                reportLine.setVisibility(View.GONE);
                arriveLine.setVisibility(View.GONE);
                ensureLine.setVisibility(View.GONE);
                dealLine.setVisibility(View.VISIBLE);
                nullLine.setVisibility(View.GONE);

                try {
                    type = 95;
                    report(95);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        // Null tab: state -1, matched by the gray 无效客户 banner case.
        nullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CusromData.clear();
                page = 0;
                reportText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                arriveText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                ensureText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                dealText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                nullText.setTextColor(getResources().getColor(R.color.text_dark_gray));
                reportLine.setVisibility(View.GONE);
                arriveLine.setVisibility(View.GONE);
                ensureLine.setVisibility(View.GONE);
                dealLine.setVisibility(View.GONE);
                nullLine.setVisibility(View.VISIBLE);

                try {
                    type = -1;
                    report(-1);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });
        customerManageList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A page is requested only if the previous request has called back and the last
                // page was full. Example with 23 records: pages 0 and 1 return 10 each and page 2
                // returns 3, so haveMoreData turns false and the next pull only closes the
                // indicator.
                if (findCusromerOver && haveMoreData) {
                    page++;
                    try {
                        report(type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared so further pull-ups are ignored until a callback of this request
                    // sets it back to true.
                    findCusromerOver = false;
                } else {
                    // No request is made here, so the indicator must still be closed explicitly.
                    refreshComplete();
                }
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reloads the current tab from its first page each time the screen returns.
            page = 0;
            report(type);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one page of records for the given state code, using the current page field. It then
     * updates the list, empty view and banner from the reply. The declared
     * UnsupportedEncodingException is caught by each caller and only printed.
     */
    private void report(final int state) throws UnsupportedEncodingException {
        // A fresh loading dialog is shown for each call and dismissed first thing in either
        // callback.
        ld = new LoadingDialog(this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<FhPutOnRecord>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<FhPutOnRecord>>>() {
            @Override
            public void onError(Request request, Exception e) {
                // On failure the list is left as it is. The in-flight flag, the pull indicator
                // and any advanced page are reset, so the user can pull the same page again.
                ld.dismiss();
                if (page > 0) {
                    page--;
                }
                findCusromerOver = true;
                refreshComplete();
                LogUtils.v(":::;response.getMessage():::" + "----------error------------");

            }

            @Override
            public void onResponse(MyResponse<List<FhPutOnRecord>> response) {
                ld.dismiss();
                // Both steps run before the result is checked, so the pull-up gate reopens and the
                // indicator closes whatever the server answered.
                findCusromerOver = true;
                refreshComplete();
                // A result of 1 means success; any other result leaves the list, banner and empty
                // view untouched.
                if (response.getResult() == 1) {

                    if (response.getResult() == 1) {
                        // The message field carries the total record count for this state as a
                        // decimal string parsed with Integer.valueOf. For example, "0" swaps the
                        // list for the empty layout, and "23" shows the list and hides the empty
                        // layout.
                        if ((Integer.valueOf(response.getMessage()) == 0)) {
                            customerEmptyLayout.setVisibility(View.VISIBLE);
                            customerManageList.setVisibility(View.GONE);
                        } else {
                            customerEmptyLayout.setVisibility(View.GONE);
                            customerManageList.setVisibility(View.VISIBLE);
                        }
                        // Page 0 replaces the contents, so a reload from onResume does not
                        // duplicate rows; later pages are appended after the existing ones.
                        if (page == 0) {
                            CusromData.clear();
                            CusromData.addAll(response.getObj());
                            adapter.notifyDataSetChanged();
                        } else {
                            CusromData.addAll(response.getObj());
                            adapter.notifyDataSetChanged();
                        }
                        // A full page of 10 means another page may follow. With exactly 20
                        // records, page 2 comes back empty, and only then does haveMoreData become
                        // false.
                        if (response.getObj().size() == 10) {
                            haveMoreData=true;
                        }else{
                            haveMoreData=false;
                        }

                        // Per state, sets the banner text from the same total count, plus the
                        // banner color, empty-view text and icon. For example, state 15 with
                        // message "7" shows 已到访: 7人 on blue. The four negative codes share the
                        // same gray 无效客户 appearance.
                        switch (state) {
                            case 0:
                                customerManageCount.setText("已报备: " + response.getMessage() + "人");
                                customerManageCount.setBackgroundColor(getResources().getColor(R.color.text_green));
                                customerEmptyText.setText("暂无报备客户！");
                                customerEmptyImg.setImageResource(R.mipmap.customer_green);
                                break;
                            case 15:
                                customerManageCount.setText("已到访: " + response.getMessage() + "人");
                                customerManageCount.setBackgroundColor(getResources().getColor(R.color.blue));
                                customerEmptyText.setText("暂无到访客户！");
                                customerEmptyImg.setImageResource(R.mipmap.customer_manage_icon);
                                break;
                            case 90:
                                customerManageCount.setText("已认筹: " + response.getMessage() + "人");
                                customerManageCount.setBackgroundColor(getResources().getColor(R.color.text_orange));
                                customerEmptyText.setText("暂无认筹客户！");
                                customerEmptyImg.setImageResource(R.mipmap.customer_orange);
                                break;
                            case 95:
                                customerManageCount.setText("已成交: " + response.getMessage() + "人");
                                customerManageCount.setBackgroundColor(getResources().getColor(R.color.text_red));
                                customerEmptyText.setText("暂无成交客户！");
                                customerEmptyImg.setImageResource(R.mipmap.customer_red);
                                break;
                            case -15:
                                customerManageCount.setText("无效客户: " + response.getMessage() + "人");
                                customerManageCount.setBackgroundColor(getResources().getColor(R.color.text_gray));
                                customerEmptyText.setText("暂无无效客户！");
                                customerEmptyImg.setImageResource(R.mipmap.customer_gray);
                                break;
                            case -90:
                                customerManageCount.setText("无效客户: " + response.getMessage() + "人");
                                customerManageCount.setBackgroundColor(getResources().getColor(R.color.text_gray));
                                customerEmptyText.setText("暂无无效客户！");
                                customerEmptyImg.setImageResource(R.mipmap.customer_gray);
                                break;
                            case -95:
                                customerManageCount.setText("无效客户: " + response.getMessage() + "人");
                                customerManageCount.setBackgroundColor(getResources().getColor(R.color.text_gray));
                                customerEmptyText.setText("暂无无效客户！");
                                customerEmptyImg.setImageResource(R.mipmap.customer_gray);
                                break;
                            case -1:
                                customerManageCount.setText("无效客户: " + response.getMessage() + "人");
                                customerManageCount.setBackgroundColor(getResources().getColor(R.color.text_gray));
                                customerEmptyText.setText("暂无无效客户！");
                                customerEmptyImg.setImageResource(R.mipmap.customer_gray);
                                break;
                        }

                    }else {
                        Toast.makeText(CustomerManageActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }

            }


        };

        // Query parameters are the state code, page size, current page index and the phone number
        // saved under SharedPreferencesUtil.PHONE. The request goes to the myRecord path under
        // OkHttpClientManager.ip.
        ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
        baseParams.add(new BasicNameValuePair("state", state + ""));
        baseParams.add(new BasicNameValuePair("size", size));
        baseParams.add(new BasicNameValuePair("page", page + ""));
        baseParams.add(new BasicNameValuePair("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "myRecord", baseParams, resultCallback);
    }

    /**
     * Closes the pull-to-refresh indicator 100 ms later through a Runnable posted to the list
     * view, so it runs on the UI thread. Both callbacks call it, and so does pull-up when it skips
     * the request.
     */
    private void refreshComplete() {
        customerManageList.postDelayed(new Runnable() {
            @Override
            public void run() {
                customerManageList.onRefreshComplete();
            }
        }, 100);
    }


}
