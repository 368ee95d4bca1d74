/*
 * Builds a search screen in code. The button passes the trimmed text to search, which posts it
 * with the signed-in user's detail id. On a status of 0 it hands the returned hosts and the search
 * key to the list adapter. Each successful search replaces the adapter's data, while failed
 * requests and non-zero statuses leave the list as it was.
 */
package com.sylatec.ibroker.ilvb.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sylatec.ibroker.adapter.SearchHostAdapter;
import com.sylatec.ibroker.ilvb.HostInfo;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * Finds live hosts by phone or name (SearchILVBByPhoneOrName) and lists them with SearchHostAdapter.
 */
public class LiveStarSearchActivity extends Activity {

    private SearchHostAdapter adapter;
    private EditText keywords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        keywords = new EditText(this);
        keywords.setHint("请输入手机号或昵称");
        keywords.setSingleLine(true);
        Button search = new Button(this);
        search.setText("搜索");
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(keywords.getText().toString().trim());
            }
        });
        ListView list = new ListView(this);
        adapter = new SearchHostAdapter(this);
        list.setAdapter(adapter);
        content.addView(keywords);
        content.addView(search);
        content.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(content);
    }

    private void search(final String key) {
        // Blank or all-space input sends no request.
        if (key.length() == 0) {
            return;
        }
        OkHttpClientManager.ResultCallback<MyResponse<List<HostInfo>>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<List<HostInfo>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(MyResponse<List<HostInfo>> response) {
                        // Only status 0 updates the list.
                        if (response.getStatus() == 0) {
                            // The key captured when the request was sent goes with the data, so
                            // the adapter gets the text that produced these results even if the
                            // box has changed since.
                            adapter.setData(response.getResultObj(), key);
                            adapter.notifyDataSetChanged();
                        }
                    }
                };
        // The user detail id is read from MainActivity's static user, so this screen expects a
        // signed-in user.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/ilvb/SearchILVBByPhoneOrName", resultCallback,
                new OkHttpClientManager.Param("searchKey", key),
                new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()));
    }
}
