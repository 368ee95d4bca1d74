/*
 * Shows the goods of one mall brand as a two-column waterfall that loads twelve items per page
 * from the server and adds more when the user pulls up at the bottom. onCreateView reads the brand
 * filter from the arguments, wires the header and footer buttons to navigation, and starts the
 * first request. requestMall posts the filter, page size and page index; a non-null result
 * replaces the list held in FragmentPointMall.mall, which showDataInWaterfallFlow then turns into
 * rows split between the two columns before the page index advances. Each pull waits two seconds
 * in MyTask and calls requestMall again, so pages are requested in order 0, 1, 2 and so on.
 */
package com.sylatec.ibroker.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.PointMallGood;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * Function:点币商城——商城品牌详情——瀑布
 */
public class FragmentPointMallDetailWaterfall extends MyFragment
{
    private View rootView;//根View
    /**
     * Screen width in pixels, read from the default display when the view is created.
     */
    private int matchWidth;//匹配屏幕的整体宽度
    private WindowManager wm;

    //顶部状态栏
    private ImageView customStatusBar;   //自定义状态栏，Android4.4以上的手机才会显示
    private ImageView btn_back;
    private ImageView moreMenu;//More菜单

    //控件
    private LinearLayout llLeft;
    private LinearLayout llRight;
    private LinearLayout.LayoutParams linearParams;
    /**
     * These item views are reassigned for every item built in showDataInWaterfallFlow, so once the
     * loop ends they refer only to the last item.
     */
    private View llItem;
    private ImageView img;
    private MyTextView synopsis;
    private MyTextView price;
    private MyTextView exchangedNum;

    //菜单
    private LinearLayout pointdraw;//点币抽奖
    private LinearLayout shopcart;//购物车
    private LinearLayout mylist;//我的列表

    /**
     * Page counter sent to the server; it starts at 0 and goes up by one only after a page with a
     * non-null result has been shown, so a failed or null reply makes the next pull ask for the
     * same page again.
     */
    private int index =0;//商城分页的时候需要第一页的索引
    private PullToRefreshScrollView scrollView;

    /**
     * Brand name taken from the arguments and sent as searchKey on every page request.
     */
    String filter;

    @Override
    public View onCreateView(LayoutInflater localInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = localInflater.inflate(R.layout.point_mall_detail_waterfall, container, false);

        customStatusBar = (ImageView) rootView.findViewById(R.id.point_mall_detail_waterfall_custom_status_bar);

        // The custom status bar image is shown only from KitKat upward; below that it keeps the
        // visibility the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        btn_back = (ImageView) rootView.findViewById(R.id.point_mall_detail_waterfall_btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.instance.extraViewsOperater.hideFragmentPointMallDetailWaterfall();
            }
        });

        moreMenu = (ImageView)rootView.findViewById(R.id.point_mall_detail_waterfall_more_menu);
        moreMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.instance.extraViewsOperater.showFragmentChatList();
                //标处今后到菜单栏点了什么
                MainActivity.instance.extraViewsOperater.fragmentChatList.type =2;
            }
        });


        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments Bundle; the filter is read once and reused for all later pages.
        filter= getArguments().getString("filter");//得到前一个界面传过来的品牌名字

        wm=(WindowManager)MainActivity.inflater.getContext().getSystemService(Context.WINDOW_SERVICE);
        matchWidth =wm.getDefaultDisplay().getWidth();

        llLeft =(LinearLayout) rootView.findViewById(R.id.point_mall_detail_waterfall_left);//得到左列
        llRight =(LinearLayout) rootView.findViewById(R.id.point_mall_detail_waterfall_right);//得到右列
        scrollView =(PullToRefreshScrollView) rootView.findViewById(R.id.point_mall_detail_waterfall_scrollview);//得到scrollView用于支持上拉刷新

        pointdraw = (LinearLayout) rootView.findViewById(R.id.point_mall_detail_waterfall_footer_menu_pointdraw);
        pointdraw.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                MainActivity.instance.extraViewsOperater.showFragmentPointDraw();
            }
        });

        shopcart = (LinearLayout) rootView.findViewById(R.id.point_mall_detail_waterfall_footer_menu_mycart);
        shopcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.instance.extraViewsOperater.showFragmentMyCart();
            }
        });

        mylist = (LinearLayout)rootView.findViewById(R.id.point_mall_detail_waterfall_footer_menu_mylist);
        mylist.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                MainActivity.instance.extraViewsOperater.showFragmentMallMyOrder();
            }
        });

        // The first request sends index 0; the view is returned before any data arrives, and the
        // rows are added later from the network callback.
        requestMall();
        return rootView;
    }

    /**
     * 显示瀑布流数据
     */
    public void showDataInWaterfallFlow()
    {
        //设置每个Item的上间隙
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin =Tools.dip2px(MainActivity.instance,2);
        // Rows are only appended to the columns, never cleared, so each page extends what earlier
        // pages added; the loop reads the page that requestMall has just stored.
        for (int i = 0; i < FragmentPointMall.mall.getGalleryAndExplodedView().size(); i++)
        {
            llItem = MainActivity.inflater.inflate(R.layout.waterfall_flow_item, null);
            // The same params object is set on every item and passed again to addView, so every
            // row gets full column width and the same 2dp top gap.
            llItem.setLayoutParams(params);
            llItem.setTag(FragmentPointMall.mall.getGalleryAndExplodedView().get(i));

            img = (ImageView) llItem.findViewById(R.id.waterfall_flow_item_img);
            synopsis = (MyTextView)llItem.findViewById(R.id.waterfall_flow_item_synopsis);
            price = (MyTextView)llItem.findViewById(R.id.waterfall_flow_item_price);
            exchangedNum = (MyTextView) llItem.findViewById(R.id.waterfall_flow_item_exchangednum);

            Tools.displayImageByImageLoader(FragmentPointMall.mall.getGalleryAndExplodedView().get(i).getPicture(), img);
            synopsis.setText(FragmentPointMall.mall.getGalleryAndExplodedView().get(i).getMallName());
            price.setText(""+FragmentPointMall.mall.getGalleryAndExplodedView().get(i).getCurrentPrice());
            exchangedNum.setText("月兑"+FragmentPointMall.mall.getGalleryAndExplodedView().get(i).getStorageNum()+"件");

            // The image's own layout params are changed in place to fill the column width and keep
            // the image's natural height, and they take effect when the item is laid out.
            linearParams = (LinearLayout.LayoutParams)img.getLayoutParams();
            linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The position within the current page is captured together with that page; a later
            // page replaces the shared list, so the click puts this page back before the detail
            // reads it by index.
            final int index =i;
            final List<PointMallGood> page = FragmentPointMall.mall.getGalleryAndExplodedView();
            llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentPointMall.mall.setGalleryAndExplodedView(page);
                    MainActivity.instance.extraViewsOperater.showFragmentPointMallDetail(1, index);
                }
            });

            //       左右交叉分布
            if (i == 0 || i % 2 == 0)
            {
                llLeft.addView(llItem, params);
            }
            else
            {
                llRight.addView(llItem, params);
            }
        }

        // Pull-to-load is set up only after a page has been shown, so it becomes active once the
        // first page has arrived; each later page sets the mode and listener again.
        topPullToLoading();
    }

    //上拉
    private void topPullToLoading()
    {
        scrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.point_mall_detail_waterfall_scrollview);
        // PULL_FROM_END limits the gesture to pulling up at the bottom of the scroll view.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>()
        {
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
            {
                // The label shows the current date and time in abbreviated form as the last update
                // time.
                String label = DateUtils.formatDateTime(MainActivity.instance, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                scrollView.getLoadingLayoutProxy().setPullLabel("上拉加载");
                scrollView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
                scrollView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
                // The next page is requested only after MyTask's delay ends; the refreshing state
                // stays on until a requestMall callback calls onRefreshComplete.
                new MyTask().execute();//延迟2秒再加载更多
            }
        });
    }

    /**
     * The back key does the same as the header back button.
     */
    public void onKeyBack()
    {
        MainActivity.instance.extraViewsOperater.hideFragmentPointMallDetailWaterfall();
    }

    void requestMall()
    {
        // A new loading dialog is shown for every page, including pull-up loads, and each callback
        // path dismisses it.
        final LoadingDialog dialog = new LoadingDialog(MainActivity.instance);
        dialog.show();

        // Runs before every page request, so each load, including pull-up loads, starts with an
        // empty ImageLoader memory cache.
        if(ImageLoader.getInstance().getMemoryCache() != null)
        {
            ImageLoader.getInstance().clearMemoryCache();
        }

        OkHttpClientManager.ResultCallback<MyResponse<List<PointMallGood>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<PointMallGood>>>()
        {
            @Override
            public void onError(Request request, Exception e) {
                // On failure nothing is added and index stays the same; the refresh state and
                // dialog are closed so the screen can be used again.
                Toast.makeText(MainActivity.instance, "网络错误", Toast.LENGTH_SHORT).show();
                if (scrollView.isRefreshing())
                {
                    scrollView.onRefreshComplete();
                }
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<List<PointMallGood>> response)
            {
                // A null result is handled like a failure and does not advance index; an empty
                // list is not null, so it advances index while adding no rows.
                if(response.getResultObj() == null)
                {
                    Toast.makeText(MainActivity.instance, "后台木有给数据哦", Toast.LENGTH_SHORT).show();
                    if (scrollView.isRefreshing())
                    {
                        scrollView.onRefreshComplete();
                    }
                    dialog.dismiss();
                }
                else
                {
                    // The shared list is replaced rather than extended, so afterwards it holds
                    // only the latest page.
                    FragmentPointMall.mall.setGalleryAndExplodedView(response.getResultObj());

                    showDataInWaterfallFlow();
                    // index advances only after the rows are built, so the next request asks for
                    // the following page.
                    index++;
                    if (scrollView.isRefreshing())
                    {
                        scrollView.onRefreshComplete();
                    }
                    dialog.dismiss();
                }
            }
        };

        // index is a page counter, not an item offset: it goes up by one per page while count
        // stays fixed at 12.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/mall/GetMallPage", resultCallback,
                new OkHttpClientManager.Param("searchKey", filter),
                new OkHttpClientManager.Param("count", "12"),
                new OkHttpClientManager.Param("index", "" + index));
    }

    /**
     * Waits two seconds on a background thread, then requests the next page on the UI thread in
     * onPostExecute.
     */
    private class MyTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // An interrupted sleep only prints the trace; onPostExecute still runs and the
                // request still goes out.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            requestMall();
        }
    }
}
