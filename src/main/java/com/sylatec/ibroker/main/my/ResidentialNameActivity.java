/*
 * Search screen for a residential community name. A text watcher on the search box changes the
 * search button's background and clickability, and swaps between the result list and an
 * empty-state layout. Views are bound in initView and used in initData, so initView must run
 * first. The adapter is created with only the context and attached before the watcher is added, so
 * the list already has an adapter whenever it becomes visible.
 */
package com.sylatec.ibroker.main.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.ibroker.adapter.ResidentialAdapter;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;

public class ResidentialNameActivity extends BaseActivity {

    private ResidentialAdapter adapter;
    private EditText search_et;
    private Button enter;
    private LinearLayout empty;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the base class can find these views if it
        // runs the init hooks from its own onCreate.
        setContentView(R.layout.activity_residential_name);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        TextView tvTittle = findViewById(R.id.normal_tittle_center_tv);
        tvTittle.setText("小区名称");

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
        search_et = findViewById(R.id.residential_search_edit);
        enter = findViewById(R.id.residential_house_enter);
        empty = findViewById(R.id.residential_house_empty);
        listView = findViewById(R.id.residential_listview);
    }

    @Override
    protected void initData() {
        super.initData();
        adapter = new ResidentialAdapter(this);
        listView.setAdapter(adapter);
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Search is enabled and results shown once at least two characters are typed
                if (s != null && s.length() >= 2) {
                    enter.setBackgroundResource(R.drawable.search_corner_right_orange);
                    enter.setClickable(true);
                    listView.setVisibility(View.VISIBLE);
                    empty.setVisibility(View.GONE);
                } else {
                    enter.setBackgroundResource(R.drawable.search_corner_right);
                    // setClickable(false) stops the button from taking clicks while the query is
                    // too short. No click listener is attached to it in this class.
                    enter.setClickable(false);
                    listView.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
