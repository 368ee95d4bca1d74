/*
 * Lists the logged-in user's saved estates ten at a time, loading the first page when the view is
 * created and the next page on each pull-up. Results are appended to the adapter. Leaving the
 * screen resets the page to 0 and drops the adapter, so responses that arrive later are ignored. A
 * long press asks for confirmation, then sends a removal request and removes the row only if the
 * server reports success. A tap opens that estate's screen.
 */
package com.sylatec.ibroker.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sylatec.ibroker.adapter.EstateSavedAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.Estate;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * 已收藏楼盘列表
 */
public class FragmentEstatesSaved extends MyFragment {

    View rootView;
    ImageView btnBack;
    PullToRefreshListView listView;
    EstateSavedAdapter adapter;
    /**
     * Zero-based page of the latest request; raised only by MyTask, and reset to 0 when the screen
     * is left.
     */
    int page = 0; // 页码
    /**
     * Rebuilt on every long press.
     */
    AlertDialog.Builder builder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.estates_saved, container, false);

        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.estates_saved_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        btnBack = (ImageView) rootView.findViewById(R.id.estates_saved_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentEstateSaved();
                // Resets paging, and clears the adapter so a late load response is dropped in
                // showEstateDetails.
                page = 0;
                adapter = null;
            }
        });
        listView = (PullToRefreshListView) rootView.findViewById(R.id.estates_saved_list);
        /**
         * 楼盘删除
         */
        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                builder = new AlertDialog.Builder(MainActivity.instance);
                builder.setMessage("是否删除");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Subtracting the header count turns a list position into an adapter
                        // index: with one header row, position 3 is item 2.
                        deleteEstateSaved(position - listView.getRefreshableView().getHeaderViewsCount());
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 进入具体楼盘
                MainActivity.instance.extraViewsOperater.showFragmentEstate(adapter.getItem(position - listView.getRefreshableView().getHeaderViewsCount()));
            }
        });

        initPulltoRefresh();

        adapter = new EstateSavedAdapter();
        listView.setAdapter(adapter);
        // The first load uses the current page, which is 0 for a newly created view.
        loadEstateSaved();
        return rootView;
    }

    /**
     * 初始化上拉刷新
     */
    private void initPulltoRefresh() {
        // Only pulling from the bottom is enabled, so every refresh means loading the next page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The current date and time, abbreviated, shown as the last-updated label.
                String label = DateUtils.formatDateTime(MainActivity.instance, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME |
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                listView.getLoadingLayoutProxy().setPullLabel("上拉加载");
                listView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
                listView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
                // The work runs in MyTask's onPostExecute on the main thread, which raises the
                // page and loads it.
                new MyTask().execute();
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /*
      *
      * 返回键
      *
      */
    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentEstateSaved();
        page = 0;
        adapter = null;
    }

    /**
     * Requests the current page of ten saved estates for the logged-in user.
     */
    public void loadEstateSaved() {
        OkHttpClientManager.ResultCallback<MyResponse<List<Estate>>> callback = new OkHttpClientManager.ResultCallback<MyResponse<List<Estate>>>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed load only stops the refresh indicator.
                if (listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void onResponse(MyResponse<List<Estate>> response) {
                // Status 0 is taken as success; any other status adds nothing but still stops the
                // indicator.
                if (response.getStatus() == 0) {
                    showEstateDetails(response.getResultObj());
                }
                if (listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }
            }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/Realty/GetAllRealtyCollectByUserDetailId", callback
                , new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID())
                , new OkHttpClientManager.Param("index", ("" + page))
                , new OkHttpClientManager.Param("count", "10"));
    }

    /**
     * 楼盘删除请求
     */
    public void deleteEstateSaved(final int position) {
        // Shown while the removal request runs and dismissed in both callbacks, whether it
        // succeeds or fails.
        final LoadingDialog dialog = new LoadingDialog(MainActivity.instance);
        dialog.show();

        OkHttpClientManager.ResultCallback<MyResponse<Object>> callback = new OkHttpClientManager.ResultCallback<MyResponse<Object>>() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<Object> response) {
                if (response.getStatus() == 0) {
                    // The row is removed locally only after the server reports status 0, using the
                    // index captured when the user confirmed.
                    adapter.deleteEstateSaved(position);
                }
                dialog.dismiss();
            }
        };
        // The row's realtyDetailId is read before sending and tells the server which saved estate
        // to remove.
        String estateSavedId = adapter.getItem(position).getRealtyDetailId();
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/Realty/RemoveRealtyCollectById", callback
                , new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID())
                , new OkHttpClientManager.Param("realtyDetailId", estateSavedId));
    }

    private void showEstateDetails(List<Estate> realties) {
        // After the screen is left the adapter is null, so a response arriving late is ignored
        // here.
        if (adapter == null) {
            return;
        }
        // Every page is appended, so the list starts empty only because onCreateView creates a new
        // adapter.
        adapter.addMoreData(realties);
        adapter.notifyDataSetChanged();
        // Also checked by the caller; the isRefreshing test makes the second completion call do
        // nothing.
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    /**
     * Does no background work; it only raises the page and starts the load in onPostExecute.
     */
    private class MyTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            page++;
            loadEstateSaved();
        }
    }
}
