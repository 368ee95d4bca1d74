/*
 * Lists the houses linked to one school, whose id and name arrive as intent extras. The name
 * becomes the title, and initData binds the adapter to an empty houseList before sending the id to
 * the findHouseBySchool endpoint. The async callback refills that same list in place and notifies
 * the adapter. Tapping a row opens HouseDetailActivity for that house.
 */
package com.sylatec.ibroker.main.house;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.ibroker.adapter.HouseResourcesListAdapter;
import com.sylatec.ibroker.bean.Estate;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SchoolDetailActivity extends BaseActivity {
    private ImageView nearBrokerBack;
    private TextView nearBrokerTittle;
    private ListView schoolDetailListView;
    private HouseResourcesListAdapter houseResourcesListAdapter;
    List<Estate> houseList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so later view lookups find this layout's views.
        setContentView(R.layout.activity_school_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        View schoolListStarterBar = findViewById(R.id.near_broker_starter_bar);
        // Below API 19 there is no translucent status bar, so the spacer bar is hidden when
        // present.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {//19以下没有沉浸式状态栏
            if (schoolListStarterBar != null) {
                schoolListStarterBar.setVisibility(View.GONE);
            }
        }
        nearBrokerBack = (ImageView) findViewById(R.id.near_broker_back);
        nearBrokerTittle = (TextView) findViewById(R.id.near_broker_tittle);
        nearBrokerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nearBrokerTittle.setText(getIntent().getStringExtra("name"));
    }

    @Override
    protected void initView() {
        super.initView();
        schoolDetailListView = (ListView)findViewById(R.id.school_detail_listView);
    }

    @Override
    protected void initData() {
        super.initData();
        houseList = new ArrayList<>();
        // The adapter holds this exact list instance, which is why the response handler clears and
        // refills it rather than assigning a new list.
        houseResourcesListAdapter = new HouseResourcesListAdapter(this, houseList);
        schoolDetailListView.setAdapter(houseResourcesListAdapter);

        try {
            findHouse(getIntent().getStringExtra("id"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        schoolDetailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SchoolDetailActivity.this,HouseDetailActivity.class);
                // Forwards the tapped house's id under the "id" key.
                intent.putExtra("id",houseResourcesListAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Sends one asynchronous request with the school id as its only parameter; the result arrives
     * later in the callback, so this method returns before the list changes.
     */
    public void findHouse(String id) throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<List<Estate>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<Estate>>>() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(MyResponse<List<Estate>> response) {
                // A result code of 0 or a missing payload is treated as failure and leaves the
                // list untouched; any other code is accepted.
                if (response.getResult() == 0 || response.getObj() == null)
                    return;

                // Clearing first means a new response replaces earlier rows instead of appending
                // to them.
                houseList.clear();
                houseList.addAll(response.getObj());
                houseResourcesListAdapter.notifyDataSetChanged();
            }
        };

        ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
        baseParams.add( new BasicNameValuePair("id", id));

        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "findHouseBySchool", baseParams, resultCallback);
    }
}
