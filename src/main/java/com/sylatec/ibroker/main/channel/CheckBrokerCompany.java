/*
 * A picker screen that lists the broker companies of the city stored in preferences, filters them
 * locally by name and returns the tapped company with result code 7002. initData starts a GET
 * request, then attaches the adapter to the empty list, and the response handler fills it. The
 * three list fields share the same roles as in the area picker. allData keeps the full server
 * list, listData is what the adapter shows and searchData holds the latest filter result. Item
 * taps read from listData, so every change to the shown rows goes through listData and
 * setDataRefresh together.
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

import com.sylatec.ibroker.adapter.ChannelCompanyAdapter;
import com.sylatec.ibroker.bean.ChannelCompanyBean;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.tool.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CheckBrokerCompany extends AppCompatActivity {

    private ListView list;
    private EditText search;
    private LinearLayout emp;
    private ChannelCompanyAdapter companyAdapter;
    private List<ChannelCompanyBean> listData = new ArrayList<ChannelCompanyBean>();
    private List<ChannelCompanyBean> searchData = new ArrayList<ChannelCompanyBean>();
    /**
     * Starts as the same empty list object as listData; both are reassigned to the server list
     * when a successful response arrives.
     */
    private List<ChannelCompanyBean> allData = listData;
    /**
     * Overwritten in initData by the "indexFlag" extra, which may be null, and passed to the
     * adapter on each refresh.
     */
    private String indexFlag = "0";
    private LoadingDialog ld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_check_broker_company);
        initWeb();
        initData();
    }

    private void initData() {
        indexFlag = getIntent().getStringExtra("indexFlag");
        try {
            // The initial load sends an empty name, so the list comes only from the city id.
            getBrokerCompany("");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Attached with the still-empty listData; it is refreshed when the response arrives.
        companyAdapter = new ChannelCompanyAdapter(CheckBrokerCompany.this, listData, "0");
        list.setAdapter(companyAdapter);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the area picker, this path passes indexFlag too, so the adapter gets the
                // same value on every refresh.
                if (s.length() == 0) {
                    // Restores the full server list.
                    listData = allData;
                    companyAdapter.setDataRefresh(listData, indexFlag);
                } else {
                    // Before any data has arrived allData is empty, so the typed text is ignored
                    // and the current list stays.
                    if (allData != null && allData.size() > 0) {
                        // new list, since listData may point to the previous search result
                        searchData = new ArrayList<ChannelCompanyBean>();
                        for (int i = 0; i < allData.size(); i++) {
                            // A case-sensitive substring match on the name against the full typed
                            // text, rebuilt from allData on each change.
                            if (allData.get(i).getName().contains(s)) {
                                searchData.add(allData.get(i));
                            }
                        }
                        // listData is replaced by the filtered list; allData keeps the full list.
                        listData = searchData;
                        companyAdapter.setDataRefresh(listData, indexFlag);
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
                // Set just before finish, so it is not read again in this instance.
                indexFlag = listData.get(position).getId();
                // The starting Intent is returned with "data" added, so the caller also gets back
                // the extras it sent.
                Intent intent = getIntent();
                intent.putExtra("data", listData.get(position));
                // Code 7002 identifies a company pick to the caller; pressing back sets no result.
                setResult(7002, intent);
                finish();
            }
        });
    }

    private void initWeb() {
        ImageView back = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        TextView tittle = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        tittle.setText("选择经纪公司");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        search = (EditText) findViewById(R.id.channel_check_company_search);
        list = (ListView) findViewById(R.id.channel_check_company_search_list);

        emp = (LinearLayout) findViewById(R.id.empty_layout_blue);
        // The empty layout appears whenever the adapter holds no rows, including before the
        // response arrives.
        list.setEmptyView(emp);
    }

    /**
     * The name parameter is sent as the "name" query value; initData is the only caller shown and
     * passes "".
     */
    private void getBrokerCompany(String name) throws UnsupportedEncodingException {
        ld = new LoadingDialog(CheckBrokerCompany.this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<ChannelCompanyBean>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<ChannelCompanyBean>>>() {
            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
                e.printStackTrace();
            }

            @Override
            public void onResponse(MyResponse<List<ChannelCompanyBean>> response) {
                ld.dismiss();
                if (response.getResult() == 1) {
                    // A null body is skipped, so allData and listData are never set to null here
                    // and later filtering stays valid.
                    if (response.getObj() != null) {
                        listData = response.getObj();
                        allData = listData;
                        // Only result 1 with a non-null list changes the data; errors and other
                        // results just close the dialog.
                        companyAdapter.setDataRefresh(listData, indexFlag);
                    }
                }
            }
        };
        // The parameters are built as name-value pairs and handed to getAsyn, unlike the area
        // picker, which posts Param objects.
        ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
        baseParams.add(new BasicNameValuePair("cityId", SharedPreferencesUtil.getinstance(CheckBrokerCompany.this).getString(SharedPreferencesUtil.CITYID)));
        baseParams.add(new BasicNameValuePair("name", name));
        // A GET to the companyByCity path under the client's base ip; the callback runs when the
        // response arrives.
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "companyByCity", baseParams, resultCallback);
    }
}
