/*
 * Shows a web page in a WebView with JavaScript enabled. The back button and the back key both
 * close the sheet through extraViewsOperater.hideFragmentStar.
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

public class FragmentStar extends MyFragment{
    View rootView;
    ImageView btnBack;
    WebView webView;
    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.star,container,false);

        ImageView customStatusBar = (ImageView)rootView.findViewById(R.id.star_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            customStatusBar.setVisibility(View.VISIBLE);
        }

        btnBack = (ImageView) rootView.findViewById(R.id.star_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentStar();
            }
        });
        webView = (WebView) rootView.findViewById(R.id.star_web);
        // JavaScript is enabled before loadUrl, so the page's scripts run from the first load.
        webView.getSettings().setJavaScriptEnabled(true);
        // The page is requested again each time onCreateView runs, since it is loaded here rather
        // than restored from saved state.
        webView.loadUrl("http://203.0.113.10/web/m/start.html");
        return  rootView;
    }

    @Override
    public void onKeyBack() {
        // The back key closes the whole sheet rather than stepping back through the WebView's own
        // page history.
        MainActivity.instance.extraViewsOperater.hideFragmentStar();
    }
}
