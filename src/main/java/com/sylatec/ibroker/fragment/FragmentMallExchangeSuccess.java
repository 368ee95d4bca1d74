/*
 * Shows the exchange-success screen with a point count, which must be passed in through
 * setPointNumber before the view is created. Below it, recommended goods are fetched and laid out
 * in two columns. requestMall stores the response in the shared FragmentPointMall.mall state, and
 * initSixImg adds one card per good, alternating between the columns. Tapping a card opens the
 * mall detail screen with that good's index. The on-screen back button closes this screen and the
 * checkout screens behind it, while hardware back closes only this one.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.PointMallGood;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.squareup.okhttp.Request;

import java.util.List;

//兑换成功
public class FragmentMallExchangeSuccess extends MyFragment {
    private ImageView customStatusBar;
    private View rootView;
    private View llItem;
    private ImageView img;
    /**
     * Read once in onCreateView, so calling setPointNumber after the view is built does not change
     * the displayed number.
     */
    private int pointNumber;//积分
    private MyTextView pointNum;
    private ImageView btn_back;
    private LinearLayout llLeft;
    private LinearLayout llRight;
    private MyTextView synopsis;
    private MyTextView price;
    private MyTextView exchangedNum;

    public void setPointNumber(int pointNumber) {
        this.pointNumber = pointNumber;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mall_exchange_success, container, false);
        //customStatusBar
        customStatusBar = (ImageView) rootView.findViewById(R.id.mall_exchange_success_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }
        //btn_back
        btn_back = (ImageView) rootView.findViewById(R.id.mall_exchange_success_btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the success, exchange list, my-order and cart screens together, leaving
                // the user past the whole checkout flow.
                MainActivity.instance.extraViewsOperater.hideFragmentMallExchangeSuccess();
                MainActivity.instance.extraViewsOperater.hideFragmentMallExchangeList();
                MainActivity.instance.extraViewsOperater.hideFragmentMallMyOrder();
                MainActivity.instance.extraViewsOperater.hideFragmentMyCart();
            }
        });
        //左边
        llLeft = (LinearLayout) rootView.findViewById(R.id.mall_exchange_success_left);
        //右边
        llRight = (LinearLayout) rootView.findViewById(R.id.mall_exchange_success_right);
        // The callback runs later and fills llLeft and llRight, which are found just above, so
        // both exist before any cards are added.
        requestMall();
        //积分
        pointNum = (MyTextView) rootView.findViewById(R.id.mall_exchange_success_point_number);
        pointNum.setText(pointNumber + "");

        return rootView;
    }

    /**
     * Adds one card per element of the shared recommended list, not a fixed count. The fields
     * llItem, img and the text views are reused on each pass, so afterwards they refer only to the
     * last card.
     */
    private void initSixImg() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = Tools.dip2px(MainActivity.instance, Tools.dip2px(getActivity(), 2));
        int i;
        for (i = 0; i < FragmentPointMall.mall.getGalleryAndExplodedView().size(); i++) {
            // A final copy of the index, so each click listener opens the detail screen for its
            // own card rather than the loop's last value.
            final int j = i;
            // Inflated without a parent, so the layout params built above are set on each card by
            // hand.
            llItem = MainActivity.inflater.inflate(R.layout.waterfall_flow_item, null);
            llItem.setLayoutParams(lp);
            llItem.setTag(FragmentPointMall.mall.getGalleryAndExplodedView().get(i));
            img = (ImageView) llItem.findViewById(R.id.waterfall_flow_item_img);
            synopsis = (MyTextView) llItem.findViewById(R.id.waterfall_flow_item_synopsis);
            price = (MyTextView) llItem.findViewById(R.id.waterfall_flow_item_price);
            exchangedNum = (MyTextView) llItem.findViewById(R.id.waterfall_flow_item_exchangednum);
            llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.instance.extraViewsOperater.showFragmentPointMallDetail(1,j);
                }
            });


            Tools.displayImageByImageLoader(FragmentPointMall.mall.getGalleryAndExplodedView().get(i).getPicture(), img);
            synopsis.setText(FragmentPointMall.mall.getGalleryAndExplodedView().get(i).getMallName());
            price.setText(FragmentPointMall.mall.getGalleryAndExplodedView().get(i).getCurrentPrice() + "");
            exchangedNum.setText(FragmentPointMall.mall.getGalleryAndExplodedView().get(i).getStorageNum() + "人兑换");
            // Even indices go to the left column and odd ones to the right: with five goods, the
            // left column gets indices 0, 2 and 4 and the right gets 1 and 3.
            if (i == 0 || i % 2 == 0) {
                llLeft.addView(llItem);
            } else {
                llRight.addView(llItem);
            }
        }

    }

    private void requestMall() {
        OkHttpClientManager.ResultCallback<MyResponse<List<PointMallGood>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<PointMallGood>>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(MyResponse<List<PointMallGood>> response) {
                // Replaces the shared recommended list first, because initSixImg reads from that
                // state rather than from the response.
                FragmentPointMall.mall.setGalleryAndExplodedView(response.getResultObj());
                initSixImg();
            }
        };
        //发起请求
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/mall/GetRecommenedMall",
                resultCallback,
                new OkHttpClientManager.Param("userID", MainActivity.user.getUserDetail().getUserID())
        );
    }

    @Override
    public void onKeyBack() {
        // Unlike the on-screen back button, hardware back hides only this screen and leaves the
        // screens beneath it open.
        MainActivity.instance.extraViewsOperater.hideFragmentMallExchangeSuccess();
    }
}
