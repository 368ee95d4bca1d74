/*
 * Hosts the points draw web page in a WebView, with a back button and a link that opens the rules
 * screen. The page URL carries the current user detail ID as a query parameter, so
 * MainActivity.user must be set before this view is created. Both the back button and the back key
 * close the screen through the activity's view operator.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;

public class FragmentPointDraw extends MyFragment {
    private View rootView;
    private ImageView customStatusBar;
    private ImageView btn_back;
    private TextView instructions;//规则
    private WebView webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        rootView = inflater.inflate(R.layout.point_draw, container, false);

        customStatusBar = (ImageView) rootView.findViewById(R.id.point_draw_custom_status_bar);
        // The status bar spacer is made visible only on API 19 (KitKat) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        btn_back = (ImageView) rootView.findViewById(R.id.point_draw_btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentPointDraw();
            }
        });

        instructions = (TextView) rootView.findViewById(R.id.point_draw_instructions);
        // A tap on the rules text asks the activity's view operator to show the rules screen.
        instructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.showFragmentPointDrawInstructions();
            }
        });

        webView = (WebView) rootView.findViewById(R.id.point_draw_webview);
        // JavaScript is off by default in a WebView, so scripts on the loaded page run only
        // because of this setting.
        webView.getSettings().setJavaScriptEnabled(true);
        // The ID is appended by string concatenation, so the query carries its plain string form;
        // the URL is built each time the view is created.
        webView.loadUrl("http://203.0.113.10/web/m/lucky.html?userDetailId=" +
                MainActivity.user.getUserDetail().getID());

        return rootView;
    }

    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentPointDraw();
    }
}
