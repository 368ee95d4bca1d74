/*
 * Shows the privacy settings screen and keeps the signed-in user's privacy record in step with the
 * server. onCreate asks the server for that record before the view exists and stores the reply on
 * MainActivity.user, whose privacy and detail IDs the update request later reads. onCreateView
 * wires the back button and three menu rows to screens opened through
 * MainActivity.instance.extraViewsOperater. requestUpdateUserPrivacy sends one setting at a time,
 * named by key, together with its new boolean value.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.UserPrivacy;
import com.sylatec.ibroker.redefineviews.SlideSwitchView;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.squareup.okhttp.Request;

/**
 * Function: 隐私
 */
public class FragmentPrivacy extends MyFragment
{
    View rootView;//根View

    ImageView btnBack;
    SlideSwitchView findMeThroughPhoneNum; //通过我的手机号找到我
    SlideSwitchView addFriendVerifa;  //添加我需要验证
    SlideSwitchView addFriendThroughContacts; //通过手机通讯录添加好友
    SlideSwitchView strangerCanLookTenPicture;   //陌生人可留言和看十张相片

    View menuBlacklist;//黑名单
    View menuFriendsterVisitBlacklist;//朋友圈不让谁看
    View menuFriendsterBlacklist;//朋友圈不看谁

    /**
     * Name of the setting an update changes; it serves both as the parameter name and as the value
     * of fields, and it starts as null.
     */
    String key = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Started in onCreate, so it runs once per fragment instance and not again when only the
        // view is rebuilt; the reply can arrive before or after onCreateView.
        requestUserPrivacy();//查出User的偏好
    }

    @Override
    public View onCreateView(LayoutInflater localInflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = localInflater.inflate(R.layout.privacy, container, false);

        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.privacy_custom_status_bar);
        // The custom status bar image is shown only from KitKat upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        btnBack = (ImageView) rootView.findViewById(R.id.privacy_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.instance.extraViewsOperater.hideFragmentPrivacy();
            }
        });

        menuBlacklist = rootView.findViewById(R.id.privacy_contacts_blacklist);
        menuBlacklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.instance.extraViewsOperater.showFragmentBlacklist();
            }
        });

        menuFriendsterVisitBlacklist = rootView.findViewById(R.id.privacy_friendster_visit_blacklist);
        menuFriendsterVisitBlacklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.instance.extraViewsOperater.showFragmentNotSeeMe();
            }
        });

        menuFriendsterBlacklist = rootView.findViewById(R.id.privacy_friendster_blacklist);
        menuFriendsterBlacklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.instance.extraViewsOperater.showFragmentNotSeehim();
            }
        });
        doSlideClick();
        return rootView;

    }

    private void doSlideClick()
    {
    }

    /**
     * MainActivity.user must already hold a privacy record and a user detail, since both IDs go
     * into the request.
     */
    private void requestUpdateUserPrivacy(boolean isChecked)
    {
        OkHttpClientManager.ResultCallback<String> resultCallback = new OkHttpClientManager.ResultCallback<String>()
        {
            // Both callbacks ignore the outcome, so an update never changes the locally held
            // privacy record.
            @Override
            public void onError(Request request, Exception e)
            {

            }

            @Override
            public void onResponse(String response)
            {

            }
        };

        // The new value goes under the setting's own name and fields repeats that name: with key
        // set to some name n and isChecked true, the body holds ID, userDetailId, n=true and
        // fields=n.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/UpdateUserPrivacy", resultCallback,
                new OkHttpClientManager.Param("ID", MainActivity.user.getUserPrivacy().getID()),
                new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()),
                new OkHttpClientManager.Param(key, isChecked+""),
                new OkHttpClientManager.Param("fields", key));
    }


    /**
     * 得到User的隐私设置好开关
     */
    private void requestUserPrivacy()
    {
        OkHttpClientManager.ResultCallback<MyResponse<UserPrivacy>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<UserPrivacy>>()
        {
            @Override
            public void onError(Request request, Exception e)
            {

            }

            @Override
            public void onResponse(MyResponse<UserPrivacy> response)
            {
                // Replaces the user's privacy record with whatever the reply carries; on error the
                // earlier record stays in place.
                MainActivity.user.setUserPrivacy(response.getResultObj());
            }
        };

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/GetUserPrivacy", resultCallback,
                new OkHttpClientManager.Param("ID", ""+ MainActivity.user.getUserDetail().getID()));

    }

    /**
     * The back key does the same as the header back button.
     */
    public void onKeyBack()
    {
        MainActivity.instance.extraViewsOperater.hideFragmentPrivacy();
    }
}
