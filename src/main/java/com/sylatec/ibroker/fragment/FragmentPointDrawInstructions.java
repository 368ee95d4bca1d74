/*
 * Shows the points draw rules page in a WebView with JavaScript enabled. The back button and the
 * back key both close it through the activity's view operator. Unlike the draw page, this page is
 * loaded with no user parameter, so it does not depend on the logged-in user.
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

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;

public class FragmentPointDrawInstructions extends MyFragment {
    private View rootView;
    private ImageView customStatusBar;
    private ImageView btn_back;
    private WebView webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        rootView = inflater.inflate(R.layout.point_draw_instructions, container, false);

        customStatusBar = (ImageView) rootView.findViewById(R.id.point_draw_instructions_custom_status_bar);
        // The status bar spacer is made visible only on API 19 (KitKat) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        btn_back = (ImageView) rootView.findViewById(R.id.point_draw_instructions_btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentPointDrawInstructions();
            }
        });

        webView = (WebView) rootView.findViewById(R.id.point_draw_instructions_webview);
        // JavaScript is off by default in a WebView, so scripts on the rules page run only because
        // of this setting.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://203.0.113.10/web/m/luckyRule.html");

        return rootView;
    }

    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentPointDrawInstructions();
    }
}
