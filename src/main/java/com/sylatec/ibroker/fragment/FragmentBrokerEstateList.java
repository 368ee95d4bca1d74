/*
 * Shows the logged-in broker's property entries in a pull-to-refresh list, loaded from the server
 * in pages of ten and extended by each pull-up. onStart always reloads page 0, which replaces the
 * list, while later pages are appended; index and requestOver are shared between the pull listener
 * and the request callback, so a pull-up made while a request is pending sends no new one. A long
 * press asks for confirmation, then sends a delete for that entry and removes it from the list. A
 * tap on an entry with status "1" opens its details, and setRealtyToList lets other code put a new
 * entry at the top unless its ID is already shown.
 */
package com.sylatec.ibroker.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.EstateSettingAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.EstateSetting;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class FragmentBrokerEstateList extends MyFragment{
    ImageView btnBack;
    View rootView;
    /**
     * Backing list shared with the adapter; every change to it below is followed by
     * adapter.refresh() so the list view redraws.
     */
    List<EstateSetting> myRealtyList = new ArrayList<>();
    EstateSettingAdapter adapter;
    PullToRefreshListView estateList;
    ImageView brokerEstateListPlus;
    /**
     * Page number sent as "index"; it grows with each pull-up and is set back to 0 in onStart.
     */
    int index = 0;
    /**
     * Guards against a second page request while one is in flight; it is reset when a request
     * answers or fails.
     */
    boolean requestOver = true;
    AlertDialog.Builder builder;
    /**
     * Set by the long-press handler and read later by the confirm button and DeleteRealtyInfo, so
     * both refer to the last entry pressed.
     */
    EstateSetting myRealty;
    int falsePosition;
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.broker_estate_list,container,false);
        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.broker_estate_list_custom_status_bar);
        // The custom status bar strip is made visible only on KitKat (API 19) and later; on older
        // versions it keeps the visibility from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            customStatusBar.setVisibility(View.VISIBLE);
        }
        btnBack = (ImageView) rootView.findViewById(R.id.broker_estate_list_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.instance.extraViewsOperater.hideFragmentBrokerEstateList();
            }
        });
        brokerEstateListPlus = (ImageView) rootView.findViewById(R.id.broker_estate_list_plus);
        brokerEstateListPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.showFragmentBrokerAddRealty();
            }
        });
        estateList = (PullToRefreshListView) rootView.findViewById(R.id.broker_estate_list_content);
        estateList.setShowIndicator(false);
        adapter = new EstateSettingAdapter(myRealtyList,1);
        estateList.setAdapter(adapter);
        estateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts the pull-to-refresh header row ahead of the items, so 1 is
                // subtracted; e.g. the first entry arrives as position 1 and maps to index 0.
                myRealty = ((EstateSetting)adapter.getItem(position-1));
                // Only entries whose status is "1" open the detail view; taps on entries with any
                // other status do nothing. The entry is handed over with setRealtyInfo right after
                // the detail view is shown.
                if (myRealty.getStatus().equals("1")){//查看详情
                    MainActivity.instance.extraViewsOperater.showFragmentBrokerEstate();
                    MainActivity.instance.extraViewsOperater.setRealtyInfo(myRealty);
                }
            }
        });
        //删除某一目标项
        estateList.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The index and the entry are stored in fields so the confirm handler, which runs
                // later, removes and deletes the same entry that was pressed.
                falsePosition = position - 1;
                myRealty = myRealtyList.get(position - 1);
                builder = new AlertDialog.Builder(MainActivity.instance);
                builder.setMessage("是否删除");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // DeleteRealtyInfo reads myRealty for the ID, so it is called while
                        // myRealty still holds this entry. The row is removed from the list at
                        // once, without waiting for the server's answer.
                        DeleteRealtyInfo();
                        myRealtyList.remove(falsePosition);
                        adapter.refresh();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });
        //监听滚动至底部刷新
        estateList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number advances on each pull-up; e.g. after onStart has loaded page 0,
                // the first pull-up asks for page 1.
                index ++;
                if (requestOver)
                    requestRealtyManageInfo(index);
                requestOver = false;
            }
        });
        return rootView;
    }

    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentBrokerEstateList();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not just the first, from page 0, so the list is cleared and filled
        // again.
        index = 0;
        requestRealtyManageInfo(index);
    }

    //获取房产列表(经纪人)
    public void requestRealtyManageInfo(final int index){
        OkHttpClientManager.ResultCallback<MyResponse<List<EstateSetting>>> callback = new OkHttpClientManager.ResultCallback<MyResponse<List<EstateSetting>>>() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("result==" + request);
                requestOver = true;
                estateList.onRefreshComplete();
            }

            @Override
            public void onResponse(MyResponse<List<EstateSetting>> response) {
                // A non-zero status is shown to the user as a server error toast, posted through
                // the activity's runOnUiThread; a result list that came back with it is still used
                // below.
                if (response.getStatus() != 0){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.instance,"服务器异常，请稍后再试！",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // requestOver is reset and the spinner completed whether or not a result list came
                // back.
                if (response.getResultObj() !=null){
                    // Page 0 replaces the whole list, so a restart shows no stale or doubled
                    // entries; any later page is appended to the end.
                    if(index == 0){
                        myRealtyList.clear();
                        myRealtyList.addAll(response.getResultObj());
                        adapter.refresh();
                    }else {
                        myRealtyList.addAll(response.getResultObj());
                        adapter.refresh();
                        estateList.onRefreshComplete();
                    }
                }
                requestOver = true;
                estateList.onRefreshComplete();
            }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/GetRealtyManageInfo", callback,
                new OkHttpClientManager.Param("index",index+""),
                new OkHttpClientManager.Param("count","10"),
                new OkHttpClientManager.Param("searchKey", MainActivity.user.getUserDetail().getRealtyBrokerId()),
                new OkHttpClientManager.Param("userDetailId",MainActivity.user.getUserDetail().getID()));
    }

    public void setRealtyToList(EstateSetting realtyDetail){
        // Entries are matched by getRealtyCollectBrokerId, and if one already holds the same ID
        // nothing changes. Otherwise the new entry goes first: with IDs A, B shown, adding C gives
        // C, A, B, while adding B leaves A, B.
        for (int i=0;i<myRealtyList.size();i++){
            if (realtyDetail.getRealtyCollectBrokerId().equals(myRealtyList.get(i).getRealtyCollectBrokerId())){
                return;
            }
        }
        myRealtyList.add(0,realtyDetail);
        adapter.refresh();
    }

    /**
     * Shows a notice that a request was sent and is under review, with a single button that only
     * dismisses it.
     */
    public void setAdressDialog(){
        builder = new AlertDialog.Builder(MainActivity.instance);
        builder.setMessage("请求已发送\n管理正在审核中...");
        builder.setNegativeButton("我知道啦！", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    //请求删除
    private void DeleteRealtyInfo(){
        // Posts the ID of the entry held in myRealty to the delete endpoint. The success toast
        // appears for any response, whatever its status, and errors are only printed.
        OkHttpClientManager.ResultCallback<MyResponse<String>> callback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("result==" + request);
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                Toast.makeText(MainActivity.instance,"删除成功",Toast.LENGTH_SHORT).show();
            }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/DeleteRealtyInfo", callback,
                new OkHttpClientManager.Param("ID", myRealty.getRealtyCollectBrokerId()));
    }
}
