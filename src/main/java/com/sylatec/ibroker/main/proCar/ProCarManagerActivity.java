/*
 * Hub screen titled with a fixed label that links to two driver screens. The order row opens
 * PcarDriverOrderManageActivity and the mine row opens PcarDriverMyDriver. Each is started on top
 * without finishing this activity, so pressing back on either returns here. The back image in the
 * title bar closes the hub.
 */
package com.sylatec.ibroker.main.proCar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;

public class ProCarManagerActivity extends BaseActivity {

    private LinearLayout proCarManagerOrder;
    private LinearLayout proCarManagerMine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be in place before super.onCreate, since the title and row lookups below
        // search it.
        setContentView(R.layout.activity_pro_car_manager);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initTittle() {
        super.initTittle();
        // These ids belong to a shared blue title layout, so this layout must include it or the
        // lookups return null.
        ImageView  back = (ImageView)findViewById(R.id.normal_tittle_blue_left_iv);
        TextView tittle = (TextView)findViewById(R.id.normal_tittle_blue_center_tv);
        assert back != null;
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The assert does not stop a null view at runtime when assertions are off; setText would
        // then throw.
        assert tittle != null;
        tittle.setText("专车管理");
    }

    @Override
    protected void initView() {
        super.initView();
        proCarManagerOrder = (LinearLayout)findViewById(R.id.pro_car_manager_order);
        proCarManagerMine = (LinearLayout)findViewById(R.id.pro_car_manager_mine);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Rows are found in initView, so this listener setup relies on initView having run first.
        proCarManagerOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProCarManagerActivity.this,PcarDriverOrderManageActivity.class);
                startActivity(intent);
            }
        });
        proCarManagerMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProCarManagerActivity.this,PcarDriverMyDriver.class);
                startActivity(intent);
            }
        });
    }
}
