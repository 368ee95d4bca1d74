/*
 * Shows the current user's collected activities in a pull-to-refresh list fetched from the server.
 * A tap opens the detail view, and a long press deletes an entry after a confirmation dialog.
 * requestActiveCollection posts the user detail ID together with the page counter index. When
 * index is 0 the result replaces the list. A pull from the list end goes through MyTask, which
 * increments index before requesting again, so that result is appended. The back button and
 * onKeyBack both reset index to 0 before hiding the fragment, so the next load starts from the
 * first page.
 */
package com.sylatec.ibroker.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.ActivitiesCollectAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.Active;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class FragmentActivitiesCollect extends MyFragment{
  private View rootView;
  private ImageView customStatusBar;
  private ImageView btn_back;
  private PullToRefreshListView listView;
  /**
   * Replaced by the server's list on a first-page load and appended to on later pages; a new
   * adapter is built around it after each successful load.
   */
  public List<Active> collectionActivities = new ArrayList<>();
  private ActivitiesCollectAdapter adapter;
  /**
   * Page counter sent as the "index" parameter; 0 makes the next successful load replace the list
   * instead of appending to it.
   */
  private int index = 0;
  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.activities_collect,container,false);
    customStatusBar= (ImageView)rootView.findViewById(R.id.activities_collect_custom_status_bar);
    // The custom status bar image is made visible only on KitKat (API 19) and later; older
    // versions keep the layout's own visibility.
    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
        customStatusBar.setVisibility(View.VISIBLE);

    btn_back=(ImageView)rootView.findViewById(R.id.activities_collect_btn_back);
    btn_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        index = 0;
        MainActivity.instance.extraViewsOperater.hideFragmentActivitiesCollect();
      }
    });
    listView = (PullToRefreshListView)rootView.findViewById(R.id.activities_collect_listview);
    // Returning true below consumes the long press so it does not also fire the item click.
    listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        new AlertDialog.Builder(MainActivity.instance).setTitle("删除活动").setMessage("确定删除吗？")
          .setPositiveButton("是", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // list positions include the pull-to-refresh header
          requestDeleteActivities(position - 1);

        }
        }).setNegativeButton("否",null).show();
        return true;
    }
  });
listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Shifted by one as in the long-press handler, so position 1 maps to collectionActivities
    // index 0; the entry's collect ID is handed to the detail view.
    MainActivity.instance.extraViewsOperater.showFragmentActivitiesDetail(collectionActivities.get(position-1).getActivityCollectId());
  }
});
// The first load uses whatever index holds, which is 0 after a back press or key back.
requestActiveCollection();
initPulltoRefresh();
return  rootView;
        }

private void initPulltoRefresh() {
        // Only pulling up from the end of the list triggers a refresh, so the gesture acts as
        // load-more, not reload.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
@Override
public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(MainActivity.instance,
        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        listView.getLoadingLayoutProxy().setPullLabel("上拉加载");
        listView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
        listView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
        // The labels above are updated before MyTask requests the next page.
        new MyTask().execute();
        }
        });
        }

/**
 * Does nothing in the background; its only effect is running onPostExecute on the UI thread, which
 * increments index and requests that page.
 */
private class MyTask extends AsyncTask<Void,Void,Void> {

@Override
protected Void doInBackground(Void... params) {
        return null;
        }

@Override
protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        index++;
        requestActiveCollection();
        }
        }

/**
 * The parameter index shadows the page-counter field and is a list position: the collect ID is
 * read from it when the request is built, and on success the entry at that position is removed.
 */
private void requestDeleteActivities(final int index){
        OkHttpClientManager.ResultCallback<MyResponse<String>> myResponseResultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
@Override
public void onError(Request request, Exception e) {

        }

@Override
public void onResponse(MyResponse<String> stringMyResponse) {
        //接口是否正常
        if(stringMyResponse.getStatus()!=0){
                Toast.makeText(MainActivity.instance,"请求失败",Toast.LENGTH_SHORT).show();
        }
        //删除是否成功
     else if(stringMyResponse.getResultObj().equals("false")){
           Toast.makeText(MainActivity.instance,"删除失败,请重试",Toast.LENGTH_SHORT).show();
     }
     else {
        collectionActivities.remove(index);
        // Notifying the existing adapter is enough here because the row was removed from the list
        // it wraps.
        adapter.notifyDataSetChanged();
     }
        }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip+"/api/activity/RemoveActivityCollectById", myResponseResultCallback,
        new OkHttpClientManager.Param("ID",collectionActivities.get(index).getActivityCollectId()));
        }


/**
 * Requests page index with a count of 10000; onError does nothing, so a failed call leaves any
 * refresh indicator running.
 */
private void requestActiveCollection(){
        OkHttpClientManager.ResultCallback<MyResponse<List<Active>>> callback=new OkHttpClientManager.ResultCallback<MyResponse<List<Active>>>() {
@Override
public void onError(Request request, Exception e) {

        }

@Override
public void onResponse(MyResponse<List<Active>> activesResponse) {
        if(activesResponse.getStatus()!=0){
                Toast.makeText(MainActivity.instance,R.string.on_request_error,Toast.LENGTH_SHORT).show();
                if(listView.isRefreshing()){
                        listView.onRefreshComplete();
                        }
                }
          else if(activesResponse.getResultObj().size()==0){
              Toast.makeText(MainActivity.instance,"还没有收藏过活动哦 快去\"活动募集\"看看吧！",Toast.LENGTH_SHORT).show();
                if(listView.isRefreshing()){
                        listView.onRefreshComplete();
                        }
                }
          else{
                // With index 0 the list is replaced outright, so any entries from earlier pages
                // are dropped.
                if(index==0) {
                        if (collectionActivities.size() != 0)
                                collectionActivities.clear();
                                collectionActivities=activesResponse.getResultObj();
                        }
                 else
                        collectionActivities.addAll(activesResponse.getResultObj());

                 // A new adapter is set on every success rather than notifying the old one, since
                 // collectionActivities may now be a different list object.
                 adapter = new ActivitiesCollectAdapter(collectionActivities);
                 listView.setAdapter(adapter);
                 if(listView.isRefreshing()){
                    listView.onRefreshComplete();
                 }
                }

                }
                };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip+"/api/activity/GetAllActivityCollectByUserDetailId", callback,
                new OkHttpClientManager.Param("userDetailId",MainActivity.user.getUserDetail().getID()),
                new OkHttpClientManager.Param("index",index + ""),
                new OkHttpClientManager.Param("count", 10000 + ""));
}

@Override
public void onKeyBack() {
        // Resets paging like the back button so reopening starts from page 0.
        index = 0;
        MainActivity.instance.extraViewsOperater.hideFragmentActivitiesCollect();
        }
        }
