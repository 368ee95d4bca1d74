/*
 * Shows the comments for one mall item, named by the "mallId" argument, in a list that loads 20
 * entries per server request. Creating the view requests page 0. Pulling up from the end of the
 * list runs MyTask, which advances index and requests the next page on the UI thread. The index
 * field is shared between the request parameters and the response handler, which uses it to decide
 * whether to replace the list or append to it. Every request shows its own loading dialog, and
 * both the error path and the response path dismiss it and end the refresh indicator.
 */
package com.sylatec.ibroker.fragment;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.MallMoreCommentAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.Comment;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;

import java.util.List;

public class FragmentMoreComment extends MyFragment {

    private ImageView customStatusBar;
    private View rootView;
    private PullToRefreshListView listView;
    private MallMoreCommentAdapter adapter;
    private List<Comment> comments;
    private ImageView btn_back;
    /**
     * Zero-based page number sent with each request. It is reset to 0 whenever the view is created
     * and raised by one on each pull-up.
     */
    private int index;
    private String mallId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mall_more_comment, container, false);
        // The fragment must be created with an arguments bundle, because getArguments() is
        // dereferenced here without a check.
        mallId = getArguments().getString("mallId");
        customStatusBar = (ImageView) rootView.findViewById(R.id.mall_more_comment_custom_status_bar);
        // The custom status bar image is made visible only on API 19 and above. Older versions
        // keep the visibility set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }
        btn_back = (ImageView) rootView.findViewById(R.id.mall_more_comment_btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentMallMoreComment();
            }
        });
        listView = (PullToRefreshListView) rootView.findViewById(R.id.mall_more_comment_listview);
        // listView is assigned above and index is reset before the first request, because the
        // callback reads both.
        index = 0;
        requestGetMoreComments();
        initPullToRefresh();
        return rootView;
    }

    private void initPullToRefresh() {
        // Only a pull from the bottom of the list triggers loading. There is no pull-down reload
        // of page 0.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // The current time is formatted with date, time and abbreviations, then shown as
                // the last-updated label for the next pull.
                String label = DateUtils.formatDateTime(MainActivity.instance,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                listView.getLoadingLayoutProxy().setPullLabel("上拉加载");
                listView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
                listView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"
                        + label);
                // MyTask does no background work. It only moves the page advance and the request
                // into onPostExecute on the UI thread.
                new MyTask().execute();

            }
        });
    }

    // Loads the next page once the pull gesture has been handled
    private class MyTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            index++;
            requestGetMoreComments();
        }

    }


    private void requestGetMoreComments() {
        // A new dialog is created for each call, and every branch of the callback dismisses it.
        final LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<Comment>>> resultCallback
                = new OkHttpClientManager.ResultCallback<MyResponse<List<Comment>>>() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.dismiss();
                listView.onRefreshComplete();
            }

            @Override
            public void onResponse(MyResponse<List<Comment>> response) {
                // Any non-zero status is treated as a failure: a toast is shown and the list
                // already loaded stays as it is.
                if (response.getStatus() != 0) {
                    Toast.makeText(getActivity(), "服务器未响应，请稍后再试。", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    listView.onRefreshComplete();
                } else {
                    // Page 0 replaces the list and builds a new adapter. Later pages append to the
                    // same list, or start it when no earlier page has arrived.
                    if (index == 0 || comments == null) {
                        comments = response.getResultObj();
                        adapter = new MallMoreCommentAdapter(comments, getActivity());
                        listView.setAdapter(adapter);
                    } else {
                        comments.addAll(response.getResultObj());
                        adapter.notifyDataSetChanged();
                    }

                    dialog.dismiss();
                    listView.onRefreshComplete();
                }

            }
        };

        // The first request sends index "0", and after two pull-ups the next request sends "2".
        // count is fixed at 20 per page.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/Mall/GetMallComments", resultCallback,
                new OkHttpClientManager.Param("searchKey", mallId),
                new OkHttpClientManager.Param("count", "20"),
                new OkHttpClientManager.Param("index", index + ""));
    }

    /**
     * The hardware back key hides the fragment in the same way as the back button.
     */
    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentMallMoreComment();

    }
}
