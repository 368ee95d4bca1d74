/*
 * Runs a building search screen. Typing in the title bar's box asks the server for estates
 * matching the text in the stored city and shows them in one list, and an empty box shows the
 * user's search history in a second list. On start it loads that history and up to five popular
 * names for the city. Tapping a history entry or popular name only fills the box, and the text
 * watcher then searches. Each reply updates the lists only when its result code is 1. initData
 * must run before setListener, which wires the footer view that initData inflates.
 */
package com.sylatec.ibroker.main.house;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.ibroker.adapter.HistoryAdapter;
import com.sylatec.ibroker.adapter.HouseResourcesListAdapter;
import com.sylatec.ibroker.bean.Estate;
import com.sylatec.ibroker.bean.FhUserKeyword;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.ResultBean;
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

public class HouseSearchActivity extends BaseActivity {
    /**
     * Results list of estates matching the box text; shown in place of the history list after a
     * search for the current text succeeds.
     */
    private ListView listView;
    /**
     * History list; it carries the footer view whose tap clears the stored history.
     */
    private ListView listView2;
    private EditText tittleWithSearchEt;
    private HouseResourcesListAdapter adapter;
    HistoryAdapter adapter2;
    private TextView houseSearchHistory;
    private TextView houseSearchTop1;
    private TextView houseSearchTop2;
    private TextView houseSearchTop3;
    private TextView houseSearchTop4;
    private TextView houseSearchTop5;
    /**
     * Backing data for adapter, cleared and refilled in place by each accepted search reply.
     */
    List<Estate> list;
    /**
     * Backing data for adapter2, cleared and refilled in place by each successful history reply.
     */
    List<FhUserKeyword> list2;
    /**
     * Supplies the stored phone number and city id that every request sends.
     */
    private SharedPreferencesUtil share;
    private TextView right;
    private View footerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate runs, so any view lookups that call triggers
        // can find these views.
        setContentView(R.layout.activity_house_search);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        right = (TextView) findViewById(R.id.tittle_with_search_right_text);
        tittleWithSearchEt = (EditText) findViewById(R.id.tittle_with_search_et);
        assert tittleWithSearchEt != null;
        tittleWithSearchEt.setHint("请输入楼盘名称");
        listView = (ListView) findViewById(R.id.house_search_listView);
        houseSearchHistory = (TextView) findViewById(R.id.house_search_history);
        listView2 = (ListView) findViewById(R.id.house_search_history_listView);
        houseSearchTop1 = (TextView) findViewById(R.id.house_search_top1);
        houseSearchTop2 = (TextView) findViewById(R.id.house_search_top2);
        houseSearchTop3 = (TextView) findViewById(R.id.house_search_top3);
        houseSearchTop4 = (TextView) findViewById(R.id.house_search_top4);
        houseSearchTop5 = (TextView) findViewById(R.id.house_search_top5);
    }

    @Override
    protected void initData() {
        super.initData();
        // Kept in a field so getHistory can hide or show it and setListener can give it a click
        // listener.
        footerView = View.inflate(this, R.layout.house_search_history_footer, null);
        // Added before setAdapter, the order older Android versions require for list footers.
        listView2.addFooterView(footerView);
        share = SharedPreferencesUtil.getinstance(this);
        list = new ArrayList<>();
        list2 = new ArrayList<>();
        adapter = new HouseResourcesListAdapter(this, list);
        adapter2 = new HistoryAdapter(this, list2);
        listView.setAdapter(adapter);
        listView2.setAdapter(adapter2);

        // Both calls share one try block, so if getHistory throws, cityKeywordTop is never sent.
        try {
            getHistory();
            cityKeywordTop();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The right-hand title text closes the screen.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tittleWithSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Handling afterTextChanged means setText calls from history and popular-name taps
            // also start a search, and each keystroke that leaves text sends its own request.
            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "a" and deleting it sends a findHouse search for "a", then a
                // getMyKWList request once the box is empty.
                if (s.toString().length() > 0) {
                    houseSearchHistory.setVisibility(View.GONE);
                    try {
                        loadEstate(s.toString());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    houseSearchHistory.setVisibility(View.VISIBLE);
                    try {
                        getHistory();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HouseSearchActivity.this, HouseDetailActivity.class);
                // listView has no header, so position indexes the results adapter directly.
                intent.putExtra("id", adapter.getItem(position).getId());
                startActivity(intent);
                try {
                    // The detail screen is started first; the keyword report follows and its reply
                    // is ignored, so it cannot block navigation.
                    sendSearchKey(adapter.getItem(position).getCompanyId());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Filling the box fires the text watcher, which then searches for this name.
                tittleWithSearchEt.setText(adapter2.getItem(position).getCompanyName());
            }
        });
        // Popular-name labels behave like history entries: their text is copied into the box and
        // the watcher searches it.
        houseSearchTop1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tittleWithSearchEt.setText(houseSearchTop1.getText().toString());
            }
        });
        houseSearchTop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tittleWithSearchEt.setText(houseSearchTop2.getText().toString());
            }
        });
        houseSearchTop3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tittleWithSearchEt.setText(houseSearchTop3.getText().toString());
            }
        });
        houseSearchTop4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tittleWithSearchEt.setText(houseSearchTop4.getText().toString());
            }
        });
        houseSearchTop5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tittleWithSearchEt.setText(houseSearchTop5.getText().toString());
            }
        });
        // Clearing happens on the server; the list changes only when the reload after a successful
        // clear returns.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeMyKeyword();
            }
        });
    }

    /**
     * 删除个人搜索历史
     */
    private void removeMyKeyword() {
        // onError is empty, so a failed clear leaves the history shown unchanged and gives no
        // message.
        OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(MyResponse<ResultBean> response) {
                // Instead of emptying the list locally, history is fetched again, so list and
                // footer show what the server holds; an empty reply hides the footer.
                if (response.getResult() == 1) {
                    try {
                        getHistory();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("phone", share.getString(SharedPreferencesUtil.PHONE)));
        try {
            OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "removeMyKeyword", params, resultCallback);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


    }

    /**
     * 根据关键字搜索楼盘信息
     *
     * @param s
     * @throws UnsupportedEncodingException
     */
    private void loadEstate(final String s) throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<List<Estate>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<Estate>>>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(MyResponse<List<Estate>> response) {
                // Example: typing "ab" sends searches for "a" and "ab"; if the "a" reply comes
                // last, s is "a" while the box holds "ab", so the older reply cannot overwrite the
                // newer results.
                if (response.getResult() == 1 && s.equals(tittleWithSearchEt.getText().toString())) {
                    // A successful search for the current text switches the screen from the
                    // history list to the results list.
                    listView2.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // The list is cleared and refilled, not appended to. A reply for text no
                    // longer in the box is dropped.
                    list.clear();
                    list.addAll(response.getObj());
                    adapter.notifyDataSetChanged();
                }
            }
        };
        ArrayList<NameValuePair> params = new ArrayList<>();
        // The search is limited to the stored city; the box text is sent as companyName.
        params.add(new BasicNameValuePair("cityId", share.getString(SharedPreferencesUtil.CITYID)));
        params.add(new BasicNameValuePair("companyName", s));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "findHouse", params, resultCallback);
    }

    /**
     * 发送搜索记录
     *
     * @param companyId
     * @throws UnsupportedEncodingException
     */
    private void sendSearchKey(String companyId) throws UnsupportedEncodingException {
        // Both callbacks are empty, so the keyword report is fire-and-forget.
        OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> callback = new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(MyResponse<ResultBean> response) {

            }
        };
        // The report ties the chosen estate's company id to the user's phone number.
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("phone", share.getString(SharedPreferencesUtil.PHONE)));
        params.add(new BasicNameValuePair("companyId", companyId));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "sendKeyword", params, callback);

    }

    /**
     * 获取个人历史搜索记录
     *
     * @throws UnsupportedEncodingException
     */
    private void getHistory() throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<List<FhUserKeyword>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<FhUserKeyword>>>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(MyResponse<List<FhUserKeyword>> response) {
                // This reply carries no text check, so any successful history reply switches the
                // screen to the history list whatever the box holds when it arrives.
                if (response.getResult() == 1) {
                    listView2.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    list2.clear();
                    list2.addAll(response.getObj());
                    if (response.getObj().size() == 0) {
                        footerView.setVisibility(View.GONE);//当记录为空时，隐藏脚布局。
                    } else {
                        footerView.setVisibility(View.VISIBLE);
                    }
                    adapter2.notifyDataSetChanged();
                }
            }
        };
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("phone", share.getString(SharedPreferencesUtil.PHONE)));
        // History is requested by phone number alone.
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "getMyKWList", params, resultCallback);
    }

    /**
     * 获取城市楼盘搜索热点
     *
     * @throws UnsupportedEncodingException
     */
    private void cityKeywordTop() throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<List<FhUserKeyword>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<FhUserKeyword>>>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(MyResponse<List<FhUserKeyword>> response) {
                if (response.getResult() == 1) {
                    // Labels are filled in order from the first entry and the unused trailing ones
                    // hidden; for example, three names fill top1 to top3 and hide top4 and top5.
                    // With zero entries or more than five no case matches, and all five labels
                    // keep their current text and visibility.
                    switch (response.getObj().size()) {
                        case 1: {
                            houseSearchTop1.setText(response.getObj().get(0).getCompanyName());
                            houseSearchTop2.setVisibility(View.GONE);
                            houseSearchTop3.setVisibility(View.GONE);
                            houseSearchTop4.setVisibility(View.GONE);
                            houseSearchTop5.setVisibility(View.GONE);
                        }
                        break;
                        case 2: {
                            houseSearchTop1.setText(response.getObj().get(0).getCompanyName());
                            houseSearchTop2.setText(response.getObj().get(1).getCompanyName());
                            houseSearchTop3.setVisibility(View.GONE);
                            houseSearchTop4.setVisibility(View.GONE);
                            houseSearchTop5.setVisibility(View.GONE);
                        }
                        break;
                        case 3: {
                            houseSearchTop1.setText(response.getObj().get(0).getCompanyName());
                            houseSearchTop2.setText(response.getObj().get(1).getCompanyName());
                            houseSearchTop3.setText(response.getObj().get(2).getCompanyName());
                            houseSearchTop4.setVisibility(View.GONE);
                            houseSearchTop5.setVisibility(View.GONE);
                        }
                        break;
                        case 4: {
                            houseSearchTop1.setText(response.getObj().get(0).getCompanyName());
                            houseSearchTop2.setText(response.getObj().get(1).getCompanyName());
                            houseSearchTop3.setText(response.getObj().get(2).getCompanyName());
                            houseSearchTop4.setText(response.getObj().get(3).getCompanyName());
                            houseSearchTop5.setVisibility(View.GONE);
                        }
                        break;
                        case 5: {
                            houseSearchTop1.setText(response.getObj().get(0).getCompanyName());
                            houseSearchTop2.setText(response.getObj().get(1).getCompanyName());
                            houseSearchTop3.setText(response.getObj().get(2).getCompanyName());
                            houseSearchTop4.setText(response.getObj().get(3).getCompanyName());
                            houseSearchTop5.setText(response.getObj().get(4).getCompanyName());
                        }
                        break;
                    }

                }
            }
        };
        ArrayList<NameValuePair> params = new ArrayList<>();
        // Popular names are per city, so only the city id is sent.
        params.add(new BasicNameValuePair("cityId", share.getString(SharedPreferencesUtil.CITYID)));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "cityKeywordTop", params, resultCallback);
    }
}
