/*
 * Shows a calculator web page in a WebView with JavaScript turned on, under a status bar strip
 * that is made visible only on KitKat and later. Both the header back button and the back key hide
 * the fragment through the main activity's view operator.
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

public class FragmentCalculator extends MyFragment{
    ImageView btnBack;
    WebView webView;
    View rootView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.footer_calculator,container,false);
        //沉浸式通知栏
        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.calculator_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            customStatusBar.setVisibility(View.VISIBLE);
        }
        btnBack = (ImageView) rootView.findViewById(R.id.calculator_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentCalculator();
            }
        });
        webView = (WebView) rootView.findViewById(R.id.calculator_webview);
        // JavaScript is enabled before loadUrl so that the page's scripts can run as soon as it
        // first loads.
        webView.getSettings().setJavaScriptEnabled(true);
        // The page is loaded afresh each time the view is created, so nothing typed into it
        // survives once the view is rebuilt.
        webView.loadUrl("http://203.0.113.10/Web/M/calculator.html");
        return rootView;
    }

    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentCalculator();
    }
}
