/*
 * Shows a property's pictures as four swipeable list pages, one per image type, under a title
 * holding the estate's company name. The estate arrives as a serializable intent extra and is read
 * before the base class is created. initData builds four pages that share one layout but each get
 * their own ListView and adapter, hands them to a pager adapter and then calls loadPics. loadPics
 * sends four asynchronous posts, one per image type, and a shared counter lets the last answer
 * fill all four adapters together.
 */
package com.sylatec.ibroker.main.house;

import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.ibroker.adapter.EstateAdvertisingAdapter;
import com.sylatec.ibroker.adapter.EstatePicsAdapter;
import com.sylatec.ibroker.bean.Estate;
import com.sylatec.ibroker.bean.FhFile;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class MoreImageActivity extends BaseActivity{
    ImageView btnBack;
    TextView title;
    PagerTabStrip tabStrip = null;
    ViewPager viewPager;
    Estate estateDetails;
    EstatePicsAdapter estatePicsAdapter;
    List<View> viewContainer = new ArrayList<>();
    List<String> titleContainer = new ArrayList<>();
    ListView lv1;
    ListView lv2;
    ListView lv3;
    ListView lv4;
    EstateAdvertisingAdapter adapter1;
    EstateAdvertisingAdapter adapter2;
    EstateAdvertisingAdapter adapter3;
    EstateAdvertisingAdapter adapter4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and estateDetails are set before super.onCreate, so any overridden hook
        // reached from the base class already finds the views and the estate; initTittle and
        // loadPics both read estateDetails.
        setContentView(R.layout.activity_more_image);
        estateDetails = (Estate) getIntent().getSerializableExtra("estate");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        btnBack = (ImageView) findViewById(R.id.estate_pics_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreImageActivity.this.finish();
            }
        });
        title = (TextView) findViewById(R.id.estate_pics_title);
        title.setText(estateDetails.getCompanyName());
    }

    @Override
    protected void initView() {
        super.initView();
        viewPager = (ViewPager) findViewById(R.id.estate_pics_vp);
        tabStrip = (PagerTabStrip) findViewById(R.id.estate_pics_vp_strip);
    }

    @Override
    protected void initData() {
        super.initData();
        // The array must exist before loadPics runs, because every callback writes its own slot by
        // index; a slot stays null until its request answers.
        advertisings = new List[4];
        tabStrip.setDrawFullUnderline(false);
        tabStrip.setBackgroundResource(R.color.light_blue);
        tabStrip.setTabIndicatorColorResource(R.color.white);
        tabStrip.setTextColor(getResources().getColor(R.color.white));
        tabStrip.setTextSpacing(10);
        // Each page inflates the same layout separately so the four ListViews are distinct
        // instances; page i shows adapter i+1, which later receives advertisings[i].
        View view1 = LayoutInflater.from(this).inflate(R.layout.estate_pics_tab,null);
        lv1 = (ListView) view1.findViewById(R.id.estate_pics_tab_lv);
        adapter1 = new EstateAdvertisingAdapter(this);
        lv1.setAdapter(adapter1);
        View view2 = LayoutInflater.from(this).inflate(R.layout.estate_pics_tab,null);
        lv2 = (ListView) view2.findViewById(R.id.estate_pics_tab_lv);
        adapter2 = new EstateAdvertisingAdapter(this);
        lv2.setAdapter(adapter2);
        View view3 = LayoutInflater.from(this).inflate(R.layout.estate_pics_tab,null);
        lv3 = (ListView) view3.findViewById(R.id.estate_pics_tab_lv);
        adapter3 = new EstateAdvertisingAdapter(this);
        lv3.setAdapter(adapter3);
        View view4 = LayoutInflater.from(this).inflate(R.layout.estate_pics_tab,null);
        lv4 = (ListView) view4.findViewById(R.id.estate_pics_tab_lv);
        adapter4 = new EstateAdvertisingAdapter(this);
        lv4.setAdapter(adapter4);
        // viewContainer and titleContainer are parallel lists: positions 0 to 3 pair a page with
        // its title, in the same order as the image types in advertisings.
        viewContainer.add(view1); viewContainer.add(view2); viewContainer.add(view3); viewContainer.add(view4);
        titleContainer.add("效果图");titleContainer.add("户型图");titleContainer.add("样板间");titleContainer.add("实景图");
        estatePicsAdapter = new EstatePicsAdapter();
        estatePicsAdapter.setData(viewContainer,titleContainer);
        viewPager.setAdapter(estatePicsAdapter);
        loadPics();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // All three callbacks are empty, so changing page starts no loading; every page is filled
        // by the single loadPics pass.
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
    }

    List<FhFile>[] advertisings; //1.效果 2，户型 3，样板 4,实景
    /**
     * Number of the four requests answered so far in the current pass; the tabs are filled when it
     * reaches 4.
     */
    int finish = 0;
    void loadPics(){
        // Reset so the count starts fresh for this pass of four requests.
        finish = 0;
        for(int i=0;i<4;i++){
            // The loop variable is copied into a final local so each anonymous callback keeps its
            // own slot; for i = 2 the request sends imgType "3" and its answer lands in
            // advertisings[2], which adapter3 shows.
            final int index = i;
            OkHttpClientManager.ResultCallback<MyResponse<List<FhFile>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<FhFile>>>() {
                @Override
                public void onError(Request request, Exception e) {
                    onResponse(null);
                }
                @Override
                public void onResponse(MyResponse<List<FhFile>> response) {
                    // A null response, as passed on by onError, stores null in the slot.
                    advertisings[index] = response == null ? null : response.getObj();
                    finish++;
                    // The tabs are filled only once all four requests have answered through
                    // onResponse, so the pages change together rather than one by one. onError
                    // counts towards the four and leaves its tab empty.
                    if(finish==4){
                        adapter1.setData(advertisings[0]);adapter1.notifyDataSetChanged();
                        adapter2.setData(advertisings[1]);adapter2.notifyDataSetChanged();
                        adapter3.setData(advertisings[2]);adapter3.notifyDataSetChanged();
                        adapter4.setData(advertisings[3]);adapter4.notifyDataSetChanged();
                    }
                }
            };
            OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "houseImgs",
                    resultCallback,
                    new OkHttpClientManager.Param("imgType", "" + (index + 1)),
                    new OkHttpClientManager.Param("houseId", estateDetails.getId()));
        }
    }

}
