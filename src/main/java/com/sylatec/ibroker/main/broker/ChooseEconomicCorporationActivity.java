/*
 * Lets the user pick a brokerage company and then one of its stores, and hands both choices back
 * to the screen that opened it. Companies come from the "companyByCity" endpoint. The request uses
 * the city id saved in shared preferences and the text in the search box, and it is sent again on
 * every edit of that text. Tapping a company opens ChooseEconomicStoreActivity for a result. When
 * that screen returns data, the company and store names and ids are forwarded to this screen's own
 * caller under result code 100, and this screen closes.
 */
package com.sylatec.ibroker.main.broker;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.ibroker.adapter.CityAdapter;
import com.sylatec.ibroker.bean.CityBean;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChooseEconomicCorporationActivity extends BaseActivity {

    private ImageView normalTittleBlueLeftIv;
    private TextView normalTittleBlueCenterTv;
    private ImageView normalTittleBlueRightIv;
    private EditText chooseCorporationSearch;
    private ListView chooseCorporationListView;
    /**
     * Holds the company rows shown in the list. Each accepted response replaces its data through
     * setData, and item clicks read rows from it by position.
     */
    private CityAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookups made while the base class
        // is creating the screen already find these views.
        setContentView(R.layout.activity_cho0se_economic_corporation);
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
                finish();
            }
        });
        normalTittleBlueCenterTv.setText("经纪公司");
    }

    @Override
    protected void initView() {
        super.initView();
        chooseCorporationSearch = (EditText) findViewById(R.id.choose_corporation_search);
        chooseCorporationListView = (ListView) findViewById(R.id.choose_corporation_listView);
    }

    @Override
    protected void initData() {
        super.initData();
        adapter=new CityAdapter(this);
        chooseCorporationListView.setAdapter(adapter);
        try {
            // The first request sends an empty name, which matches the empty search box, so its
            // response passes the text check in onResponse and fills the list.
            getCorporation("");//初始化经纪公司
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        chooseCorporationSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable Text) {//相应搜索输入框变化
                try {
                    // Every edit starts its own asynchronous request, so several can be in flight
                    // at once. onResponse keeps only the one whose name still matches the box.
                    getCorporation(Text.toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        chooseCorporationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent=new Intent(ChooseEconomicCorporationActivity.this,ChooseEconomicStoreActivity.class);
                intent.putExtra("companyId",adapter.getItem(position).getId());
                intent.putExtra("companyName",adapter.getItem(position).getName());
                // Request code 200. The chosen store comes back through onActivityResult, which
                // looks only at whether data is present.
                startActivityForResult(intent,200);
            }
        });
    }

    /**
     * Starts an asynchronous lookup of companies for the saved city, filtered by name. A failed
     * request is ignored and the list keeps what it showed before.
     */
    private void getCorporation(final String name) throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<List<CityBean>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<CityBean>>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(MyResponse<List<CityBean>> response) {
                // Example: the user types "a" and then "ab". If the reply for "a" arrives after
                // the box reads "ab", the test "a".equals("ab") fails and that reply is dropped,
                // so an older reply cannot overwrite a newer one.
                if (response.getResult() == 1 && response.getObj() != null
                        && name.equals(chooseCorporationSearch.getText().toString()))
                    adapter.setData(response.getObj());
            }
        };
        List<NameValuePair> baseParams = new ArrayList<NameValuePair>();
        baseParams.add(new BasicNameValuePair("cityId", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYID)));
        baseParams.add(new BasicNameValuePair("name",name));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip+"companyByCity",baseParams, resultCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The store screen sets a result only when a row is tapped. Leaving it with its back arrow
        // gives null data, so this screen stays open for another choice.
        if(data!=null){
            Intent intent=new Intent(ChooseEconomicCorporationActivity.this,BrokerRegisterActivity.class);
            intent.putExtra("companyName",data.getStringExtra("companyName"));
            intent.putExtra("store",data.getStringExtra("store"));
            intent.putExtra("companyId",data.getStringExtra("companyId"));
            intent.putExtra("storeId",data.getStringExtra("storeId"));
            // The extras read here are the four keys the store screen puts in its result, passed
            // on unchanged under result code 100.
            setResult(100,intent);
            finish();
        }
    }
}
