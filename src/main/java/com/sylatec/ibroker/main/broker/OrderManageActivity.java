/*
 * Shows the broker's order list for one of two account types, "1" and "2", switched by two tab
 * rows. initData requests type "1" first, and each tab click calls myAccountList with its own
 * type. That call shows a loading dialog and queries the myAccountList endpoint with the stored
 * phone. Its callback fills the OrderAdapter, toggles the list against the empty view and updates
 * the count label. No page or size parameter is sent.
 */
package com.sylatec.ibroker.main.broker;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.OrderAdapter;
import com.sylatec.ibroker.bean.FhAccount;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.tool.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 订单管理界面
 */
public class OrderManageActivity extends BaseActivity {
    /**
     * Tab rows: the first requests type "1" and the second type "2".
     */
    private LinearLayout orderDaijieLayout;
    private LinearLayout orderYijieLayout;
    private LinearLayout orderEmptyLayout;
    private ListView orderListView;
    private OrderAdapter adapter;
    private TextView orderCount;
    /**
     * Loading dialog created anew by each myAccountList call and dismissed in its callbacks.
     */
    LoadingDialog ld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_manage);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        ImageView tittleBack = (ImageView) findViewById(R.id.normal_tittle_green_left_iv);
        assert tittleBack!= null;
        tittleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        TextView tittleTv = (TextView) findViewById(R.id.normal_tittle_green_center_tv);
        assert tittleTv!= null;
        tittleTv.setText("订单管理");
    }

    @Override
    protected void initView() {
        super.initView();
        orderDaijieLayout = (LinearLayout) findViewById(R.id.order_daijie_layout);
        orderYijieLayout = (LinearLayout) findViewById(R.id.order_yijie_layout);
        orderEmptyLayout = (LinearLayout) findViewById(R.id.order_empty_layout);
        orderListView = (ListView) findViewById(R.id.order_listView);
        orderCount = (TextView) findViewById(R.id.order_count);
    }

    @Override
    protected void initData() {
        super.initData();
        adapter = new OrderAdapter(this);
        orderListView.setAdapter(adapter);

        try {
            // Type "1" is loaded by default so the first tab's list and count show when the screen
            // opens.
            myAccountList("1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();

        orderDaijieLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    myAccountList("1");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        orderYijieLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    myAccountList("2");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * accountType is final so the callback labels its result with the type this call requested.
     */
    private void myAccountList(final String accountType) throws UnsupportedEncodingException {
        ld = new LoadingDialog(this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<FhAccount>>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<List<FhAccount>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On a failed request only the dialog closes; the list, empty view and
                        // count keep what the previous response showed.
                        ld.dismiss();
                    }

                    @Override
                    public void onResponse(MyResponse<List<FhAccount>> response) {
                        ld.dismiss();
                        if (response.getResult()==1) {
                            // The adapter is given data only when the result is non-empty; an
                            // empty result hides the list and shows the empty view instead.
                            if (response.getObj().size() > 0) {
                                orderListView.setVisibility(View.VISIBLE);
                                orderEmptyLayout.setVisibility(View.GONE);
                                adapter.setDate(response.getObj(),accountType);
                            } else {
                                orderListView.setVisibility(View.GONE);
                                orderEmptyLayout.setVisibility(View.VISIBLE);
                            }
                            // Any type other than "1" gets the 已结算 label and the second background
                            // color; e.g. 4 items for type "1" show "待结算: 4单".
                            if (accountType.equals("1")){
                                orderCount.setText("待结算: "+response.getObj().size()+"单" );
                                orderCount.setBackgroundColor(0xFF4B7ED8);
                            }else{
                                orderCount.setText("已结算: "+response.getObj().size()+"单" );
                                orderCount.setBackgroundColor(0xFF2F3348);
                            }
                        } else {
                            // When result is not 1, the server's message is shown as is.
                            Toast.makeText(OrderManageActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                };
        // Only phone and accountType are sent, so the reply holds whatever the server returns for
        // that type.
        ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
        baseParams.add(new BasicNameValuePair("phone", SharedPreferencesUtil.getinstance(OrderManageActivity.this).getString(SharedPreferencesUtil.PHONE)));
        baseParams.add(new BasicNameValuePair("accountType", accountType));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "myAccountList", baseParams, resultCallback);
    }
}
