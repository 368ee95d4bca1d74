/*
 * Shows an estate's pictures as four swipeable tabs, each holding a list of images, with the
 * estate name as the title. setEstateDetails must run before the view is created and started,
 * because onCreateView reads the estate name and loadPics reads its realtyDetailId. onCreateView
 * builds each tab's page, title and adapter in the same order. Each onStart calls loadPics, which
 * sends one request per tab and keeps every answer in advertisings by tab index. No adapter is
 * filled until every request has answered, so all tabs fill together.
 */
package com.sylatec.ibroker.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.ibroker.adapter.EstatePicsAdapter;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.Advertising;
import com.sylatec.ibroker.model.EstateDetails;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼盘图片
 *
 */
public class FragmentEstatePics extends MyFragment {
    View rootView;
    ImageView btnBack;
    TextView title;
    /**
     * Counts answered requests, successful or failed, in the current loadPics round; the adapters are
     * only filled when it reaches 4.
     */
    int finish;
    /**
     * Pager adapter over viewContainer and titleContainer, which it reads by matching position.
     */
    EstatePicsAdapter estatePicsAdapter;
    ViewPager viewPager;
    PagerTabStrip tabStrip = null;
    /**
     * Tab k's page here and its title in titleContainer share position k, and that k is also its
     * slot in advertisings.
     */
    List<View> viewContainer = new ArrayList<>();
    List<String> titleContainer = new ArrayList<>();
    /**
     * adapter1 to adapter4 are fed advertisings[0] to advertisings[3] respectively.
     */
    EstateAdvertisingAdapter adapter1;
    EstateAdvertisingAdapter adapter2;
    EstateAdvertisingAdapter adapter3;
    EstateAdvertisingAdapter adapter4;

    ListView lv1;
    ListView lv2;
    ListView lv3;
    ListView lv4;

    /**
     * Read in onCreateView and loadPics, so a null value there throws a NullPointerException.
     */
    EstateDetails estateDetails;
    /**
     * Slot i holds the pictures returned for request type i+3, or null when that request failed or
     * returned nothing.
     */
    List<Advertising>[] advertisings = new List[4];

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.estate_pics, container, false);
        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.estate_pics_custom_status_bar);
        // The placeholder status-bar image is made visible only on API 19 and above; on older
        // versions it keeps the visibility set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        btnBack = (ImageView) rootView.findViewById(R.id.estate_pics_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the screen the same way onKeyBack does.
                MainActivity.instance.extraViewsOperater.hideFragmentEstatePics();
            }
        });
        title = (TextView) rootView.findViewById(R.id.estate_pics_title);
        title.setText(estateDetails.getEstate().getName());

        viewPager = (ViewPager) rootView.findViewById(R.id.estate_pics_vp);

        tabStrip = (PagerTabStrip) rootView.findViewById(R.id.estate_pics_vp_strip);
        tabStrip.setDrawFullUnderline(false);
        tabStrip.setBackgroundResource(R.color.colorLightBlue);
        tabStrip.setTabIndicatorColorResource(R.color.colorWhite);
        tabStrip.setTextColor(MainActivity.instance.getResources().getColor(R.color.colorWhite));
        tabStrip.setTextSpacing(10);

        // All four tabs inflate the same layout with no parent, each getting its own ListView and
        // adapter.
        View view1 = LayoutInflater.from(MainActivity.instance).inflate(R.layout.estate_pics_tab, null);
        lv1 = (ListView) view1.findViewById(R.id.estate_pics_tab_lv);
        adapter1 = new EstateAdvertisingAdapter();
        lv1.setAdapter(adapter1);

        View view2 = LayoutInflater.from(MainActivity.instance).inflate(R.layout.estate_pics_tab, null);
        lv2 = (ListView) view2.findViewById(R.id.estate_pics_tab_lv);
        adapter2 = new EstateAdvertisingAdapter();
        lv2.setAdapter(adapter2);

        View view3 = LayoutInflater.from(MainActivity.instance).inflate(R.layout.estate_pics_tab, null);
        lv3 = (ListView) view3.findViewById(R.id.estate_pics_tab_lv);
        adapter3 = new EstateAdvertisingAdapter();
        lv3.setAdapter(adapter3);

        View view4 = LayoutInflater.from(MainActivity.instance).inflate(R.layout.estate_pics_tab, null);
        lv4 = (ListView) view4.findViewById(R.id.estate_pics_tab_lv);
        adapter4 = new EstateAdvertisingAdapter();
        lv4.setAdapter(adapter4);

        viewContainer.add(view1);
        viewContainer.add(view2);
        viewContainer.add(view3);
        viewContainer.add(view4);
        // Title order fixes the tab-to-data mapping: the first title's tab shows advertisings[0],
        // which comes from request type 3.
        titleContainer.add("效果图");
        titleContainer.add("户型图");
        titleContainer.add("样板间");
        titleContainer.add("实景图");

        estatePicsAdapter = new EstatePicsAdapter();
        estatePicsAdapter.setData(viewContainer, titleContainer);

        viewPager.setAdapter(estatePicsAdapter);
        // All three callbacks are empty, so page changes trigger no extra loading.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return rootView;
    }

    public void setEstateDetails(EstateDetails estateDetails) {
        this.estateDetails = estateDetails;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen reloads all tabs and resets the answer
        // count.
        loadPics();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentEstatePics();
    }

    /**
     * Sends one request per tab. Each callback writes its own slot, so the order in which answers
     * arrive does not matter.
     */
    void loadPics() {
        /**
         * 全局变量清0
         */
        finish = 0;
        for (int i = 0; i < 4; i++) {
            // A final copy of the loop counter, so each callback writes its own slot rather than
            // the counter's final value.
            final int index = i;
            OkHttpClientManager.ResultCallback<MyResponse<List<Advertising>>> callback = new OkHttpClientManager.ResultCallback<MyResponse<List<Advertising>>>() {
                @Override
                public void onError(Request request, Exception e) {
                    // Failures go through the normal response path so they are still counted
                    // toward the total; otherwise one failure would leave every tab empty.
                    onResponse(null);
                }

                @Override
                public void onResponse(MyResponse<List<Advertising>> response) {
                    advertisings[index] = response == null ? null : response.getResultObj();
                    // A failed request comes here from onError with no response, is counted, and
                    // leaves its tab empty while the other tabs are still filled.
                    finish++;
                    /**
                     * 当四个请求都加载完毕后，在用适配器显示数据
                     */
                    if (finish == 4) {
                        // A null slot reaches setData, which turns it into an empty list, so that
                        // tab shows no rows.
                        adapter1.setData(advertisings[0]);
                        adapter1.notifyDataSetChanged();
                        adapter2.setData(advertisings[1]);
                        adapter2.notifyDataSetChanged();
                        adapter3.setData(advertisings[2]);
                        adapter3.notifyDataSetChanged();
                        adapter4.setData(advertisings[3]);
                        adapter4.notifyDataSetChanged();
                    }
                }
            };
            // The type parameter is the loop counter plus three, sent as text: i = 0 sends "3",
            // and i = 3 sends "6".
            OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/Realty/GetRealtyTypePicture", callback
                    , new OkHttpClientManager.Param("type", (""+(i+3)))
                    , new OkHttpClientManager.Param("realtyDetailId", estateDetails.getEstate().getRealtyDetailId())
            );
        }

    }

    /**
     * The column of pictures of one tab, as this screen was written for it (the adapter.EstateAdvertisingAdapter in
     * the tree now serves MoreImageActivity, with other pictures).
     */
    static class EstateAdvertisingAdapter extends BaseAdapter {

        /**
         * Never null: setData replaces a null list with an empty one, so getCount and getView can
         * use it directly.
         */
        private List<Advertising> pictures = new ArrayList<Advertising>();

        public void setData(List<Advertising> pictures) {
            this.pictures = pictures == null ? new ArrayList<Advertising>() : pictures;
        }

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Advertising getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row's position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A view is inflated only when none can be reused. The layout's root must be an
                // ImageView, because the next line casts the whole row to one.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.legacy_picture_item, parent, false);
            }
            // Loads the picture on every call, so a recycled row shows its new image and not the
            // previous one.
            Tools.displayImageByImageLoader(pictures.get(position).getPicture(), (ImageView) convertView);
            return convertView;
        }
    }
}
