/*
 * Shows five on/off switches for the user's message-alert settings and keeps them in step with the
 * server. On creation it asks the server for the stored settings of the current user detail, saves
 * the reply in MainActivity.user and sets each switch from it. Every switch change takes the same
 * path: its listener writes a setting name into key, then request posts that name both as the
 * value's parameter name and as the field to update. A failed update flips the switch back and
 * shows a toast, while a success changes nothing locally.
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
import android.widget.Toast;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.UserAlert;
import com.sylatec.ibroker.redefineviews.SlideSwitchView;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.squareup.okhttp.Request;

public class FragmentNewsSet extends MyFragment {
    View rootView;
    ImageView btnBack;
    SlideSwitchView newsNotify, showNotifyDetail, sound, shock, friendsPhotoUpdate;
    View menuDndSet;
    /**
     * Name of the setting targeted by the latest switch change. Each listener sets it just before
     * calling request, which reads it while building the POST parameters. It stays null until a
     * switch is first changed.
     */
    String key = null;
    /*
    * 新消息通知：是否接受新消息通知
    * 显示通知详细内容：是否显示通知详细内容
    * 消息提示音：是否播放提示音
    * 收到新消息时震动： 是否震动
    * 朋友圈图片消息更新：是否已读滴 */

    @Override

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The settings lookup starts in onCreate, so it runs once per fragment instance and not
        // each time the view is rebuilt.
        requestUserAlert();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.news_set, container, false);
        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.news_set_custom_status_bar);
        // The status-bar placeholder is shown only on API 19 (KitKat) and later. On older versions
        // it keeps the visibility the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }
        btnBack = (ImageView) rootView.findViewById(R.id.news_set_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("FragmentUserInfo", "onClick btnCancel");
                // Closing goes through the main activity's extra-views helper rather than a
                // fragment back stack, the same as onKeyBack.
                MainActivity.instance.extraViewsOperater.hideFragmentNewsSet();
            }
        });
        newsNotify = (SlideSwitchView) rootView.findViewById(R.id.news_set_newsnotify);
        showNotifyDetail = (SlideSwitchView) rootView.findViewById(R.id.news_set_shownotifydetail);
        sound = (SlideSwitchView) rootView.findViewById(R.id.news_set_showsound);
        shock = (SlideSwitchView) rootView.findViewById(R.id.news_set_shock);
        friendsPhotoUpdate = (SlideSwitchView) rootView.findViewById(R.id.news_set_friends_photo_update);
        // Listeners are attached only after all five switch fields are assigned, because
        // doSlideClicks dereferences each one.
        doSlideClicks();
//区间开关
        menuDndSet = rootView.findViewById(R.id.news_set_dnd);
        // The do-not-disturb row opens a separate screen instead of toggling a setting here.
        menuDndSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.showFragmentDndSet();
            }
        });
        return rootView;
    }

    private void doSlideClicks() {
        newsNotify.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {
            @Override
            public void onSwitchChange(SlideSwitchView switchView, boolean isChecked) {
                // These strings are the setting names sent to the server. For example, turning
                // this switch off posts isAlert=false together with fields=isAlert.
                key = "isAlert";
                request(switchView, isChecked);
            }
        });
        showNotifyDetail.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {
            @Override
            public void onSwitchChange(SlideSwitchView switchView, boolean isChecked) {
                key = "showDetail";
                request(switchView, isChecked);
            }
        });
        sound.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {
            @Override
            public void onSwitchChange(SlideSwitchView switchView, boolean isChecked) {
                key = "isSound";
                request(switchView, isChecked);
            }
        });
        shock.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {
            @Override
            public void onSwitchChange(SlideSwitchView switchView, boolean isChecked) {
                key = "isShock";
                request(switchView, isChecked);
            }
        });

        friendsPhotoUpdate.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {
            @Override
            public void onSwitchChange(SlideSwitchView switchView, boolean isChecked) {
                key = "isFriends";
                request(switchView, isChecked);
            }
        });
    }

    private void request(final SlideSwitchView switchView, final boolean isChecked) {
        OkHttpClientManager.ResultCallback<String> resultCallback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("result==" + request);
                // Puts the switch back to where it was before the user moved it, so the screen
                // matches the unchanged server value. For example, a failed attempt to turn sound
                // on sets the switch back to off.
                switchView.setChecked(!isChecked);
                Toast.makeText(MainActivity.instance, "设置失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
            }
        };
        // Sends four parameters: the alert record ID (read from MainActivity.user, which
        // requestUserAlert fills), the user detail ID, the value as the text true or false under
        // the key name, and fields naming the single setting to change.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/UpdateUserAlert", resultCallback, new OkHttpClientManager.Param("ID", MainActivity.user.getUserAlert().getID()), new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()), new OkHttpClientManager.Param(key, "" + isChecked), new OkHttpClientManager.Param("fields", key));
    }

    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentNewsSet();
    }

    private void requestUserAlert() {
        OkHttpClientManager.ResultCallback<MyResponse<UserAlert>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<UserAlert>>() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("result==" + request.toString());
            }

            @Override
            public void onResponse(MyResponse<UserAlert> response) {
                System.out.println("response==" + response.getResultObj());
                // The reply replaces the cached alert settings. Each switch is then set from that
                // cached copy, whose ID later update requests send.
                MainActivity.user.setUserAlert(response.getResultObj());
                newsNotify.setChecked(MainActivity.user.getUserAlert().isAlert());
                showNotifyDetail.setChecked(MainActivity.user.getUserAlert().isShowDetail());
                sound.setChecked(MainActivity.user.getUserAlert().isSound());
                shock.setChecked(MainActivity.user.getUserAlert().isShock());
                friendsPhotoUpdate.setChecked(MainActivity.user.getUserAlert().isFriends());
            }
        };
        // The lookup is keyed by the user detail ID, sent as a string under the parameter name ID.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/GetUserAlert", resultCallback, new OkHttpClientManager.Param("ID", MainActivity.user.getUserDetail().getID() + ""));
    }
}
