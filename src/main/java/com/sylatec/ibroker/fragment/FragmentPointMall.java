/*
 * Shows a points mall screen: a rotating picture gallery with two fixed promo images below it, and
 * a two-column list of goods fetched from the server 12 at a time. Tab clicks and the category
 * popup set the type, typeKey and index fields, and requestMallGallery and requestMall read those
 * fields when they post, so the fields must be set before each request. A gallery response
 * rebuilds the PictureAdapter, the indicator dots and the promo images, then starts a background
 * thread that advances the page every 10 seconds while running stays true. A goods response
 * replaces or extends the static mall's list and redraws both columns, and each redraw wires
 * pull-up paging back to requestMall. onPause and the back handlers clear running, which stops the
 * rotation.
 */
package com.sylatec.ibroker.fragment;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.Mall;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.PointMallGalleryGood;
import com.sylatec.ibroker.model.PointMallGood;
import com.sylatec.ibroker.model.UserWallet;
import com.sylatec.ibroker.redefineviews.MyRelativeLayout;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.redefineviews.MyViewPager;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class FragmentPointMall extends MyFragment {

    private View rootView;
    /**
     * Overlay shown only on the first open, as set by a shared flag; tapping monkey fetches the
     * wallet and tapping monkeyLine hides the overlay.
     */
    MyRelativeLayout monkeyRl;
    ImageView monkey, monkeyLine;
    /**
     * The dot currently drawn as on. onPageSelected turns it off and moves it to the new page's
     * dot, so addDataInGallery must set it before any page change.
     */
    private ImageView curIndicator;
    /**
     * 页面导航
     */
    private LinearLayout twoImgsLinear;
    private LinearLayout newLinear, saleLinear, homeLinear, classifyLinear;
    private ImageView newLine, saleLine, homeLine, classifyLine;
    private LinearLayout llLeft, llRight;
    private LinearLayout pointdraw, shopcart, mylist;
    private ImageView underJigsawImage1, underJigsawImage2;
    private RelativeLayout galleryContent;
    private LinearLayout galleryIndicator;
    private PictureAdapter pictureAdapter;
    private MyViewPager viewPager;
    /**
     * Read by the rotation thread's loop on another thread; a gallery response sets it true, and
     * pause or back sets it false.
     */
    private boolean running;
    /**
     * volatile so each rotation thread promptly sees when a newer thread has replaced it, and then
     * leaves its loop.
     */
    private volatile Thread galleryThread;
    /**
     * Time in ms of the last page change; both the rotation thread and onPageSelected on the UI
     * thread write it.
     */
    private long startTime;
    private ImageView btn_back;
    /**
     * Scratch references reused on each pass of showDataInWaterfallFlow's loop; afterwards they
     * point at the last item built.
     */
    private LinearLayout.LayoutParams linearParams;
    private View llItem;
    private ImageView img;
    private MyTextView synopsis;
    private MyTextView price;
    private MyTextView exchangedNum;
    MyTextView mallSearch;
    /**
     * Page number sent with each goods request: a tab or category switch resets it to 0, and each
     * pull-up raises it by one.
     */
    private int index;
    /**
     * Toggles between 0 and 1 so that type-2 gallery goods fill underJigsawImage1 and
     * underJigsawImage2 in turn; it is not reset between gallery responses.
     */
    int count = 0;
    private ImageView moreMenuImageView;
    private ImageView customStatusBar;
    private PullToRefreshScrollView scrollView;
    /**
     * 定义PopupWindow菜单
     */
    private PopupWindow moreMenuPopupWindow;
    View popBages, popShoes, popCosmetics, popOrnament, popClothes, popWatches,
            popFoods;
    View classify;
    ImageView bagesIv, shoesIv, cosmeticsIv, ornamentIv, clothesIv,
            watchesIv, foodsIv;
    MyTextView bagesTv, shoesTv, cosmeticsTv, ornamentTv, clothesTv,
            watchesTv, foodsTv;
    /**
     * Static, so its goods and gallery lists outlive this fragment instance; the back handlers
     * swap in a fresh Mall so a reopened screen starts empty.
     */
    public static Mall mall = new Mall();
    /**
     * Value and parameter name of the filter posted to the server: typeKey is "type" with a tab
     * value, or "mallTypeId" with a category key.
     */
    String type;
    String typeKey;

    /**
     * Category ids that classifyMenuClickListener posts as type when a popup item is chosen.
     */
    public static final String BAGES_KEY = "00000000-0000-0000-0012-000000000002";
    public static final String SHOES_KEY = "00000000-0000-0000-0012-000000000003";
    public static final String COSMETICS_KEY = "00000000-0000-0000-0012-000000000001";
    public static final String ORNAMENT_KEY = "00000000-0000-0000-0012-000000000004";
    public static final String CLOTHES_KEY = "00000000-0000-0000-0012-000000000005";
    public static final String WATCHES_KEY = "00000000-0000-0000-0012-000000000006";
    public static final String FOODS_KEY = "00000000-0000-0000-0012-000000000007";

    public static final int FROM_POINT_MALL = 0;
    public static final int FROM_POINT_MALL_DETAIL_WATERFALL = 1;
    public static final int FROM_MALL_SEARCH = 2;
    public static final int FROM_MY_CART = 3;
    public static final int FROM_USER_INFO_TO_MY_ADDRESS = 1;
    public static final int FROM_MALL_ORDER_TO_MY_ADDRESS = 2;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the view, wires the listeners, sets the default filter and fires the first
        // gallery and goods requests. The filter fields are set before both requests because each
        // request reads them when it posts.
        rootView = inflater.inflate(R.layout.point_mall, container, false);
        twoImgsLinear = (LinearLayout) rootView.findViewById(R.id.point_mall_twoimgs_ll);
        monkeyRl = (MyRelativeLayout) rootView.findViewById(R.id.point_mall_monkey_rl);
        // The flag lives on a shared object and is cleared right after it is read, so the overlay
        // appears only on the first open while that object keeps the flag false.
        if (MainActivity.instance.extraViewsOperater.fragmentMap.firstOpenPointMall) {
            monkeyRl.setVisibility(View.VISIBLE);
            MainActivity.instance.extraViewsOperater.fragmentMap.firstOpenPointMall = false;
        } else {
            monkeyRl.setVisibility(View.GONE);
        }
        monkey = (ImageView) rootView.findViewById(R.id.point_mall_monkey);
        monkeyLine = (ImageView) rootView.findViewById(R.id.point_mall_line);
        monkey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestUserWallet();
            }
        });
        monkeyLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monkeyRl.setVisibility(View.GONE);
            }
        });
        mallSearch = (MyTextView) rootView.findViewById(R.id.point_mall_mall_search);
        customStatusBar = (ImageView) rootView.findViewById(R.id.point_mall_custom_status_bar);
        // The status bar placeholder is shown only on API 19 (KITKAT) and later; on older releases
        // it keeps the visibility set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }
        moreMenuImageView = (ImageView) rootView.findViewById(R.id.point_mall_more_menu);
        btn_back = (ImageView) rootView.findViewById(R.id.point_mall_btn_back);
        newLinear = (LinearLayout) rootView.findViewById(R.id.point_mall_new_ll);
        saleLinear = (LinearLayout) rootView.findViewById(R.id.point_mall_sale_ll);
        homeLinear = (LinearLayout) rootView.findViewById(R.id.point_mall_home_ll);
        classifyLinear = (LinearLayout) rootView.findViewById(R.id.point_mall_classify_ll);
        newLine = (ImageView) rootView.findViewById(R.id.point_mall_new_line);
        saleLine = (ImageView) rootView.findViewById(R.id.point_mall_sale_line);
        homeLine = (ImageView) rootView.findViewById(R.id.point_mall_home_line);
        classifyLine = (ImageView) rootView.findViewById(R.id.point_mall_classify_line);
        llLeft = (LinearLayout) rootView.findViewById(R.id.waterfall_flow_ll_left);
        llRight = (LinearLayout) rootView.findViewById(R.id.waterfall_flow_ll_right);
        pointdraw = (LinearLayout) rootView.findViewById(R.id.point_mall_footer_menu_pointdraw);
        shopcart = (LinearLayout) rootView.findViewById(R.id.point_mall_footer_menu_mycart);
        mylist = (LinearLayout) rootView.findViewById(R.id.point_mall_footer_menu_mylist);
        underJigsawImage1 = (ImageView) rootView.findViewById(R.id.point_mall_under_jigsaw_1);
        underJigsawImage2 = (ImageView) rootView.findViewById(R.id.point_mall_under_jigsaw_2);
        viewPager = (MyViewPager) rootView.findViewById(R.id.point_mall_gallery);
        galleryContent = (RelativeLayout) rootView.findViewById(R.id.point_mall_gallery_content);
        running = true;
        initGallery();
        onClicks();
        // The default filter equals the one the first tab's handler sets, with index 0 for the
        // first page.
        typeKey = "type";
        type = "16";
        index = 0;
        requestMallGallery();
        requestMall();
        return rootView;
    }

    /**
     * Attaches click handlers to the search, tabs, menu, back and footer views. Each tab handler
     * sets the filter, resets paging, refetches both gallery and goods, and then marks itself as
     * selected.
     */
    private void onClicks() {
        mallSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.showFragmentMallSearch();
            }
        });
        classifyLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClassifyDetail();
            }
        });
        // 打开聊天列表
        moreMenuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.showFragmentChatList();
                MainActivity.instance.extraViewsOperater.fragmentChatList.type = 2;
            }
        });
        moreMenuImageView.setOnLongClickListener(new android.view.View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the screen, drops the static goods and gallery data, and ends the rotation
                // thread's loop; onKeyBack does the same for the back key.
                MainActivity.instance.extraViewsOperater.hideFragmentPointMall();
                mall = new Mall();
                running = false;
            }
        });
        newLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The underline doubles as selection state: the handler acts only when this tab
                // isn't already selected, so tapping the selected tab again sends no request.
                if (newLine.getVisibility() == View.INVISIBLE) {
                    type = "16";
                    typeKey = "type";
                    index = 0;
                    requestMallGallery();
                    requestMall();
                    newLine.setVisibility(View.VISIBLE);
                    saleLine.setVisibility(View.INVISIBLE);
                    homeLine.setVisibility(View.INVISIBLE);
                    classifyLine.setVisibility(View.INVISIBLE);
                    // Brings back the gallery and promo images that a category choice hides.
                    galleryContent.setVisibility(View.VISIBLE);
                    twoImgsLinear.setVisibility(View.VISIBLE);
                }
            }
        });
        saleLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saleLine.getVisibility() == View.INVISIBLE) {
                    type = "32";
                    typeKey = "type";
                    index = 0;
                    requestMallGallery();
                    requestMall();
                    newLine.setVisibility(View.INVISIBLE);
                    saleLine.setVisibility(View.VISIBLE);
                    homeLine.setVisibility(View.INVISIBLE);
                    classifyLine.setVisibility(View.INVISIBLE);
                    galleryContent.setVisibility(View.VISIBLE);
                    twoImgsLinear.setVisibility(View.VISIBLE);
                }
            }
        });
        homeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeLine.getVisibility() == View.INVISIBLE) {
                    type = "64";
                    typeKey = "type";
                    index = 0;
                    requestMallGallery();
                    requestMall();
                    newLine.setVisibility(View.INVISIBLE);
                    saleLine.setVisibility(View.INVISIBLE);
                    homeLine.setVisibility(View.VISIBLE);
                    classifyLine.setVisibility(View.INVISIBLE);
                    galleryContent.setVisibility(View.VISIBLE);
                    twoImgsLinear.setVisibility(View.VISIBLE);
                }
            }
        });
        pointdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.showFragmentPointDraw();
            }
        });
        shopcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.showFragmentMyCart();
            }
        });
        mylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.showFragmentMallMyOrder();
            }
        });
    }

    /**
     * Looks up the scroll view and replaces its refresh listener. It runs after each redraw and is
     * the only place scrollView is assigned, so scrollView stays null until goods are first drawn.
     */
    private void pullUpToLoading() {
        scrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.point_mall_scrollview);
        // Only pulling past the bottom triggers a refresh, and here a refresh loads the next page.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Timestamp for the last-updated label: date and time in abbreviated form for the
                // device locale.
                String str = DateUtils.formatDateTime(
                        MainActivity.instance, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL
                );
                scrollView.getLoadingLayoutProxy().setPullLabel(
                        "上拉加载");
                scrollView.getLoadingLayoutProxy().setReleaseLabel(
                        "释放开始加载");
                scrollView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + str);
                // MyTask's onPostExecute raises index and requests the next page on the UI thread.
                new MyTask().execute();
            }
        });
    }

    /**
     * Rebuilds both columns from the whole goods list every time, so after a page is appended the
     * earlier items are redrawn as well.
     */
    public void showDataInWaterfallFlow() {
        // 清空原有数据
        llLeft.removeAllViews();
        llRight.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < mall.getGoods().size(); i++) {
            llItem = MainActivity.inflater.inflate(R.layout.waterfall_flow_item, null);
            // Each item view keeps its good as its tag.
            llItem.setTag(mall.getGoods().get(i));
            img = (ImageView) llItem.findViewById(R.id.waterfall_flow_item_img);
            synopsis = (MyTextView) llItem.findViewById(R.id.waterfall_flow_item_synopsis);
            price = (MyTextView) llItem.findViewById(R.id.waterfall_flow_item_price);
            exchangedNum = (MyTextView) llItem.findViewById(R.id.waterfall_flow_item_exchangednum);

            // Copied to a final local so each listener keeps its own position. The detail screen
            // receives 0, which equals FROM_POINT_MALL, and this index into mall's goods.
            final int position = i;
            llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.instance.extraViewsOperater.showFragmentPointMallDetail(0, position);
                }
            });
            Tools.displayImageByImageLoader(mall.getGoods().get(i).getPicture(), img);
            synopsis.setText(mall.getGoods().get(i).getMallName());
            price.setText(mall.getGoods().get(i).getCurrentPrice());
            exchangedNum.setText("月兑" + mall.getGoods().get(i).getStorageNum() + "件");
            // Makes the image fill the column width and take its height from its content.
            linearParams = (LinearLayout.LayoutParams) img.getLayoutParams();
            linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            // Even positions, including 0, go to the left column and odd positions to the right:
            // goods 0, 2, 4 on the left, goods 1, 3, 5 on the right.
            if (i == 0 || (i % 2 == 0)) {
                llLeft.addView(llItem, params);
            } else {
                llRight.addView(llItem, params);
            }
        }
        // Registers pull-up paging again now that the scroll view has content.
        pullUpToLoading();
    }

    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentPointMall();
        mall = new Mall();
        running = false;
    }

    void initGallery() {
        // Gallery height is the screen width divided by 1.4 and truncated; for a 1080 px wide
        // screen, 1080 / 1.4 = 771.4, which gives 771 px.
        galleryContent.getLayoutParams().height = (int) (MainActivity.screenWidth / 1.4);
        galleryIndicator = (LinearLayout) rootView.findViewById(R.id.point_mall_gallery_indicator);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Binds the new adapter, adds one dot per adapter page with the first one on, and assigns
     * type-2 gallery goods to the two promo images. Its caller clears the old dots first, so dot
     * positions match page positions for onPageSelected.
     */
    private void addDataInGallery() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resetting startTime means a manual swipe delays the next automatic advance by a
                // full 10 seconds.
                startTime = System.currentTimeMillis();
                curIndicator.setImageResource(R.drawable.indicator_off);
                ImageView tempIndicator = (ImageView) galleryIndicator.getChildAt(position);
                tempIndicator.setImageResource(R.drawable.indicator_on);
                curIndicator = tempIndicator;
            }
        });
        viewPager.setAdapter(pictureAdapter);
        // Dots are 10 dp square with a 5 dp margin on every side.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Tools.dip2px(MainActivity.instance, 10), Tools.dip2px(MainActivity.instance, 10));
        int marginValue = Tools.dip2px(MainActivity.instance, 5);
        params.setMargins(marginValue, marginValue, marginValue, marginValue);
        // One dot per adapter page, which means one per type-1 gallery good, not one per gallery
        // good.
        for (int i = 0; i < pictureAdapter.getCount(); i++) {
            ImageView indicator = (ImageView) View.inflate(MainActivity.instance, R.layout.gallery_indicator, null);
            if (i == 0) {
                indicator.setImageResource(R.drawable.indicator_on);
                curIndicator = indicator;
            }
            galleryIndicator.addView(indicator, params);
        }
        for (int i = 0; i < mall.getGalleryGoods().size(); i++) {
            // Final copy for the listener; it shadows the index field. The listener reads the
            // static mall's gallery list at click time.
            final int index = i;
            // Example: type-2 goods at positions 1, 3 and 4 put 1 in image1, 3 in image2, and then
            // 4 back in image1, replacing both its picture and its listener.
            if (mall.getGalleryGoods().get(i).getType() == 2 && count == 0) {
                Tools.displayImageByImageLoader(mall.getGalleryGoods().get(i).getPicture(), underJigsawImage1);
                count++;
                underJigsawImage1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.instance.extraViewsOperater.showFragmentPointMallDetailWaterfall(mall.getGalleryGoods().get(index).getFilter());
                    }
                });
            } else if (mall.getGalleryGoods().get(i).getType() == 2 && count == 1) {
                Tools.displayImageByImageLoader(mall.getGalleryGoods().get(i).getPicture(), underJigsawImage2);
                count = 0;
                underJigsawImage2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.instance.extraViewsOperater.showFragmentPointMallDetailWaterfall(mall.getGalleryGoods().get(index).getFilter());
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the rotation loop; it starts again only when another gallery response arrives.
        running = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Called from the rotation thread, so the page change is posted to the UI thread. It wraps
     * around: with 3 pages it goes 0 to 1 to 2 to 0. With no pages, getCount() - 1 is -1, so it
     * sets page 0.
     */
    void nextGalleryItem() {
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int currentItemIndex = viewPager.getCurrentItem();
                if (currentItemIndex < pictureAdapter.getCount() - 1) {
                    viewPager.setCurrentItem(++currentItemIndex, true);
                } else {
                    viewPager.setCurrentItem(0, true);
                }
            }
        });
    }

    /**
     * Builds all pages up front in the constructor from the static mall's gallery list and keeps
     * only type-1 goods. instantiateItem and destroyItem just attach and detach those prebuilt
     * views, and the view itself serves as the key object.
     */
    class PictureAdapter extends PagerAdapter {
        List<View> list = new ArrayList<>();

        PictureAdapter() {
            for (int i = 0; i < mall.getGalleryGoods().size(); i++) {
                if (mall.getGalleryGoods().get(i).getType() == 1) {
                    View v = View.inflate(MainActivity.instance, R.layout.estate_picture, null);
                    ImageView imageView = (ImageView) v.findViewById(R.id.estate_picture);
                    Tools.displayImageByImageLoader(mall.getGalleryGoods().get(i).getPicture(), imageView);
                    // The filter is captured when the page is built and passed to the detail
                    // waterfall on tap.
                    final String filter = mall.getGalleryGoods().get(i).getFilter();
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MainActivity.instance.extraViewsOperater.showFragmentPointMallDetailWaterfall(filter);
                        }
                    });
                    list.add(v);
                }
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
        public boolean isViewFromObject(View view, Object object) {
            // This matches because instantiateItem returns the page view itself.
            return view == object;
        }

    }

    /**
     * 分类菜单项点击事件处理
     */
    android.view.View.OnClickListener classifyMenuClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An id not listed here leaves type unchanged, but the code below still switches to
            // the category layout and sends a request.
            switch (v.getId()) {
                case R.id.pop_bages:
                    type = BAGES_KEY;
                    break;
                case R.id.pop_shoes:
                    type = SHOES_KEY;
                    break;
                case R.id.pop_cosmetics:
                    type = COSMETICS_KEY;
                    break;
                case R.id.pop_ornament:
                    type = ORNAMENT_KEY;
                    break;
                case R.id.pop_clothes:
                    type = CLOTHES_KEY;
                    break;
                case R.id.pop_watches:
                    type = WATCHES_KEY;
                    break;
                case R.id.pop_foods:
                    type = FOODS_KEY;
                    break;
            }
            newLine.setVisibility(View.INVISIBLE);
            saleLine.setVisibility(View.INVISIBLE);
            homeLine.setVisibility(View.INVISIBLE);
            classifyLine.setVisibility(View.VISIBLE);
            // For a category the gallery and promo images are hidden and only goods are requested;
            // the tab handlers bring them back.
            galleryContent.setVisibility(View.GONE);
            twoImgsLinear.setVisibility(View.GONE);
            index = 0;
            // The parameter name changes to mallTypeId, so type is sent as a category id.
            typeKey = "mallTypeId";
            requestMall();
            // 隐藏弹出窗口
            moreMenuPopupWindow.dismiss();
        }
    };

    /**
     * 显示分类弹出菜单
     */
    private void showClassifyDetail() {
        // The popup content is inflated only once and then reused, but each call creates a new
        // PopupWindow and stores it in moreMenuPopupWindow, which the item listener dismisses.
        if (classify == null) {
            classify = View.inflate(getActivity(), R.layout.point_mall_classify_detail_popupwindow, null);
            popBages = classify.findViewById(R.id.pop_bages);
            popShoes = classify.findViewById(R.id.pop_shoes);
            popCosmetics = classify.findViewById(R.id.pop_cosmetics);
            popOrnament = classify.findViewById(R.id.pop_ornament);
            popClothes = classify.findViewById(R.id.pop_clothes);
            popWatches = classify.findViewById(R.id.pop_watches);
            popFoods = classify.findViewById(R.id.pop_foods);
        }
        popBages.setOnClickListener(classifyMenuClickListener);
        popShoes.setOnClickListener(classifyMenuClickListener);
        popCosmetics.setOnClickListener(classifyMenuClickListener);
        popOrnament.setOnClickListener(classifyMenuClickListener);
        popClothes.setOnClickListener(classifyMenuClickListener);
        popWatches.setOnClickListener(classifyMenuClickListener);
        popFoods.setOnClickListener(classifyMenuClickListener);
        // Created as focusable. Width and height end up as WRAP_CONTENT because the setWidth and
        // setHeight calls below replace the constructor's screenWidth / 3.
        moreMenuPopupWindow = new PopupWindow(classify, (int) (MainActivity.screenWidth / 3.0f), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        moreMenuPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        moreMenuPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Returning false passes every touch on to normal popup handling.
        moreMenuPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // 设置透明背景
        moreMenuPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.colorAlpha));
        moreMenuPopupWindow.setAnimationStyle(R.style.popup_window_anim);
        // Anchored under the more-menu icon, 50 dp down.
        moreMenuPopupWindow.showAsDropDown(moreMenuImageView, 0, Tools.dip2px(MainActivity.instance, 50));
    }

    /**
     * doInBackground does no work; the task only runs onPostExecute on the UI thread, and that is
     * where the next page is fetched.
     */
    private class MyTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The index moves on by one page and is posted as-is, along with count 12.
            index++;
            requestMall();
        }
    }

    /**
     * Posts the current filter, a page size of 12 and the index. Every response path dismisses the
     * loading dialog and ends any pull-up refresh in progress.
     */
    void requestMall() {
        final LoadingDialog dialog = new LoadingDialog(MainActivity.instance);
        dialog.show();
        if (ImageLoader.getInstance().getMemoryCache() != null) {
            ImageLoader.getInstance().clearMemoryCache();
        }
        OkHttpClientManager.ResultCallback<MyResponse<List<PointMallGood>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<PointMallGood>>>() {
            @Override
            public void onError(Request request, Exception e) {
                // scrollView is null until the first redraw, hence the check.
                if (scrollView != null && scrollView.isRefreshing()) {
                    scrollView.onRefreshComplete();
                }
                dialog.dismiss();
            }

            @Override
            public void onResponse(final MyResponse<List<PointMallGood>> response) {
                // An empty page shows a dialog on the first page and a toast on later pages; the
                // list and the columns stay as they were.
                if (response.getResultObj().size() == 0) {
                    if (index == 0) {
                        final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.instance).create();
                        alertDialog.show();
                        final Window window = alertDialog.getWindow();
                        window.setContentView(R.layout.custom_alert_dialog);
                        TextView ok = (TextView) window.findViewById(R.id.custom_alert_dialog_ok);
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                    } else {
                        Toast.makeText(MainActivity.instance, "已经没有更多商品啦", Toast.LENGTH_SHORT).show();
                    }
                    if (scrollView != null && scrollView.isRefreshing()) {
                        scrollView.onRefreshComplete();
                    }
                    dialog.dismiss();
                } else {
                    // Example: a tab switch sets index 0, so the old goods are replaced; a pull-up
                    // sets index 1, so the 12 new goods are appended. On the very first load the
                    // list is empty, and the append branch gives the same result.
                    if (index == 0 && mall.getGoods().size() != 0) {
                        mall.getGoods().clear();
                        mall.setGoods(response.getResultObj());
                        showDataInWaterfallFlow();
                        // 滚动到顶部
                        scrollView.getRefreshableView().scrollTo(0, 0);
                        if (scrollView.isRefreshing()) {
                            scrollView.onRefreshComplete();
                        }
                        dialog.dismiss();
                    } else {
                        mall.getGoods().addAll(response.getResultObj());
                        showDataInWaterfallFlow();
                        if (scrollView.isRefreshing()) {
                            scrollView.onRefreshComplete();
                        }
                        dialog.dismiss();
                    }
                }
            }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/Mall/GetMallPage", resultCallback,
                new OkHttpClientManager.Param(typeKey, type),
                new OkHttpClientManager.Param("count", "12"),
                new OkHttpClientManager.Param("index", index + ""));
    }

    /**
     * Fetches gallery goods with the same filter and paging parameters as requestMall. A non-null
     * result replaces the static gallery list, rebuilds the adapter, dots and promo images, and
     * starts a new rotation thread; errors are only printed.
     */
    void requestMallGallery() {
        if (ImageLoader.getInstance().getMemoryCache() != null) {
            ImageLoader.getInstance().clearMemoryCache();
        }
        OkHttpClientManager.ResultCallback<MyResponse<List<PointMallGalleryGood>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<PointMallGalleryGood>>>() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("result==" + request.toString());
            }

            @Override
            public void onResponse(MyResponse<List<PointMallGalleryGood>> response) {
                if (response.getResultObj() == null) {
                    Toast.makeText(MainActivity.instance, "后台木有给轮播图数据哦", Toast.LENGTH_SHORT).show();
                } else {
                    System.out.println("response==" + response);
                    // Old dots are removed so that the new dots from addDataInGallery line up with
                    // the new pages.
                    if (galleryIndicator != null) {
                        galleryIndicator.removeAllViews();
                    }
                    mall.setGalleryGoods(response.getResultObj());
                    pictureAdapter = new PictureAdapter();
                    addDataInGallery();

                    startTime = System.currentTimeMillis();
                    // Set before start so the new thread's loop runs; assigning the new thread to
                    // galleryThread makes any earlier rotation thread leave its loop.
                    running = true;
                    galleryThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs until running turns false or a newer rotation thread replaces
                            // this one. Each time 10 seconds (10 * 1000 ms)
                            // pass since startTime, it resets startTime and moves the gallery to
                            // the next page. onPageSelected also resets startTime, so a manual
                            // swipe restarts the 10-second countdown.
                            while (running && galleryThread == Thread.currentThread()) {
                                long time = System.currentTimeMillis();
                                if (time - startTime >= 10 * 1000) {
                                    startTime = System.currentTimeMillis();
                                    nextGalleryItem();
                                }
                            }
                        }
                    });
                    galleryThread.start();
                }
            }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/Mall/GetMallADPage", resultCallback,
                new OkHttpClientManager.Param(typeKey, type),
                new OkHttpClientManager.Param("count", "12"),
                new OkHttpClientManager.Param("index", index + ""));
    }

    /**
     * Fetches the wallet of MainActivity.user by its user detail id. Status 0 stores the wallet in
     * FragmentMyWallet.userWallet, opens the point exchange screen and hides the overlay; any
     * other status shows a retry toast. The loading dialog is dismissed on every path.
     */
    private void requestUserWallet() {
        final LoadingDialog dialog = new LoadingDialog(MainActivity.instance);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<UserWallet>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<UserWallet>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dialog.dismiss();
                        System.out.println("result==" + request.toString());
                    }

                    @Override
                    public void onResponse(MyResponse<UserWallet> response) {
                        if (response.getStatus() != 0) {
                            Toast.makeText(MainActivity.instance, "请求失败，请重试", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        } else {
                            FragmentMyWallet.userWallet = response.getResultObj();
                            MainActivity.instance.extraViewsOperater.showFragmentPointExchange();
                            monkeyRl.setVisibility(View.GONE);
                            dialog.dismiss();
                        }
                    }
                };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/Pay/UserWallet", resultCallback,
                new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()));
    }
}
