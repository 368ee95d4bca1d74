/*
 * Search screen for choosing a company by name. Each edit that leaves non-empty text in the search
 * box sends an asynchronous findHouse request with the saved city id and the typed text, and a
 * successful response replaces the list adapter's data. Tapping a row returns the chosen company's
 * name and id with result code 100 and closes the screen, while the title's right button returns
 * 100 with no data. Views are looked up in initTittle and initView, and setListener uses both the
 * search box and the list, so it must run after those two.
 */
package com.sylatec.ibroker.main.proCar;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.ibroker.adapter.CarHouseAdapter;
import com.sylatec.ibroker.bean.Estate;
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

public class SearchHouseActivity extends BaseActivity {
    private EditText tittleWithSearchBlueEt;
    private TextView tittleWithSearchBlueRight;
    private ListView carHouseList;
    private CarHouseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_house);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initTittle() {
        super.initTittle();
        tittleWithSearchBlueEt = (EditText) findViewById(R.id.tittle_with_search_blue_et);
        tittleWithSearchBlueRight = (TextView) findViewById(R.id.tittle_with_search_blue_right);
        tittleWithSearchBlueRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 100 is sent without an Intent, so the caller gets the same code as
                // for a selection but no name or id extras.
                setResult(100);
                SearchHouseActivity.this.finish();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        carHouseList = (ListView) findViewById(R.id.car_house_list);
    }

    @Override
    protected void initData() {
        super.initData();
        adapter = new CarHouseAdapter(this);
        carHouseList.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        super.setListener();
        tittleWithSearchBlueEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text triggers a request, and clearing the box leaves the list as
                // it was. Each keystroke sends its own request, so typing "abc" fires three
                // requests, for "a", "ab" and "abc".
                if (s.toString().length() > 0) {
                    try {
                        loadEstate(s.toString());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        carHouseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The Intent only carries the result data for setResult; no activity is started
                // with it.
                Intent intent = new Intent(SearchHouseActivity.this,ProCarUserActivity.class);
                intent.putExtra("name",adapter.getItem(position).getCompanyName());
                intent.putExtra("id",adapter.getItem(position).getId());
                setResult(100,intent);
                finish();
                // Hides the soft keyboard attached to this window so that it does not stay open
                // once the screen closes.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow( getWindow().getDecorView().getWindowToken(), 0);
            }
        });
    }

    /**
     * Builds a callback and a parameter list for one search and starts the request without waiting
     * for it; results arrive later through onResponse, which fills the adapter.
     */
    private void loadEstate(String key) throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<List<Estate>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<Estate>>>() {

            // Failures are ignored, so the list keeps showing the previous results.
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(MyResponse<List<Estate>> response) {
                // Only a result of 1 updates the adapter; any other value leaves the current rows
                // unchanged.
                if(response.getResult()==1){
                    adapter.setData(response.getObj());
                }
            }
        };
        ArrayList<NameValuePair> baseParams = new ArrayList<>();
        // Sends the city id stored in SharedPreferences under CITYID, alongside the typed text as
        // companyName.
        baseParams.add(new BasicNameValuePair("cityId", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYID)));
        baseParams.add(new BasicNameValuePair("companyName", key));
        // The endpoint is built by appending findHouse directly to OkHttpClientManager.ip, with no
        // separator added here.
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "findHouse", baseParams, resultCallback);
    }

}
