/*
 * Displays one inbox message. Its date and body arrive as the "date" and "text" string extras of
 * the launching Intent and are copied into two TextViews, under a blue title bar whose back icon
 * finishes the activity.
 */
package com.sylatec.ibroker.main.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;

public class MessageDetailActivity extends BaseActivity {
    private TextView messageDetailDate;
    private TextView messageDetailText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        ImageView back = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tittleTv = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        tittleTv.setText("收件箱");
    }

    @Override
    protected void initView() {
        super.initView();
        messageDetailDate = (TextView) findViewById(R.id.message_detail_date);
        messageDetailText = (TextView) findViewById(R.id.message_detail_text);
    }

    @Override
    protected void initData() {
        super.initData();
        // Relies on initView having already assigned both TextViews. The extras are shown exactly
        // as passed, with no parsing or formatting of the date.
        messageDetailDate.setText(getIntent().getStringExtra("date"));
        messageDetailText.setText(getIntent().getStringExtra("text"));
    }
}
