/*
 * Base activity whose onCreate runs empty setup hooks in a fixed order: init, initTittle,
 * initView, initData, then setListener. Subclasses override the hooks they need. Any layout whose
 * title views initTittle should adjust has to be set in init, because initTittle looks those views
 * up by id right after it. Below Android 4.4, initTittle hides the status-bar placeholder views.
 */
package com.sylatec.ibroker.main;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class PcarBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载界面
        init();
        //初始化界面
        initTittle();
        //初始化view
        initView();
        //初始化数据
        initData();
        //设置监听器
        setListener();
    }

    /**
     * 加载界面
     */
    protected void init() {
    }

    /**
     * Each placeholder is optional: any view the current layout lacks comes back null and is
     * skipped. From Android 4.4 on, every placeholder keeps the visibility its layout gives it.
     */
    protected void initTittle() {
        View tittle_stater_bar_normal = findViewById(R.id.tittle_stater_bar_normal);
        View tittle_stater_bar_black = findViewById(R.id.tittle_stater_bar_black);
        View tittle_stater_bar_blue = findViewById(R.id.tittle_stater_bar_blue);
        View tittle_stater_bar_blue_no_img = findViewById(R.id.tittle_stater_bar_blue_no_img);
        View tittle_stater_bar_green = findViewById(R.id.tittle_stater_bar_green);
        // 4.4以下隐藏状态栏占位
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (tittle_stater_bar_normal!= null) tittle_stater_bar_normal.setVisibility(View.GONE);
            if (tittle_stater_bar_black!= null) tittle_stater_bar_black.setVisibility(View.GONE);
            if (tittle_stater_bar_blue!= null) tittle_stater_bar_blue.setVisibility(View.GONE);
            if (tittle_stater_bar_blue_no_img!= null) tittle_stater_bar_blue_no_img.setVisibility(View.GONE);
            if (tittle_stater_bar_green!= null) tittle_stater_bar_green.setVisibility(View.GONE);
        }
    }



    protected void initView() {
    }

    protected void initData() {
    }

    protected void setListener() {
    }

}
