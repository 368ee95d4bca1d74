/*
 * Searches the broker's customer records as the user types and shows the results in a
 * pull-to-refresh list, loading further pages when the user pulls up. A text change resets paging
 * to page 0 and calls loadEstate with the new key, while a pull-up increments page and calls it
 * again. loadEstate sends phone, key, size and page to the myRecord endpoint, and its callback
 * either replaces or extends CusromData before notifying the adapter. The fields page, key,
 * findCusromerOver and haveMoreData are shared between the listeners and the callback, so only one
 * pull-up load is in flight at a time and paging stops once a short page arrives.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 经纪人: 客户查询
 */
public class CusromerSearchActivity extends BaseActivity {

    //标题content
    private TextView right;
    private EditText tittleWithSearchEt;
    private PullToRefreshListView listView;
    private SharedPreferencesUtil share;
    /**
     * Backs the adapter built in initData. The callback changes this list in place, so the adapter
     * sees new rows after notifyDataSetChanged.
     */
    private List<FhPutOnRecord> CusromData;
    private CustomerSearchAdapter adapter;

   //分页参数
    private int page = 0;
    /**
     * Sent as the size parameter, while onResponse compares the returned count with the literal
     * 10, so the two values must change together.
     */
    private String size = "10";

    /**
     * False while a pull-up load is pending and set back to true by both callbacks, so a second
     * pull-up during a load only closes the spinner.
     */
    private boolean findCusromerOver = true;
    /**
     * Becomes false when a page returns fewer than 10 items, for example 7, which blocks further
     * pull-up loads until a later reply brings a full page again.
     */
    private boolean haveMoreData = true;

    /**
     * Holds the current search text. The callback compares the key captured at send time with this
     * field to drop replies for older searches.
     */
    private String key = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, and the findViewById lookups in initView
        // depend on this layout already being in place.
        setContentView(R.layout.activity_cusromer_search);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        right = (TextView) findViewById(R.id.tittle_with_search_blue_right);
        tittleWithSearchEt = (EditText) findViewById(R.id.tittle_with_search_blue_et);
        tittleWithSearchEt.setHint("请输入姓名或电话号码");
        tittleWithSearchEt.setText("");
        tittleWithSearchEt.setHintTextColor(0xffdcdcdc);
        listView = (PullToRefreshListView) findViewById(R.id.cusromer_search_listView);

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
                    // A new search starts again from page 0 so that its reply replaces the list
                    // instead of appending to it.
                    page = 0;
                    key = s.toString();
                    loadEstate(key);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        //刷新
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up loads only when no other pull-up load is pending and the last page was
                // full. Otherwise the spinner is closed at once, because no callback will close
                // it.
                if (findCusromerOver && haveMoreData) {
                    page++;
                    try {
                        loadEstate(key);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Cleared after the asynchronous call is issued, so it stays false while the
                    // request is pending. Either callback sets it back to true.
                    findCusromerOver = false;
                } else {
                    refreshComplete();
                }
            }
        });
    }

    private void loadEstate(String key) throws UnsupportedEncodingException {
        // The key and page are captured at send time, so the callbacks can tell whether they
        // changed while the request was pending.
        final String sentKey = key;
        final int sentPage = page;
        OkHttpClientManager.ResultCallback<MyResponse<List<FhPutOnRecord>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<FhPutOnRecord>>>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed pull-up undoes its page increment, so the next pull-up asks for the
                // same page again: if page 2 fails, page goes back to 1. The page == sentPage test
                // skips the rollback once a new search has reset page.
                if (sentPage > 0 && page == sentPage) {
                    page--;
                }
                findCusromerOver = true;
                refreshComplete();
            }

            @Override
            public void onResponse(MyResponse<List<FhPutOnRecord>> myResponse) {
                // The flag is reset and the spinner closed whatever the result.
                findCusromerOver = true;
                refreshComplete();
                if (myResponse.getResult() == 1 && sentKey.equals(CusromerSearchActivity.this.key)) {
                    // Page 0 replaces the list, later pages append to it. A reply for a key other
                    // than the current one is dropped.
                    if (page == 0) {//第一页
                        CusromData.clear();
                        CusromData.addAll(myResponse.getObj());
                        adapter.notifyDataSetChanged();

                    } else {
                        CusromData.addAll(myResponse.getObj());
                        adapter.notifyDataSetChanged();
                    }
                    // A reply of exactly 10 items means more may follow, while 0 to 9 items marks
                    // the last page.
                    haveMoreData = myResponse.getObj().size() == 10;
                }
            }
        };

        final ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
        baseParams.add(new BasicNameValuePair("phone", share.getString(SharedPreferencesUtil.PHONE)));//经纪人phone
        baseParams.add(new BasicNameValuePair("searchKey", key));//客户搜索关键字
        baseParams.add(new BasicNameValuePair("size", size));
        baseParams.add(new BasicNameValuePair("page", page + ""));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "myRecord", baseParams, resultCallback);

    }


    private void refreshComplete() {
        // Completion is posted to the list view with a 100 ms delay rather than called directly.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 100);
    }
}
