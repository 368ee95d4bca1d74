/*
 * Loads the user's shopping cart from the server, allows select-all across the cart, and passes
 * the selected items to the exchange-list screen. The cart is stored in FragmentPointMall.mall,
 * and both MallCartAdapter and this fragment read it from there. The select-all handler writes the
 * adapter's running totals totalMoney, totalNum and currentManagerId directly and refreshes the
 * footer texts. Tapping enter copies the selected items into goods' selected-contents list, then
 * opens the exchange list with argument 1. Select-all is refused unless every item has the same
 * userManagerId.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.MallCartAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MallDetail;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.SelectedMallOrder;
import com.sylatec.ibroker.model.ShoppingCart;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.List;

public class FragmentMyCart extends MyFragment {

    private ImageView customStatusBar;
    private View rootView;
    private ImageView btn_back;
    /**
     * These members are public, so code outside this class can reach the checkbox, the adapter and
     * the footer views.
     */
    public CheckBox isAllChecked;
    private ListView listView;
    /**
     * The detail object of the shared mall, captured at view creation. setSelectedMallOrder
     * rebuilds its selected-contents list.
     */
    private MallDetail goods;
    public MallCartAdapter adapter;
    public MyTextView totalMoney;
    public MyTextView enter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mall_cart, container, false);

        // FragmentPointMall.mall must already be set before this fragment's view is created.
        goods = FragmentPointMall.mall.getMallDetail();

        // The views that the callback uses are looked up further down in this method, so the
        // callback must not run before onCreateView returns.
        requestShopCart();

        customStatusBar = (ImageView) rootView.findViewById(R.id.mall_cart_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }
        btn_back = (ImageView) rootView.findViewById(R.id.mall_cart_btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentMyCart();
            }
        });
        totalMoney = (MyTextView) rootView.findViewById(R.id.mall_cart_footer_total_money);
        isAllChecked = (CheckBox) rootView.findViewById(R.id.mall_cart_is_all_checked);
        listView = (ListView) rootView.findViewById(R.id.mall_cart_listview);

        enter = (MyTextView) rootView.findViewById(R.id.mall_cart_footer_exchange_list_enter);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adapter is only created after a non-empty cart response. Tapping before then, or
                // after an empty-cart or failed response, would dereference null. Those cases guard
                // against this by making the button unclickable.
                if (adapter.totalNum != 0) {
                    setSelectedMallOrder();
                    MainActivity.instance.extraViewsOperater.showFragmentMallExchangeList(1);
                } else {
                    Toast.makeText(MainActivity.instance, "请选择您要兑换的商品", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentMyCart();
    }

    void requestShopCart() {
        final LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<ShoppingCart>>> resultCallback
                = new OkHttpClientManager.ResultCallback<MyResponse<List<ShoppingCart>>>() {
            @Override
            public void onError(Request request, Exception e) {
                // The enter button is disabled after a network error. isAllChecked gets no click
                // listener, because its listener is only installed after a non-empty cart arrives.
                enter.setClickable(false);
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<List<ShoppingCart>> response) {
                if (response.getStatus() != 0) {
                    Toast.makeText(MainActivity.instance, "请求失败", Toast.LENGTH_SHORT).show();
                    enter.setClickable(false);
                    dialog.dismiss();
                    return;
                }

                if (response.getResultObj() == null || response.getResultObj().size() == 0) {
                    Toast.makeText(MainActivity.instance, "购物车中还没有商品哦", Toast.LENGTH_SHORT).show();
                    // With an empty cart, both the select-all box and the enter button are made
                    // unclickable.
                    isAllChecked.setClickable(false);
                    enter.setClickable(false);
                    dialog.dismiss();
                    return;
                }

                // The cart is stored in the shared mall, so the adapter, the select-all handler
                // and setSelectedMallOrder all read the same list.
                FragmentPointMall.mall.setShoppingCart(response.getResultObj());

                adapter = new MallCartAdapter(FragmentPointMall.mall.getShoppingCart());
                listView.setAdapter(adapter);


                // This listener is installed only after a non-empty cart, so the get(0) below
                // always finds an item.
                isAllChecked.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isAllChecked.isChecked()) {
                            // Selecting all is only allowed when every item belongs to the same shop
                            for (int i = 0; i < FragmentPointMall.mall.getShoppingCart().size(); i++) {
                                // Compares every pair (i, j) with j ≥ i. Any mismatch of
                                // userManagerId unchecks the box and aborts, leaving the earlier
                                // per-item selections and their totals unchanged.
                                for (int j = FragmentPointMall.mall.getShoppingCart().size() - 1; j >= i; j--) {
                                    // With manager ids A, A, B, the first comparison is i=0
                                    // against j=2, which is A against B, so the loop aborts at
                                    // once.
                                    if (!FragmentPointMall.mall.getShoppingCart().get(i).getUserManagerId().equals(FragmentPointMall.mall.getShoppingCart().get(j).getUserManagerId())) {
                                        isAllChecked.setChecked(false);
                                        Toast.makeText(getActivity(), "购物车中有不同店铺下的商品，请单独选择兑换。", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                }

                            }

                            // Both totals are reset before summing, so ticking select-all again
                            // after a partial selection does not count any item twice.
                            adapter.totalMoney = 0;
                            adapter.totalNum = 0;
                            for (int i = 0; i < FragmentPointMall.mall.getShoppingCart().size(); i++) {
                                FragmentPointMall.mall.getShoppingCart().get(i).setSelected(true);
                                // Money adds price times quantity per item. For example, 2 items
                                // at 150 plus 1 at 300 gives 600, and the count gives 3, since
                                // totalNum counts units, as the adapter does.
                                adapter.totalMoney += (FragmentPointMall.mall.getShoppingCart().get(i).getCurrentPrice() * FragmentPointMall.mall.getShoppingCart().get(i).getGoodsNum());
                                adapter.totalNum += FragmentPointMall.mall.getShoppingCart().get(i).getGoodsNum();

                            }

                            // Every item passed the check above, so the first item's manager id
                            // stands for the whole cart.
                            adapter.currentManagerId = FragmentPointMall.mall.getShoppingCart().get(0).getUserManagerId();
                            // The footer shows the summed price, such as "600", and the button
                            // label shows the unit count, such as 3.
                            totalMoney.setText("" + adapter.totalMoney);
                            enter.setText("兑换(" + adapter.totalNum + ")");
                            adapter.notifyDataSetChanged();

                        } else {
                            // Unticking the box clears every selection and the manager id, and
                            // resets both totals to 0.
                            adapter.currentManagerId = "";
                            adapter.totalMoney = 0;
                            adapter.totalNum = 0;
                            for (int i = 0; i < FragmentPointMall.mall.getShoppingCart().size(); i++) {
                                FragmentPointMall.mall.getShoppingCart().get(i).setSelected(false);
                            }
                            totalMoney.setText("" + adapter.totalMoney);
                            enter.setText("兑换(" + adapter.totalNum + ")");
                            adapter.notifyDataSetChanged();
                        }
                    }
                });


                // Each path of the callback dismisses the dialog: the early returns dismiss it
                // themselves, and this line covers the success path.
                dialog.dismiss();
            }
        };

        // The cart is requested by the current user's detail ID.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/Mall/GetAlMallShoppingCarByUserDetailId", resultCallback,
                new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()));
    }

    private void setSelectedMallOrder() {

        // Earlier entries are cleared first, so tapping enter again does not add the same items
        // twice.
        if (goods.getSelectedMallDetailContents() != null) {
            goods.getSelectedMallDetailContents().clear();
        }
        // Only selected cart items are copied, in cart order. Each copy takes its fields from the
        // cart item, uses the cart item's ID as cartId, and adds the current user's detail ID.
        for (int i = 0; i < FragmentPointMall.mall.getShoppingCart().size(); i++) {
            if (FragmentPointMall.mall.getShoppingCart().get(i).isSelected()) {
                SelectedMallOrder selectedMallOrder = new SelectedMallOrder();
                selectedMallOrder.setMallName(FragmentPointMall.mall.getShoppingCart().get(i).getMallName());
                selectedMallOrder.setGoodsNum(FragmentPointMall.mall.getShoppingCart().get(i).getGoodsNum());
                selectedMallOrder.setCurrentPrice(FragmentPointMall.mall.getShoppingCart().get(i).getCurrentPrice());
                selectedMallOrder.setMallDetailId(FragmentPointMall.mall.getShoppingCart().get(i).getMallDetailId());
                selectedMallOrder.setContent(FragmentPointMall.mall.getShoppingCart().get(i).getContent());
                selectedMallOrder.setColor(FragmentPointMall.mall.getShoppingCart().get(i).getColor());
                selectedMallOrder.setIcon(FragmentPointMall.mall.getShoppingCart().get(i).getPicture());
                selectedMallOrder.setCartId(FragmentPointMall.mall.getShoppingCart().get(i).getID());
                selectedMallOrder.setUserDetailId(MainActivity.user.getUserDetail().getID());
                goods.getSelectedMallDetailContents().add(selectedMallOrder);

            }
        }
    }
}
