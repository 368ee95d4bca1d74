/*
 * Shows the coupon lists fetched from the customer coupon endpoint, split into used and unused,
 * under a header holding the signed-in user's name, icon, signature and phone. The request is sent
 * when the view is built, with no loading dialog. A non-zero status or a missing result object
 * only shows a toast. On success the counts are shown and the two tab layouts get click handlers.
 * A tab tap fills the ListView with that list, swaps the divider image and makes each row open the
 * pay-success screen for that coupon's ID.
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
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * 客户优惠券列表的Fragment*/
public class FragmentMyCustomerCoupon extends MyFragment {

    private View rootView;
    private LinearLayout usedLinear;
    private LinearLayout noUsedLinear;
    private MyCouponAdapter adapter;
    private ListView listView;
    private ImageView line;
    private MyTextView usedNum;
    private MyTextView noUsedNum;
    private ImageView btn_back;
    private ImageView userIcon;
    private MyTextView userName;
    private MyTextView userSignature;
    private MyTextView userPhone;
    private ImageView customStatusBar;
    /**
     * These lists are assigned only in the success branch of onResponse. The tab and row handlers
     * read the fields at tap time.
     */
    public List<UsedCoupon> usedCoupons;
    public List<UsedCoupon> noUsedCoupons;
    private String Id;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment framework.
        rootView = inflater.inflate(R.layout.my_customer_coupon, container, false);
        customStatusBar = (ImageView) rootView.findViewById(R.id.my_customer_coupon_status_bar);
        // On API 19 and above the placeholder status-bar image is shown. Below that it keeps its
        // layout visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }
        btn_back = (ImageView) rootView.findViewById(R.id.my_customer_coupon_btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same close path as onKeyBack.
                MainActivity.instance.extraViewsOperater.hideFragmentMyCustomerCoupon();
            }
        });

        listView = (ListView) rootView.findViewById(R.id.my_customer_coupon_listview);
        line = (ImageView) rootView.findViewById(R.id.my_customer_coupon_line);
        usedNum = (MyTextView) rootView.findViewById(R.id.my_customer_used_coupon_num);
        noUsedNum = (MyTextView) rootView.findViewById(R.id.my_customer_no_used_coupon_num);
        usedLinear = (LinearLayout) rootView.findViewById(R.id.my_customer_coupon_used_linear);
        noUsedLinear = (LinearLayout) rootView.findViewById(R.id.my_customer_coupon_no_used_linear);

        // The icon is a plain ImageView and is loaded straight through the Universal Image Loader
        // singleton.
        userIcon = (ImageView) rootView.findViewById(R.id.my_customer_coupon_user_icon);
        userName = (MyTextView) rootView.findViewById(R.id.my_customer_coupon_user_name);
        userSignature = (MyTextView) rootView.findViewById(R.id.my_customer_coupon_user_signature);
        userPhone = (MyTextView) rootView.findViewById(R.id.my_customer_coupon_user_phone);

        // MainActivity.user and its detail must be set before this view is created. The name is
        // always set, but the icon is skipped when null and the signature when null or empty,
        // leaving the layout defaults.
        userName.setText(MainActivity.user.getUserDetail().getName());
        if (MainActivity.user.getUserDetail().getIcon() != null)
            ImageLoader.getInstance().displayImage(MainActivity.user.getUserDetail().getIcon(), userIcon);
        if(MainActivity.user.getUserDetail().getSignature()!=null&&!MainActivity.user.getUserDetail().getSignature().equals(""))
            userSignature.setText(MainActivity.user.getUserDetail().getSignature());
        // The phone number comes from the user object itself, not from its detail.
        userPhone.setText(MainActivity.user.getPhone());

        // The request is sent on every onCreateView, so rebuilding the view fetches the lists
        // again.
        requestRealtyPayStorageList();
        return rootView;
    }

    @Override
    public void onKeyBack() {
        // This matches the back button's handler.
        MainActivity.instance.extraViewsOperater.hideFragmentMyCustomerCoupon();
    }

    //发起调用该用户的优惠券的网络请求
    void requestRealtyPayStorageList() {

        // Unlike FragmentMyCoupon there is no dialog, so neither callback has anything to dismiss.
        OkHttpClientManager.ResultCallback<MyResponse<MyCoupons>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<MyCoupons>>(){

            @Override
            public void onError(Request request, Exception e) {
                // A failed request is only printed to standard output. The counts keep their
                // layout text and the tabs get no handlers.
                System.out.println("result==" + request.toString());
            }

            @Override
            public void onResponse(MyResponse<MyCoupons> response) {
                // A non-zero status is treated as a server failure and nothing is stored.
                if (response.getStatus() != 0) {
                    Toast.makeText(MainActivity.instance, "服务器未响应,请稍后再试", Toast.LENGTH_SHORT).show();
                }
                else if(response.getResultObj()==null){
                    // A status of 0 with a null result object gets its own toast, so the success
                    // branch below always has a result to read.
                    Toast.makeText(MainActivity.instance,"后台木有给数据哦",Toast.LENGTH_SHORT).show();
                }else{
                    // The two lists are kept in fields because the tab and row handlers installed
                    // next read them on each tap.
                    usedCoupons = response.getResultObj().getUsed();
                    noUsedCoupons = response.getResultObj().getNoUsed();
                    // The count is followed by a unit suffix, so five used coupons give the text
                    // "5张".
                    usedNum.setText(usedCoupons.size()+"张");
                    noUsedNum.setText(noUsedCoupons.size()+"张");
                    // Tab handlers exist only after a successful reply, so the ListView has no
                    // adapter until a tab is tapped.
                    usedLinear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new adapter is built on each tap. With no header view, row
                            // position equals the list index; the first row reads
                            // usedCoupons.get(0).
                            adapter = new MyCouponAdapter(usedCoupons);
                            listView.setAdapter(adapter);
                            line.setImageResource(R.mipmap.my_coupon_used);    //切换为已使用分割线
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    /*点击已使用的优惠券项跳转到优惠券页*/
                                    MainActivity.instance.extraViewsOperater.showFragmentEstatePaySuccess(usedCoupons.get(position).getID());//一定要确保这里的id对应的点开来是有效的
                                }
                            });
                        }
                    });
                    noUsedLinear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This mirrors the used tab for noUsedCoupons. The divider image is
                            // the only sign of which tab is showing.
                            adapter = new MyCouponAdapter(noUsedCoupons);
                            listView.setAdapter(adapter);
                            line.setImageResource(R.mipmap.my_coupon_no_used);    //切换为未使用分割线
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                /*点击未使用的优惠券项跳转到优惠券页*/
                                    MainActivity.instance.extraViewsOperater.showFragmentEstatePaySuccess(noUsedCoupons.get(position).getID());
                                }
                            });
                        }
                    });
                }
            }
        };
        // The only parameter is the signed-in user's own detail ID, sent to the customer coupon
        // endpoint.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/realty/GetCustomerRealtyPayStorageList",resultCallback,new OkHttpClientManager.Param("userDetailId",MainActivity.user.getUserDetail().getID()));
    }
}
