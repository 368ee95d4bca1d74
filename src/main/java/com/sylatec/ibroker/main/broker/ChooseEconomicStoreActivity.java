/*
 * Lists the stores of the company chosen on the previous screen and returns the picked store to
 * it. The company id and name arrive as intent extras. The id is the only parameter of a single
 * "officeByCompany" request, and the name becomes the title. Tapping a row sets result code 200
 * and closes the screen. The result carries the company extras unchanged, plus that row's name and
 * id as the store.
 */
package com.sylatec.ibroker.main.broker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.ibroker.adapter.CityAdapter;
import com.sylatec.ibroker.bean.CityBean;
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

public class ChooseEconomicStoreActivity extends BaseActivity {

    private ImageView normalTittleBlueLeftIv;
    private TextView normalTittleBlueCenterTv;
    private ImageView normalTittleBlueRightIv;
    private ListView chooseStoreListView;
    private CityAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_economic_store);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        normalTittleBlueLeftIv = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        normalTittleBlueCenterTv = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        normalTittleBlueRightIv = (ImageView) findViewById(R.id.normal_tittle_blue_right_iv);
        normalTittleBlueLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing here sets no result, so the caller receives null data and keeps its
                // company list open.
                finish();
            }
        });
        // The title shows the company name passed in by the caller, so it stays empty if that
        // extra is absent.
        normalTittleBlueCenterTv.setText(getIntent().getStringExtra("companyName"));
    }


    @Override
    protected void initView() {
        super.initView();
        chooseStoreListView = (ListView) findViewById(R.id.choose_store_listView);
    }

    @Override
    protected void initData() {
        super.initData();
        adapter=new CityAdapter(this);
        chooseStoreListView.setAdapter(adapter);
        try {
            // Stores are loaded once, when the screen opens. There is no search box here, so the
            // query never changes afterward.
            getStore();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        chooseStoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent=new Intent(ChooseEconomicStoreActivity.this,ChooseEconomicCorporationActivity.class);
                intent.putExtra("companyName",getIntent().getStringExtra("companyName"));
                intent.putExtra("store",adapter.getItem(position).getName());
                intent.putExtra("companyId",getIntent().getStringExtra("companyId"));
                intent.putExtra("storeId",adapter.getItem(position).getId());
                // Result code 200 carries four extras: companyName and companyId copied from the
                // launching intent, and store and storeId taken from the tapped row. The caller
                // forwards all four.
                setResult(200,intent);
                finish();
            }
        });
    }

    /**
     * Sends one asynchronous request for the company's stores. A failure is ignored and leaves the
     * list empty.
     */
    private void getStore() throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<List<CityBean>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<CityBean>>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(MyResponse<List<CityBean>> response) {
                // Only a response with result 1 and a non-null list replaces the adapter data.
                // Because only one request is ever made, no check for stale replies is needed.
                if (response.getResult() == 1&&response.getObj()!=null)
                    adapter.setData(response.getObj());
            }
        };
        List<NameValuePair> baseParams = new ArrayList<NameValuePair>();
        // The id is read from the launching intent, under the same key the company screen wrote
        // it.
        baseParams.add(new BasicNameValuePair("companyId", getIntent().getStringExtra("companyId")));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip+"officeByCompany",baseParams, resultCallback);
    }
}
