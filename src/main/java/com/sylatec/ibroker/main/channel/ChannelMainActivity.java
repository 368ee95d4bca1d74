/*
 * A menu screen for the channel area. It sets the title, makes the left title-bar icon close the
 * screen, and wires three layout rows so that each tap opens its own screen: broker-company
 * creation, broker-shop creation or password reset. onCreate must inflate the layout before
 * initWeb looks up views. initWeb must then run before initData, because initData attaches
 * listeners to the fields that initWeb fills.
 */
package com.sylatec.ibroker.main.channel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylatec.ibroker.main.R;

public class ChannelMainActivity extends AppCompatActivity {

    /**
     * Looked up in initWeb and given click listeners in initData; they are null until initWeb has
     * run.
     */
    private LinearLayout company, shop, reset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_main);
        // Order matters: initData calls setOnClickListener on the fields set here, so swapping the
        // calls would throw a NullPointerException.
        initWeb();
        initData();
    }

    private void initWeb() {
        ImageView back = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        TextView tittle = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        tittle.setText("渠道中心");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        company = (LinearLayout) findViewById(R.id.channel_create_broker_company);
        shop = (LinearLayout) findViewById(R.id.channel_create_broker_shop);
        reset = (LinearLayout) findViewById(R.id.channel_broker_password_reset);
    }

    private void initData() {
        company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChannelMainActivity.this, CreateBrokerCompany.class);
                // Started with startActivity, not for a result, so this menu stays underneath and
                // gets nothing back when the child screen closes.
                startActivity(intent);
            }
        });
        shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChannelMainActivity.this, CreateBrokerShop.class);
                startActivity(intent);
            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChannelMainActivity.this, ChannelPasswordReset.class);
                startActivity(intent);
            }
        });
    }
}
