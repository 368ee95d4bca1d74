/*
 * Shows a building's sales-control table: the buildings passed in the launching intent fill a
 * building picker, and the chosen building's units, floors and flats are fetched from the server
 * and drawn as a grid of round flat cells beside a column of floor labels. HouseDetailInfo posts
 * the request, and initWebData measures the reply and calls showHouseFloor and then showHouseUnit
 * to build the views. showHouseUnit fills the parallel lists mHouseData and mTextView, which
 * refreshHouseTypeData and the click handlers read by shared index. click_house_id remembers the
 * highlighted flat so the next click or type filter can restore its look. Picking another building
 * clears the views and counters and starts a new request.
 */
package com.sylatec.ibroker.main.house;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylatec.ibroker.adapter.HouseNumAdapter;
import com.sylatec.ibroker.adapter.HouseNumTypeAdapter;
import com.sylatec.ibroker.bean.HouseSellBean;
import com.sylatec.ibroker.bean.HouseSellUnitBean;
import com.sylatec.ibroker.bean.HouseTypeBean;
import com.sylatec.ibroker.bean.HouseUnitSellDataBean;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.ShowLoadImage;
import com.sylatec.ibroker.util.ToastShowUtils;
import com.sylatec.ibroker.util.Tools;
import com.sylatec.ibroker.tool.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Activity that owns every view, cache and counter for one sales table screen.
 */
public class HouseSellTable extends AppCompatActivity {

    private ImageView back;

    private TextView houseNumTitle;
    private TextView houseTypeTitle;

    private ListView houseNumList;
    private ListView houseTypeList;

    private HouseNumAdapter houseNumAdapter;
    private HouseNumTypeAdapter houseNumTypeAdapter;

    /**
     * Buildings read from the intent extra "data"; the building picker lists them and index
     * selects the one shown first.
     */
    private List<HouseSellBean> houseData = new ArrayList<>();
    private List<HouseTypeBean> houseTypeData = new ArrayList<>();

    private PopupWindow popupHouseNum;
    private PopupWindow popupHouseType;
    private LinearLayout houseNum;
    private LinearLayout houseType;

    private TextView tittleTv;

    private TextView houseNumFlag;
    private TextView houseTypeFlag;
    private View line;

    private DisplayMetrics dm;
    private int winHeight;
    private int winWidth;
    private int winHeightDp;
    private ScrollView scrollView;
    private LinearLayout unit_orient;
    private LinearLayout orient_ll;
    private TextView orient_tv1;
    private LoadingDialog ld;
    /**
     * Position of the building to show first, read from the "position" extra and defaulting to 0.
     */
    private int index  = 0;
    private String houseId;
    private String houseName;
    /**
     * Units of the current building as returned by the server; showHouseFloor and showHouseUnit
     * both read it after initWebData replaces it.
     */
    private List<HouseSellUnitBean> houseUnitData = new ArrayList<>();
    private List<TextView> orientData = new ArrayList<>();
    /**
     * Start at 1 and only grow in initWebData, so they must be set back to 1 before another
     * building is loaded.
     */
    private int maxFloorNum = 1;
    private int maxUnitNum = 1;
    private int maxUnitFloor = 1;
    /**
     * Holds the single image path handed to the full-screen image activity.
     */
    private List<String> houseImage = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_sell_table);
        // Screen size is read before initWeb because the two popups are built with half the screen
        // width.
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        winHeight = dm.heightPixels;    //窗口的高度
        winWidth = dm.widthPixels;
        initWeb();
        initData();
    }

    /**
     * Finds the screen views and builds the two drop-down popups, each inflating its own copy of
     * the same list layout.
     */
    private void initWeb() {
        back = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ld!=null){
                    ld.dismiss();
                }
                finish();
            }
        });
        line = findViewById(R.id.house_sell_table_housenum_line);
        tittleTv = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        houseNum = (LinearLayout) findViewById(R.id.house_sell_table_housenum);
        houseType = (LinearLayout) findViewById(R.id.house_sell_table_housetype);

        houseNumTitle = (TextView) findViewById(R.id.house_sell_table_housenum_title);
        houseNumList = (ListView) findViewById(R.id.house_sell_popup_listview_housenum);
        houseTypeTitle = (TextView) findViewById(R.id.house_sell_table_housetype_title);
        scrollView = (ScrollView) findViewById(R.id.house_sell_table_scroll_flag);

        //单元View出来的容器
        unit_orient = (LinearLayout) findViewById(R.id.house_sell_flag_unitorientation);

        // The list inside this inflated popup replaces the one found in the activity layout, so
        // the building adapter is attached to the popup's list.
        View viewHouseNum = getLayoutInflater().inflate(R.layout.house_sell_popup_listview1, null);
        popupHouseNum = new PopupWindow(viewHouseNum, winWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable popups take touches, so tapping outside them or pressing back closes them.
        popupHouseNum.setFocusable(true);
        houseNumList = (ListView) viewHouseNum.findViewById(R.id.house_sell_popup_listview_housenum);

        View viewHouseType = getLayoutInflater().inflate(R.layout.house_sell_popup_listview1, null);
        popupHouseType = new PopupWindow(viewHouseType, winWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupHouseType.setFocusable(true);
        houseTypeList = (ListView) viewHouseType.findViewById(R.id.house_sell_popup_listview_housenum);

        //楼层展示View出来的容器
         orient_tv1 = (TextView) findViewById(R.id.house_sell_flag_orientation_flag);

        orient_ll = (LinearLayout) findViewById(R.id.house_sell_flag_orientation);
        // Alpha 51 of 255 makes the floor column background about 20% opaque.
        orient_ll.getBackground().setAlpha(51);
        unit_orient = (LinearLayout) findViewById(R.id.house_sell_flag_unitorientation);

    }
    /**
     * Parallel caches filled by showHouseUnit: the flat bean and the cell view at the same index
     * describe the same cell, including placeholders for empty floors.
     */
    private List<TextView> mTextView = new ArrayList<>();
    private  List<HouseTypeBean> mHouseData = new ArrayList<>();
    /**
     * Reads the intent extras, starts the first request and wires the building picker, type picker
     * and their trigger views.
     */
    private void initData() {
        ld= new LoadingDialog(this);
        // Spacing is kept in pixels: 10dp gaps, 20dp below a unit title, 30dp wide floor labels
        // and 40dp square cells.
        leftSpace = Tools.dip2px(this,10);
        unit_space =  Tools.dip2px(this,20);
        maxWidth = Tools.dip2px(this,30);
        maxHeight = Tools.dip2px(this,40);
        topSpace= leftSpace;
        space = leftSpace;
        try {
            // Any failure while reading the extras is only printed, and the code below still runs
            // with whatever fields were set.
            houseData = (List<HouseSellBean>) getIntent().getSerializableExtra("data");
            houseId = getIntent().getStringExtra("houseId");
            houseName = getIntent().getStringExtra("houseName");
            index = getIntent().getIntExtra("position",0);
            houseNumTitle.setText(houseData.get(index).getBuildingNum()+"");
            houseTypeData = houseData.get(index).getHouse();
            orient_tv1.setPadding(0,leftSpace/5,0,leftSpace/5);
          }catch (Exception e){
            e.printStackTrace();
        }
        if (houseName != null && houseName.length() >0 ){
            tittleTv.setText(houseName+"楼盘销控表");
        }
        // Loads the grid for the building at index, using the project id from the intent and that
        // building's id.
        HouseDetailInfo(houseId,houseData.get(index).getBuildingId());

        houseNumAdapter = new HouseNumAdapter(this, houseData);
        houseNumList.setAdapter(houseNumAdapter);
        houseNumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupHouseNum.dismiss();
                // Counters go back to 1 because initWebData only raises maxFloorNum when a unit
                // has more floors, so an old building's larger value would otherwise remain.
                maxFloorNum = 1;
                maxUnitNum = 1;
                maxUnitFloor = 1;
                houseNumTitle.setText(houseData.get(position).getBuildingNum());
                houseTypeTitle.setText("户型");
                // Old floor labels and unit columns are removed before the new reply adds its own.
                orient_ll.removeAllViews();//移除旧的视图
                unit_orient.removeAllViews(); //移除旧的视图
                HouseDetailInfo(houseId,houseData.get(position).getBuildingId());

                // The type picker is refilled with the newly chosen building's house types.
                houseTypeData = houseData.get(position).getHouse();
                houseNumTypeAdapter.refresh(houseTypeData);
            }
        });

        // Created after the building listener is set but before any click can reach it, so the
        // refresh call in that listener has an adapter to use.
        houseNumTypeAdapter = new HouseNumTypeAdapter(this, houseTypeData);
        houseTypeList.setAdapter(houseNumTypeAdapter);
        houseTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupHouseType.dismiss();
                // A highlighted flat is greyed again before the filter is applied; every cell
                // whose house number equals click_house_id is matched, in any unit.
                if (!"-1".equals(click_house_id)){  //点击的户型有记录
                for (int m = 0; m<mHouseData.size(); m++){ //重置可点击户型状态
                    if (mHouseData.get(m).getHouseNum().equals(click_house_id)){
                        TextView tv = mTextView.get(m);
                        tv.setTextColor(ContextCompat.getColor(HouseSellTable.this,R.color.gray_text));
                        tv.setBackground(ContextCompat.getDrawable(HouseSellTable.this,R.drawable.text_circle_gray));
                    }
                }
              }
                // The type title is set before the refresh, which matters because cell clicks
                // compare it with "户型" to decide how to restore the previous cell.
                if(houseTypeData.get(position)!=null){
                    houseTypeTitle.setText(houseTypeData.get(position).getHouseType());
                    refreshHouseTypeData(houseTypeData.get(position).getHouseType());
                }
            }
        });
        houseNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupHouseNum.showAsDropDown(houseNum);
            }
        });
        houseType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type popup opens only when the current building has at least one house type;
                // otherwise a toast is shown.
                if (houseTypeData!= null && houseTypeData.size()!=0){
                    popupHouseType.showAsDropDown(houseType);
                }else {
                    ToastShowUtils.show(HouseSellTable.this,"没有户型",3);
                }
            }
        });
    }

    /**
     * Highlights the flats of one house type: with cells A (type X, on sale), B (type Y, on sale)
     * and C (sell type "90"), choosing X makes A clickable and white while B and C become grey and
     * not clickable.
     */
    private void refreshHouseTypeData(String houseType) {
        if (mHouseData!= null && mHouseData.size()>0) {
            if (mTextView != null && mTextView.size()>0) {
                for (int i = 0; i < mHouseData.size(); i++) {
                    // Entries whose sell type is null are skipped and keep their current look.
                    if (mHouseData.get(i).getSellType()!=null) {
                        // Sell type "90" is the one value treated as not selectable here and in
                        // showHouseUnit.
                        if (!mHouseData.get(i).getHouseType().equals(houseType) && !"90".equals(mHouseData.get(i).getSellType())) {
                            TextView tv = mTextView.get(i);
                            tv.setClickable(false);
                            tv.setBackground(ContextCompat.getDrawable(HouseSellTable.this, R.drawable.text_circle_gray));
                        } else if (mHouseData.get(i).getHouseType().equals(houseType) && !"90".equals(mHouseData.get(i).getSellType())) {
                            TextView tv = mTextView.get(i);
                            tv.setClickable(true);
                            tv.setBackground(ContextCompat.getDrawable(HouseSellTable.this, R.drawable.text_circle_write));
                        } else {
                            // Reached for sell type "90" cells, which also get grey text.
                            TextView tv = mTextView.get(i);
                            tv.setClickable(false);
                            tv.setTextColor(ContextCompat.getColor(HouseSellTable.this, R.color.gray_text));
                            tv.setBackground(ContextCompat.getDrawable(HouseSellTable.this, R.drawable.text_circle_gray));
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts the building id as "ldyId", the project id as "id" and the stored phone number to the
     * "houseLdyInfo" endpoint, and hands a successful list to initWebData.
     */
    private void HouseDetailInfo(final String houseId, String houseNumId) {
        // The loading dialog is dismissed in initWebData when result is 1 and the object is
        // non-null, and directly otherwise or on error.
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<HouseSellUnitBean>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<HouseSellUnitBean>>>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                ld.dismiss();
            }

            @Override
            public void onResponse(MyResponse<List<HouseSellUnitBean>> response) {
                if (response.getResult()==1){
                    if (response.getObj() != null) {
                        houseUnitData = response.getObj();
                        initWebData(houseUnitData);
                        return;
                    }
                }
                ld.dismiss();
            }
        };

        // The request is asynchronous; the loading dialog stays up until one of the callback paths
        // dismisses it.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "houseLdyInfo", resultCallback,
                new OkHttpClientManager.Param("ldyId", houseNumId),
                new OkHttpClientManager.Param("id", houseId),
                new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
    }

    /**
     * Pixel spacings derived from dp in initData; topSpace and space are equal so cell rows and
     * floor labels keep the same vertical step.
     */
    int unit_space = 0;
    int leftSpace = 0;
    int topSpace = 0;
    int maxHeight = 0;
    int space = 0;
    int maxWidth = 0;

    /**
     * Finds the tallest unit and builds the views: units with 5, 7 and 6 floors and entrance
     * numbers 1, 2 and 3 give maxFloorNum 7 and maxUnitFloor 2, so floor labels come from the
     * second unit.
     */
    private void initWebData(List<HouseSellUnitBean> houseUnitData) {
        maxUnitNum = houseUnitData.size();
        LogUtils.v("maxUnitNum="+houseUnitData.size());
        if (houseUnitData != null && houseUnitData.size()>0) {
            for (int i =0; i<houseUnitData.size();i++){
                // The strict comparison keeps the first unit when two share the largest floor
                // count, and no unit above 1 floor leaves maxUnitFloor at 1.
                if (houseUnitData.get(i).getFloor().size()>maxFloorNum){
                    maxFloorNum = houseUnitData.get(i).getFloor().size();
                    // The entrance number is stored and later used as a 1-based position in
                    // houseUnitData by showHouseFloor.
                    maxUnitFloor = houseUnitData.get(i).getEntranceNum();
                    LogUtils.v("maxFloorNum="+maxFloorNum);
                }
            }
        }

        //更新楼层
        showHouseFloor(maxFloorNum,maxUnitFloor);

        //更新多少个单元
        showHouseUnit(maxUnitNum);
        if (ld!=null)
        ld.dismiss();
    }

    /**
     * House number of the highlighted cell, or "-1" when none has been clicked.
     */
    private String click_house_id = "-1";

    /**
     * Builds one vertical column per unit: an optional title, then maxFloorNum rows of flat cells,
     * caching each cell and its bean in matching order.
     */
    private  void showHouseUnit (int maxUnitNum){
        // Caches are emptied first so indexes restart at 0 for the new building.
        mHouseData.clear();
        mTextView.clear();
        if (maxUnitNum>0) {
            for (int i =0; i<maxUnitNum; i++ ){
                LinearLayout unit_ll = new LinearLayout(HouseSellTable.this);
                unit_ll.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams unit_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                unit_lp.gravity= Gravity.CENTER;
                unit_lp.leftMargin = leftSpace;
                unit_lp.rightMargin = leftSpace;
                unit_ll.setLayoutParams(unit_lp);

                // Units without floors get no title but still get their rows.
                if (houseUnitData.get(i).getFloor()!= null  && houseUnitData.get(i).getFloor().size()>0) {
                    TextView tv_title = new TextView(HouseSellTable.this);
                    tv_title.setText(Tools.intConvertString(i + 1) + "单元");
                    tv_title.setTextColor(ContextCompat.getColor(HouseSellTable.this, R.color.white));
                    tv_title.setPadding(leftSpace * 2, leftSpace / 5, leftSpace * 2, leftSpace / 5);
                    tv_title.setBackground(ContextCompat.getDrawable(HouseSellTable.this, R.drawable.bg_circle_15));
                    tv_title.getBackground().setAlpha(51);
                    tv_title.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER;
                    lp.bottomMargin = unit_space;
                    tv_title.setLayoutParams(lp);

                    unit_ll.addView(tv_title);
                }
                if (maxFloorNum > 0) {
                    // Every unit gets maxFloorNum rows, even if it has fewer floors, so rows line
                    // up with the floor labels.
                    for (int j =0; j<maxFloorNum; j++ ){
                        LinearLayout floor_ll = new LinearLayout(HouseSellTable.this);
                        LinearLayout.LayoutParams floor_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        floor_lp.gravity= Gravity.LEFT;
                        if (j != 0) {
                            floor_lp.topMargin = topSpace;
                        }
                        floor_ll.setLayoutParams(floor_lp);
                        floor_ll.setGravity(Gravity.LEFT);
                        floor_ll.setOrientation(LinearLayout.HORIZONTAL);

                        // Rows past this unit's own floor count use an empty list and so get a
                        // placeholder cell.
                        List<HouseTypeBean> house = j < houseUnitData.get(i).getFloor().size() ? houseUnitData.get(i).getFloor().get(j).getHouse() : new ArrayList<HouseTypeBean>();

                        int family = house.size();
                        if(family>0){
                            for (int k=0;k<family;k++){
                                final HouseTypeBean house_hyb =  house.get(k);
                                final TextView tv = new TextView(HouseSellTable.this);
                                // Cells are maxHeight square, the same height as a floor label,
                                // with a leftSpace gap between cells after the first.
                                LinearLayout.LayoutParams tv_lp = new LinearLayout.LayoutParams(maxHeight, maxHeight);
                                tv_lp.gravity = Gravity.CENTER;
                                if (k!= 0) {
                                    tv_lp.leftMargin = leftSpace;
                                }
                                tv.setTextColor(ContextCompat.getColor(HouseSellTable.this,R.color.gray_text));
                                tv.setLayoutParams(tv_lp);
                                tv.setText(house.get(k).getHouseNum()+" ");
                                tv.setGravity(Gravity.CENTER);

                                //房源点击点亮
                                tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Restores the previously highlighted cell: white if no
                                        // type filter is set (title still "户型"), grey if one is.
                                        if (!"-1".equals(click_house_id)){  //点击的房源有记录
                                            if ("户型".equals(houseTypeTitle.getText().toString().trim())){ //可以点击所有有户型的地方
                                                for (int m = 0; m<mHouseData.size(); m++){ //重置可点击房源的状态
                                                    if (mHouseData.get(m).getHouseNum().equals(click_house_id)){
                                                        TextView tv = mTextView.get(m);
                                                        tv.setTextColor(ContextCompat.getColor(HouseSellTable.this,R.color.gray_text));
                                                        tv.setBackground(ContextCompat.getDrawable(HouseSellTable.this,R.drawable.text_circle_write));
                                                    }
                                                }
                                            }else {
                                                for (int m = 0; m<mHouseData.size(); m++){ //重置可点击房源的状态
                                                    if (mHouseData.get(m).getHouseNum().equals(click_house_id)){
                                                        TextView tv = mTextView.get(m);
                                                        tv.setTextColor(ContextCompat.getColor(HouseSellTable.this,R.color.gray_text));
                                                        tv.setBackground(ContextCompat.getDrawable(HouseSellTable.this,R.drawable.text_circle_gray));
                                                    }
                                                }
                                            }
                                        }
                                        // The tapped cell turns blue with white text and its
                                        // trimmed number becomes the new click_house_id, so the
                                        // trailing space added to the text is not stored.
                                        tv.setTextColor(ContextCompat.getColor(HouseSellTable.this,R.color.white));
                                        tv.setBackground(ContextCompat.getDrawable(HouseSellTable.this,R.drawable.text_circle_blue));
                                        click_house_id= tv.getText().toString().trim();

                                        if (house_hyb!= null){
                                            // Opens the bottom dialog for the tapped flat when it
                                            // has a bean.
                                            showHouseTypeData(house_hyb);
                                        }
                                    }
                                });
                                // Runs after setOnClickListener because setting a listener makes
                                // the view clickable, so sell type "90" cells must be made
                                // unclickable afterwards.
                                if ("90".equals(house.get(k).getSellType())){
                                    tv.setClickable(false);
                                    tv.setBackground(ContextCompat.getDrawable(HouseSellTable.this,R.drawable.text_circle_gray));
                                }else {
                                    tv.setClickable(true);
                                    tv.setBackground(ContextCompat.getDrawable(HouseSellTable.this,R.drawable.text_circle_write));
                                }
                                floor_ll.addView(tv);
                                // Bean and view are added together so index i in both caches
                                // refers to the same cell.
                                mHouseData.add(house.get(k)); //缓存房源数据
                                mTextView.add(tv);  //缓存房源
                            }
                        }else {
                            // An invisible cell keeps an empty floor the same height as the
                            // others.
                            TextView tv = new TextView(HouseSellTable.this);
                            tv.setText("");
                            LinearLayout.LayoutParams tv_lp1 = new LinearLayout.LayoutParams(maxHeight, maxHeight);
                            tv_lp1.gravity = Gravity.CENTER;
                            tv.setLayoutParams(tv_lp1);
                            tv.setGravity(Gravity.CENTER);
                            tv.setVisibility(View.INVISIBLE);
                            floor_ll.addView(tv);
                            // A placeholder bean keeps mHouseData the same length as mTextView.
                            mHouseData.add(new HouseTypeBean("1"));
                            mTextView.add(tv);
                        }
                        unit_ll.addView(floor_ll);
                    }
                }
                unit_orient.addView(unit_ll);
            }
        }else {
            ToastShowUtils.show(HouseSellTable.this,"没有房源信息！",5);
        }
    }

    /**
     * Opens a full-width dialog at the bottom of the screen with the flat's house type, area and
     * plan image; tapping its content opens the image full screen.
     */
    private void showHouseTypeData(final HouseTypeBean hyb) {
        View iconSetMenu = LayoutInflater.from(this).inflate(R.layout.house_sell_talbe_info_item, null);
        Dialog dialog = new Dialog(this);
        dialog.setContentView(iconSetMenu);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Size, animation and background are set on the window before show, and the texts are
        // filled in afterwards.
        window.setGravity(Gravity.BOTTOM);

        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.my_bottom_dialog_anim);
        window.setBackgroundDrawableResource(android.R.color.white);
        window.setAttributes(lp);
        dialog.show();
        TextView type = (TextView) iconSetMenu.findViewById(R.id.house_table_type_type);
        type.setText(hyb.getHouseType());
        TextView area = (TextView) iconSetMenu.findViewById(R.id.house_table_type_area);
        // Area is shown with an "m2" suffix appended to the bean value.
        area.setText(hyb.getAcreage()+"m2");
        ImageView iv = (ImageView) iconSetMenu.findViewById(R.id.house_table_type_icon);
        // The plan is loaded with Glide only when an image path exists, with the default avatar
        // shown while loading and on error.
        if (hyb.getHouseTypeImage()!=null) {
            Glide.with(HouseSellTable.this).load(OkHttpClientManager.photoip + hyb.getHouseTypeImage())
                    .centerCrop()
                    .placeholder(R.mipmap.default_avatar)
                    .error(R.mipmap.default_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iv);
        }

        iconSetMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //展示大图
                houseImage.clear();
                // The list is cleared first so the image activity receives only this flat's plan.
                houseImage.add(hyb.getHouseTypeImage());
                // Passes the single-item list as "datas", flag 0 and the house type as title.
                Intent intent = new Intent(HouseSellTable.this, ShowLoadImage.class);
                intent.putExtra("datas", (Serializable) houseImage);
                intent.putExtra("flag",0);
                intent.putExtra("title",hyb.getHouseType());
                startActivity(intent);
            }
        });
    }

    /**
     * Builds one label per floor from the tallest unit, top to bottom in the same order as the
     * cell rows, each showing its floor number in a toast when tapped.
     */
    private void showHouseFloor (int maxFloorNum,int maxUnitFloor){
        orientData.clear();
        if (houseUnitData!= null && houseUnitData.size()>0) {
            for (int i = 0; i<maxFloorNum; i++ ){
                final int local = i;
                TextView tv = new TextView(HouseSellTable.this);
                // maxUnitFloor is used as a 1-based position: entrance number 2 reads
                // houseUnitData.get(1).
                tv.setText((houseUnitData.get(maxUnitFloor-1).getFloor().get(i).getFloorNum()+""));
                tv.setTextColor(ContextCompat.getColor(HouseSellTable.this,R.color.white));

                LinearLayout.LayoutParams orient_tv_param = new LinearLayout.LayoutParams(maxWidth, maxHeight);
                // The gap above every label but the first matches topSpace between cell rows, so
                // labels and rows stay aligned.
                if (i!=0) {
                    orient_tv_param.topMargin = space;
                }
                orient_tv_param.gravity = Gravity.CENTER;
                tv.setLayoutParams(orient_tv_param);
                tv.setGravity(Gravity.CENTER);

                orient_ll.addView(tv);
                orientData.add(tv);

                tv.setClickable(true);
                //楼层点击显示楼层号
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The final copy local lets the listener find its own label in orientData.
                        ToastShowUtils.show(HouseSellTable.this,"楼层号："+orientData.get(local).getText().toString(),5);
                    }
                });
            }
        }
    }
}
