/*
 * Version information screen that shows a web page in a WebView, under the standard title bar with
 * a back arrow that closes it.
 */
package com.sylatec.ibroker.main.my;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;

public class VersionInfo extends BaseActivity {

    private WebView versionInfoWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_version_info);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        ImageView normalTittleLeftIv =  findViewById(R.id.normal_tittle_left_iv);
        TextView normalTitleCenterTv =  findViewById(R.id.normal_tittle_center_tv);
        normalTittleLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        normalTitleCenterTv.setText("版本信息");
    }

    @Override
    protected void initView() {
        super.initView();
        versionInfoWeb = findViewById(R.id.version_info_web);
    }

    @Override
    protected void initData() {
        super.initData();
        // The page comes from a fixed address, not from local version data. versionInfoWeb must
        // already be bound by initView, otherwise loadUrl is called on null.
        versionInfoWeb.loadUrl("https://www.baidu.com/");
    }
}
