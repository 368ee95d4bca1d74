/*
 * Shows the broker's new-house record list page by page and links to the project, customer and
 * order management screens and to ReportActivity2. Startup binds an empty Estate list to a
 * ProjectAdapter and requests page 0. Each pull-up then asks loadEstate for the next page of 10,
 * whose async callback fills the list. The fields page, findHouseOver and haveMoreData are shared
 * between the pull-up listener and those callbacks. A pull-up is refused while a request is in
 * flight or after a short page, and a failed request steps page back.
 */
package com.sylatec.ibroker.main.broker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.ProjectAdapter;
import com.sylatec.ibroker.bean.Estate;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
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
 * 新房管理
 */
public class NewHouseManegeActivity extends BaseActivity {

    /**
     * Entry rows that open the project, customer and order management screens; their click
     * handlers are attached in setListener.
     */
    private LinearLayout projectManage;
    private LinearLayout customerManage; //客户管理
    private LinearLayout orderManage; //订单管理

    private LinearLayout empty;
    /**
     * Backing list for the adapter, which keeps this same instance; page 0 replaces its contents,
     * later pages append to it, and notifyDataSetChanged refreshes the view.
     */
    private List<Estate> projectData;
    private ProjectAdapter adapter;
    private LoadingDialog loadingDialog;
    private PullToRefreshListView listView;
    /**
     * Zero-based page index sent as the page parameter; it is incremented before a pull-up request
     * and decremented when that request fails.
     */
    private int page = 0;
    /**
     * False only while a pull-up request is in flight, so a second pull-up cannot start another
     * load and skip a page.
     */
    private boolean findHouseOver = true;
    /**
     * Cleared when a page returns fewer than 10 items, after which a pull-up only ends the refresh
     * animation.
     */
    private boolean haveMoreData = true;

    SharedPreferencesUtil share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the views exist before any base-class setup
        // that looks them up.
        setContentView(R.layout.activity_new_house_manege);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        ImageView normalTittleLeftIv = (ImageView) findViewById(R.id.normal_tittle_left_iv);
        assert normalTittleLeftIv != null;
        normalTittleLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        TextView normalTittleCenterTv  = (TextView)findViewById(R.id.normal_tittle_center_tv);
        assert normalTittleCenterTv != null;
        normalTittleCenterTv.setText("新房管理");

        ImageView right_img = (ImageView) findViewById(R.id.normal_tittle_right_iv);//右上角报备按钮
        right_img.setBackgroundResource(R.mipmap.baobei);

        TextView right_text = (TextView) findViewById(R.id.normal_tittle_right_tv);//右上角报备按钮
        right_text.setText("报备");
        right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(NewHouseManegeActivity.this,ReportActivity2.class);
                startActivity(intent);
            }
        });
        // The icon and the text on the right both open ReportActivity2, so either tap target
        // reaches the report screen.
        right_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(NewHouseManegeActivity.this,ReportActivity2.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void initView() {
        super.initView();
        projectManage = (LinearLayout) findViewById(R.id.project_manage);
        customerManage = (LinearLayout) findViewById(R.id.customer_manage);
        orderManage = (LinearLayout) findViewById(R.id.order_manage);
        listView = (PullToRefreshListView) findViewById(R.id.broker_my_record_listView);
        empty = (LinearLayout) findViewById(R.id.my_record_empty);
    }

    @Override
    protected void initData() {
        super.initData();

        // Kept in a field because loadEstate reads the phone and city id from it on every page
        // request.
        share = SharedPreferencesUtil.getinstance(this);

        projectData = new ArrayList<Estate>();
        adapter = new ProjectAdapter(NewHouseManegeActivity.this, projectData);
        listView.setAdapter(adapter);

        try {
            page = 0;//第一页
            loadEstate();//查询，根据页码查询
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        projectManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(NewHouseManegeActivity.this, ProjectManageActivity.class);
                startActivity(intent);
            }
        });
        customerManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(NewHouseManegeActivity.this, CustomerManageActivity.class);
                startActivity(intent);
            }
        });
        orderManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(NewHouseManegeActivity.this, OrderManageActivity.class);
                startActivity(intent);
            }
        });

        // Pull-down does nothing here; only pull-up loads more data.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (findHouseOver && haveMoreData) {//表示查询结束
                    // The page is advanced before loading so the request asks for the next one,
                    // e.g. page 2 after pages 0 and 1 have been shown.
                    page++;
                    try {
                        loadEstate();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Set after the call returns because loadEstate only queues the request; the
                    // callback sets it back to true on success or error.
                    findHouseOver = false;
                } else {
                    // The refresh must still be ended here, or the list would stay in its
                    // refreshing state after a refused pull.
                    refreshComplete();
                }
            }
        });

    }

    //查询
    private void loadEstate() throws UnsupportedEncodingException {
        // A new dialog is made per request and stored in the field that the callbacks dismiss.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<Estate>>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<List<Estate>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        loadingDialog.dismiss();
                        findHouseOver = true;
                        // Undoes the pull-up increment, e.g. a failed page 3 request leaves page
                        // at 2 so the next pull retries page 3; page 0 is never made negative.
                        if (page > 0) page--;
                        refreshComplete();
                    }

                    @Override
                    public void onResponse(MyResponse<List<Estate>> response) {
                        loadingDialog.dismiss();
                        findHouseOver = true;
                        refreshComplete();
                        if (response.getResult()==1){
                            // The empty view is shown only when the first page has no items; an
                            // empty later page keeps the list visible because earlier pages are
                            // already shown.
                            if (response.getObj().size()>0 || page > 0){//有数据
                                empty.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            }else{
                                empty.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                            // Page 0 replaces the list so a reload does not duplicate rows; any
                            // other page is appended.
                            if ( page == 0 ) {
                                projectData.clear();
                                projectData.addAll(response.getObj());
                                adapter.notifyDataSetChanged();
                            } else {
                                projectData.addAll(response.getObj());
                                adapter.notifyDataSetChanged();
                            }
                            // A full page of 10, matching the size parameter, means more may
                            // follow; e.g. 7 items stop paging, and a total that is an exact
                            // multiple of 10 needs one more request that returns 0.
                            if(response.getObj().size()==10){
                                haveMoreData = true;
                            }else{
                                haveMoreData = false;
                            }
                        }else{
                            // On a non-1 result the page counter is rolled back, so the next
                            // pull asks for the failed page again.
                            if (page > 0) page--;
                            Toast.makeText(NewHouseManegeActivity.this, "请求错误 onResponse", Toast.LENGTH_SHORT).show();
                        }
                    }

                };
        // Query parameters are the phone and city id from shared preferences, a fixed size of 10,
        // and the current page.
        ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
        baseParams.add(new BasicNameValuePair("phone",share.getString(SharedPreferencesUtil.PHONE)));
        baseParams.add(new BasicNameValuePair("cityId", share.getString(SharedPreferencesUtil.CITYID)));
        baseParams.add(new BasicNameValuePair("size", "10"));
        baseParams.add(new BasicNameValuePair("page", page + ""));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "myRecordCompany", baseParams, resultCallback);
    }

    /**
     * Ends the pull-to-refresh state after a 100 ms delay on the list's message queue; both
     * callbacks and the refused pull-up call it, so the spinner stops on every path.
     */
    private void refreshComplete(){
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 100);
    }
}
