/*
 * Shows a pull-to-refresh list of activities for a fixed city ID, topped by a header with an
 * auto-advancing gallery of top activities. onCreateView adds the header and then fires two
 * independent requests. requestTopActivities fills galleryActivities and rebuilds the ViewPager,
 * its indicator dots and the timer thread. requestActivities fills activities and rebuilds the
 * list adapter. Both use the shared page counter index: 0 replaces data and higher values append,
 * and a pull from the list end goes through MyTask, which increments index and reissues both
 * requests. The fields running and startTime coordinate the gallery thread with page changes and
 * with onPause.
 */
package com.sylatec.ibroker.fragment;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.ActivitiesRaiseAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.Active;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class FragmentActivitiesRaise extends MyFragment {
    /**
     * City enum ID sent as cityEnumId by both requests.
     */
    public static final String CHANGCHUN_ID = "00000000-0000-0000-0009-000000000001";
    private View rootView;
    private ImageView customStatusBar;
    private ImageView btn_back;
    private PullToRefreshListView listView;
    public List<Active> activities = new ArrayList<Active>();
    /**
     * Read by PictureAdapter only in its constructor, so a new adapter must be built after this
     * list changes.
     */
    public List<Active> galleryActivities = new ArrayList<>();
    private ActivitiesRaiseAdapter adapter;
    PictureAdapter pictureAdapter;
    RelativeLayout galleryContent;
    ViewPager viewPager;
    LinearLayout galleryIndicator;
    /**
     * The dot currently drawn as on; addDataInGallery sets it to the first dot and onPageSelected
     * moves it.
     */
    ImageView curIndicator;
    View headerView;
    /**
     * Time of the last page change, written on the UI thread and read by galleryThread, which
     * advances once 10000 ms have passed since it.
     */
    private long startTime;
    /**
     * Loop flag for galleryThread: set true when gallery data arrives and false in onPause, which
     * lets the loop end.
     */
    private boolean running;
    private Thread galleryThread;
    /**
     * Page counter sent with both requests; 0 means replace, anything higher means append.
     */
    int index = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activities_raise, container, false);
        customStatusBar = (ImageView) rootView.findViewById(R.id.activities_raise_custom_status_bar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            customStatusBar.setVisibility(View.VISIBLE);

        btn_back = (ImageView) rootView.findViewById(R.id.activities_raise_btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = 0;
                MainActivity.instance.extraViewsOperater.hideFragmentActivitiesRaise();
            }
        });
        listView = (PullToRefreshListView) rootView.findViewById(R.id.activities_raise_listview);
        headerView = MainActivity.inflater.inflate(R.layout.activities_raise_list_header, null);
        viewPager = (ViewPager) headerView.findViewById(R.id.activities_raise_header_gallery);
        galleryContent = (RelativeLayout) headerView.findViewById(R.id.activities_raise_header_gallery_content);
        // The header holds the gallery and scrolls with the list; it is added here, before any
        // adapter is set on the list.
        listView.getRefreshableView().addHeaderView(headerView);
        initPulltoRefresh();
        // The two requests run independently and their responses may arrive in either order.
        requestTopActivities();
        requestActivities();
        return rootView;
    }

    private void initPulltoRefresh() {
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(MainActivity.instance,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                listView.getLoadingLayoutProxy().setPullLabel("上拉加载");
                listView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
                listView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
                new MyTask().execute();
            }
        });
    }

    /**
     * Installs the page listener and locates the indicator container; it must run before
     * addDataInGallery, which adds dots into galleryIndicator. Old dots are cleared only when a
     * previous call already found the container.
     */
    void initGallery() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Restarting the timer on every page change, manual swipes included, keeps the
                // next automatic advance a full 10 s away.
                startTime=System.currentTimeMillis();
                curIndicator.setImageResource(R.drawable.indicator_off);
                ImageView tempIndicator = (ImageView) galleryIndicator.getChildAt(position);
                tempIndicator.setImageResource(R.drawable.indicator_on);
                curIndicator = tempIndicator;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if (galleryIndicator != null)
            galleryIndicator.removeAllViews();
        galleryIndicator = (LinearLayout) headerView.findViewById(R.id.activities_raise_header_gallery_indicator);
    }

    /**
     * Attaches pictureAdapter and adds one 10 dp dot with 5 dp margins per page; the first dot
     * starts on, matching ViewPager's initial page 0. With three top activities, three dots are
     * added and curIndicator is the first.
     */
    private void addDataInGallery() {
        viewPager.setAdapter(pictureAdapter);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Tools.dip2px(MainActivity.instance, 10), Tools.dip2px(MainActivity.instance, 10));
        int marginValue = Tools.dip2px(MainActivity.instance, 5);
        params.setMargins(marginValue, marginValue, marginValue, marginValue);
        for (int i = 0; i < pictureAdapter.getCount(); i++) {
            ImageView indicator = (ImageView) View.inflate(MainActivity.instance, R.layout.gallery_indicator, null);
            if (i == 0) {
                indicator.setImageResource(R.drawable.indicator_on);
                curIndicator = indicator;
            }
            galleryIndicator.addView(indicator, params);

        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag ends galleryThread's loop on its next check.
        running=false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Called from galleryThread, so the page change is posted to the UI thread. It wraps around:
     * with 3 pages, page 2 goes back to 0, and any other page goes to the next one.
     */
    void nextGalleryItem() {


        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int currentItemIndex = viewPager.getCurrentItem();
                if (currentItemIndex < pictureAdapter.getCount() - 1)
                    viewPager.setCurrentItem(currentItemIndex + 1, true);
                else
                    viewPager.setCurrentItem(0, true);

            }
        });
    }

    @Override
    public void onKeyBack() {
        index = 0;
        MainActivity.instance.extraViewsOperater.hideFragmentActivitiesRaise();
    }


    /**
     * Requests 10 activities for page index. A LoadingDialog stays up until the call ends, and
     * every branch, onError included, dismisses it.
     */
    void requestActivities() {
        final LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<Active>>> callback = new OkHttpClientManager.ResultCallback<MyResponse<List<Active>>>() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<List<Active>> response) {
                if (response.getStatus() != 0) {
                    Toast.makeText(MainActivity.instance, "服务器未响应，请稍后再试。", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else if (response.getResultObj() == null) {
                    Toast.makeText(MainActivity.instance, "当前城市暂无活动", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else {
                    // With index 0 the previous entries are dropped and the response list itself
                    // becomes activities.
                    if (index == 0) {
                        if (activities.size() != 0)
                            activities.clear();
                        activities = response.getResultObj();
                    } else
                        activities.addAll(response.getResultObj());
                    // A fresh adapter is set because activities may now be a different list
                    // object.
                    adapter = new ActivitiesRaiseAdapter(activities);
                    listView.setAdapter(adapter);
                    if (listView.isRefreshing()) {
                        listView.onRefreshComplete();
                    }
                    dialog.dismiss();
                }
            }

        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/activity/GetActivityByCityId",
                callback, new OkHttpClientManager.Param("cityEnumId", CHANGCHUN_ID),
                new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()),
                new OkHttpClientManager.Param("index", index + ""),
                new OkHttpClientManager.Param("count", 10 + ""));
    }

    /**
     * Loads up to 10 top activities for the same city and page. On success it rebuilds the gallery
     * adapter and dots and starts the timer thread if none is alive. onError does nothing.
     */
    void requestTopActivities() {
        OkHttpClientManager.ResultCallback<MyResponse<List<Active>>> callback = new OkHttpClientManager.ResultCallback<MyResponse<List<Active>>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(MyResponse<List<Active>> response) {

                if (response.getStatus() != 0) {
                    Toast.makeText(MainActivity.instance, "请求失败", Toast.LENGTH_SHORT).show();
                } else if (response.getResultObj() == null) {
                    Toast.makeText(MainActivity.instance, "当前城市暂无活动轮播图", Toast.LENGTH_SHORT).show();
                } else {
                    if (index == 0) {
                        if (galleryActivities.size() != 0)
                            galleryActivities.clear();
                        galleryActivities = response.getResultObj();
                    } else
                        galleryActivities.addAll(response.getResultObj());
                    pictureAdapter = new PictureAdapter();
                    // initGallery must come first so galleryIndicator is found and emptied before
                    // addDataInGallery fills it.
                    initGallery();
                    addDataInGallery();
                    // Resetting startTime and then setting running means the first automatic
                    // advance comes 10 s after the gallery is rebuilt, and a still-running thread
                    // keeps looping.
                    startTime=System.currentTimeMillis();
                    running=true;
                    // advances the gallery every 10 seconds until paused
                    if (galleryThread == null || !galleryThread.isAlive()) {
                    // A new thread starts only when none exists or the previous one has finished,
                    // so repeated loads share one loop.
                    galleryThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (running){
                                // Elapsed time is checked on every pass; startTime is reset before
                                // advancing so the next advance is again 10 s away.
                                if(System.currentTimeMillis()-startTime>=10000){
                                    startTime=System.currentTimeMillis();
                                    nextGalleryItem();
                                }
                            }

                        }
                    });
                    galleryThread.start();
                    }
                    if (listView.isRefreshing()) {
                        listView.onRefreshComplete();
                    }
                }
            }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/activity/GetTopActivityByCityId", callback,
                new OkHttpClientManager.Param("cityEnumId", CHANGCHUN_ID),
                new OkHttpClientManager.Param("index", index + ""),
                new OkHttpClientManager.Param("count", 10 + ""));
    }

    /**
     * Builds one page view per gallery activity in its constructor and returns those same views by
     * position. isViewFromObject compares identity because instantiateItem returns the view
     * itself. Each image opens the detail view with its activity's ID.
     */
    class PictureAdapter extends PagerAdapter {
        List<View> list = new ArrayList<View>();


        PictureAdapter() {
            for (int i = 0; i < galleryActivities.size(); i++) {
                // Final copy of the loop counter for the click listener; it shadows the
                // page-counter field.
                final int index = i;
                View v = View.inflate(MainActivity.instance, R.layout.estate_picture, null);
                ImageView imageView = (ImageView) v.findViewById(R.id.estate_picture);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Tools.displayImageByImageLoader(galleryActivities.get(i).getPicture(), imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks up galleryActivities at click time, by the position captured when
                        // the page was built.
                        MainActivity.instance.extraViewsOperater.showFragmentActivitiesDetail(galleryActivities.get(index).getID());
                    }
                });
                list.add(v);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(list.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Does nothing in the background; onPostExecute runs on the UI thread, increments index and
     * requests the next page of both the list and the gallery.
     */
    private class MyTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            index++;
            requestActivities();
            requestTopActivities();
        }
    }


}
