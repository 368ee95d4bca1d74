/*
 * Lists the shop orders that the server returns for search key "4" and the current user.
 * onCreateView builds the views and immediately starts requestCompleteOrders. That method shows a
 * loading dialog and posts the request. When the reply has status 0, it binds the returned list to
 * a MallMyOrderAdapter on the ListView.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.MallMyOrderAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.Order;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * 【接口】URL=/api/Mall/GetMallStorageByStatus
 */
public class FragmentCompleteOrders extends MyFragment {
    private View rootView;
    /**
     * 状态栏
     */
    private ImageView customStatusBar;
    /**
     * 返回按钮
     */
    private ImageView back;
    /**
     * 订单列表
     */
    private ListView listView;
    /**
     * 数据适配器
     */
    private MallMyOrderAdapter adapter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.complete_orders, container, false);
        //返回按钮
        back = (ImageView) rootView.findViewById(R.id.complete_orders_btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentCompleteOrders();
            }
        });
        //状态栏
        customStatusBar = (ImageView) rootView.findViewById(R.id.complete_orders_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }
        //列表
        listView = (ListView) rootView.findViewById(R.id.complete_orders_listview);
        //请求数据并绑定数据适配器
        requestCompleteOrders();
        return rootView;
    }

    /**
     * 购物官已完成订单
     */
    private void requestCompleteOrders() {
        // The dialog is dismissed in each of the three outcomes: a network error, a non-zero
        // status, or after the adapter is set.
        final LoadingDialog dialog = new LoadingDialog(MainActivity.instance);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<Order>>> resultCallback
                = new OkHttpClientManager.ResultCallback<MyResponse<List<Order>>>() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.dismiss();
            }
            @Override
            public void onResponse(MyResponse<List<Order>> response) {
                // Status 0 means success. Any other value shows a retry toast and binds nothing.
                // The onError path dismisses the dialog without any toast.
                if(response.getStatus()!=0){
                    Toast.makeText(MainActivity.instance,"请求失败 请检查您的网络后重试",Toast.LENGTH_SHORT).show();
                    dialog.dismiss();//加载框
                }else{
                    // A new adapter is built each time the request completes, given the result
                    // list and the same value 4 used as searchKey.
                    adapter=new MallMyOrderAdapter(response.getResultObj(),4);
                    listView.setAdapter(adapter);
                    dialog.dismiss();//加载框
                }
            }
        };
        // The user detail ID comes from MainActivity.user, which must already hold its user detail
        // when this screen opens.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/Mall/GetMallStorageByStatus", resultCallback,
                new OkHttpClientManager.Param("searchKey", "4"),
                new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID())
        );
    }

    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentCompleteOrders();
    }
}
