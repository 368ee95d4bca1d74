/*
 * Base activity for screens that share a status-bar placeholder convention: onCreate runs four
 * overridable hooks in a fixed order: title setup, views, data, then listeners. Subclasses must
 * call setContentView before super.onCreate, otherwise the lookups in these hooks find nothing.
 */
package com.sylatec.ibroker.main;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTittle();
        initView();
        initData();
        setListener();
    }

    /**
     * Below API 19 each placeholder bar that the current layout contains is set to GONE. Bars the
     * layout lacks come back null and are skipped, and on newer versions every bar keeps its
     * layout visibility.
     */
    protected void initTittle() {

        View staterBarNormal = findViewById(R.id.tittle_stater_bar_normal);
        View staterBarBlack = findViewById(R.id.tittle_stater_bar_black);
        View staterBarBlue = findViewById(R.id.tittle_stater_bar_blue);
        View staterBarBlueNoImg = findViewById(R.id.tittle_stater_bar_blue_no_img);
        View staterBarGreen = findViewById(R.id.tittle_stater_bar_green);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (null != staterBarNormal) {
                staterBarNormal.setVisibility(View.GONE);
            }
            if (null != staterBarBlack) {
                staterBarBlack.setVisibility(View.GONE);
            }
            if (null != staterBarBlue) {
                staterBarBlue.setVisibility(View.GONE);
            }
            if (null != staterBarBlueNoImg) {
                staterBarBlueNoImg.setVisibility(View.GONE);
            }
            if (null != staterBarGreen) {
                staterBarGreen.setVisibility(View.GONE);
            }
        }
    }

    protected void initView() {

    }


    protected void initData() {

    }


    protected void setListener() {

    }


}
