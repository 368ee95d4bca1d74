/*
 * Lets the user pick one of two sex options for their profile. onCreateView inflates the sheet,
 * marks the saved choice from the "sex" argument, and wires each option to update the profile
 * label through MainActivity.instance.extraViewsOperater, close the sheet and call upLoadSex.
 * upLoadSex posts the value held in sexManOrWoman to the UpdateUserDetail endpoint. On success it
 * caches the server's value in MainActivity.user, and on failure it restores the label from that
 * cache. Each click handler must set sexManOrWoman before calling upLoadSex, because that field is
 * the only way the choice reaches the request.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.UserDetails;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.squareup.okhttp.Request;

public class FragmentSexChange extends MyFragment{
    View rootView;
    ImageView btnBack;
    LinearLayout sexChangeMan;
    LinearLayout sexChangeWoman;
    ImageButton sexChangeManIb;
    ImageButton sexChangeWomanIb;
    /**
     * True for the man option and false for the woman option; upLoadSex reads it and sends it as
     * the text "true" or "false".
     */
    boolean sexManOrWoman;

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sex_change,container,false);

        ImageView customStatusBar = (ImageView)rootView.findViewById(R.id.sex_change_custom_status_bar);
        // The status bar placeholder is made visible only from API 19 upward; on older versions it
        // keeps whatever visibility the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            customStatusBar.setVisibility(View.VISIBLE);
        }
        //*************************标题栏*************************
        btnBack = (ImageView) rootView.findViewById(R.id.sex_change_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentSexChange();
            }
        });

        sexChangeManIb = (ImageButton) rootView.findViewById(R.id.sex_change_man_ib);
        sexChangeWomanIb = (ImageButton) rootView.findViewById(R.id.sex_change_woman_ib);

        // When the argument equals the man option's label, only the man marker is shown. Any other
        // non-null value shows only the woman marker, and a null value leaves both markers as the
        // layout sets them.
        String sex = getArguments().getString("sex");
        if (sex!=null){
            if (sex.equals("男")){
                sexChangeManIb.setVisibility(View.VISIBLE);
                sexChangeWomanIb.setVisibility(View.GONE);
            }else{
                sexChangeManIb.setVisibility(View.GONE);
                sexChangeWomanIb.setVisibility(View.VISIBLE);
            }
        }


        sexChangeMan = (LinearLayout) rootView.findViewById(R.id.sex_change_man);
        sexChangeMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This must be set before upLoadSex runs, because upLoadSex reads this field
                // rather than taking the choice as a parameter.
                sexManOrWoman = true;
                MainActivity.instance.extraViewsOperater.setUserInfoSex("男");
                sexChangeManIb.setVisibility(View.VISIBLE);
                sexChangeWomanIb.setVisibility(View.GONE);
                MainActivity.instance.extraViewsOperater.hideFragmentSexChange();
                // The request is sent after the sheet is hidden; a failed upload puts the saved
                // sex back on the label.
                upLoadSex();
            }
        });

        sexChangeWoman = (LinearLayout) rootView.findViewById(R.id.sex_change_woman);
        sexChangeWoman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexManOrWoman = false;
                MainActivity.instance.extraViewsOperater.setUserInfoSex("女");
                sexChangeManIb.setVisibility(View.GONE);
                sexChangeWomanIb.setVisibility(View.VISIBLE);
                MainActivity.instance.extraViewsOperater.hideFragmentSexChange();
                upLoadSex();
            }
        });

        return  rootView;
    }

    //上传到服务器
    public void upLoadSex(){
        OkHttpClientManager.ResultCallback<MyResponse<UserDetails>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<UserDetails>>() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("result=="+request.toString());
                // Rolls the label back to the value cached in MainActivity.user, which this file
                // changes only after a successful upload, so the last confirmed sex shows again.
                MainActivity.instance.extraViewsOperater.setUserInfoSex(MainActivity.user.getUserDetail().isSex() ? "男" : "女");
                Toast.makeText(MainActivity.instance, "保存失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(MyResponse<UserDetails> response) {
                // The cache is overwritten only when the response carries a user detail object;
                // otherwise the cached sex stays as it was.
                if (response != null && response.getResultObj() != null) {
                    MainActivity.user.getUserDetail().setSex(response.getResultObj().isSex());
                }
            }
        };
        // Only the sex field is updated, because "fields" names it. The value is the boolean
        // joined with an empty string, so true is sent as "true".
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip+"/api/UserSetting/UpdateUserDetail", resultCallback,
                new OkHttpClientManager.Param("UserDetailId",MainActivity.user.getUserDetail().getID()),
                new OkHttpClientManager.Param("fields","sex"),
                new OkHttpClientManager.Param("sex",sexManOrWoman+""));
    }


    /**
     * The back key closes the sheet without sending anything.
     */
    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentSexChange();
    }
}
