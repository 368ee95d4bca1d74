/*
 * Shows the broker's profile header and commission overview: an already total and a waiting total,
 * plus two order lists, of which only one is visible at a time. onStart fetches both totals and
 * the waiting list, while the already list is fetched each time its button is tapped. Both lists
 * come from the same endpoint and differ only in the type parameter, "0" for waiting and "1" for
 * already. Every request shows its own loading dialog, closed on answer or on error, and each list
 * is cleared before new rows are added, so repeated fetches do not stack up.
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
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.EstateCommissionCloseAdapter;
import com.sylatec.ibroker.adapter.EstateCommissionOpenAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.BrokerCenter;
import com.sylatec.ibroker.model.EstateOrder;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class FragmentBrokerOrder extends MyFragment{
    ImageView btnBack;
    View rootView;
    ImageView brokerOrderIcon;
    TextView brokerOrderName;
    TextView brokerOrderSignature;
    TextView brokerOrderPhone;
    TextView brokerOrderAlreadyCommissionTxt;
    TextView brokerOrderWaitCommissionTxt;
    ImageView brokerOrderAlreadyCommissionBtn;
    ImageView brokerOrderWaitCommissionBtn;
    ListView brokerOrderWaitCommissionList;
    ListView brokerOrderAlreadyCommissionList;
    /**
     * Both backing lists are handed to their adapters once and then refilled in place, so each
     * adapter keeps working on the same list object.
     */
    List<EstateOrder> waitCommissionList = new ArrayList<>();
    List<EstateOrder> alreadyCommissionList = new ArrayList<>();
    EstateCommissionOpenAdapter commissionOpenAdapter;
    EstateCommissionCloseAdapter commissionCloseAdapter;
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.broker_order,container,false);
        //沉浸式通知栏
        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.broker_order_custom_status_bar);
        // The custom status bar strip is shown only on KitKat (API 19) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            customStatusBar.setVisibility(View.VISIBLE);
        }
        // initHeaderInfo fills the header from MainActivity.user, which must already hold the user
        // detail when this view is built.
        initHeaderInfo();

        brokerOrderAlreadyCommissionTxt = (TextView) rootView.findViewById(R.id.broker_order_already_commission_txt);
        brokerOrderWaitCommissionTxt = (TextView) rootView.findViewById(R.id.broker_order_wait_commission_txt);
        brokerOrderWaitCommissionBtn = (ImageView) rootView.findViewById(R.id.broker_order_wait_commission_btn);
        // Both button listeners read the two ListView fields only when tapped; those fields are
        // assigned further down, before the view is returned, so they are set by the time a tap
        // arrives.
        brokerOrderWaitCommissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the waiting list only if it is hidden. A tap while it is showing
                // changes nothing, and unlike the other button this one never fetches anything.
                if (brokerOrderWaitCommissionList.getVisibility() == View.GONE){
                    brokerOrderWaitCommissionList.setVisibility(View.VISIBLE);
                    brokerOrderAlreadyCommissionList.setVisibility(View.GONE);
                }
            }
        });
        brokerOrderAlreadyCommissionBtn = (ImageView) rootView.findViewById(R.id.broker_order_already_commission_btn);
        brokerOrderAlreadyCommissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The already list is fetched again on every tap, even when it is visible already,
                // and the view switch happens without waiting for the answer.
                getSalerAlready();
                if (brokerOrderAlreadyCommissionList.getVisibility() == View.GONE){
                    brokerOrderAlreadyCommissionList.setVisibility(View.VISIBLE);
                    brokerOrderWaitCommissionList.setVisibility(View.GONE);
                }
            }
        });
        brokerOrderWaitCommissionList = (ListView) rootView.findViewById(R.id.broker_order_wait_commission_list);
        commissionOpenAdapter = new EstateCommissionOpenAdapter(waitCommissionList);
        brokerOrderWaitCommissionList.setAdapter(commissionOpenAdapter);
        brokerOrderAlreadyCommissionList = (ListView) rootView.findViewById(R.id.broker_order_already_commission_list);
        commissionCloseAdapter = new EstateCommissionCloseAdapter(alreadyCommissionList);
        brokerOrderAlreadyCommissionList.setAdapter(commissionCloseAdapter);
        return rootView;
    }

    /**
     * A null icon, name or signature leaves the layout's default image or text in place; the phone
     * number is set with no such check.
     */
    private void initHeaderInfo(){
        btnBack = (ImageView) rootView.findViewById(R.id.broker_order_back);//订单返回键
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentBrokerOrder();
            }
        });
        brokerOrderIcon = (ImageView) rootView.findViewById(R.id.broker_order_icon);//ICON头像
        String brokerIcon = MainActivity.user.getUserDetail().getIcon();
        if (brokerIcon != null){
            ImageLoader.getInstance().displayImage(brokerIcon,brokerOrderIcon);
        }
        brokerOrderName = (TextView) rootView.findViewById(R.id.broker_order_name);//昵称
        String brokerName = MainActivity.user.getUserDetail().getName();
        if (brokerName != null){
            brokerOrderName.setText(brokerName);
        }
        brokerOrderSignature = (TextView) rootView.findViewById(R.id.broker_order_signature);//个性签名
        String signature = MainActivity.user.getUserDetail().getSignature();
        if (signature != null){
            brokerOrderSignature.setText(signature);
        }
        // The signature cannot be edited here; a tap only shows a toast pointing the user to the
        // personal info page.
        brokerOrderSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MainActivity.instance,"请在个人信息页面进行设定签名",Toast.LENGTH_SHORT).show();
            }
        });
        brokerOrderPhone = (TextView) rootView.findViewById(R.id.broker_order_phone);//手机
        brokerOrderPhone.setText(MainActivity.user.getPhone());
    }

    //获取经济收益中 已佣金和待佣金金额
    private void getOrderInfo(){
        // Fills the two totals from the BrokerCenter result: PaidCash goes to the already text and
        // NoPaidCash to the waiting text. The loading dialog is dismissed first in both callbacks,
        // so it closes whether the call answers or fails.
        final LoadingDialog ld = new LoadingDialog(MainActivity.instance);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<BrokerCenter>> callback = new OkHttpClientManager.ResultCallback<MyResponse<BrokerCenter>>() {
            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
                System.out.println("result==" + request.toString());
            }

            @Override
            public void onResponse(MyResponse<BrokerCenter> response) {
                ld.dismiss();
                brokerOrderAlreadyCommissionTxt.setText(response.getResultObj().getPaidCash());
                brokerOrderWaitCommissionTxt.setText(response.getResultObj().getNoPaidCash());
            }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/GetOrderInfo", callback,
                new OkHttpClientManager.Param("userDetailId",MainActivity.user.getUserDetail().getID()));
    }

    /**
     * Loads the waiting list with type "0"; the old rows are cleared, the new ones are added and
     * the adapter is told to redraw.
     */
    private void getSalerWait(){
        final LoadingDialog ld = new LoadingDialog(MainActivity.instance);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<EstateOrder>>> callback = new OkHttpClientManager.ResultCallback<MyResponse<List<EstateOrder>>>() {
            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
                System.out.println("result==" + request.toString());
            }

            @Override
            public void onResponse(MyResponse<List<EstateOrder>> response) {
                ld.dismiss();
                waitCommissionList.clear();
                waitCommissionList.addAll(response.getResultObj());
                commissionOpenAdapter.notifyDataSetChanged();
            }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/GetSalerAndBrokerStorage", callback,
                new OkHttpClientManager.Param("userDetailId",MainActivity.user.getUserDetail().getID()),
                new OkHttpClientManager.Param("type","0"));
    }

    /**
     * Same request as getSalerWait but with type "1", and it fills the already list through its
     * own adapter.
     */
    private void getSalerAlready(){
        final LoadingDialog ld = new LoadingDialog(MainActivity.instance);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<EstateOrder>>> callback = new OkHttpClientManager.ResultCallback<MyResponse<List<EstateOrder>>>() {
            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
                System.out.println("result==" + request.toString());
            }

            @Override
            public void onResponse(MyResponse<List<EstateOrder>> response) {
                ld.dismiss();
                alreadyCommissionList.clear();
                alreadyCommissionList.addAll(response.getResultObj());
                commissionCloseAdapter.notifyDataSetChanged();
            }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/GetSalerAndBrokerStorage", callback,
                new OkHttpClientManager.Param("userDetailId",MainActivity.user.getUserDetail().getID()),
                new OkHttpClientManager.Param("type","1"));
    }

    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentBrokerOrder();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start, so the totals and the waiting list are fetched again whenever the
        // fragment comes back, while the already list waits for its button.
        getOrderInfo();
        getSalerWait();
    }
}
