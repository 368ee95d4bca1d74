/*
 * Lets the user search estates by name and pick one, with the result of a pick depending on mode.
 * Typing starts a paged search against SearchRealtyByName at 10 results per page. requestOver
 * keeps typing from starting a second search while one is pending, and each response or error
 * calls searchChangedText to search again if the box text changed in the meantime. Pulling up
 * loads the next page into the same estates list that the adapter shows. Picking an item either
 * saves it as a broker favourite and hands it back to the broker view, or opens it as an Estate
 * and hides the broker view.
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

import com.sylatec.ibroker.adapter.EstateSettingAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.Estate;
import com.sylatec.ibroker.model.EstateSetting;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.tool.OkHttpClientManager.Param;
import com.sylatec.ibroker.util.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class FragmentBrokerAddRealty extends MyFragment {

    View rootView;
    ImageView btnBack;
    EditText brokerAddRealtySearchInput;
    PullToRefreshListView brokerAddRealtyContent;

    public final static int FROM_BROKER = 0;
    public final static int FROM_MAP = 1;

    /**
     * 0 从经纪人页面进入
     * 1 从地图进入
     */
    int mode;

    EstateSettingAdapter adapter;
    EstateSetting myRealty;
    /**
     * True while no search request is pending; typing starts a new search only when this is true.
     */
    boolean requestOver = true;

    /**
     * Shared by reference with the adapter and only cleared or appended to in place, so the
     * adapter keeps seeing the current contents.
     */
    List<EstateSetting> estates = new ArrayList<>();

    /**
     * Written only by pull-up, which reads the current box text into it before fetching the next
     * page.
     */
    String searchKey;

    /**
     * Zero-based number of the last requested page; reset to 0 for a new search and stepped back
     * when a later page fails.
     */
    int index = 0;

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
                Tools.hideKeyboardIfActive();
                MainActivity.instance.extraViewsOperater.hideFragmentBrokerAddRealty();
            }
        });

        brokerAddRealtySearchInput = (EditText) rootView.findViewById(R.id.broker_add_realty_search_input);
        brokerAddRealtySearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A new search starts only when no request is pending and the text is not empty;
                // text typed while a request is running is searched once it returns. Empty text
                // clears the list.
                if (s.length() != 0) {
                    if (requestOver) {
                        index = 0;
                        searchRealtyByName(index, s.toString());
                        requestOver = false;
                    }
                } else {
                    estates.clear();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        brokerAddRealtyContent = (PullToRefreshListView) rootView.findViewById(R.id.broker_add_realty_content);
        brokerAddRealtyContent.setShowIndicator(false);

        // This is the list that the fetch callbacks fill; 2 is passed through unchanged as the
        // adapter's second argument.
        adapter = new EstateSettingAdapter(estates, 2);

        brokerAddRealtyContent.setAdapter(adapter);
        brokerAddRealtyContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Tools.hideKeyboardIfActive();
                // The clicked position runs one ahead of the index into estates, so position 1
                // selects estates.get(0).
                myRealty = estates.get(position - 1);
                // FROM_BROKER saves the estate as a favourite in the background and returns it to
                // the broker list without waiting for the server; any other mode opens the estate
                // page.
                if (mode == FROM_BROKER) {
                    addRealtyToFavorite();
                    MainActivity.instance.extraViewsOperater.setRealtyToList(myRealty);
                    MainActivity.instance.extraViewsOperater.hideFragmentBrokerAddRealty();
                } else {
                    Estate estate = new Estate();
                    estate.setRealtyId(myRealty.getRealtyId());
                    estate.setName(myRealty.getName());
                    estate.setPicture(myRealty.getPicture());
                    estate.setAvePrice(myRealty.getAvePrice());
                    estate.setRealtyDetailId(myRealty.getRealtyDetailId());
                    // getType must hold a decimal integer string, or parseInt throws
                    // NumberFormatException and the click fails.
                    estate.setType(Integer.parseInt(myRealty.getType()));
                    estate.setLatitude(myRealty.getLatitude());
                    estate.setLongitude(myRealty.getLongitude());
                    MainActivity.instance.extraViewsOperater.showFragmentEstate(estate);
                    MainActivity.instance.extraViewsOperater.hideFragmentBroker();
                }

            }
        });

        brokerAddRealtyContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page uses the box text as it is now, even if that differs from the text
                // the earlier pages were searched with.
                searchKey = brokerAddRealtySearchInput.getText().toString();
                index++;
                searchRealtyByName(index, searchKey);
                // Set without checking whether a search is still pending, so a pull-up can run
                // alongside a search started by typing.
                requestOver = false;
            }
        });

        return rootView;
    }

    @Override
    public void onKeyBack() {
        Tools.hideKeyboardIfActive();
        MainActivity.instance.extraViewsOperater.hideFragmentBrokerAddRealty();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


    /**
     * index and searchKey are captured as finals, so each callback knows which page and text it
     * belongs to even after the fields change.
     */
    private void searchRealtyByName(final int index, final String searchKey) {
        OkHttpClientManager.ResultCallback<MyResponse<List<EstateSetting>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<EstateSetting>>>() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("result==" + request);
                // A failed later page rolls the page counter back by one so the next pull retries
                // it: a failure on page 3 leaves index at 2. A failed first page leaves index at
                // 0.
                if (index > 0) {
                    FragmentBrokerAddRealty.this.index = index - 1;
                    brokerAddRealtyContent.onRefreshComplete();
                }
                requestOver = true;
                // Even after an error, text typed during the request is still searched.
                searchChangedText(searchKey);
            }

            @Override
            public void onResponse(MyResponse<List<EstateSetting>> response) {
                // The first page replaces the list; a null result on it leaves the list empty.
                if (index == 0) {
                    estates.clear();
                    if (response.getResultObj() != null) {
                        estates.addAll(response.getResultObj());
                    }
                    adapter.refresh();
                } else {
                    // A null result on a later page leaves the list as it is and does not roll
                    // back the counter, so the next pull asks for the page after it.
                    if (response.getResultObj() == null) {
                        Toast.makeText(MainActivity.instance, "没有更多啦", Toast.LENGTH_SHORT).show();
                        brokerAddRealtyContent.onRefreshComplete();
                    } else {
                        estates.addAll(response.getResultObj());
                        adapter.refresh();
                        brokerAddRealtyContent.onRefreshComplete();
                    }

                }
                // Cleared only after the list has been updated, then checked against the current
                // text so that typing during the request is not lost.
                requestOver = true;
                searchChangedText(searchKey);
            }
        };
        // Paging is by index with a fixed count of 10, always within the same fixed cityEnumId.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/SearchRealtyByName", resultCallback,
                new Param("index", "" + index),
                new Param("count", "" + 10),
                new Param("searchKey", searchKey),
                new Param("cityEnumId", "00000000-0000-0000-0009-000000000001"));
    }

    /**
     * Catches up with text typed while a request ran: a changed text is searched from page 0, and
     * a box emptied meanwhile clears the list again.
     */
    private void searchChangedText(String sentKey) {
        // sentKey is the text that the finished request searched with.
        String current = brokerAddRealtySearchInput.getText().toString();
        // The same text means the results already match the box. If "ab" was sent and the user
        // typed "abc" during the request, the "ab" reply triggers a page-0 search for "abc".
        if (current.equals(sentKey)) {
            return;
        }
        if (current.length() == 0) {
            estates.clear();
            adapter.notifyDataSetChanged();
        } else {
            index = 0;
            searchRealtyByName(0, current);
            requestOver = false;
        }
    }

    /**
     * Posts in the background without checking the reply, so a failure is only printed and the
     * estate stays in the broker list.
     */
    private void addRealtyToFavorite() {
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("result==" + request);
            }

            @Override
            public void onResponse(MyResponse<String> response) {
            }
        };
        // Sends the selected estate's detail ID together with the current user's broker ID.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/AddRealtyToFavorit", resultCallback,
                new Param("realtyDetailId", myRealty.getRealtyDetailId()),
                new Param("realtyBrokerId", MainActivity.user.getUserDetail().getRealtyBrokerId()));
    }
}
