/*
 * Lets the user edit their current area in one text field, which opens focused with the keyboard
 * requested. Saving uploads the text asynchronously, shows it on the user info screen at once and
 * closes this screen. A failed upload puts the stored area back on display, and a reply that
 * carries the user detail updates the stored area.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.UserDetails;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.squareup.okhttp.Request;

public class FragmentArea extends MyFragment{

    View rootView;
    ImageView btnBack;
    TextView areaSetSave;
    EditText areaSetTxt;
    /**
     * Text captured at save time; the upload reads this field, so it must be set before
     * upLoadUserDetailArea runs.
     */
    String area;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater
                .inflate(R.layout.area, container, false);

        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.area_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }
        btnBack = (ImageView) rootView.findViewById(R.id.area_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentArea();
                //关闭键盘
                Tools.KeyBoard(areaSetTxt, "close");
            }
        });
        areaSetTxt = (EditText) rootView.findViewById(R.id.area_set_txt);
        areaSetTxt.requestFocus();
        //打开键盘
        Tools.KeyBoard(areaSetTxt,"open");
        areaSetSave = (TextView) rootView.findViewById(R.id.area_set_save);
        areaSetSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取输入框内容
                area = areaSetTxt.getText().toString();
                //上传现居地点到服务器
                upLoadUserDetailArea();
                //关闭键盘
                Tools.KeyBoard(areaSetTxt, "close");
                //设置显示文本
                MainActivity.instance.extraViewsOperater.setUserInfoAreaTxt(area);
                //销毁本界面
                MainActivity.instance.extraViewsOperater.hideFragmentArea();
            }
        });


        return rootView;
    }

    //上传现居地点到服务器
    private void upLoadUserDetailArea() {
        OkHttpClientManager.ResultCallback<MyResponse<UserDetails>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<UserDetails>>() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("result==" + request.toString());
                //恢复显示原有地点并提示用户
                MainActivity.instance.extraViewsOperater.setUserInfoAreaTxt(MainActivity.user.getUserDetail().getArea());
                Toast.makeText(MainActivity.instance, "保存失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<UserDetails> response) {
                // An empty result leaves the stored area unchanged, even though the display
                // already shows the new text.
                if (response.getResultObj() != null) {
                    MainActivity.user.getUserDetail().setArea(response.getResultObj().getArea());
                }
            }
        };
        // Sends the text together with a fields value of "area"; an empty input field sends an
        // empty string.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/UpdateUserDetail", resultCallback,
                new OkHttpClientManager.Param("UserDetailId", MainActivity.user.getUserDetail().getID()),
                new OkHttpClientManager.Param("fields", "area"),
                new OkHttpClientManager.Param("area", area));
    }

    @Override
    public void onKeyBack() {
        // Same steps as the back arrow, except that the keyboard is closed before the screen is
        // hidden.
        Tools.KeyBoard(areaSetTxt, "close");
        MainActivity.instance.extraViewsOperater.hideFragmentArea();
    }
}
