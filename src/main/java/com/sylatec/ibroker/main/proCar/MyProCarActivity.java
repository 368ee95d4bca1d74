/*
 * Shows the "我的专车" screen, whose blue title bar has a back icon that finishes the activity and a
 * right-hand text labelled "修改". The layout is set in onCreate, and the title views are wired in
 * the initTittle override.
 */
package com.sylatec.ibroker.main.proCar;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;

public class MyProCarActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the findViewById lookups in the overridden
        // init hooks can find these views if BaseActivity calls those hooks from its onCreate.
        setContentView(R.layout.activity_my_pro_car);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        ImageView back = (ImageView) this.findViewById(R.id.normal_tittle_blue_left_iv);
        TextView tittle = (TextView) this.findViewById(R.id.normal_tittle_blue_center_tv);
        TextView rightTv = (TextView) this.findViewById(R.id.normal_tittle_blue_right_tv);
        // Java assert statements only run when assertions are enabled, so these lines do not guard
        // against a missing view at run time.
        assert back != null;
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        assert tittle != null;
        tittle.setText("我的专车");
        assert rightTv != null;
        rightTv.setText("修改");
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * initView, initData and setListener only delegate to BaseActivity.
     */
    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void setListener() {
        super.setListener();
    }
}
