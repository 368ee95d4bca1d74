/*
 * Reuses the shared input layout with only its text box and confirm button visible, titles the
 * page by the requested field and returns the trimmed text to the caller.
 */
package com.sylatec.ibroker.main.broker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;

/**
 * One field of a collected listing, typed in: "type" 1 nature, 2 orientation, 3 decoration, 4 payment, 5 features.
 * 确定 hands the text back as "data".
 */
public class GrabHouseItemDataActivity extends BaseActivity {

    /**
     * Indexed by type minus one.
     */
    private static final String[] TITLES = {"房屋性质", "朝向", "装修", "付款方式", "房源特色"};

    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.legacy_input_page);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        int type = getIntent().getIntExtra("type", 1);
        TextView title = findViewById(R.id.normal_tittle_center_tv);
        // Type is clamped to 1..5 before indexing: 0 shows the first title and 9 the last, so no
        // input goes out of bounds.
        title.setText(TITLES[Math.max(1, Math.min(type, TITLES.length)) - 1]);
        ImageView left = findViewById(R.id.normal_tittle_left_iv);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        input = findViewById(R.id.legacy_input_edit);
        input.setVisibility(View.VISIBLE);
        Button enter = findViewById(R.id.legacy_input_enter);
        enter.setVisibility(View.VISIBLE);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box still returns RESULT_OK with an empty string; the back button
                // finishes without setting a result.
                setResult(RESULT_OK, new Intent().putExtra("data", input.getText().toString().trim()));
                finish();
            }
        });
    }
}
