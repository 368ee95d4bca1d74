/*
 * Lets the user edit a company profile text, returns it to the caller and posts a request through
 * OkHttpClientManager. onCreate calls initWeb to find the title bar, save button and text field,
 * then initData to attach the save handler that uses them. On save with non-empty input, the
 * trimmed text goes into the "content" extra of the launching intent and result code 6002 is set.
 * The activity is then asked to finish, and saveCompanyContent starts an asynchronous POST whose
 * callback shows a toast. An empty field only shows a prompt toast.
 */
package com.sylatec.ibroker.main.channel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.ResultBean;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.ToastShowUtils;

import java.io.UnsupportedEncodingException;

import okhttp3.Request;

import org.json.JSONException;

/**
 * @描述 公司简介
 */

public class BrokerCompanyContent extends AppCompatActivity {
    private TextView save;
    private EditText content;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_broker_company_content);
        initWeb();
        initData();
    }

    private void initData() {

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // length() counts untrimmed characters, so whitespace-only input passes and
                // returns an empty trimmed string.
                if (content.length() > 0) {
                    try {
                        Intent intent = getIntent();
                        intent.putExtra("content", content.getText().toString().trim());
                        setResult(6002, intent);
                        // finish only marks the activity to close, so the next call still runs
                        // inside this same click handler.
                        finish();
                        saveCompanyContent();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastShowUtils.show(BrokerCompanyContent.this, "请输入简介内容",
                            5);
                }
            }
        });
    }

    /**
     * Returns before the server answers: the reply is handled later by resultCallback. The
     * declared UnsupportedEncodingException is caught and printed by the click handler.
     */
    private void saveCompanyContent ( ) throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(MyResponse<ResultBean> response) throws JSONException {
                        // A result of 1 is treated as success and calls finish; any other value
                        // shows the server's message in a toast instead.
                        if (response.getResult() == 1) {
                            ToastShowUtils.show(BrokerCompanyContent.this, "",
                                    5);
                            finish();
                        } else {
                            ToastShowUtils.show(BrokerCompanyContent.this, response.getMessage(),
                                    5);
                            return;
                        }
                    }
                };
        // The request carries a single form parameter, range with the value 3, and is sent
        // asynchronously with resultCallback as its handler.
        OkHttpClientManager.postAsyn("" + OkHttpClientManager.ip,
                resultCallback,
                new OkHttpClientManager.Param("range", "3"));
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
        save = (TextView) findViewById(R.id.channel_company_content_save);
        content = (EditText) findViewById(R.id.channel_company_content);
    }
}
