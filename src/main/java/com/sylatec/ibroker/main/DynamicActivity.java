/*
 * Shows a pull-to-refresh list with a fixed-height header above DynamicAdapter rows. It relies on
 * the base class calling initView before initData, so the header exists by the time it is
 * attached.
 */
package com.sylatec.ibroker.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.sylatec.ibroker.adapter.DynamicAdapter;
import com.sylatec.ibroker.util.PublicUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class DynamicActivity extends BaseActivity  {


    private PullToRefreshListView listView;
    private DynamicAdapter adapter;
    private View headerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dynamic);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initView() {
        super.initView();
        listView= (PullToRefreshListView) findViewById(R.id.my_dynamic_listView);
        // Inflated without a parent, so the root's XML layout params are dropped and must be set
        // below.
        headerView= View.inflate(this,R.layout.dynamic_header_layout,null);

        AbsListView.LayoutParams params=new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
        // Header height is pinned at 280 dp, converted to pixels by PublicUtils.dip2px.
        params.height= PublicUtils.dip2px(this,280.0F);
        headerView.setLayoutParams(params);
    }

    @Override
    protected void initData() {
        super.initData();

        // The header is added before setAdapter; older ListView versions reject addHeaderView once
        // an adapter is set.
        listView.getRefreshableView().addHeaderView(headerView);

        adapter=new DynamicAdapter(this);
        listView.getRefreshableView().setAdapter(adapter);
    }
}
