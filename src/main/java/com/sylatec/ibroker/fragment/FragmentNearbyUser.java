/*
 * Shows one user's profile (avatar, name, account number, area and signature) and a button that
 * starts a chat with that user. The caller must pass the user through setData before the view is
 * created, because onCreateView reads every field straight from that object. The back button and
 * hardware back both hide the page through extraViewsOperater.
 */
package com.sylatec.ibroker.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylatec.ibroker.main.emchat.ChatActivity;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.UserDetails;
import com.sylatec.ibroker.util.Tools;

public class FragmentNearbyUser extends MyFragment {
    View rootView;
    /**
     * 返回按钮
     */
    ImageView btnBack;
    /**
     * 头像
     */
    ImageView avatar;
    /**
     * 昵称
     */
    TextView nickName;
    /**
     * 蜜信号
     */
    TextView account;
    /**
     * 地区
     */
    TextView area;
    /**
     * 相册
     */
    LinearLayout photoAlbum;
    /**
     * 个性签名
     */
    TextView sign;
    /**
     * 点击发起聊天
     */
    TextView sayHi;
    /**
     * 被显示的用户的信息
     */
    UserDetails user;

    /**
     * Fills the views from user, so user must already be set; a null user fails here with a
     * NullPointerException.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.nearby_user, container, false);
        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.nearby_user_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }
        btnBack = (ImageView) rootView.findViewById(R.id.nearby_user_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentNearbyUser();
            }
        });

        avatar = (ImageView) rootView.findViewById(R.id.nearby_user_avatar);
        nickName = (TextView) rootView.findViewById(R.id.nearby_user_nickname);
        account = (TextView) rootView.findViewById(R.id.nearby_user_account);
        area = (TextView) rootView.findViewById(R.id.nearby_user_area);
        photoAlbum = (LinearLayout) rootView.findViewById(R.id.nearby_user_photo_album);
        sign = (TextView) rootView.findViewById(R.id.nearby_user_sign);
        sayHi = (TextView) rootView.findViewById(R.id.nearby_user_say_hi);

        sayHi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ChatActivity with the user's phone under chatUser and the name, icon and
                // chatType 1 as extras. The user is read at click time.
                Intent intent = new Intent(MainActivity.instance, ChatActivity.class);
                intent.putExtra("chatUser", user.getPhone());
                intent.putExtra("nickName", user.getName());
                intent.putExtra("icon", user.getIcon());
                intent.putExtra("chatType", 1);
                startActivity(intent);
            }
        });

        Tools.displayImageByImageLoader(user.getIcon(), avatar);
        nickName.setText(user.getName());
        // The account line is the phone number behind a fixed label.
        account.setText("蜜信号:" + user.getPhone());
        area.setText(user.getArea());
        sign.setText(user.getSignature());
        return rootView;
    }

    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentNearbyUser();
    }

    /**
     * Only stores the reference and updates no views, so a call after onCreateView shows nothing
     * new until the view is built again.
     */
    public void setData(UserDetails user) {
        this.user = user;
    }
}
