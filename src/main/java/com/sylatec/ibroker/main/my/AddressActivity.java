package com.sylatec.ibroker.main.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;

/**
 * The address step of the older sell-house form. Like its sibling steps it hands nothing back to the form.
 */
public class AddressActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.legacy_input_page);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        TextView title = findViewById(R.id.normal_tittle_center_tv);
        title.setText("房源地址");
        ImageView left = findViewById(R.id.normal_tittle_left_iv);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
