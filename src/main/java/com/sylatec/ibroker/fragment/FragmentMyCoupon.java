/*
 * Shows the signed-in user's coupons, split into unused and used. The header is filled from the
 * static MainActivity.user, and a POST to the coupon endpoint is sent as soon as the view is
 * built, behind a loading dialog. A successful reply stores both lists, shows their counts and
 * only then gives the two tab layouts their click handlers. Tapping a tab puts that list into the
 * ListView, swaps the divider image and makes each row open the pay-success screen for that
 * coupon's ID. The back button and the hardware back key both close the screen through
 * MainActivity.instance.extraViewsOperater.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.MyCouponAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MyCoupons;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.UsedCoupon;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.view.RoundImageView;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * 我的优惠券的Fragment
 */
public class FragmentMyCoupon extends MyFragment {
    private View rootView;
    private ImageView customStatusBar;
    private ImageView btn_back;
    private LinearLayout noUsedLinear;
    private LinearLayout usedLinear;
    private MyTextView noUsedCouponNum;
    private MyTextView usedCouponNum;
    private ListView listView;
    private ImageView line;
    private MyCouponAdapter adapter;
    /**
     * Holds the last successful result. It is assigned only in onResponse when the status is 0.
     */
    private MyCoupons myCoupons;
    private RoundImageView userIcon;
    private MyTextView userName;
    private MyTextView userSignature;
    private MyTextView userPhone;
    /**
     * These two lists are filled from a successful response. The tab and row handlers read the
     * fields when they are tapped, not when they are installed, so they always use the latest
     * lists.
     */
    public List<UsedCoupon> noUsedCoupons;
    public List<UsedCoupon> usedCoupons;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        rootView = inflater.inflate(R.layout.mycoupon, container, false);
        customStatusBar = (ImageView) rootView.findViewById(R.id.mycoupon_custom_status_bar);
        // From API 19 the placeholder status-bar image is made visible. On older versions it keeps
        // the visibility set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }
        btn_back = (ImageView) rootView.findViewById(R.id.mycoupon_btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This does the same as onKeyBack, so the back button and the hardware back key
                // close the screen the same way.
                MainActivity.instance.extraViewsOperater.hideFragmentMyCoupon();
            }
        });

        line = (ImageView) rootView.findViewById(R.id.my_coupon_line);
        listView = (ListView) rootView.findViewById(R.id.my_coupon_listview);
        noUsedLinear = (LinearLayout) rootView.findViewById(R.id.my_coupon_no_used_coupon);
        usedLinear = (LinearLayout) rootView.findViewById(R.id.my_coupon_used_coupon);
        noUsedCouponNum = (MyTextView) rootView.findViewById(R.id.my_coupon_no_used_num);
        usedCouponNum = (MyTextView) rootView.findViewById(R.id.my_coupon_used_num);

        userIcon = (RoundImageView) rootView.findViewById(R.id.my_coupon_user_icon);
        userName = (MyTextView) rootView.findViewById(R.id.my_coupon_user_name);
        userPhone = (MyTextView) rootView.findViewById(R.id.my_coupon_user_phone);
        userSignature = (MyTextView) rootView.findViewById(R.id.my_coupon_user_signature);

        // MainActivity.user and its detail must already be set when this view is created. Name and
        // phone are always written, while the icon and signature are set only when non-null and
        // otherwise keep the layout defaults.
        userName.setText(MainActivity.user.getUserDetail().getName());
        if (MainActivity.user.getUserDetail().getIcon() != null)
            Tools.displayImageByImageLoader(MainActivity.user.getUserDetail().getIcon(), userIcon);
        userPhone.setText(MainActivity.user.getPhone());
        if (MainActivity.user.getUserDetail().getSignature() != null)
            userSignature.setText(MainActivity.user.getUserDetail().getSignature());

        // The request runs on every onCreateView, so the lists are fetched again each time the
        // view is rebuilt.
        requestRealtyPayStorageList();
        return rootView;
    }

    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentMyCoupon();
    }
    

    //发起调用该用户的优惠券的网络请求
    void requestRealtyPayStorageList() {

        // The dialog is final so both callback methods can dismiss it.
        final LoadingDialog dialog = new LoadingDialog(MainActivity.instance);
        dialog.show();

        OkHttpClientManager.ResultCallback<MyResponse<MyCoupons>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<MyCoupons>>(){

            @Override
            public void onError(Request request, Exception e) {
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<MyCoupons> response) {
                // Any non-zero status counts as a failure. The fields stay unset and the tabs get
                // no click handlers, so tapping them does nothing.
                if (response.getStatus() != 0) {
                    Toast.makeText(MainActivity.instance, "服务器未响应,请稍后再试", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else {
                    // Both lists are stored in fields so the click handlers installed below can
                    // reach them later.
                    myCoupons = response.getResultObj();
                    noUsedCoupons= myCoupons.getNoUsed();
                    usedCoupons = myCoupons.getUsed();
                    // The count is followed by a unit suffix; for example, 3 unused coupons give
                    // the text "3张".
                    noUsedCouponNum.setText(myCoupons.getNoUsed().size() + "张");
                    usedCouponNum.setText(myCoupons.getUsed().size() + "张");

                    // The handlers are installed only here, so the ListView has no adapter until
                    // the user taps a tab.
                    noUsedLinear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap builds a new adapter. The list has no header view, so a row
                            // position is the list index; tapping the third row reads
                            // noUsedCoupons.get(2).getID().
                            adapter = new MyCouponAdapter(noUsedCoupons);
                            listView.setAdapter(adapter);
                            line.setImageResource(R.mipmap.my_coupon_no_used); //切换为未使用分割线
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    /*点击未使用的优惠券项跳转到优惠券页*/
                                    MainActivity.instance.extraViewsOperater.showFragmentEstatePaySuccess(noUsedCoupons.get(position).getID());
                                }
                            });
                        }
                    });
                    usedLinear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This mirrors the unused tab with usedCoupons. Only the divider image
                            // shows which tab is active.
                            adapter = new MyCouponAdapter(usedCoupons);
                            listView.setAdapter(adapter);
                            line.setImageResource(R.mipmap.my_coupon_used); //切换为已使用分割线
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    /*点击已使用的优惠券项跳转到优惠券页*/
                                    MainActivity.instance.extraViewsOperater.showFragmentEstatePaySuccess(usedCoupons.get(position).getID());
                                }
                            });
                        }
                    });

                    // The dialog is dismissed only after the counts and handlers are in place.
                    dialog.dismiss();
                }
            }
        };
        // The single form parameter is the current user's detail ID, and the reply is read as a
        // MyResponse wrapping MyCoupons.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/realty/GetRealtyPayStorageList",resultCallback,new OkHttpClientManager.Param("userDetailId",MainActivity.user.getUserDetail().getID()));
    }

}
