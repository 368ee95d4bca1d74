/*
 * Shows a list of schools handed over as a JSON array in the "school" intent extra. The title
 * setup wires the back button, initView finds the list view, and initData parses the JSON with
 * Gson into SchoolBean objects and gives them to a SchoolDetailAdapter built with the screen
 * width.
 */
package com.sylatec.ibroker.main.house;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.ibroker.adapter.SchoolDetailAdapter;
import com.sylatec.ibroker.bean.SchoolBean;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SchoolActivity extends BaseActivity {
    private ImageView nearBrokerBack;
    private TextView nearBrokerTittle;
    private ListView schoolList;
    SchoolDetailAdapter adapter;
    List<SchoolBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate runs, so any view lookup made during it
        // finds this layout's views.
        setContentView(R.layout.activity_school);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        View schoolListStarterBar = findViewById(R.id.near_broker_starter_bar);
        // Below API 19 (KitKat) there is no translucent status bar, so the spacer bar is hidden;
        // the null check covers a layout without it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {//19以下没有沉浸式状态栏
            if (schoolListStarterBar != null) {
                schoolListStarterBar.setVisibility(View.GONE);
            }
        }
        nearBrokerBack = (ImageView) findViewById(R.id.near_broker_back);
        nearBrokerTittle = (TextView) findViewById(R.id.near_broker_tittle);
        nearBrokerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initView() {
        super.initView();
        schoolList = (ListView) findViewById(R.id.school_list);
    }

    @Override
    protected void initData() {
        super.initData();
        list = new ArrayList<>();
        String json = getIntent().getStringExtra("school");
        // Replaces the empty list made above; Gson returns null here when the extra is absent, and
        // the adapter then receives null.
        list = parseJsonArrayWithGson(json, SchoolBean.class);
        adapter = new SchoolDetailAdapter(this, getXGalleryWidth());
        schoolList.setAdapter(adapter);
        adapter.setData(list);
    }

    private int getXGalleryWidth() {
        WindowManager wm = this.getWindowManager();
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * 通过gson解析json数据
     */
    public List<SchoolBean> parseJsonArrayWithGson(String jsonData, Class<SchoolBean> type) {
        Gson gson = new Gson();

        // The anonymous TypeToken subclass keeps the generic type List<SchoolBean> at runtime, so
        // Gson builds SchoolBean elements instead of generic maps.
        return gson.fromJson(jsonData,
                new TypeToken<List<SchoolBean>>() {
                }.getType());
    }
}
