/*
 * Searches mall items by keyword and lays the hits out as a two-column waterfall of inflated cards
 * inside a pull-to-refresh scroll view. Each change to the input text calls requestMallSearchByKey
 * for page 0. Pulling up on the scroll view or on the list requests the next page, asking for 12
 * items each time. Results build up in the static mallSearches list, which both the list adapter
 * and showDataInWaterfallFlow read. The page counter index is shared across callbacks and rolled
 * back when the newest page request fails. A page-0 reply whose keyword no longer matches the
 * input is dropped.
 */
package com.sylatec.ibroker.fragment;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.MallSearchAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MallSearch;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城搜索
 */
public class FragmentMallSearch extends MyFragment {

    View rootView;
    ImageView btnBack;
    PullToRefreshListView mallSearchContent;
    EditText mallSearchInput;
    /**
     * Static, so results stay across view recreation. Page 0 replaces its contents and later pages
     * append to it.
     */
    public static List<MallSearch> mallSearches = new ArrayList<MallSearch>();
    MallSearchAdapter adapter;
    /**
     * False while a request is in flight; typing during that time still starts a search for the
     * newer keyword.
     */
    boolean requestOver = true;
    private LinearLayout llLeft;
    private LinearLayout llRight;
    private LinearLayout.LayoutParams linearParams;
    private PullToRefreshScrollView scrollView;
    private LinearLayout contentLinear;
    private ImageView img;
    private MyTextView synopsis;
    private MyTextView price;
    private MyTextView exchangedNum;
    private View llItem;
    /**
     * Keyword of the last reply that returned hits. Scroll-view paging uses this, not the current
     * input text.
     */
    private String currentSearchKey;
    /**
     * Page number sent as the index parameter. Reset to 0 on each text change and raised by each
     * pull-up.
     */
    int index = 0;
    /**
     * Input text captured by the list's pull-up handler just before it requests.
     */
    String searchKey;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mall_search, container, false);
        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.mall_search_custom_status_bar);
        // The status bar image is shown only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        btnBack = (ImageView) rootView.findViewById(R.id.mall_search_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.hideKeyboardIfActive();
                MainActivity.instance.extraViewsOperater.hideFragmentMallSearch();
            }
        });

        scrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.mall_search_scrollview);
        contentLinear = (LinearLayout) rootView.findViewById(R.id.mall_search_content_linear);
        llLeft = (LinearLayout) rootView.findViewById(R.id.mall_search_left);
        llRight = (LinearLayout) rootView.findViewById(R.id.mall_search_right);

        mallSearchInput = (EditText) rootView.findViewById(R.id.mall_search_search_input);
        mallSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box clears the results instead of searching.
                if (s != null && s.length() != 0) {
                    // Every edit restarts at page 0. Typing "ab" sends one request for "a" and one
                    // for "ab"; if the "a" reply arrives after the second key, the keyword check
                    // in onResponse drops it.
                    index = 0;
                    Log.i("ibroker", "requestMallSearchByKey======" + s.toString());
                    requestOver = false;
                    requestMallSearchByKey(index, s.toString());
                } else {
                    // Empties both the adapter's data and the two waterfall columns, so no cards
                    // from the previous keyword remain.
                    mallSearches.clear();
                    adapter.notifyDataSetChanged();
                    llLeft.removeAllViews();
                    llRight.removeAllViews();
                }
            }
        });

        mallSearchContent = (PullToRefreshListView) rootView.findViewById(R.id.mall_search_content);
        mallSearchContent.setShowIndicator(false);
        adapter = new MallSearchAdapter(mallSearches);
        mallSearchContent.setAdapter(adapter);

        mallSearchContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Tools.hideKeyboardIfActive();
                // Passes the clicked position minus 1, with the same first argument 2 that the
                // waterfall cards use; the cards pass their plain index i instead.
                MainActivity.instance.extraViewsOperater.showFragmentPointMallDetail(2, position - 1);
                MainActivity.instance.extraViewsOperater.hideFragmentMallSearch();
            }
        });

        mallSearchContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raises the page before the request; a failed request lowers it again.
                index++;
                requestOver = false;
                searchKey = mallSearchInput.getText().toString();
                requestMallSearchByKey(index, searchKey);
            }
        });
        return rootView;
    }

    @Override
    public void onKeyBack() {
        Tools.hideKeyboardIfActive();
        MainActivity.instance.extraViewsOperater.hideFragmentMallSearch();
    }

    /**
     * 根据关键词进行搜索
     */
    private void requestMallSearchByKey(final int index, final String searchKey) {
        OkHttpClientManager.ResultCallback<MyResponse<List<MallSearch>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<MallSearch>>>() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("result==" + request);
                requestOver = true;
                // Rolls back only if no later page has been requested since. For example, with
                // pages 1 and 2 in flight, if page 1 fails while index is 2, index stays at 2.
                if (index > 0 && index == FragmentMallSearch.this.index) {
                    FragmentMallSearch.this.index = index - 1;
                }
                // Both pull-to-refresh views are finished here, because either one may have
                // started this request.
                scrollView.onRefreshComplete();
                mallSearchContent.onRefreshComplete();
                Toast.makeText(MainActivity.instance, "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<List<MallSearch>> response) {
                // Ends the result list's pull-up spinner, whatever the reply.
                mallSearchContent.onRefreshComplete();
                // A first-page reply for a keyword no longer in the box returns without touching
                // requestOver, the results or the scroll view's spinner. Later pages are never
                // dropped by this check.
                if (index == 0 && !searchKey.equals(mallSearchInput.getText().toString())) {
                    return;
                }
                if (response.getStatus() != 0) {
                    Toast.makeText(MainActivity.instance, "请求失败", Toast.LENGTH_SHORT).show();
                    requestOver = true;
                } else {
                    // A null or empty first page clears all results; a later empty page keeps the
                    // earlier hits.
                    if (response.getResultObj() != null && response.getResultObj().size() != 0) {
                        // Page 0 replaces the results, while other pages append. For example, a
                        // page-1 reply of 12 hits after 12 shown leaves 24 items.
                        if (index == 0) {
                            mallSearches.clear();
                            mallSearches.addAll(response.getResultObj());
                        } else {
                            mallSearches.addAll(response.getResultObj());
                        }
                        // Ends the scroll view's pull-up spinner.
                        if (scrollView.isRefreshing()) {
                            scrollView.onRefreshComplete();
                        }
                        // Rebuilds both columns from the whole list, not just the new page.
                        showDataInWaterfallFlow();

                        requestOver = true;
                        // Stored only when a reply has hits, so scroll-view paging continues the
                        // keyword that last produced results.
                        currentSearchKey = searchKey;
                    } else {
                        Toast.makeText(MainActivity.instance, "暂无此类商品", Toast.LENGTH_SHORT).show();
                        if (index == 0) {
                            mallSearches.clear();
                            adapter.notifyDataSetChanged();
                            llLeft.removeAllViews();
                            llRight.removeAllViews();
                        }
                        scrollView.onRefreshComplete();
                        requestOver = true;
                    }
                }
            }
        };

        // The count is fixed at 12 per request, and index is sent as text.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/Mall/SearchMallByKey", resultCallback, new OkHttpClientManager.Param("index", index + ""), new OkHttpClientManager.Param("count", "12"), new OkHttpClientManager.Param("searchKey", searchKey));
    }

    /**
     * 瀑布流数据渲染
     */
    public void showDataInWaterfallFlow() {
        // Both columns are emptied first, because each call inflates a fresh card for every item
        // in the list.
        llLeft.removeAllViews();
        llRight.removeAllViews();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < mallSearches.size(); i++) {
            // llItem and the other view fields are reassigned for each card, so after the loop
            // they refer only to the last card.
            llItem = MainActivity.inflater.inflate(R.layout.waterfall_flow_item, null);
            llItem.setTag(mallSearches.get(i));

            img = (ImageView) llItem.findViewById(R.id.waterfall_flow_item_img);
            synopsis = (MyTextView) llItem.findViewById(R.id.waterfall_flow_item_synopsis);
            price = (MyTextView) llItem.findViewById(R.id.waterfall_flow_item_price);
            exchangedNum = (MyTextView) llItem.findViewById(R.id.waterfall_flow_item_exchangednum);

            // Copied to a final local so that each card's click listener keeps its own index.
            final int i1 = i;
            llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.instance.extraViewsOperater.showFragmentPointMallDetail(2, i1);
                }
            });

            Tools.displayImageByImageLoader(mallSearches.get(i).getPicture(), img);
            synopsis.setText(mallSearches.get(i).getMallName());
            price.setText(mallSearches.get(i).getCurrentPrice());
            exchangedNum.setText("月兑" + mallSearches.get(i).getStorageNum() + "件");

            linearParams = (LinearLayout.LayoutParams) img.getLayoutParams(); // 取图片当前的布局参数

            linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;

            linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

            //左右开弓分两列显示
            if (i == 0 || i % 2 == 0) {
                llLeft.addView(llItem, params);
            } else {
                llRight.addView(llItem, params);
            }
        }

        // Registers the scroll view's refresh listener again on each render; the new listener
        // replaces the earlier one.
        pullUpToLoading();
    }

    /**
     * 上拉加载更多
     */
    private void pullUpToLoading() {
        // Only a pull from the bottom starts a refresh, so pulling down on the scroll view does
        // nothing.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        //上拉加载
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The labels set here apply to the loading layout from now on. The last-updated
                // text records the time this refresh began.
                final String t = DateUtils.formatDateTime(MainActivity.instance, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                scrollView.getLoadingLayoutProxy().setPullLabel("上拉加载");
                scrollView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
                scrollView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + t);
                // The empty background step just moves the page request to onPostExecute on the
                // main thread.
                new MyTask().execute();
            }
        });
    }

    /**
     * 上拉后请求下一页数据
     */
    private class MyTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Unlike the list's pull-up, this does not set requestOver before requesting, and it
            // pages with currentSearchKey rather than the current input text.
            index++;
            requestMallSearchByKey(index, currentSearchKey);
        }
    }
}
