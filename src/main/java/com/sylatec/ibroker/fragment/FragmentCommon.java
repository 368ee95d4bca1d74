/*
 * Serves as a general settings menu with a back button and four entries: language, typeface, chat
 * stage and function. Each entry only asks MainActivity's extraViewsOperater to show the matching
 * settings screen. The fragment keeps no state beyond its views. The on-screen back button and the
 * hardware back key both hide it through the same call.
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

public class FragmentCommon extends MyFragment{
    /**
     * 根视图
     */
    View rootView;
    /**
     * 返回按钮
     */
    ImageView btnBack;
    /**
     * 设置语言按钮
     */
    View menuLanguage;
    /**
     * 设置字体按钮
     */
    View menuTypefaceSet;
    /**
     * 设置聊天按钮
     */
    View menuChatStageSet;
    /**
     * 显示或者隐藏功能按钮
     */
    View menuFunction;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.common,container,false);
        //自定义状态栏，在4.4及以上版本中可见，调整屏幕布局到状态栏的下方
        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.common_custom_status_bar);
        // Below KITKAT the placeholder keeps the visibility set in the layout file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }
        //返回按钮
        btnBack= (ImageView) rootView.findViewById(R.id.common_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentCommon();
            }
        });
        //设置语言按钮
        menuLanguage= rootView.findViewById(R.id.common_language);
        // This click does not hide the common menu itself. It only asks extraViewsOperater to show
        // the language screen, and the other three entries follow the same pattern.
        menuLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.showFragmentLanguageSet();
            }
        });
        //设置字体按钮
        menuTypefaceSet= rootView.findViewById(R.id.common_typeface_set);
        menuTypefaceSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.showFragmentTypefaceSet();
            }
        });
        //设置聊天按钮
        menuChatStageSet= rootView.findViewById(R.id.common_chat_stage);
        menuChatStageSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.showFragmentChatStageSet();
            }
        });
        //显示或者隐藏功能按钮
        menuFunction= rootView.findViewById(R.id.common_function);
        menuFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.showFragmentFunction();
            }
        });
        return  rootView;
    }

    /**
     * Uses the same call as the on-screen back button, so both exits behave alike.
     */
    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentCommon();
    }
}
