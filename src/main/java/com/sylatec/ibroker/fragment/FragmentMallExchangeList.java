/*
 * Builds the checkout screen for exchanging points-mall goods from the shared selection in
 * FragmentPointMall.mall, showing the first item's name, image and price along with the total
 * quantity and point sum. It also fetches the user's saved addresses in the background, shows the
 * first one, and stamps its ID on every selected item. The exchange button needs a non-empty
 * address and copies the comment into each item. It then either posts a new order with
 * requestExchange, when the first item has no storage ID, or goes straight to password entry; if
 * no password is saved, password setup opens instead. A successful order stores the returned
 * PayMall, writes its ID back onto the first item, opens password entry and, for cart exchanges,
 * deletes each cart row on the server and from the visible cart list. Back navigation clears the
 * shared selection.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.City;
import com.sylatec.ibroker.model.District;
import com.sylatec.ibroker.model.MyAddress;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.PayMall;
import com.sylatec.ibroker.model.Province;
import com.sylatec.ibroker.model.SelectedMallOrder;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.util.List;

//兑换列表
public class FragmentMallExchangeList extends MyFragment {
    private View rootView;
    private ImageView customStatusBar;
    private ImageView moreMenu;
    private ImageView btn_back;
    private MyTextView userName;//用户名
    private MyTextView userPhone;//手机号
    private MyTextView address;//地址
    private RelativeLayout chooseAddress;//地址布局
    private MyTextView mallName;//商品title
    private MyTextView content;//商品内容
    private MyTextView pointNum;//商品价格
    private MyTextView exchangeMallNumber;//兑换商品数量
    private MyTextView totalPoint;//共计积分
    private EditText comment;//商品留言
    private ImageView mallIcon;//商品图片
    /**
     * Filled from the shared mall state in onCreateView; the display code reads element 0, so the
     * selection must be non-empty before this view is built.
     */
    private List<SelectedMallOrder> selectedMallOrders;
    /**
     * Read from the "type" argument; it also picks the name source, is passed on to the
     * password-entry screen, and decides whether cart rows are deleted after an order succeeds.
     */
    int type;//1:购物车兑换    0:礼品兑换    2:兑换码兑换
    private MyTextView exchange;
    private MyTextView footerTotalPoint;
    /**
     * Sum of price times quantity over all selected items; when an order already has a storage ID,
     * this value becomes the pay amount.
     */
    int totalPoint1 = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mall_exchange_list, container, false);
        // Bundle.getInt returns 0 for a missing key, so an absent "type" is handled as a gift
        // exchange; getArguments() must be non-null here.
        type = getArguments().getInt("type");
        selectedMallOrders = FragmentPointMall.mall.getMallDetail().getSelectedMallDetailContents();
        //customStatusBar
        customStatusBar = (ImageView) rootView.findViewById(R.id.mall_exchange_list_custom_status_bar);
        // The placeholder is made visible only on API 19 and above; on older devices it keeps the
        // layout's own visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }
        //btn_more
        moreMenu = (ImageView) rootView.findViewById(R.id.mall_exchange_list_more_menu);
        moreMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.showFragmentChatList();
                //表示点击了积分商城
                MainActivity.instance.extraViewsOperater.fragmentChatList.type = 2;
            }
        });
        //btn_back
        btn_back = (ImageView) rootView.findViewById(R.id.mall_exchange_list_btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the shared selection on leave means the next checkout starts from an
                // empty list.
                FragmentPointMall.mall.getMallDetail().getSelectedMallDetailContents().clear();
                MainActivity.instance.extraViewsOperater.hideFragmentMallExchangeList();
            }
        });
        //用户名
        userName = (MyTextView) rootView.findViewById(R.id.mall_exchange_list_username);
        //手机号
        userPhone = (MyTextView) rootView.findViewById(R.id.mall_exchange_list_user_phone);
        //地址
        address = (MyTextView) rootView.findViewById(R.id.mall_exchange_list_address);
        // The request is asynchronous, and its callback writes to address, userName and userPhone
        // and to the selection. Those text views are found just above, so they are set before any
        // response can arrive.
        requestGetAddress();
        //地址选择
        chooseAddress = (RelativeLayout) rootView.findViewById(R.id.mall_exchange_list_choose_address);
        //商品title
        mallName = (MyTextView) rootView.findViewById(R.id.mall_exchange_list_item_name);
        //商品内容
        content = (MyTextView) rootView.findViewById(R.id.mall_exchange_list_item_content);
        //商品价格
        pointNum = (MyTextView) rootView.findViewById(R.id.mall_exchange_list_item_add_point_num);
        //兑换商品数量
        exchangeMallNumber = (MyTextView) rootView.findViewById(R.id.mall_exchange_list_exchange_mall_number);
        //共计积分
        totalPoint = (MyTextView) rootView.findViewById(R.id.mall_exchange_list_total_point);
        footerTotalPoint = (MyTextView) rootView.findViewById(R.id.mall_cart_footer_total_money);
        //商品留言
        comment = (EditText) rootView.findViewById(R.id.mall_exchange_list_comment);
        //商品图片
        mallIcon = (ImageView) rootView.findViewById(R.id.mall_exchange_list_item_img);
        // Gift exchange (0) takes the name from the mall detail itself; cart (1) and code (2)
        // exchanges take the first selected item's name.
        if (type == 0) {
            mallName.setText(FragmentPointMall.mall.getMallDetail().getMallName());
        } else if (type == 1) {
            mallName.setText(FragmentPointMall.mall.getMallDetail().getSelectedMallDetailContents().get(0).getMallName());
        } else if (type == 2) {
            mallName.setText(FragmentPointMall.mall.getMallDetail().getSelectedMallDetailContents().get(0).getMallName());
        }
        // Only the first item's image, content and unit price are shown, even when several items
        // are selected.
        ImageLoader.getInstance().displayImage(
                selectedMallOrders.get(0).getIcon(), mallIcon);
        content.setText("净含量:" + selectedMallOrders.get(0).getContent());
        // For a first item priced 50 with quantity 2, this shows "合计积分 50 X 2".
        pointNum.setText("合计积分 " + selectedMallOrders.get(0).getCurrentPrice() + " X " + selectedMallOrders.get(0).getGoodsNum());
        // Adds up quantities across all items: quantities 2 and 1 give "兑换3件商品".
        int allNum = 0;
        for (int i = 0; i < selectedMallOrders.size(); i++) {
            allNum += selectedMallOrders.get(i).getGoodsNum();
        }
        exchangeMallNumber.setText("兑换" + allNum + "件商品");
        // totalPoint1 is a field that is reset here, so a second onCreateView on the same
        // instance starts from zero. Example: items priced 50×2 and 30×1 give 130.
        totalPoint1 = 0;
        for (int i = 0; i < selectedMallOrders.size(); i++) {
            totalPoint1 += selectedMallOrders.get(i).getCurrentPrice() * selectedMallOrders.get(i).getGoodsNum();
        }
        totalPoint.setText("合计积分：" + totalPoint1);
        // The footer shows the same total as a bare number.
        footerTotalPoint.setText(totalPoint1 + "");
        //兑换按钮
        exchange = (MyTextView) rootView.findViewById(R.id.mall_exchange_list_footer_exchange);
        exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address text stays empty until the address fetch or setAddress fills it, so
                // exchange is blocked while no address is shown.
                if (address.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "您还没有设置过地址，请到点击收货地址栏设置", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Every selected item receives the same comment text, which is later serialized
                // into the BuyMall request body.
                for (int i = 0; i < FragmentPointMall.mall.getMallDetail().getSelectedMallDetailContents().size(); i++) {
                    if (comment.getText().toString() != null) {
                        FragmentPointMall.mall.getMallDetail().getSelectedMallDetailContents().get(i).setComment(comment.getText().toString());
                    } else break;
                }
                // A null storage ID on the first item means no order exists yet, so one is created
                // through BuyMall. Otherwise an order from an earlier successful request is paid
                // with totalPoint1 and that ID, without posting again.
                if (FragmentPointMall.mall.getMallDetail().getSelectedMallDetailContents().get(0).getStorageId() == null) {
                    // An empty saved password sends the user to password setup, and isFromMall is
                    // set on that screen after it has been shown.
                    if (!MainActivity.user.getPassWord().equals("")) {
                        requestExchange();
                    } else {
                        MainActivity.instance.extraViewsOperater.showFragmentSetPassword(0);
                        MainActivity.instance.extraViewsOperater.fragmentSetPassword.isFromMall = true;
                    }

                }else {
                    if (!MainActivity.user.getPassWord().equals("")) {
                        // Fills the shared PayMall locally so the password screen can use the
                        // total and order ID.
                        FragmentPointMall.mall.getPayMall().setAllPrice(totalPoint1);
                        FragmentPointMall.mall.getPayMall().setID(FragmentPointMall.mall.getMallDetail().getSelectedMallDetailContents().get(0).getStorageId());
                        MainActivity.instance.extraViewsOperater.showFragmentInputPasswordMallExchange(type);
                    } else {
                        MainActivity.instance.extraViewsOperater.showFragmentSetPassword(0);
                        MainActivity.instance.extraViewsOperater.fragmentSetPassword.isFromMall = true;
                    }
                }
            }
        });
        //添加地址
        chooseAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without any saved address there is nothing to choose from, so the user is told
                // to add one first.
                if (MainActivity.user.getUserDetail().getMyAddresses() == null || MainActivity.user.getUserDetail().getMyAddresses().size() == 0) {
                    Toast.makeText(MainActivity.instance, "您还没有添加过地址,请去我的地址处添加后重试", Toast.LENGTH_LONG).show();
                    return;
                }
                MainActivity.instance.extraViewsOperater.showFragmentAddress(2);
            }
        });

        return rootView;
    }

    @Override
    public void onKeyBack() {
        // Hardware back does the same as the back button: it clears the shared selection, then
        // hides this screen.
        FragmentPointMall.mall.getMallDetail().getSelectedMallDetailContents().clear();
        MainActivity.instance.extraViewsOperater.hideFragmentMallExchangeList();
    }

    /**
     * Posts the whole selected list as one JSON body built with Gson. That body includes the
     * comment and userAddressId values set earlier on each item.
     */
    private void requestExchange() {
        // Empties ImageLoader's in-memory bitmap cache before sending; this only runs when a
        // memory cache exists.
        if (ImageLoader.getInstance().getMemoryCache() != null) {
            ImageLoader.getInstance().clearMemoryCache();
        }
        Gson gson = new Gson();
        String jsonSelectedMallOrders = gson.toJson(FragmentPointMall.mall.getMallDetail().getSelectedMallDetailContents());

        OkHttpClientManager.ResultCallback<MyResponse<PayMall>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<PayMall>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(MainActivity.instance, "请求失败,请重试", Toast.LENGTH_SHORT).show();
                Log.i("ibroker", "buyMall Error");
            }

            @Override
            public void onResponse(MyResponse<PayMall> response) {
                // A non-zero status counts as failure and shows the same toast as a transport
                // error.
                if (response.getStatus() != 0) {
                    Toast.makeText(MainActivity.instance, "请求失败,请重试", Toast.LENGTH_SHORT).show();
                } else {
                    if (response.getResultObj() == null) {
                        Toast.makeText(MainActivity.instance, "后台木有给数据哦", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        Log.i("ibroker", "BuyMall Success");
                        // Storing the returned ID on the first item means a later tap of the
                        // exchange button takes the pay path instead of creating another order.
                        FragmentPointMall.mall.setPayMall(response.getResultObj());
                        FragmentPointMall.mall.getMallDetail().getSelectedMallDetailContents().get(0).setStorageId(response.getResultObj().getID());
                        MainActivity.instance.extraViewsOperater.showFragmentInputPasswordMallExchange(type);
                        // For cart exchanges, one delete request is fired per selected item, each
                        // with that item's cart ID, without waiting for the others.
                        if (type == 1) {
                            for (int i = 0; i < FragmentPointMall.mall.getMallDetail().getSelectedMallDetailContents().size(); i++) {
                                //兑换商城商品成功后删除对应的购物车子项
                                requestDeleteShoppingCart(FragmentPointMall.mall.getMallDetail().getSelectedMallDetailContents().get(i).getCartId());
                            }
                        }
                    }
                }
            }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/mall/BuyMall",
                resultCallback,
                new OkHttpClientManager.Param(jsonSelectedMallOrders)
        );
    }

    /**
     * Network errors are ignored; only a result of exactly "true" changes the local cart list.
     */
    private void requestDeleteShoppingCart(String cartId) {
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                if (response.getResultObj() == null || response.getResultObj().equals("")) {
                    return;
                } else {
                    if (response.getResultObj().equals("true")) {
                        // The local list is only edited while the cart screen is shown; otherwise
                        // the server-side removal alone applies.
                        if (!MainActivity.instance.extraViewsOperater.isFragmentShown(MainActivity.instance.extraViewsOperater.fragmentMyCart))
                            return;
                        if (MainActivity.instance.extraViewsOperater.fragmentMyCart.adapter.shoppingCarts.size() == 0)
                            return;
                        // Walks backwards so that removing index i does not shift unvisited rows;
                        // every row whose ID matches cartId is removed.
                        for (int i = MainActivity.instance.extraViewsOperater.fragmentMyCart.adapter.shoppingCarts.size() - 1; i >= 0; i--) {
                            if (MainActivity.instance.extraViewsOperater.fragmentMyCart.adapter.shoppingCarts.get(i).getID().equals(cartId)) {
                                MainActivity.instance.extraViewsOperater.fragmentMyCart.adapter.shoppingCarts.remove(i);
                                MainActivity.instance.extraViewsOperater.fragmentMyCart.adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        };
        //发起请求
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/Mall/RemoveMallShoppingCar",
                resultCallback,
                new OkHttpClientManager.Param("ID", cartId)
        );
    }

    /**
     * Sends the user detail ID and uses only the first returned address. Errors and empty results
     * leave the displayed fields and the selection unchanged.
     */
    public void requestGetAddress() {
        OkHttpClientManager.ResultCallback<MyResponse<List<MyAddress>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<MyAddress>>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(MyResponse<List<MyAddress>> response) {
                if (response.getResultObj() == null || response.getResultObj().size() == 0)
                    return;
                // Replaces the user's cached address list, which the address-chooser click handler
                // checks for emptiness.
                MainActivity.user.getUserDetail().setMyAddresses(response.getResultObj());
                System.out.println();
                userName.setText(MainActivity.user.getUserDetail().getMyAddresses().get(0).getContactName());
                userPhone.setText(MainActivity.user.getUserDetail().getMyAddresses().get(0).getContactNum());
                String provinceName = null;
                String cityName = null;
                String districtName = null;
                // Turns the address's enum IDs into names by a nested search: cities are searched
                // only inside the matching province and districts only inside the matching city,
                // and each level stops at its first match.
                List<Province> provinces = Tools.getProvinceList(MainActivity.instance);
                for (int i = 0; i < provinces.size(); i++) {
                    if (provinces.get(i).getProvinceId().equals(MainActivity.user.getUserDetail().getMyAddresses().get(0).getProvinceEnumId())) {
                        provinceName = provinces.get(i).getProvinceName();
                        List<City> cities = provinces.get(i).getCityBasic();
                        for (int j = 0; j < cities.size(); j++) {
                            if (cities.get(j).getCityId().equals(MainActivity.user.getUserDetail().getMyAddresses().get(0).getCityEnumId())) {
                                cityName = cities.get(j).getCityName();
                                List<District> districts = cities.get(j).getDistrictBasic();
                                for (int k = 0; k < districts.size(); k++) {
                                    if (districts.get(k).getDistrictId().equals(MainActivity.user.getUserDetail().getMyAddresses().get(0).getDistrictEnumId())) {
                                        districtName = districts.get(k).getDistrictName();
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
                // For example, province, city and district names followed by a space and the
                // detail address give "广东省深圳市南山区 科技园1号".
                address.setText(provinceName + cityName + districtName + " " + response.getResultObj().get(0).getDetailAddress());
                // Every selected item gets the first address's ID, and BuyMall reads that ID from
                // the serialized list.
                for (int i = 0; i < FragmentPointMall.mall.getMallDetail().getSelectedMallDetailContents().size(); i++) {
                    FragmentPointMall.mall.getMallDetail().getSelectedMallDetailContents().get(i).setUserAddressId(response.getResultObj().get(0).getID());
                }
            }
        };

        //发起请求
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/GetMyAddress",
                resultCallback,
                new OkHttpClientManager.Param("ID", MainActivity.user.getUserDetail().getID())
        );

    }

    /**
     * Changes only the displayed text; the userAddressId already stored on the selected items is
     * left as it was.
     */
    public void setAddress(String province, String city, String district, String detailAddress, String userName, String userPhone) {
        address.setText(province + city + district + " " + detailAddress);
        this.userName.setText(userName);
        this.userPhone.setText(userPhone);
    }
}
