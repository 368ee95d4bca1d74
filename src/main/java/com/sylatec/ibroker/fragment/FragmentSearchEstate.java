/*
 * Searches estates by name as the user types, loads more pages on pull-up, and on an item tap
 * passes the chosen EstateSetting to fragmentMap.setPassengerNavigationAddressEnd and closes.
 * requestOver and searchPending keep typing from starting overlapping searches. While a search is
 * running, edits only set searchPending, and runPendingSearch, called at the end of both
 * callbacks, then starts a fresh first-page search for the current text. Results collect in
 * estates, which the adapter shows: page 0 replaces the list and later pages are appended to it.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.sylatec.ibroker.adapter.EstateSettingAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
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
 * 搜索楼盘<br>
 * 根据名称模糊搜索楼盘名称<br>
 * 乘客导航选择终点时，使用到该页面<br>
 */
public class FragmentSearchEstate extends MyFragment
{
    View rootView;
    ImageView btnBack;                      /* 返回按钮 */
    EditText brokerAddRealtySearchInput;    /* 经纪人添加楼盘搜索输入框 */
    PullToRefreshListView brokerAddRealtyContent;  /* 经纪人查看楼盘列表内容 */
    EstateSettingAdapter adapter;           /* 楼盘的适配器 */
    /**
     * Holds the text used by the latest pull-up request.
     */
    String searchKey;
    /**
     * Guards against a new search starting while one is still in flight. Text typed during a
     * request is searched once that request finishes.
     */
    boolean requestOver = true;
    /**
     * Set when the text changes while a request is running, and cleared by runPendingSearch.
     */
    boolean searchPending = false;

    /**
     * The adapter is built on this same list, so it is changed in place and then adapter.refresh()
     * is called.
     */
    List<EstateSetting> estates=new ArrayList<>();
    EstateSetting myRealty;
    /**
     * Zero-based page number: reset to 0 for a new search, raised by pull-up, and lowered again
     * when a pull-up fails.
     */
    int index=0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.broker_add_realty, container, false);
        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.broker_add_realty_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            customStatusBar.setVisibility(View.VISIBLE);

        btnBack = (ImageView) rootView.findViewById(R.id.broker_add_realty_back);
        btnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Tools.hideKeyboardIfActive();
                MainActivity.instance.extraViewsOperater.hideFragmentSearchEstate();
            }
        });

        brokerAddRealtySearchInput = (EditText) rootView.findViewById(R.id.broker_add_realty_search_input);
        brokerAddRealtySearchInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // While a request is running, the edit is only remembered. runPendingSearch later
                // reads the field's current text, so several quick edits collapse into a single
                // search.
                if (requestOver)
                {
                    // An emptied field starts no search and leaves the last results on screen.
                    if (s != null && s.length() != 0)
                    {
                        index = 0;
                        searchRealtyByName(index, s.toString());
                        // The flag is cleared after the request is issued, so later edits only
                        // mark searchPending until a callback sets it back.
                        requestOver = false;
                    }
                }
                else
                {
                    searchPending = true;
                }
            }
        });

        brokerAddRealtyContent = (PullToRefreshListView) rootView.findViewById(R.id.broker_add_realty_content);
        brokerAddRealtyContent.setShowIndicator(false);
        adapter = new EstateSettingAdapter(estates, 2);
        brokerAddRealtyContent.setAdapter(adapter);
        brokerAddRealtyContent.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
            	Tools.hideKeyboardIfActive();
                // The pull-to-refresh list counts its header as position 0, so position 1 maps to
                // estates[0].
                myRealty = estates.get(position - 1);
                MainActivity.instance.extraViewsOperater.fragmentMap.setPassengerNavigationAddressEnd(myRealty);
                MainActivity.instance.extraViewsOperater.hideFragmentSearchEstate();
            }
        });
        brokerAddRealtyContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            // Pull-down has no action; a new search starts only from typing.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // For example, after the first page (index 0) the first pull-up asks for index 1
                // with the field's current text.
                index++;
                searchKey = brokerAddRealtySearchInput.getText().toString();
                searchRealtyByName(index, searchKey);
                requestOver = false;
            }
        });
        return rootView;
    }

    private void runPendingSearch()
    {
        // The flag is cleared before searching. If the field is empty by then, the pending search
        // is dropped.
        if (searchPending)
        {
            searchPending = false;
            String text = brokerAddRealtySearchInput.getText().toString();
            if (text.length() != 0)
            {
                index = 0;
                searchRealtyByName(index, text);
                requestOver = false;
            }
        }
    }

    @Override
    public void onKeyBack()
    {
    	Tools.hideKeyboardIfActive();
        MainActivity.instance.extraViewsOperater.hideFragmentSearchEstate();
    }

    /**
     * 根据关键字进行模糊搜索
     * @param index 当前页码
     * @param searchKey 模糊关键字
     */
    private void searchRealtyByName(final int index, String searchKey)
    {
        OkHttpClientManager.ResultCallback<MyResponse<List<EstateSetting>>> resultCallback
                = new OkHttpClientManager.ResultCallback<MyResponse<List<EstateSetting>>>()
        {
            @Override
            public void onError(Request request, Exception e)
            {
                // requestOver is reset so the next edit can search again; index is rolled back
                // after a failed pull-up.
                System.out.println("result==" + request);
                // The page asked for is the parameter, not the field. If page 2 fails, the field
                // goes back to 1, so the next pull-up asks for page 2 again. A failed first page
                // needs no rollback or refresh reset.
                if (index != 0)
                {
                    FragmentSearchEstate.this.index = index - 1;
                    brokerAddRealtyContent.onRefreshComplete();
                }
                requestOver = true;
                runPendingSearch();
            }

            @Override
            public void onResponse(MyResponse<List<EstateSetting>> response)
            {
                Log.i("OKHTTP", "response==" + response.getResultObj());
                // Page 0 replaces the list for a new keyword. Later pages are appended and end the
                // pull-up refresh indicator.
                if (index == 0)
                {
                    estates.clear();
                    estates.addAll(response.getResultObj());
                    adapter.refresh();
                }
                else
                {
                    estates.addAll(response.getResultObj());
                    adapter.refresh();
                    brokerAddRealtyContent.onRefreshComplete();
                }
                // Clearing the flag before runPendingSearch lets a pending edit start its search
                // straight away.
                requestOver = true;
                runPendingSearch();
            }
        };
        // Each request asks for 10 results per page and always sends the same fixed cityEnumId.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip +
                        "/api/UserSetting/SearchRealtyByName",
                resultCallback,
                new OkHttpClientManager.Param("index", "" + index),
                new OkHttpClientManager.Param("count", "10"),
                new OkHttpClientManager.Param("searchKey", searchKey),
                new OkHttpClientManager.Param("cityEnumId", "00000000-0000-0000-0009-000000000001"));
    }
}
