/*
 * Shows a paged list of messages for the current user, with a profile header above it.
 * requestMessage posts the current index with count 20. When index is 0 the response replaces the
 * list and gets a new adapter; later responses are appended. A pull from the list's end runs
 * MyTask, which increments index and requests again. Failed requests roll index back by one. A
 * long press asks for confirmation, then deletes the item on the server and removes it locally.
 * Both back paths reset index to 0.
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
import android.widget.Toast;

import com.sylatec.ibroker.adapter.MessageCenterAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MessageCenter;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class FragmentMessageCenter extends MyFragment {

    View rootView;
    PullToRefreshListView listView;
    List<MessageCenter> messageCenters ;
    MessageCenterAdapter adapter;
    MyTextView userPhone,userName,userSignature;
    ImageView userIcon;
    /**
     * Value sent as the index parameter. 0 means the first request, which rebuilds the adapter,
     * and each pull adds one.
     */
    private int index = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.message_center, container, false);
        // Starts empty and is replaced by the server's list when index 0 succeeds.
        messageCenters = new ArrayList<>();

        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.message_center_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            customStatusBar.setVisibility(View.VISIBLE);
        }
        ImageView btn_back = (ImageView) rootView.findViewById(R.id.message_center_btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting index makes the next load start again from index 0.
                index = 0;
                MainActivity.instance.extraViewsOperater.hideFragmentMessageCenter();
            }
        });
        listView = (PullToRefreshListView) rootView.findViewById(R.id.message_center_listview);

        userPhone = (MyTextView) rootView.findViewById(R.id.user_header_phone);
        userIcon = (ImageView) rootView.findViewById(R.id.user_header_icon);
        userName = (MyTextView) rootView.findViewById(R.id.user_header_name);
        userSignature = (MyTextView) rootView.findViewById(R.id.user_header_signature);
        userPhone.setText(MainActivity.user.getPhone());
        // The icon is loaded whenever the URL is non-null, with no check for an empty string.
        if (MainActivity.user.getUserDetail().getIcon()!= null) {
            ImageLoader.getInstance().displayImage(MainActivity.user.getUserDetail().getIcon(),userIcon);
        }
        if (MainActivity.user.getUserDetail().getSignature()!=null){
            userSignature.setText(MainActivity.user.getUserDetail().getSignature());
        }
        if (MainActivity.user.getUserDetail().getName()!=null){
            userName.setText(MainActivity.user.getUserDetail().getName());
        }
        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(MainActivity.instance).setTitle("删除信息")
                        .setMessage("确定删除吗？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                               // Row positions count the ListView's header views, so the header
                               // count is subtracted to get the index into messageCenters. For
                               // example, with one header, position 3 maps to item 2.
                               requestDeleteInfo(position - listView.getRefreshableView().getHeaderViewsCount());
                            }
                        }).setNegativeButton("否", null).show();
                // Returning true consumes the long press, so no click is delivered for it as well.
                return true;
            }
        });
        requestMessage();
        return rootView;
    }

    /**
     * init pulltorefresh
     */
    private void initPulltoRefresh() {
        // Only pulling from the end is enabled, which turns the gesture into load-more. This setup
        // runs after each non-empty successful response, so the listener is replaced each time and
        // pulling works only once data has arrived.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                String updateTime = DateUtils.formatDateTime(MainActivity.instance, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                listView.getLoadingLayoutProxy().setPullLabel("上拉加载");
                listView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
                listView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + updateTime);
                // The pull labels are updated first; the actual request starts from MyTask's
                // onPostExecute.
                new MyTask().execute();
            }
        });
    }


    /**
     * doInBackground does nothing, so onPostExecute runs on the UI thread right after the
     * background step, advances index and requests the next block.
     */
    private class MyTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // For example, after the first 20 messages have loaded, the first pull sends index 1.
            index++;
            requestMessage();
        }
    }

    /**
     * request Message list
     */
    public void requestMessage(){
        OkHttpClientManager.ResultCallback<MyResponse<List<MessageCenter>>> callback = new OkHttpClientManager.ResultCallback<MyResponse<List<MessageCenter>>>() {
            @Override
            public void onError(Request request, Exception e) {
                // Rolling index back means the next pull asks for the same index again; the guard
                // keeps it from going below 0. The refresh indicator is stopped in every outcome.
                if (index > 0) {
                    index--;
                }
                if (listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void onResponse(MyResponse<List<MessageCenter>> response) {
                // A non-zero status is handled like a network error: the same rollback and stop of
                // the refresh indicator, plus a toast.
                if (response.getStatus() != 0) {
                    Toast.makeText(MainActivity.instance,"服务器未响应，请稍后再试。",Toast.LENGTH_SHORT).show();
                    if (index > 0) {
                        index--;
                    }
                    if (listView.isRefreshing()) {
                        listView.onRefreshComplete();
                    }
                }else {
                    // A null or empty list only shows a toast and stops the indicator; unlike the
                    // error branches, index is not decremented here.
                    if (response.getResultObj()==null || response.getResultObj().size()==0){
                        Toast.makeText(MainActivity.instance,"无返回数据",Toast.LENGTH_SHORT).show();
                        if (listView.isRefreshing()) {
                            listView.onRefreshComplete();
                        }
                    }else {
                        // Index 0 replaces the data set and creates a new adapter; later indexes
                        // append to messageCenters and notify the existing adapter.
                        if (index == 0) {
                            messageCenters = response.getResultObj();
                            adapter = new MessageCenterAdapter(messageCenters);
                            listView.setAdapter(adapter);
                        } else {
                            messageCenters.addAll(response.getResultObj());
                            adapter.notifyDataSetChanged();
                        }
                        if (listView.isRefreshing()) {
                            listView.onRefreshComplete();
                        }
                        initPulltoRefresh();
                    }
                }
            }
        };
        // Posts count 20, the current index and the user detail ID; the user must already be
        // loaded.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/Info/GetAllInfo", callback, new OkHttpClientManager.Param("count", "20"),
                new OkHttpClientManager.Param("index", index+""), new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()));
    }


    /**
     * delete this info
     */
    private void requestDeleteInfo(final int position){
        // The position must be a valid index into messageCenters, because its ID is read when the
        // request is sent.
        OkHttpClientManager.ResultCallback<MyResponse<String>> callback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                // Network errors are ignored; a non-zero status only shows a toast.
                if (response.getStatus() != 0) {
                    Toast.makeText(MainActivity.instance,"请求失败",Toast.LENGTH_SHORT).show();
                }else {
                    // The item is removed locally only when the server returns the string "true",
                    // so the list matches the server after a confirmed delete.
                    if (response.getResultObj().equals("true")){
                        messageCenters.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip+"/api/Info/DeleteInfo", callback, new OkHttpClientManager.Param("ID", messageCenters.get(position).getID()));
    }


    @Override
    public void onKeyBack() {
        // Resets index like the back control, so the next load of this screen starts from index 0.
        index = 0;
        MainActivity.instance.extraViewsOperater.hideFragmentMessageCenter();
    }
}
