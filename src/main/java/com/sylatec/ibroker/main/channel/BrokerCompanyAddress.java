/*
 * Lets the user type a company address and returns it to the activity that launched this one.
 * onCreate inflates the layout. It then calls initWeb, which wires the back button and looks up
 * the save button and input field, and then initData, which attaches the save handler to those
 * fields. Saving with text puts the trimmed text in the "content" extra of the launching intent
 * and finishes with result code 6012; saving with an empty field only shows a toast.
 */
package com.sylatec.ibroker.main.channel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.ToastShowUtils;

/**
 * @描述 公司地址
 */

public class BrokerCompanyAddress extends AppCompatActivity {
    private TextView save;
    private EditText content;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_broker_company_address);
        // initWeb has to run first, because initData attaches a listener to save, which stays null
        // until initWeb assigns it.
        initWeb();
        initData();
    }

    private void initData() {

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // length() counts the untrimmed characters, so input of only spaces passes this
                // check and returns an empty trimmed string.
                if(content.length()>0){
                    Intent intent = getIntent();
                    intent.putExtra("content",content.getText().toString().trim());
                    setResult(6012,intent);
                    finish();
                }else{
                    ToastShowUtils.show(BrokerCompanyAddress.this, "请输入公司地址",
                            5);
                }

            }
        });
    }

    private void initWeb() {
        ImageView back = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        TextView tittle = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        tittle.setText("公司简介");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        save = (TextView) findViewById(R.id.channel_company_address_save);
        content = (EditText) findViewById(R.id.channel_company_address);
    }
}
