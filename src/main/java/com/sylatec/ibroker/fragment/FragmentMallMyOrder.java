/*
 * Shows the current user's mall orders in a list, filtered by one of four top tabs, and fetches
 * each tab's orders from the server. onCreateView wires the back and more buttons, binds the tab
 * listeners through topMenuSwitch, and makes the first request for tab 0. Each tab click stores
 * its index in searchKey and calls requestOrderDetail. That call's callback restyles the tabs and
 * refills the shared orders list. It builds a new adapter only when the tab differs from the one
 * last shown with data. The four is*Selected flags and firstRequest carry state between callbacks,
 * and the callback reads searchKey when the reply arrives, not when the request was sent.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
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
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单列表
 *
 */
public class FragmentMallMyOrder extends MyFragment {

    private View rootView;
    private ImageView customStatusBar;
    private ImageView btn_back;
    private ImageView moreMenuImageView;
    /**
     * Refilled, not replaced, by each non-empty response, so the current adapter sees the new
     * list.
     */
    public List<Order> orders = new ArrayList<>();

    /**
     * Tab index sent as the searchKey parameter: 0 exchange, 1 delivery, 2 taking, 3 evaluate,
     * matching the four topMenu views. The callback in requestOrderDetail reads this field when
     * the reply arrives.
     */
    private int searchKey = 0;
    /**
     * Null until the first response that has orders, and rebuilt on each later tab switch. This is
     * why the empty-result path guards its notify call with firstRequest.
     */
    MallMyOrderAdapter adapter;
    private MyTextView topMenuExchange;
    private MyTextView topMenuDelivery;
    private MyTextView topMenuTaking;
    private MyTextView topMenuEvaluate;
    /**
     * Underline images, one per tab in the same order. Only the active tab's line is left VISIBLE.
     */
    private ImageView topMenuLine_1;
    private ImageView topMenuLine_2;
    private ImageView topMenuLine_3;
    private ImageView topMenuLine_4;
    private ListView listView;
    /**
     * Record which tab the current adapter was built for. At most one is true, and all stay false
     * until the first response that has orders.
     */
    private boolean isExchangeSelected = false;
    private boolean isDeliverySelected = false;
    private boolean isTakingSelected = false;
    private boolean isEvaluateSelected = false;
    /**
     * Stays true until a response returns at least one order. While it is true, an empty result
     * skips clearing the list, because no adapter exists yet to notify.
     */
    private boolean firstRequest = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container; the returned view is attached by the fragment
        // manager.
        rootView = inflater.inflate(R.layout.mall_my_list, container, false);

        customStatusBar = (ImageView) rootView.findViewById(R.id.mall_my_list_custom_status_bar);
        // The status bar image is made visible only on API 19 and above; below that it keeps its
        // layout visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        btn_back = (ImageView) rootView.findViewById(R.id.mall_my_list_btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentMallMyOrder();
            }
        });

        listView = (ListView) rootView.findViewById(R.id.mall_my_list_listview);

        moreMenuImageView = (ImageView) rootView.findViewById(R.id.mall_my_list_more_menu);
        moreMenuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到已完成的订单列表
                MainActivity.instance.extraViewsOperater.showFragmentCompleteOrders();
            }
        });

        topMenuExchange = (MyTextView) rootView.findViewById(R.id.mall_mylist_wait_exchange);
        topMenuDelivery = (MyTextView) rootView.findViewById(R.id.mall_mylist_wait_delivery);
        topMenuTaking = (MyTextView) rootView.findViewById(R.id.mall_mylist_wait_taking);
        topMenuEvaluate = (MyTextView) rootView.findViewById(R.id.mall_mylist_wait_evaluate);

        topMenuLine_1 = (ImageView) rootView.findViewById(R.id.mall_mylist_wait_exchange_line);
        topMenuLine_2 = (ImageView) rootView.findViewById(R.id.mall_mylist_wait_delivery_line);
        topMenuLine_3 = (ImageView) rootView.findViewById(R.id.mall_mylist_wait_taking_line);
        topMenuLine_4 = (ImageView) rootView.findViewById(R.id.mall_mylist_wait_evaluate_line);

        // Must run after the four tab views are found above, since it dereferences each of them.
        topMenuSwitch();

        // Loads tab 0 on open. No tab is styled until this reply arrives.
        requestOrderDetail();
        return rootView;
    }

    /**
     * 切换
     */
    private void topMenuSwitch() {
        // Each tab stores its index and then requests. The highlight changes only in the response
        // callback, so if the request fails, the previous tab stays styled.
        topMenuExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchKey = 0;
                requestOrderDetail();
            }
        });

        topMenuDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchKey = 1;
                requestOrderDetail();
            }
        });

        topMenuTaking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchKey = 2;
                requestOrderDetail();
            }
        });

        topMenuEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchKey = 3;
                requestOrderDetail();
            }
        });
    }

    @Override
    public void onKeyBack() {
        // The hardware back key closes the view the same way btn_back does.
        MainActivity.instance.extraViewsOperater.hideFragmentMallMyOrder();
    }

    void requestOrderDetail() {
        // A new dialog is made per call. Every branch of both callbacks dismisses it, including
        // status errors and empty results.
        final LoadingDialog dialog = new LoadingDialog(MainActivity.instance);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<Order>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<Order>>>() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<List<Order>> response) {
                // The tab is restyled only while its text still has the color that non-chosen tabs
                // get, so repeating the current tab skips the restyle. The styling runs for any
                // reply, status errors included, before the status is checked.
                if (searchKey == 0 && topMenuExchange.getCurrentTextColor() == 0xFF505050) {
                    // 待兑换
                    topMenuExchange.setTextColor(0xFFFF286B);
                    topMenuEvaluate.setTextColor(0xFF505050);
                    topMenuTaking.setTextColor(0xFF505050);
                    topMenuDelivery.setTextColor(0xFF505050);

                    topMenuLine_1.setVisibility(View.VISIBLE);
                    topMenuLine_2.setVisibility(View.GONE);
                    topMenuLine_3.setVisibility(View.GONE);
                    topMenuLine_4.setVisibility(View.GONE);
                } else if (searchKey == 1 && topMenuDelivery.getCurrentTextColor() == 0xFF505050) {
                    // 待邮递
                    topMenuDelivery.setTextColor(0xFFFF286B);
                    topMenuEvaluate.setTextColor(0xFF505050);
                    topMenuExchange.setTextColor(0xFF505050);
                    topMenuTaking.setTextColor(0xFF505050);

                    topMenuLine_2.setVisibility(View.VISIBLE);
                    topMenuLine_1.setVisibility(View.GONE);
                    topMenuLine_3.setVisibility(View.GONE);
                    topMenuLine_4.setVisibility(View.GONE);
                } else if (searchKey == 2 && topMenuTaking.getCurrentTextColor() == 0xFF505050) {
                    // 待领取
                    topMenuTaking.setTextColor(0xFFFF286B);
                    topMenuEvaluate.setTextColor(0xFF505050);
                    topMenuExchange.setTextColor(0xFF505050);
                    topMenuDelivery.setTextColor(0xFF505050);

                    topMenuLine_3.setVisibility(View.VISIBLE);
                    topMenuLine_2.setVisibility(View.GONE);
                    topMenuLine_1.setVisibility(View.GONE);
                    topMenuLine_4.setVisibility(View.GONE);
                } else if (searchKey == 3 && topMenuEvaluate.getCurrentTextColor() == 0xFF505050) {
                    // 去评价
                    topMenuEvaluate.setTextColor(0xFFFF286B);

                    topMenuTaking.setTextColor(0xFF505050);
                    topMenuExchange.setTextColor(0xFF505050);
                    topMenuDelivery.setTextColor(0xFF505050);

                    topMenuLine_4.setVisibility(View.VISIBLE);
                    topMenuLine_2.setVisibility(View.GONE);
                    topMenuLine_3.setVisibility(View.GONE);
                    topMenuLine_1.setVisibility(View.GONE);
                }

                // A non-zero status shows a retry toast and leaves the current list and adapter as
                // they were.
                if (response.getStatus() != 0) {
                    Toast.makeText(MainActivity.instance, "请求失败,请重试", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else {
                    // An empty result empties the shown list once an adapter exists. The tab flags
                    // are not changed, so the adapter built for the last tab that had orders stays
                    // attached and is reused if that tab is requested next.
                    if (response.getResultObj().size() == 0) {
                        if (!firstRequest) {
                            Log.i("ibroker", "firstRequest==false");
                            orders.clear();
                            adapter.notifyDataSetChanged();
                        }
                        Toast.makeText(MainActivity.instance, "此项暂无商品", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    } else {
                        // Refills the same list, so an adapter built earlier sees the new orders.
                        orders.clear();
                        orders.addAll(response.getResultObj());
                        firstRequest = false;// 不是第一次请求
                        // 待兑换订单
                        if (searchKey == 0) {
                            // The adapter is only rebuilt when switching to a different tab;
                            // asking again for the same tab keeps the old adapter with the refilled list.
                            if (!isExchangeSelected) {
                                // Built with the current searchKey and the shared orders list,
                                // then attached. Setting this tab's flag below makes a repeat
                                // request for the same tab skip this block.
                                adapter = new MallMyOrderAdapter(orders, searchKey);
                                listView.setAdapter(adapter);

                                isExchangeSelected = true;
                                isDeliverySelected = false;
                                isTakingSelected = false;
                                isEvaluateSelected = false;
                            }
                            // 待邮递订单
                        } else if (searchKey == 1) {
                            if (!isDeliverySelected) {
                                adapter = new MallMyOrderAdapter(orders, searchKey);
                                listView.setAdapter(adapter);

                                isDeliverySelected = true;
                                isExchangeSelected = false;
                                isTakingSelected = false;
                                isEvaluateSelected = false;
                            }
                            // 待领取订单
                        } else if (searchKey == 2) {
                            if (!isTakingSelected) {
                                adapter = new MallMyOrderAdapter(orders, searchKey);
                                listView.setAdapter(adapter);

                                isTakingSelected = true;
                                isExchangeSelected = false;
                                isDeliverySelected = false;
                                isEvaluateSelected = false;
                            }
                            // 待评价订单
                        } else if (searchKey == 3) {
                            if (!isEvaluateSelected) {
                                adapter = new MallMyOrderAdapter(orders, searchKey);
                                listView.setAdapter(adapter);

                                isEvaluateSelected = true;
                                isExchangeSelected = false;
                                isDeliverySelected = false;
                                isTakingSelected = false;
                            }
                        }
                        // Runs for both new and reused adapters. For a reused adapter, this call
                        // is what makes the list redraw from the refilled orders.
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }
            }
        };

        // Posts searchKey as text plus the user-detail id. The call is asynchronous, so
        // onCreateView returns before any tab styling or list contents are set.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/Mall/GetMallStorageByStatus", resultCallback, new OkHttpClientManager.Param("searchKey", searchKey + ""), new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()));
    }
}
