/*
 * Shows a housing project's site plan with a badge per building, a pager with one page per
 * building and a list of the selected building's house types, switched between three sale tabs.
 * onCreate binds the views, then initData wires the listeners and posts the id to the server. A
 * successful reply stores the bean, starts the two-step plan image load and fills the first tab
 * through initHouseDataInfo. Badges are drawn by initDraw only after the image listener has set
 * glide_status and the scale factors, so whichever of data or image arrives last triggers drawing.
 * Page j, badge j and houseSellInfos entry j all describe the same building, and lastPosition
 * tracks which badge is highlighted.
 */
package com.sylatec.ibroker.main.house;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.sylatec.ibroker.adapter.HouseInfoPagerAdapter;
import com.sylatec.ibroker.adapter.HouseStatusAdapter;
import com.sylatec.ibroker.bean.HousePoint;
import com.sylatec.ibroker.bean.HouseSellBean;
import com.sylatec.ibroker.bean.HouseStatusBean;
import com.sylatec.ibroker.bean.HouseTypeBean;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.ShowLoadImage;
import com.sylatec.ibroker.view.MyListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Expects the string extras "id" and "houseName" in the starting intent.
 */
public class HouseStatusInfo extends AppCompatActivity {

    private ImageView back;
    private TextView tittleTv;
    private ScrollView scrollView;
    private FrameLayout layouPointsFlag;
    private ImageView backGroundIcon;
    private FrameLayout layouPoints;
    private MyListView myListView;
    /**
     * One badge position per building of the current tab, rebuilt on each tab change; its id holds
     * the building's index as text, so a badge click can select the matching page.
     */
    private List<HousePoint> listPoint = new ArrayList<>();
    private List<HouseTypeBean> typeList = new ArrayList<>();
    private List<String> houseImage = new ArrayList<>();
    private LinearLayout onSale_ll, forSale_ll, onSold_ll;
    private ImageView onSale_iv, forSale_iv, onSold_iv;
    private TextView onSale_tv, forSale_tv, onSold_tv;
    private HouseStatusAdapter houseStatusAdapter;
    private ViewPager houseViewPager;
    private HouseInfoPagerAdapter houseInfoPagerAdapter;
    /**
     * Buildings of the selected tab; initHouseDataInfo replaces this reference rather than filling
     * it, so the pager adapter only sees the new list through refresh.
     */
    private List<HouseSellBean> houseSellInfos = new ArrayList<>();
    /**
     * One inflated page view per building, or a single blank page when the tab has none; handed to
     * the pager adapter.
     */
    private List<View> views = new ArrayList<>();
    /**
     * Index of the red badge; setPosition repaints this badge before highlighting the next one,
     * and every tab click resets it to 0 because initDraw always paints badge 0 red.
     */
    private int lastPosition = 0;
    private HouseStatusBean houseStatusBean;
    /**
     * Displayed size divided by original size of the plan image, per axis; they stay 1 until both
     * sizes are known and turn server coordinates into pixel offsets.
     */
    private double scaleLat = 1,scaleLon = 1;
    private String houseId;
    private String houseName;
    private double imageWidth = 0;//图片原始宽度
    private double imageHeight = 0;//图片原始高度
    private boolean glide_status = false;//Glide加载图片成功后再添加锚点

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_status_info);
        initWeb();
        initData();
    }

    /**
     * Only looks up views and makes the back arrow close the screen; it must run before initData,
     * which uses every field set here.
     */
    private void initWeb() {
        back = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tittleTv = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        scrollView = (ScrollView) findViewById(R.id.house_info_layouPoints_scrollview);
        layouPointsFlag = (FrameLayout) findViewById(R.id.house_info_layouPoints_flag);
        backGroundIcon = (ImageView) findViewById(R.id.house_info_imgBg);
        layouPoints = (FrameLayout) findViewById(R.id.house_info_layouPoints);
        myListView = (MyListView) findViewById(R.id.house_info_layouPoints_listview);
        onSale_ll = (LinearLayout) findViewById(R.id.house_status_home_onsale_ll);
        forSale_ll = (LinearLayout) findViewById(R.id.house_status_home_forsale_ll);
        onSold_ll = (LinearLayout) findViewById(R.id.house_status_home_sold_ll);
        onSale_iv = (ImageView) findViewById(R.id.house_status_home_onsale_image);
        forSale_iv = (ImageView) findViewById(R.id.house_status_home_forsale_image);
        onSold_iv = (ImageView) findViewById(R.id.house_status_home_sold_image);
        onSale_tv = (TextView) findViewById(R.id.house_status_home_onsale_text);
        forSale_tv = (TextView) findViewById(R.id.house_status_home_forsale_text);
        onSold_tv = (TextView) findViewById(R.id.house_status_home_sold_text);
        houseViewPager = (ViewPager) findViewById(R.id.house_info_layouPoints_viewpager);
    }

    /**
     * Reads the extras, sets up the list, tabs and pager, then starts the request; the pager
     * adapter is built on the same views and houseSellInfos lists that initHouseDataInfo later
     * refreshes.
     */
    private void initData() {
        try {
            houseId = getIntent().getStringExtra("id");
            LogUtils.v("初始化楼盘销控表->houseId=" + houseId);
            houseName=getIntent().getStringExtra("houseName");
        } catch (Exception e) {
            e.printStackTrace();
            houseId = "";
            houseName="";
        }
        // The title only changes when a non-empty name was passed.
        if (houseName!=null&&houseName.length()>0) {
            tittleTv.setText(houseName + "楼盘信息");
        }
        scrollView.requestChildFocus(backGroundIcon, scrollView);
        houseStatusAdapter = new HouseStatusAdapter(HouseStatusInfo.this, typeList);
        myListView.setAdapter(houseStatusAdapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Gathers the image of every house type in list order, so the viewer opens with
                // all of them and starts at the tapped row's index, passed as "flag".
                houseImage.clear();
                if (typeList != null && typeList.size() > 0) {
                    for (int i = 0; i < typeList.size(); i++) {
                        houseImage.add(typeList.get(i).getHouseTypeImage());
                    }
                    Intent intent = new Intent(HouseStatusInfo.this, ShowLoadImage.class);
                    intent.putExtra("datas", (Serializable) houseImage);
                    intent.putExtra("flag", position);
                    startActivity(intent);
                }
            }
        });
        //在售
        onSale_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks this tab blue with its active icon and greys the other two; the data
                // reload needs houseStatusBean, so taps before the reply has been stored change
                // only the look.
                onSale_tv.setTextColor(ContextCompat.getColor(HouseStatusInfo.this, R.color.blue));
                forSale_tv.setTextColor(ContextCompat.getColor(HouseStatusInfo.this, R.color.text_gray));
                onSold_tv.setTextColor(ContextCompat.getColor(HouseStatusInfo.this, R.color.text_gray));
                onSale_iv.setImageResource(R.mipmap.onsale_1);
                forSale_iv.setImageResource(R.mipmap.forsale_2);
                onSold_iv.setImageResource(R.mipmap.onsold_2);
                lastPosition = 0;
                if (houseStatusBean != null) {
                    LogUtils.v("单击在售");
                    // Flags 1, 2 and 3 pick the bean's isSell, willSell and endSell lists in
                    // initHouseDataInfo.
                    initHouseDataInfo(houseStatusBean, 1);
                }
            }
        });
        //待售
        forSale_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSale_tv.setTextColor(ContextCompat.getColor(HouseStatusInfo.this, R.color.text_gray));
                forSale_tv.setTextColor(ContextCompat.getColor(HouseStatusInfo.this, R.color.blue));
                onSold_tv.setTextColor(ContextCompat.getColor(HouseStatusInfo.this, R.color.text_gray));
                onSale_iv.setImageResource(R.mipmap.onsale_2);
                forSale_iv.setImageResource(R.mipmap.forsale_1);
                onSold_iv.setImageResource(R.mipmap.onsold_2);
                lastPosition = 0;
                if (houseStatusBean != null) {
                    LogUtils.v("单击待售");
                    initHouseDataInfo(houseStatusBean, 2);
                }
            }
        });
        //售完
        onSold_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSale_tv.setTextColor(ContextCompat.getColor(HouseStatusInfo.this, R.color.text_gray));
                forSale_tv.setTextColor(ContextCompat.getColor(HouseStatusInfo.this, R.color.text_gray));
                onSold_tv.setTextColor(ContextCompat.getColor(HouseStatusInfo.this, R.color.blue));
                onSale_iv.setImageResource(R.mipmap.onsale_2);
                forSale_iv.setImageResource(R.mipmap.forsale_2);
                onSold_iv.setImageResource(R.mipmap.onsold_1);
                lastPosition = 0;
                if (houseStatusBean != null) {
                    LogUtils.v("单击售完");
                    initHouseDataInfo(houseStatusBean, 3);
                }
            }
        });
        // The adapter also gets houseId and houseName, which it receives only here.
        houseInfoPagerAdapter = new HouseInfoPagerAdapter(HouseStatusInfo.this, views, houseSellInfos,houseId,houseName);
        houseViewPager.setAdapter(houseInfoPagerAdapter);
        houseViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setPosition(position);
                // A page without a house list empties the house type list, as page 0 does.
                List<HouseTypeBean> house = houseSellInfos.get(position).getHouse();
                if (house != null) {
                    LogUtils.v("viewpager个数：" + house.size());
                    initHouseTypeData(house);
                } else {
                    initHouseTypeData(new ArrayList<HouseTypeBean>());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The request runs only when a non-empty id was read.
        if (houseId.length() > 0) {
            iniNetData(houseId);
        }
    }

    /**
     * Posts the id and the phone number saved in preferences to the houseLdy endpoint; on error it
     * only logs, and on a result of 1 with an object it stores the object, starts the image load
     * and shows tab 1.
     */
    private void iniNetData(String houseId) {
        OkHttpClientManager.ResultCallback<MyResponse<HouseStatusBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<HouseStatusBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                LogUtils.v("房源信息-error");
            }

            @Override
            public void onResponse(MyResponse<HouseStatusBean> response) {
                // A screen already left has no window for the plan's picture.
                if (isDestroyed()) return;
                if (response.getResult() == 1) {
                    LogUtils.v("房源信息");
                    if (response.getObj() != null) {
                        houseStatusBean = response.getObj();
                        LogUtils.v("初始化背景图片");
                        // The image load is asynchronous, so initHouseDataInfo below usually runs
                        // first and its initDraw finds glide_status false; the image listener then
                        // draws the badges.
                        initBackgroupData(houseStatusBean.getHouseImage(), houseStatusBean.getHouseImageHeight(),houseStatusBean.getHouseImageWith());
                        initHouseDataInfo(houseStatusBean, 1);
                    }
                }
            }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "houseLdy", resultCallback,
                new OkHttpClientManager.Param("id", houseId),
                new OkHttpClientManager.Param(
                        "phone",
                        SharedPreferencesUtil.getinstance(HouseStatusInfo.this)
                                .getString(SharedPreferencesUtil.PHONE)));
    }

    /**
     * Loads the plan image twice: the first load, into a SimpleTarget with no size given, yields
     * the full bitmap dimensions; the second loads into backGroundIcon, where Glide fits it to the
     * view, and its listener compares the two sizes.
     */
    private void initBackgroupData(final String url, final int height, final int with) {
        Glide.with(HouseStatusInfo.this)
                .load(OkHttpClientManager.photoip + url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        LogUtils.v("Glide获取图片真实宽度lat=" + resource.getWidth());
                        LogUtils.v("Glide获取图片真实高度lon=" + resource.getHeight());
                        HouseStatusInfo.this.imageHeight = resource.getHeight();
                        HouseStatusInfo.this.imageWidth = resource.getWidth();
                        Glide.with(HouseStatusInfo.this)
                                .load(OkHttpClientManager.photoip + url)
                                .asBitmap()
                                .listener(new RequestListener<String, Bitmap>() {
                                              @Override
                                              public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                                  return false;
                                              }

                                              @Override
                                              public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                  int width = resource.getWidth();
                                                  int height = resource.getHeight();
                                                  LogUtils.v("Glide后图片宽度" + width);
                                                  LogUtils.v("Glide后图片高度" + height);
                                                  // Example: original 2000 by 1500 shown at 1000 by
                                                  // 750 gives scaleLat = 1000 / 2000.0 = 0.5 and
                                                  // scaleLon = 750 / 1500.0 = 0.5; the division is in
                                                  // double because the stored sizes are double. A zero
                                                  // original size leaves the previous factors.
                                                  if (HouseStatusInfo.this.imageHeight>0&&HouseStatusInfo.this.imageWidth>0) {
                                                      scaleLat = width / HouseStatusInfo.this.imageWidth;
                                                      scaleLon = height / HouseStatusInfo.this.imageHeight;
                                                  }
                                                  // The image view and the badge layer get the
                                                  // displayed size, so badge margins measured from the
                                                  // layer's corner line up with the picture.
                                                  ViewGroup.LayoutParams bg = backGroundIcon.getLayoutParams();
                                                  bg.height = height;
                                                  bg.width = width;
                                                  backGroundIcon.setLayoutParams(bg);
                                                  FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layouPoints.getLayoutParams();
                                                  lp.height = height;
                                                  lp.width = width;
                                                  layouPoints.setLayoutParams(lp);
                                                  glide_status = true;
                                                  // Draws the badges when the data arrived before the
                                                  // image; it passes flag 1, so they get the blue
                                                  // colouring.
                                                  if (listPoint.size() > 0) {
                                                      initDraw(listPoint, 1);
                                                  }
                                                  // Returning false lets Glide still set the bitmap
                                                  // into backGroundIcon.
                                                  return false;
                                              }
                                          }
                                )
                                .placeholder(R.mipmap.im_friend_backgroud1)
                                .error(R.mipmap.im_friend_backgroud1)
                                .skipMemoryCache(true)
                                .into(backGroundIcon);
                    }
                });
    }

    /**
     * Rebuilds everything for one tab: it clears pages, badges, house types and the badge layer,
     * picks the tab's building list, makes one page and one badge point per building, refreshes
     * the pager, shows the first building's house types and draws the badges. Any exception thrown
     * while refreshing or drawing is printed and swallowed, leaving the cleared state.
     */
    private void initHouseDataInfo(HouseStatusBean houseStatusBean, int flag) {
        LogUtils.v("初始化楼房信息");
        // Goes back to the first page whenever the tab changes, while the old markers are still
        // there for setPosition; the refresh below then keeps page 0 without selecting again.
        houseViewPager.setCurrentItem(0);
        views.clear();
        listPoint.clear();
        typeList.clear();
        layouPoints.removeAllViews();
        switch (flag) {
            case 1:
                // Any flag other than 2 or 3 falls back to the on-sale list.
                houseSellInfos = houseStatusBean.getIsSell();
                break;
            case 2:
                houseSellInfos = houseStatusBean.getWillSell();
                break;
            case 3:
                houseSellInfos = houseStatusBean.getEndSell();
                break;
            default:
                houseSellInfos = houseStatusBean.getIsSell();
                break;
        }
        if (houseSellInfos != null && houseSellInfos.size() > 0) {
            listPoint.clear();
            for (int j = 0; j < houseSellInfos.size(); j++) {
                View view = LayoutInflater.from(this).inflate(R.layout.house_info_item_viewpager, null);
                views.add(view);
                HousePoint housePoint = new HousePoint();
                // The badge id is the building's index, for example "2" for the third building,
                // which the badge click parses back into a page number.
                housePoint.setId("" + j);
                housePoint.setBuildingId(houseSellInfos.get(j).getBuildingId());
                housePoint.setBuildingNum(houseSellInfos.get(j).getBuildingNum());
                // initDraw later uses latitude as the x coordinate and longitude as the y
                // coordinate, both measured in original image pixels.
                housePoint.setLatitude(houseSellInfos.get(j).getLatitude());
                housePoint.setLongitude(houseSellInfos.get(j).getLongitude());
                listPoint.add(housePoint);
            }
        } else {
            // A null or empty list still gets one blank page, so the pager always has at least one
            // page.
            View view = LayoutInflater.from(this).inflate(R.layout.house_info_item_viewpager, null);
            views.add(view);
        }
        try {
            houseInfoPagerAdapter.refresh(views, houseSellInfos);
            if (houseSellInfos != null && houseSellInfos.size() > 0) {
                LogUtils.v("-----初始化户型-----");
                // House types come from the first building, matching page 0 after the reset; a
                // missing entry or list shows no types.
                if (houseSellInfos.get(0) != null && houseSellInfos.get(0).getHouse() != null) {
                    initHouseTypeData(houseSellInfos.get(0).getHouse());
                } else {
                    initHouseTypeData(new ArrayList<HouseTypeBean>());
                }
            } else {
                LogUtils.v("初始化户型");
                initHouseTypeData(new ArrayList<HouseTypeBean>());
            }
            if (listPoint.size() > 0) {
                initDraw(listPoint, flag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repaints the previously highlighted badge by its building's state, makes the badge at
     * position red and records position. It returns early when no badge exists at that index, for
     * example before the image has loaded.
     */
    private void setPosition(int position) {
        LogUtils.v("设置位置");
        if (layouPoints.getChildAt(position) == null) {
            return;
        }
        TextView tv;
        if (lastPosition != -1) {
            View view = layouPoints.getChildAt(lastPosition);
            tv = (TextView) view.findViewById(R.id.imgPointText);
            tv.setText(houseSellInfos.get(lastPosition).getBuildingNum());
            // State 0 maps to the green badge, 10 to blue, 90 to orange and any other value to
            // red.
            switch (houseSellInfos.get(lastPosition).getState()) {
                case 0:
                    tv.setBackground(ContextCompat.getDrawable(HouseStatusInfo.this, R.mipmap.house_num_green));
                    break;
                case 10:
                    tv.setBackground(ContextCompat.getDrawable(HouseStatusInfo.this, R.mipmap.house_num_blue));
                    break;
                case 90:
                    tv.setBackground(ContextCompat.getDrawable(HouseStatusInfo.this, R.mipmap.house_num_orage));
                    break;
                default:
                    tv.setBackground(ContextCompat.getDrawable(HouseStatusInfo.this, R.mipmap.house_num_red));
                    break;
            }
        }
        View view = layouPoints.getChildAt(position);
        tv = (TextView) view.findViewById(R.id.imgPointText);
        tv.setText(houseSellInfos.get(position).getBuildingNum());
        tv.setBackground(ContextCompat.getDrawable(HouseStatusInfo.this, R.mipmap.house_num_red));
        lastPosition = position;
    }

    /**
     * Copies into typeList instead of replacing it, because the list adapter and the item click
     * both hold that same list.
     */
    private void initHouseTypeData(List<HouseTypeBean> house) {
        typeList.clear();
        typeList.addAll(house);
        houseStatusAdapter.refresh(typeList);
    }

    /**
     * Does nothing until the image listener sets glide_status, since the scale factors and the
     * layer size come from there; each drawing pass removes the old badges first, so repeated
     * calls do not stack them.
     */
    private void initDraw(List<HousePoint> listPoint, int sale_flag) {
        if (glide_status) {
            LogUtils.v("在背景图添加锚点");
            layouPoints.removeAllViews();
            for (int i = 0; i < listPoint.size(); i++) {
                final HousePoint housePoint = listPoint.get(i);
                double d_width = housePoint.getLatitude();
                double d_height = housePoint.getLongitude();
                LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_img_point, layouPoints, false);
                TextView tv = (TextView) view.findViewById(R.id.imgPointText);
                tv.setText(listPoint.get(i).getBuildingNum());
                // Badge colour follows the tab: 1 blue, 2 green, 3 orange; the first badge is then
                // made red to match page 0 being selected.
                if (sale_flag == 1) {
                    tv.setBackground(ContextCompat.getDrawable(this, R.mipmap.house_num_blue));
                } else if (sale_flag == 2) {
                    tv.setBackground(ContextCompat.getDrawable(this, R.mipmap.house_num_green));
                } else if (sale_flag == 3) {
                    tv.setBackground(ContextCompat.getDrawable(this, R.mipmap.house_num_orage));
                }
                if (i == 0) {
                    tv.setBackground(ContextCompat.getDrawable(this, R.mipmap.house_num_red));
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                // Each margin is the scaled coordinate minus a fixed offset of 53 px on x and 106
                // px on y; for example x 800 at scale 0.5 gives a left margin of 400 - 53 = 347.
                layoutParams.leftMargin = (int) (scaleLat * d_width - 53);
                layoutParams.topMargin = (int) (scaleLon * d_height - 106);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the page actually changes, onPageSelected highlights this badge and
                        // loads its house types; lastPosition is then set to the same index.
                        houseViewPager.setCurrentItem(Integer.valueOf(housePoint.getId()));
                        lastPosition = Integer.valueOf(housePoint.getId());
                    }
                });
                layouPoints.addView(view, layoutParams);
            }
        }
    }
}
