/*
 * Screen for editing special-car details. It sets up a blue title bar with a back arrow and a
 * title, and its view, data and listener hooks only defer to the base class.
 */
package com.sylatec.ibroker.main.proCar;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;

public class ModifyProCarDataActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_pro_car_data);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        // This screen uses the blue title bar ids rather than the normal ones used by the screens
        // under my.
        ImageView back = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        TextView tittle = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);

        // Java assert statements only run when assertions are enabled, which Android does not do
        // by default. Without them, a missing view surfaces as a NullPointerException on the
        // following call.
        assert back != null;
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        assert tittle != null;
        tittle.setText("修改专车资料 ");

    }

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
