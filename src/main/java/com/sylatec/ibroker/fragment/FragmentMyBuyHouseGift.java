/*
 * Shows the logged-in user's profile header above a list of buy-house gift records that the server
 * returns for that user. onCreateView fills the header directly from MainActivity.user, then
 * starts one asynchronous request. The callback installs a new adapter only when the status is 0
 * and the list is non-empty. The function link opens another fragment, and both the back button
 * and the back key hide this one.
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

import com.sylatec.ibroker.adapter.MyBuyHouseGiftAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MyBuyHouseGift;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.view.RoundImageView;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.util.List;

public class FragmentMyBuyHouseGift extends MyFragment {

    private ImageView customStatusBar;
    private View rootView;
    private ImageView btn_back;
    private ListView listView;
    private RoundImageView userIcon;
    private MyTextView userName, userPhone, userSignature, function;
    /**
     * Stays null until a successful, non-empty response arrives. It is then handed to a new
     * adapter.
     */
    private List<MyBuyHouseGift> myBuyHouseGifts;
    private MyBuyHouseGiftAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_buy_house_gift, container, false);
        customStatusBar = (ImageView) rootView.findViewById(R.id.my_buy_house_gift_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }
        btn_back = (ImageView) rootView.findViewById(R.id.my_buy_house_gift_btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentMyBuyHouseGift();
            }
        });
        listView = (ListView) rootView.findViewById(R.id.my_buy_house_gift_listview);
        userIcon = (RoundImageView) rootView.findViewById(R.id.my_buy_house_gift_user_icon);
        userName = (MyTextView) rootView.findViewById(R.id.my_buy_house_gift_user_name);
        userPhone = (MyTextView) rootView.findViewById(R.id.my_buy_house_gift_user_phone);
        userSignature = (MyTextView) rootView.findViewById(R.id.my_buy_house_gift_user_signature);
        // MainActivity.user and its user detail must be non-null by the time this view is created.
        // Name and phone are always set. Icon and signature are set only when they are non-null,
        // so the layout defaults remain otherwise.
        userName.setText(MainActivity.user.getUserDetail().getName());
        if (MainActivity.user.getUserDetail().getIcon() != null)
            ImageLoader.getInstance().displayImage(MainActivity.user.getUserDetail().getIcon(), userIcon);
        userPhone.setText(MainActivity.user.getPhone());
        if (MainActivity.user.getUserDetail().getSignature() != null)
            userSignature.setText(MainActivity.user.getUserDetail().getSignature());
        function = (MyTextView) rootView.findViewById(R.id.my_buy_house_gift_function);
        function.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.showFragmentAboutFunction();
            }
        });

        // The header is filled before this call, so the profile shows even if the request fails.
        requestMyBuyHouseGift();
        return rootView;
    }

    private void requestMyBuyHouseGift() {
        OkHttpClientManager.ResultCallback<MyResponse<List<MyBuyHouseGift>>> resultCallback
                = new OkHttpClientManager.ResultCallback<MyResponse<List<MyBuyHouseGift>>>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a failed request only the request is printed. No toast appears and the list
                // stays empty.
                System.out.println("result==" + request.toString());
            }

            @Override
            public void onResponse(MyResponse<List<MyBuyHouseGift>> response) {
                // The status is checked before the list contents, so a failed status gives the
                // server-error toast even when no list is present.
                if (response.getStatus() != 0) {
                    Toast.makeText(MainActivity.instance, "服务器未响应,请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A null or empty result gives its own toast and returns before any adapter is
                // created.
                if (response.getResultObj() == null || response.getResultObj().size() == 0) {
                    Toast.makeText(MainActivity.instance, "后台木有给数据哦", Toast.LENGTH_SHORT).show();
                    return;
                }

                myBuyHouseGifts = response.getResultObj();
                adapter = new MyBuyHouseGiftAdapter(myBuyHouseGifts);
                listView.setAdapter(adapter);

            }
        };

        // The request is keyed only by the current user's detail ID.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/realty/GetRealtyDetailCoupons", resultCallback,
                new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()));

    }

    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentMyBuyHouseGift();
    }
}
