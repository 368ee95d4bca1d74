/*
 * Runs a live customer search without paging: each edit of the search box sends the text to the
 * myRecord endpoint, and the matching reply replaces the shown list. loadEstate builds the request
 * from the broker phone stored in shared preferences, the key and a fixed page value. Its callback
 * refills CusromData, the list the adapter was built on in initData. The view has no refresh
 * control, so the results change only when the text changes.
 */
package com.sylatec.ibroker.main.broker;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.ibroker.adapter.CustomerSearchAdapter;
import com.sylatec.ibroker.bean.FhPutOnRecord;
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

/**
 * 添加1经纪人: 客户查询
 */
public class CusromerSearchActivity2 extends BaseActivity {

    //标题content
    private TextView right;
    private EditText tittleWithSearchEt;
    private ListView listView;
    private SharedPreferencesUtil share;
    private List<FhPutOnRecord> CusromData;
    private CustomerSearchAdapter adapter;

    //分页参数
    private int page = 1;
    private String size = "10";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the view lookups in initView depend on it.
        setContentView(R.layout.activity_cusromer_search2);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        right = (TextView) findViewById(R.id.tittle_with_search_blue_right);
        tittleWithSearchEt = (EditText) findViewById(R.id.tittle_with_search_blue_et);
        tittleWithSearchEt.setHint("请输入姓名/电话");
        tittleWithSearchEt.setText("");
        tittleWithSearchEt.setHintTextColor(0xffdcdcdc);
        listView = (ListView)findViewById(R.id.cusromer_search_listView2);

    }

    @Override
    protected void initData() {
        super.initData();
        share = SharedPreferencesUtil.getinstance(this);
        CusromData = new ArrayList<>();
        adapter = new CustomerSearchAdapter(this, CusromData);
        listView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        super.setListener();

        //取消
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tittleWithSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Every edit sends a request with no pending-request check, so one burst of
                    // typing can produce several replies. The key check in onResponse keeps only
                    // the reply that matches the text now shown.
                    loadEstate(s.toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadEstate(final String key) throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<List<FhPutOnRecord>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<FhPutOnRecord>>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(MyResponse<List<FhPutOnRecord>> myResponse) {
                // The key is compared with the live EditText text rather than a stored field:
                // after typing "a" and then "ab", a late reply for "a" fails this check.
                if (myResponse.getResult() == 1 && key.equals(tittleWithSearchEt.getText().toString())) {
                    // Each reply replaces the whole list. Replies whose key no longer matches
                    // the current text are ignored.
                    CusromData.clear();
                    CusromData.addAll(myResponse.getObj());
                    adapter.notifyDataSetChanged();
                }
            }
        };

        final ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
        // The broker phone is read from shared preferences again on every request.
        baseParams.add(new BasicNameValuePair("phone", share.getString(SharedPreferencesUtil.PHONE)));//经纪人phone
        baseParams.add(new BasicNameValuePair("searchKey", key));//客户搜索关键字
        // page is never changed from its initial 1, so every request asks for the same page.
        baseParams.add(new BasicNameValuePair("page", page + ""));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "myRecord", baseParams, resultCallback);

    }

}
