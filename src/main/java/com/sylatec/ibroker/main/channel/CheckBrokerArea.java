/*
 * A picker screen that lists the areas of the city whose id is stored in preferences and lets the
 * user filter them by name. It returns the tapped area to the caller with result code 7012. The
 * request is started first, then the adapter is attached with the still-empty list, and the
 * response handler later fills it. Three lists share the state. allData holds the full server
 * list, listData is whatever the adapter currently shows and searchData is the latest filter
 * result. Item taps index into listData, so listData must always match what the adapter displays.
 */
package com.sylatec.ibroker.main.channel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.ibroker.adapter.ChannelAreaAdapter;
import com.sylatec.ibroker.bean.ChannelAreaBean;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.tool.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;

public class CheckBrokerArea extends AppCompatActivity {

    private ListView list;
    private EditText search;
    private LinearLayout emp;
    private ChannelAreaAdapter areaAdapter;
    private List<ChannelAreaBean> listData = new ArrayList<ChannelAreaBean>();
    private List<ChannelAreaBean> searchData = new ArrayList<ChannelAreaBean>();
    /**
     * Stays empty until a successful response, so typing before then has no effect on the list.
     */
    private List<ChannelAreaBean> allData = new ArrayList<ChannelAreaBean>();
    /**
     * The "0" default is overwritten in initData by the "indexFlag" extra, which is null if the
     * caller did not set it.
     */
    private String indexFlag = "0";
    private LoadingDialog ld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_check_broker_area);
        initWeb();
        initData();
    }

    private void initData() {
        // The value is handed to the adapter on each two-argument refresh, together with the list.
        indexFlag = getIntent().getStringExtra("indexFlag");
        try {
            getBrokerArea();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Created with the empty listData and "0"; the real data arrives through setDataRefresh in
        // the response handler.
        areaAdapter = new ChannelAreaAdapter(CheckBrokerArea.this, listData, "0");
        list.setAdapter(areaAdapter);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change filters again from allData instead of from the current result, so
                // the shown list always matches the whole text typed so far.
                if (s.length() == 0) {
                    // Clearing the text restores the full server list.
                    listData = allData;
                    areaAdapter.setDataRefresh(listData);
                } else {
                    if (allData != null && allData.size() > 0) {
                        // new list, since listData may point to the previous search result
                        searchData = new ArrayList<ChannelAreaBean>();
                        for (int i = 0; i < allData.size(); i++) {
                            // A case-sensitive substring test: typing "ab" keeps the names "cab"
                            // and "abc" but drops "Ab".
                            if (allData.get(i).getName().contains(s)) {
                                searchData.add(allData.get(i));
                            }
                        }
                        // The filtered list replaces listData; filtering always starts from the
                        // full list, so deleting characters widens the result again.
                        listData = searchData;
                        areaAdapter.setDataRefresh(listData, indexFlag);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Updated just before finish, so the new value only matters within this instance.
                indexFlag = listData.get(position).getId();
                // Reuses the Intent that started this screen, so the extras that were passed in go
                // back to the caller along with "data".
                Intent intent = getIntent();
                // The bean must be Serializable or Parcelable for putExtra to accept it.
                intent.putExtra("data", listData.get(position));
                // The caller tells this picker apart from the company picker by code 7012.
                setResult(7012, intent);
                finish();
            }
        });
    }

    private void initWeb() {
        ImageView back = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        TextView tittle = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        tittle.setText("选择区域");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        search = (EditText) findViewById(R.id.channel_check_company_search);
        list = (ListView) findViewById(R.id.channel_check_company_search_list);

        emp = (LinearLayout) findViewById(R.id.empty_layout_blue);
        // The empty-layout view is shown in place of the list whenever the adapter has no rows.
        list.setEmptyView(emp);
    }

    /**
     * Shows a loading dialog and posts the city id asynchronously; the callback dismisses the
     * dialog before it looks at the result.
     */
    private void getBrokerArea() throws UnsupportedEncodingException {
        ld = new LoadingDialog(CheckBrokerArea.this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<ChannelAreaBean>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<ChannelAreaBean>>>() {
            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
                e.printStackTrace();
            }

            @Override
            public void onResponse(MyResponse<List<ChannelAreaBean>> response) throws JSONException {
                ld.dismiss();
                // Only result 1 replaces the data; other results and errors leave the list as it
                // was.
                if (response.getResult() == 1) {
                    listData = response.getObj();
                    // allData and listData point to the same server list until the first search
                    // replaces listData.
                    allData = listData;
                    areaAdapter.setDataRefresh(listData, indexFlag);
                }
            }
        };
        // cityId is read from SharedPreferences under the CITYID key.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "zh/getAreaByCity", resultCallback,
                new OkHttpClientManager.Param("cityId", SharedPreferencesUtil.getinstance(CheckBrokerArea.this).getString(SharedPreferencesUtil.CITYID)));
    }
}
