/*
 * Shows the detail pictures of the current point-mall item in a pull-to-refresh list whose only
 * gesture is pulling down from the top. The item comes from the static FragmentPointMall.mall, so
 * that object and its mall detail must be loaded before the view is created. A pull fires
 * onRefresh, which relabels the header and starts MyTask. When the task finishes, it hides this
 * screen through MainActivity's extraViewsOperater and ends the refresh animation. The back key
 * hides the screen the same way.
 */
package com.sylatec.ibroker.fragment;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.sylatec.ibroker.adapter.PointMallDetailPicturesAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class FragmentMallImageTextDetail extends MyFragment {
    private View rootView;
    private ImageView customStatusBar;
    private PointMallDetailPicturesAdapter adapter;
    private PullToRefreshListView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mall_image_text_detail,container,false);
        customStatusBar= (ImageView) rootView.findViewById(R.id.mall_image_text_detail_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        adapter=new PointMallDetailPicturesAdapter();
        adapter.setData(FragmentPointMall.mall.getMallDetail().getDetailPictures());
        View footerView=MainActivity.inflater.inflate(R.layout.image_text_listview_footer,null);
        listView= (PullToRefreshListView) rootView.findViewById(R.id.mall_image_text_listview);
        // Zero divider height together with a null divider lets consecutive pictures join without
        // gaps.
        listView.getRefreshableView().setDividerHeight(0);
        listView.getRefreshableView().setDivider(null);
        listView.getRefreshableView().addFooterView(footerView);
        listView.setAdapter(adapter);

        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The labels tell the user that pulling returns to the product detail, which is
                // what MyTask does once it finishes.
                listView.getLoadingLayoutProxy().setPullLabel("下拉返回商品详情");
                listView.getLoadingLayoutProxy().setReleaseLabel("释放回到商品详情");
                new MyTask().execute();
            }
        });
        return rootView;
    }

    /**
     * Does no background work; it only defers the hide to onPostExecute on the UI thread, after
     * the pull has entered the refreshing state.
     */
    private class MyTask extends AsyncTask<Void,Void,Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            MainActivity.instance.extraViewsOperater.hideFragmentMallImageTextDetail();
            // Checked so that onRefreshComplete is called only while the list is still refreshing.
            if (listView.isRefreshing()){
                listView.onRefreshComplete();
            }
        }
    }

    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentMallImageTextDetail();
    }
}
