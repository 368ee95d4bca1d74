/*
 * Shows a pull-to-refresh list whose inner ListView carries a fixed-height header above rows
 * supplied by a DynamicAdapter. initView inflates and sizes the header, and initData then attaches
 * the header and the adapter, so initView must run first.
 */
package com.sylatec.ibroker.main.my;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.sylatec.ibroker.adapter.DynamicAdapter;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.PublicUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class DynamicActivity extends BaseActivity {
    private PullToRefreshListView listView;
    private View headerView;
    private DynamicAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dynamic);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        listView = (PullToRefreshListView) findViewById(R.id.my_dynamic_listView);
        headerView = View.inflate(this, R.layout.dynamic_header_layout, null);
        // The header sits inside a ListView, so it needs AbsListView layout params; its 280 dp
        // height is converted to pixels for the device.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        params.height = PublicUtils.dip2px(this, 280);
        headerView.setLayoutParams(params);
    }

    @Override
    protected void initData() {
        super.initData();
        // The header is added before setAdapter, because older ListView versions reject headers
        // added after an adapter is set.
        listView.getRefreshableView().addHeaderView(headerView);
        adapter = new DynamicAdapter(this);
        listView.getRefreshableView().setAdapter(adapter);
    }
}
