/*
 * Lists estates that match a district, acreage and price filter, and loads further pages when the
 * user pulls up. The caller supplies the first page and the filter values through the setters
 * before the view is created, because onCreateView hands the estates list to the adapter. Later
 * pages are appended to that same list. index counts pages from 1, and requestOver lets only one
 * page request run at a time; both are updated by onPullUpToRefresh and by the request callbacks.
 * Tapping a row copies its fields into an Estate and opens the estate screen.
 */
package com.sylatec.ibroker.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sylatec.ibroker.adapter.EstateSearchAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.Estate;
import com.sylatec.ibroker.model.EstateSetting;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class FragmentRetrievalResult extends MyFragment {

    View rootView;
    ImageView btnBack;
    PullToRefreshListView retrievalResultContent;

    /**
     * onCreateView passes this list to the adapter, and later pages are added to it before
     * notifyDataSetChanged is called. setEstates therefore has to run before the view is created.
     */
    List<EstateSetting> estates = new ArrayList<>();
    /**
     * These three filter values are sent unchanged with every page request. Each stays an empty
     * string unless its setter is called.
     */
    private String districtEnumId = "";
    private String acreageName = "";
    private String priceName = "";
    /**
     * Holds the number of the last page requested. It starts at 1, so the first pull-up asks for
     * page 2.
     */
    int index = 1;
    boolean requestOver = true;

    EstateSearchAdapter adapter;


    EstateSetting myRealty;

    public void setEstates(List<EstateSetting> estates) {
        this.estates = estates;
    }

    public void setDistrictEnumId(String districtEnumId) {
        this.districtEnumId = districtEnumId;
    }
    public void setAcreageName(String acreageName) {
        this.acreageName = acreageName;
    }
    public void setPriceName(String priceName) {
        this.priceName = priceName;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.retrieval_result, container, false);

        // 4.4及以上显示自定义状态栏占位
        ImageView customStatusBar = (ImageView)rootView.findViewById(R.id.retrieval_result_custom_status_bar);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        retrievalResultContent = (PullToRefreshListView)rootView.findViewById(R.id.retrieval_result_content);
        retrievalResultContent.setShowIndicator(false);
        adapter = new EstateSearchAdapter(estates);
        retrievalResultContent.setAdapter(adapter);
        retrievalResultContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of estates, so tapping the first estate gives
                // position 1 and reads estates.get(0).
                myRealty = estates.get(position - 1);
                Estate estate = new Estate();
                estate.setRealtyId(myRealty.getRealtyId());
                estate.setName(myRealty.getName());
                estate.setPicture(myRealty.getPicture());
                estate.setAvePrice(myRealty.getAvePrice());
                estate.setRealtyDetailId(myRealty.getRealtyDetailId());
                // getType returns a String that must hold an integer, or parseInt throws.
                estate.setType(Integer.parseInt(myRealty.getType()));
                MainActivity.instance.extraViewsOperater.showFragmentEstate(estate);
            }
        });
        retrievalResultContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number advances only when a new request is sent.
                // requestOver lets only one page request run at a time. It is set false right
                // after the call is queued.
                if(requestOver == true) {
                    index++;
                    searchRealtyByCondition(index);
                    requestOver = false;
                } else {
                    // While a request is still running, the spinner is closed at once and no page
                    // is requested.
                    retrievalResultContent.onRefreshComplete();
                }
            }
        });

        btnBack = (ImageView)rootView.findViewById(R.id.retrieval_result_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentRetrievalResult();
            }
        });

        return rootView;
    }

    /**
     * Requests page index of 10 estates under the stored filters and a fixed cityEnumId. The
     * results come back asynchronously to the callbacks below, which update estates, requestOver
     * and the spinner.
     */
    private void searchRealtyByCondition(int index) {
        OkHttpClientManager.ResultCallback<MyResponse<List<EstateSetting>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<EstateSetting>>>() {
            @Override
            public void onError(Request request, Exception e) {
                // Rolls back the page number and frees requestOver, so the next pull-up retries
                // the same page. For example, a failed request for page 3 sets index back to 2,
                // and the next pull asks for page 3 again.
                FragmentRetrievalResult.this.index--;
                requestOver = true;
                retrievalResultContent.onRefreshComplete();
            }

            @Override
            public void onResponse(MyResponse<List<EstateSetting>> myResponse) {
                // An empty page shows the no-more alert and closes the spinner.
                if(myResponse.getResultObj().size() == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
                    builder.setMessage("没有更多啦！");
                    builder.setPositiveButton("我知道啦", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    retrievalResultContent.onRefreshComplete();
                }
                else {
                    // Pages are appended rather than replaced, so earlier pages stay in the list
                    // in load order.
                    estates.addAll(myResponse.getResultObj());
                    adapter.notifyDataSetChanged();
                    requestOver = true;
                    retrievalResultContent.onRefreshComplete();
                }
            }
        };
        // The page size and page number are sent as strings, so count is "10" and page 3 is sent
        // as "3".
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/SearchRealtyByCondition", resultCallback,
                new OkHttpClientManager.Param("districtEnumId", districtEnumId),
                new OkHttpClientManager.Param("acreageName", acreageName),
                new OkHttpClientManager.Param("priceName", priceName),
                new OkHttpClientManager.Param("count", "10"),
                new OkHttpClientManager.Param("index", "" + index),
                new OkHttpClientManager.Param("cityEnumId", "00000000-0000-0000-0009-000000000001"));
    }

    /**
     * implemName: onKeyBack
     * describe: 点击返回按键时的处理
     */
    @Override
    public void onKeyBack() {
        // Takes the same route as the on-screen back button.
        MainActivity.instance.extraViewsOperater.hideFragmentRetrievalResult();
    }
}
