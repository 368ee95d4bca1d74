/*
 * Searches estates by keyword as the user types and shows the results in a pull-to-refresh list
 * ten at a time, with a pull-up loading the next page. Typing a non-empty text resets the page to
 * 0 and starts a new search; clearing the field empties the list. The results list is shared with
 * the adapter, so callbacks change what is shown by clearing or appending to it. Each request's
 * callback keeps its own page number and key, and drops its result if the input has changed since
 * the request was sent. Tapping a result copies it into an Estate and opens that estate's screen.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.EstateSearchAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.Estate;
import com.sylatec.ibroker.model.EstateSetting;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 经纪人-添加楼盘，关键词搜索
 *
 */
public class FragmentEstateSearch extends MyFragment {
    int mode;
    View rootView;
    ImageView btnBack;
    EditText brokerAddRealtySearchInput;
    PullToRefreshListView brokerAddRealtyContent;
    EstateSearchAdapter adapter;
    /**
     * The result last tapped, copied into an Estate before opening it.
     */
    EstateSetting myRealty;
    /**
     * Tracks whether a search request is still in flight; it is set back to true in both
     * callbacks.
     */
    boolean requestOver = true; // 请求是否完成
    /**
     * The same list object the adapter displays, so clearing or appending here changes the rows
     * shown.
     */
    List<EstateSetting> estates = new ArrayList<>();
    /**
     * Zero-based page of the newest request: set to 0 for each new text, raised by a pull-up, and
     * lowered again when that page's request fails.
     */
    int index = 0;
    String searchKey;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.broker_add_realty, container, false);
        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.broker_add_realty_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        btnBack = (ImageView) rootView.findViewById(R.id.broker_add_realty_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first so it does not stay open over the previous screen.
                Tools.hideKeyboardIfActive();
                MainActivity.instance.extraViewsOperater.hideFragmentEstateSearch();
            }
        });

        brokerAddRealtySearchInput = (EditText) rootView.findViewById(R.id.broker_add_realty_search_input);
        brokerAddRealtySearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change starts a new search for the current text, and clearing the field
                // empties the list.
                if (s.length() != 0) {
                    index = 0;
                    searchRealtyByName(index, s.toString());
                    requestOver = false;
                } else {
                    // Clears the list without sending a request. A response still pending for an
                    // earlier text is later dropped, because an empty input never matches its key.
                    estates.clear();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        brokerAddRealtyContent = (PullToRefreshListView) rootView.findViewById(R.id.broker_add_realty_content);
        brokerAddRealtyContent.setShowIndicator(false); // 不显示箭头

        // The adapter gets the estates list itself, not a copy of it.
        adapter = new EstateSearchAdapter(estates);
        brokerAddRealtyContent.setAdapter(adapter);
        brokerAddRealtyContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Tools.hideKeyboardIfActive();
                // Subtracts one because the list places a row before the results: position 1 maps
                // to estates.get(0).
                myRealty = estates.get(position - 1);
                Estate estate = new Estate();
                estate.setRealtyId(myRealty.getRealtyId());
                estate.setName(myRealty.getName());
                estate.setPicture(myRealty.getPicture());
                estate.setAvePrice(myRealty.getAvePrice());
                estate.setRealtyDetailId(myRealty.getRealtyDetailId());
                // The type is kept as text and parsed here, so a non-numeric value throws
                // NumberFormatException.
                estate.setType(Integer.parseInt(myRealty.getType()));
                MainActivity.instance.extraViewsOperater.showFragmentEstate(estate);
            }
        });
        brokerAddRealtyContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reads the current text again so the next page uses the same key the input now
                // holds.
                searchKey = brokerAddRealtySearchInput.getText().toString();
                // After page 0 has loaded, the first pull-up asks for page 1, the next for page 2.
                index++;
                searchRealtyByName(index, searchKey);
                requestOver = false;
            }
        });
        return rootView;
    }

    @Override
    public void onKeyBack() {
        Tools.hideKeyboardIfActive();
        MainActivity.instance.extraViewsOperater.hideFragmentEstateSearch();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The parameters shadow the fields with the same names. Each callback compares its own
     * captured page and key with the current field values.
     */
    private void searchRealtyByName(final int index, final String searchKey) {
        OkHttpClientManager.ResultCallback<MyResponse<List<EstateSetting>>> callback = new OkHttpClientManager.ResultCallback<MyResponse<List<EstateSetting>>>() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("result==" + request);
                brokerAddRealtyContent.onRefreshComplete();
                // Rolls back only a failed next-page request that is still the newest. If the
                // index went from 0 to 1 and page 1 fails, it returns to 0, so the next pull-up
                // asks for page 1 again. A new search that already reset it to 0 is left alone.
                if (index > 0 && index == FragmentEstateSearch.this.index) {
                    FragmentEstateSearch.this.index--;
                }
                Toast.makeText(MainActivity.instance, "加载失败", Toast.LENGTH_SHORT).show();
                requestOver = true;
            }

            @Override
            public void onResponse(MyResponse<List<EstateSetting>> response) {
                // Drops results for an outdated key. If the user typed "ab" after "a", the
                // response for "a" is ignored and only the refresh indicator is stopped.
                if (!searchKey.equals(brokerAddRealtySearchInput.getText().toString())) {
                    brokerAddRealtyContent.onRefreshComplete();
                    return;
                }
                // Page 0 replaces the list, and a null result leaves it empty. Later pages append
                // to it.
                if (index == 0) {
                    estates.clear();
                    if (response.getResultObj() != null) {
                        estates.addAll(response.getResultObj());
                    }
                    adapter.refresh();
                } else if (response.getResultObj() == null) {
                    // A null result on a later page is treated as the end of the results.
                    Toast.makeText(MainActivity.instance, "没有更多啦", Toast.LENGTH_SHORT).show();
                    brokerAddRealtyContent.onRefreshComplete();
                } else {
                    estates.addAll(response.getResultObj());
                    adapter.refresh();
                    brokerAddRealtyContent.onRefreshComplete();
                }
                requestOver = true;
            }
        };
        // Requests ten results per page for the current page and key, always within the same fixed
        // city id.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/SearchRealtyByName", callback,
                new OkHttpClientManager.Param("index", "" + index),
                new OkHttpClientManager.Param("count", "10"),
                new OkHttpClientManager.Param("searchKey", searchKey),
                new OkHttpClientManager.Param("cityEnumId", "00000000-0000-0000-0009-000000000001")
        );
    }
}
