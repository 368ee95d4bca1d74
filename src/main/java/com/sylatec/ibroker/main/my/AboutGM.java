/*
 * Shows an about screen whose title back arrow closes it and whose three rows open the guide, the
 * version information and the disclaimer terms. The layout is set in onCreate, initTittle wires
 * the title bar, initView looks up the three rows, and setListener attaches their click handlers.
 * setListener therefore needs initView to have run first, or the row fields are still null.
 */
package com.sylatec.ibroker.main.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.GuideActivity;
import com.sylatec.ibroker.main.R;

public class AboutGM extends BaseActivity {

    private LinearLayout aboutGuide;    //使用导航
    private LinearLayout aboutVersionInfo;  //版本信息
    private LinearLayout aboutDisclaimer;   //免责声明

    /**
     * Shared by all three row handlers; it holds only the intent built by the latest click and
     * carries nothing between clicks.
     */
    private Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout goes in before super.onCreate, so any hook the base class runs from there can
        // already find the views by id.
        setContentView(R.layout.activity_about_gm);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();

        ImageView normalTittleLeftIv = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        TextView normalTittleCenterTv = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);

        assert normalTittleLeftIv != null;
        normalTittleLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        assert normalTittleCenterTv != null;
        // The title text is fixed here rather than read from a resource.
        normalTittleCenterTv.setText("关于小猴找房");
    }

    @Override
    protected void initView() {
        super.initView();
        aboutGuide = (LinearLayout) findViewById(R.id.about_guide);
        aboutVersionInfo = (LinearLayout) findViewById(R.id.about_version_info);
        aboutDisclaimer = (LinearLayout) findViewById(R.id.about_disclaimer);
    }

    @Override
    protected void setListener() {
        super.setListener();

        aboutGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(AboutGM.this,GuideActivity.class);
                // The guide screen is told it was opened from here through the from_about extra,
                // whose value is a fixed string.
                intent.putExtra("from_about","GreatMonkey");
                startActivity(intent);
            }
        });

        aboutVersionInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(AboutGM.this,VersionInfo.class);
                startActivity(intent);
            }
        });

        aboutDisclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(AboutGM.this,GMTerm.class);
                startActivity(intent);
            }
        });
    }


}
