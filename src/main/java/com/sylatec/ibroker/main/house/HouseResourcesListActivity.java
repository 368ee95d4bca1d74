/*
 * Shows a paged list of new-house estates under a bar of four drop-down filters (type, area,
 * price, more), whose choices become POST parameters of the findHouse request. Each filter opens a
 * full-size focusable PopupWindow below searchBottom. Type uses a fixed list, while area, price
 * and more fetch their rows from the server and open only when that reply succeeds. Choices live
 * in hTypeId, areaId, priceKey and keyJson, and every confirmed change resets page to 0 and calls
 * getHouseResourcesList, whose callback replaces the list on page 0 and appends otherwise. Pull-up
 * loading increments page, guarded by findHouseOver and haveMoreData, and a failed load steps page
 * back.
 */
package com.sylatec.ibroker.main.house;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.HouseFilterAreaAdapter;
import com.sylatec.ibroker.adapter.HouseFilterMoreAdapter;
import com.sylatec.ibroker.adapter.HouseFilterNormalAdapter;
import com.sylatec.ibroker.adapter.HouseFilterPriceAdapter;
import com.sylatec.ibroker.adapter.HouseResourcesListAdapter;
import com.sylatec.ibroker.bean.Area;
import com.sylatec.ibroker.bean.Estate;
import com.sylatec.ibroker.bean.HouseFilterLabel;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.WBList;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;

/**
 * 首页 搜索条件 条目 listView
 */
public class HouseResourcesListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Handed to areaAdapter and never reassigned; getAreaData clears and refills this same list in
     * place.
     */
    private List<Area> areaDetail;//区域类表项

    private LinearLayout typeContainer;//筛选范围容器
    private TextView typeText;
    private LinearLayout areaContainer;//筛选范围容器
    private TextView areaText;
    private LinearLayout priceContainer;//筛选范围容器
    private TextView priceText;
    private LinearLayout moreContainer;//筛选范围容器
    private TextView moreText;
    /**
     * Anchor view under the filter bar; every popup opens with showAsDropDown below it.
     */
    private View searchBottom;

    /**
     * Fixed labels; the type click handler maps each label's text to an hTypeId, so renaming a
     * label here also needs the matching switch case.
     */
    private List<String> typeDetail;//范围类表项
    /**
     * Raw price groups from getPrice; index 0 feeds priceDetailNormal and, for the 别墅 type id,
     * index 1 feeds priceDetailBs.
     */
    private List<HouseFilterLabel> priceDetails;
    /**
     * One label per price group with the same title and key but its own WBList that collects the
     * chosen ranges; serialized whole into priceKey and rebuilt empty on each successful getPrice
     * reply.
     */
    private List<HouseFilterLabel> hasChoicePriceDetails;
    /**
     * Rows shown while BSTotal is false; the price adapter is switched between this list and
     * priceDetailBs with setDataChangeTo.
     */
    private List<WBList> priceDetailNormal;
    /**
     * Rows of the second price group, filled only for the 别墅 type id and shown while BSTotal is
     * true.
     */
    private List<WBList> priceDetailBs;
    /**
     * Also picks which hasChoicePriceDetails slot a price choice goes into: false writes slot 0,
     * true slot 1. Any popup dismissal sets it back to false.
     */
    private boolean BSTotal = false;//标识总价还是不是单价
    /**
     * Option groups from getMore, passed to moreAdapter and refilled in place.
     */
    private List<HouseFilterLabel> houseFilterLabels;

    private PopupWindow typePopup;
    private View typePopupLayout;
    private ListView typePopupDetail;
    private View typePopupView;
    private PopupWindow areaPopup;
    private View areaPopupLayout;
    private ListView areaPopupDetail;
    private View areaPopupView;
    private PopupWindow pricePopup;
    private View pricePopupLayout;
    private ListView pricePopupDetail;
    private LinearLayout pricePopupNormal;
    private LinearLayout pricePopupOne;
    private TextView pricePopupOneTv;
    private LinearLayout pricePopupTotal;
    private TextView pricePopupTotalTv;
    private EditText pricePopupLayoutMin;
    private EditText pricePopupLayoutMax;
    private TextView pricePopupLayoutEnsure;
    private View pricePopupView;
    private PopupWindow morePopup;
    private View morePopupLayout;
    private ListView morePopupLayoutList;
    /**
     * Footer row added under the more list; it holds the clear and confirm buttons, so those views
     * are found in it rather than in morePopupLayout.
     */
    private View morePopupLayoutListFooter;
    private TextView morePopupLayoutCleanCondition;
    private TextView morePopupLayoutEnsure;

    private HouseFilterAreaAdapter areaAdapter;
    private HouseFilterNormalAdapter typeAdapter;
    private HouseFilterPriceAdapter priceAdapter;
    private HouseFilterMoreAdapter moreAdapter;

    /**
     * Starts as the intent extra, then is set from the type list; compared with the 别墅 id to
     * choose the price layout and to split the price groups.
     */
    private String hTypeId = "";//范围的id
    private String areaId = "";//区域的id
    /**
     * JSON of hasChoicePriceDetails; emptied again when the type changes.
     */
    private String priceKey = "";//房源价格筛选条件
    /**
     * JSON of moreAdapter.getHasChoice, set only when the more popup is confirmed.
     */
    private String keyJson = "";//更多选项
    /**
     * Zero-based page sent to findHouse; 0 means the reply replaces the list, above 0 means it is
     * appended.
     */
    private int page = 0;//第几页
    /**
     * True when no pull-up load is in flight; set false after a pull-up request is sent and back
     * to true in either callback.
     */
    private boolean findHouseOver = true;
    private boolean haveMoreData = true;//上拉加载时 判断服务器上还有没有数据 在解析 onResponse中赋值

    private PullToRefreshListView houseResourcesList;
    private HouseResourcesListAdapter houseResourcesListAdapter;
    private List<Estate> houseResourcesData;
    private Gson gson;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and hTypeId are set before super.onCreate, so any work the base class does
        // during that call already finds the views and the type id.
        setContentView(R.layout.activity_house_resources_list);
        hTypeId = getIntent().getStringExtra("hTypeId");
        super.onCreate(savedInstanceState);
        // The popup steps run in this order because each reads fields set by the one before:
        // layouts, then windows around them, then their child views, then data lists, then
        // adapters over those lists, then listeners over the adapters.
        inflatePopupLayout();
        newPopup();
        initPopupViews();
        setPopupData();
        setPopupAdapter();
        setPopupListener();
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        ImageView tittleBack = (ImageView) findViewById(R.id.normal_tittle_left_iv);
        assert tittleBack != null;
        tittleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tittleTv = (TextView) findViewById(R.id.normal_tittle_center_tv);
        assert tittleTv != null;
        tittleTv.setText("新房特惠");
        // The right icon is swapped to the search image and opens HouseSearchActivity with no
        // extras.
        ImageView tittleRightIv = (ImageView) findViewById(R.id.normal_tittle_right_iv);
        assert tittleRightIv != null;
        tittleRightIv.setImageResource(R.mipmap.search);
        tittleRightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HouseResourcesListActivity.this, HouseSearchActivity.class));
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        // These fields must be set before setListener and initData use them.
        typeContainer = (LinearLayout) findViewById(R.id.house_resources_list_search_type_container);
        typeText = (TextView) findViewById(R.id.house_resources_list_search_type_text);
        areaContainer = (LinearLayout) findViewById(R.id.house_resources_list_search_area_container);
        areaText = (TextView) findViewById(R.id.house_resources_list_search_area_text);
        priceContainer = (LinearLayout) findViewById(R.id.house_resources_list_search_price_container);
        priceText = (TextView) findViewById(R.id.house_resources_list_search_price_text);
        moreContainer = (LinearLayout) findViewById(R.id.house_resources_list_search_more_container);
        moreText = (TextView) findViewById(R.id.house_resources_list_search_more_text);
        searchBottom = findViewById(R.id.house_resources_list_search_bottom);
        houseResourcesList = (PullToRefreshListView) findViewById(R.id.house_resources_list);
    }

    /**
     * 初始化popup的layout
     */
    private void inflatePopupLayout() {
        // Inflated with no parent, so each layout becomes the root content of its own PopupWindow;
        // the footer is inflated alone to be added to the more list.
        typePopupLayout = View.inflate(this, R.layout.type_popup_layout, null);
        areaPopupLayout = View.inflate(this, R.layout.area_popup_layout, null);
        pricePopupLayout = View.inflate(this, R.layout.price_popup_layout, null);
        morePopupLayout = View.inflate(this, R.layout.more_popup_layout, null);
        morePopupLayoutListFooter = View.inflate(this, R.layout.house_filter_more_popup_list_footer, null);
    }

    /**
     * 初始化popup
     */
    private void newPopup() {
        // MATCH_PARENT in both directions, with focusable true so the popup takes input focus,
        // which the price popup's EditText fields need to receive typing.
        typePopup = new PopupWindow(typePopupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        areaPopup = new PopupWindow(areaPopupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pricePopup = new PopupWindow(pricePopupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        morePopup = new PopupWindow(morePopupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Each popup also gets the shared dismiss listener, so closing any of the four resets the
        // price inputs and all highlights.
        setPopupCanDismiss(typePopup);
        setPopupCanDismiss(areaPopup);
        setPopupCanDismiss(pricePopup);
        setPopupCanDismiss(morePopup);
    }

    /**
     * 初始化popupLayout 中的views
     */
    private void initPopupViews() {
        typePopupDetail = (ListView) typePopupLayout.findViewById(R.id.type_popup_detail);

        areaPopupDetail = (ListView) areaPopupLayout.findViewById(R.id.area_popup_detail);

        pricePopupDetail = (ListView) pricePopupLayout.findViewById(R.id.price_popup_detail);
        morePopupLayoutList = (ListView) morePopupLayout.findViewById(R.id.more_popup_layout_content);

        pricePopupNormal = (LinearLayout) pricePopupLayout.findViewById(R.id.price_popup_normal);
        pricePopupOne = (LinearLayout) pricePopupLayout.findViewById(R.id.price_popup_one);
        pricePopupOneTv = (TextView) pricePopupLayout.findViewById(R.id.price_popup_one_tv);
        pricePopupTotal = (LinearLayout) pricePopupLayout.findViewById(R.id.price_popup_total);
        pricePopupTotalTv = (TextView) pricePopupLayout.findViewById(R.id.price_popup_total_tv);
        pricePopupLayoutMin = (EditText) pricePopupLayout.findViewById(R.id.price_popup_layout_price_min);
        pricePopupLayoutMax = (EditText) pricePopupLayout.findViewById(R.id.price_popup_layout_price_max);
        pricePopupLayoutEnsure = (TextView) pricePopupLayout.findViewById(R.id.price_popup_layout_ensure);
        // The clear and confirm buttons live in the footer view, not in morePopupLayout.
        morePopupLayoutCleanCondition = (TextView) morePopupLayoutListFooter.findViewById(R.id.more_popup_layout_clean_condition);
        morePopupLayoutEnsure = (TextView) morePopupLayoutListFooter.findViewById(R.id.more_popup_layout_ensure);

        typePopupView = typePopupLayout.findViewById(R.id.type_popup_view);
        areaPopupView = areaPopupLayout.findViewById(R.id.area_popup_view);
        pricePopupView = pricePopupLayout.findViewById(R.id.price_popup_view);
    }

    /**
     * 初始化popUp 所需要的数据
     */
    private void setPopupData() {
        // The order of these labels is the row order of the type popup; positions from its click
        // listener index this list.
        typeDetail = new ArrayList<>();
        typeDetail.add("住宅");
        typeDetail.add("写字间");
        typeDetail.add("公寓");
        typeDetail.add("商铺");
        typeDetail.add("别墅");
        // These lists start empty and are only cleared and refilled later, never reassigned, so
        // the references handed to the adapters below stay the ones being filled.
        areaDetail = new ArrayList<>();
        priceDetails = new ArrayList<>();
        hasChoicePriceDetails = new ArrayList<>();
        priceDetailNormal = new ArrayList<>();
        priceDetailBs = new ArrayList<>();
        houseFilterLabels = new ArrayList<>();
    }

    /**
     * 设置popup 列表适配器
     */
    private void setPopupAdapter() {
        // Integer.MAX_VALUE as the starting selection is a position no row reaches; the dismiss
        // listener restores the same value.
        typeAdapter = new HouseFilterNormalAdapter(this, typeDetail, Integer.MAX_VALUE);
        areaAdapter = new HouseFilterAreaAdapter(this, areaDetail, Integer.MAX_VALUE);
        // The price adapter starts on priceDetailNormal; the unit and total tabs and the dismiss
        // listener switch its data with setDataChangeTo.
        priceAdapter = new HouseFilterPriceAdapter(this, priceDetailNormal, Integer.MAX_VALUE);
        moreAdapter = new HouseFilterMoreAdapter(this, houseFilterLabels);
        typePopupDetail.setAdapter(typeAdapter);
        areaPopupDetail.setAdapter(areaAdapter);
        pricePopupDetail.setAdapter(priceAdapter);
        morePopupLayoutList.setAdapter(moreAdapter);
        morePopupLayoutList.addFooterView(morePopupLayoutListFooter);
    }

    /**
     * 设置popup 点击事件
     */
    private void setPopupListener() {
        // Blue marks the active price tab and dark gray the other one.
        final ColorStateList csl = getResources().getColorStateList(R.color.blue);
        final ColorStateList cs2 = getResources().getColorStateList(R.color.text_dark_gray);
        typePopupDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing first runs the shared dismiss listener, which clears the highlights;
                // the next line then marks the picked row again.
                typePopup.dismiss();
                typeAdapter.setSelected(position);
                typeAdapter.notifyDataSetChanged();
                typeText.setText(typeDetail.get(position));
                // The old id is kept to detect a real type change; picking the current type again
                // keeps the price and more filters.
                String oldTypeId = hTypeId;
                // The label text picks the server id; a label with no case leaves hTypeId
                // unchanged.
                switch (typeDetail.get(position)) {
                    case "住宅":
                        hTypeId = "9f26dc24c323498890c21b5694aac610";
                        break;
                    case "写字间":
                        hTypeId = "a82ef1203ab9432db11bfb960aa003f8";
                        break;
                    case "公寓":
                        hTypeId = "58da3844b02a47eead3f9987c48c2683";
                        break;
                    case "商铺":
                        hTypeId = "9583f325f4c641129b20ad6df68f2d15";
                        break;
                    case "别墅":
                        hTypeId = "2d75926081934babb8128854c3cda8ab";
                        break;
                }
                // The price and more-option choices belong to the old type's lists, so they are
                // dropped with it.
                if (!hTypeId.equals(oldTypeId)) {
                    priceKey = "";
                    keyJson = "";
                    priceText.setText("价格");
                }
                // Any filter change restarts at page 0, so the reply replaces the list instead of
                // being appended to it.
                page =0;
                getHouseResourcesList();
            }
        });
        areaPopupDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same dismiss-then-select order as the type list, so the highlight survives the
                // dismiss listener's reset.
                areaPopup.dismiss();
                areaAdapter.setSelected(position);
                areaAdapter.notifyDataSetChanged();
                areaText.setText(areaAdapter.getItem(position).getName());
                // The area id comes from the server row, so it is read from the list that
                // getAreaData loaded last.
                areaId = areaAdapter.getItem(position).getId();
                page =0;
                getHouseResourcesList();
            }
        });
        pricePopupDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here the popup is dismissed last, after the choice is stored, because the
                // dismiss listener resets BSTotal to false and would otherwise route a total-tab
                // pick into slot 0.
                priceAdapter.setSelected(position);
                priceAdapter.notifyDataSetChanged();
                priceText.setText(priceAdapter.getSelectedData().getName());

                // For example, on the total tab a pick is added to hasChoicePriceDetails.get(1),
                // so priceKey carries it under the second group's key.
                if (BSTotal) {
                    hasChoicePriceDetails.get(1).getWBList().add(priceAdapter.getSelectedData());
                } else {
                    hasChoicePriceDetails.get(0).getWBList().add(priceAdapter.getSelectedData());
                }
                // The whole label list is serialized, including groups whose WBList is still
                // empty.
                priceKey = gson.toJson(hasChoicePriceDetails);
                page =0;
                getHouseResourcesList();
                pricePopup.dismiss();
            }
        });

        pricePopupLayoutEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three checks cover both fields empty, only min empty and only max empty; the
                // range is used only when both hold text.
                if (pricePopupLayoutMin.getText().toString().equals("") && pricePopupLayoutMax.getText().toString().equals("")) {
                    Toast.makeText(HouseResourcesListActivity.this, "请输入自定义价格", Toast.LENGTH_SHORT).show();
                } else if (pricePopupLayoutMin.getText().toString().equals("") && !pricePopupLayoutMax.getText().toString().equals("")) {
                    Toast.makeText(HouseResourcesListActivity.this, "请输入自定义价格最小值", Toast.LENGTH_SHORT).show();
                } else if (!pricePopupLayoutMin.getText().toString().equals("") && pricePopupLayoutMax.getText().toString().equals("")) {
                    Toast.makeText(HouseResourcesListActivity.this, "请输入自定义价格最大值", Toast.LENGTH_SHORT).show();
                } else {
                    // The label shows the entered range, e.g. 5000 and 8000 give "5000 -
                    // 8000元/平米".
                    priceText.setText(pricePopupLayoutMin.getText().toString() + " - " + pricePopupLayoutMax.getText().toString() + "元/平米");
                    if (BSTotal) {
                        // The custom range goes into the same slot a list pick would, built with
                        // the max text first and the min text second.
                        hasChoicePriceDetails.get(1).getWBList().add(new WBList(pricePopupLayoutMax.getText().toString(), pricePopupLayoutMin.getText().toString()));
                    } else {
                        hasChoicePriceDetails.get(0).getWBList().add(new WBList(pricePopupLayoutMax.getText().toString(), pricePopupLayoutMin.getText().toString()));
                    }
                    priceKey = gson.toJson(hasChoicePriceDetails);
                    page =0;
                    getHouseResourcesList();
                    pricePopup.dismiss();
                }
            }
        });

        morePopupLayoutCleanCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //将所有的数据全部清掉
                moreAdapter.cleanChoiceData();
            }
        });
        morePopupLayoutEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopup.dismiss();
                // keyJson is rebuilt from the adapter's current picks only on confirm; clearing
                // alone does not change the request until this runs.
                keyJson = gson.toJson(moreAdapter.getHasChoice());
                page =0;
                getHouseResourcesList();

            }
        });
        pricePopupOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the list to the first group and scrolls to its top; BSTotal then routes
                // later picks to slot 0.
                priceAdapter.setDataChangeTo(priceDetailNormal);
                pricePopupDetail.setSelection(0);
                BSTotal = false;
                if (csl != null && cs2 != null) {
                    pricePopupOneTv.setTextColor(csl);
                    pricePopupTotalTv.setTextColor(cs2);
                }
            }
        });
        pricePopupTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the unit tab: second group's rows, with later picks routed to slot 1.
                priceAdapter.setDataChangeTo(priceDetailBs);
                pricePopupDetail.setSelection(0);
                BSTotal = true;
                if (csl != null && cs2 != null) {
                    pricePopupOneTv.setTextColor(cs2);
                    pricePopupTotalTv.setTextColor(csl);
                }
            }
        });
        // Tapping this view closes the popup, which also runs the shared reset; the area and price
        // views below do the same.
        typePopupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typePopup.dismiss();
            }
        });
        areaPopupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaPopup.dismiss();
            }
        });
        pricePopupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pricePopup.dismiss();
            }
        });

    }

    /**
     * 设置popup点击屏幕上其他区域可以消失
     */
    private void setPopupCanDismiss(PopupWindow popupWindow) {
        // Returning false lets every touch continue to the popup's normal handling; the
        // interceptor consumes nothing.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // A transparent background drawable is set so only the layout shows; on older platform
        // versions PopupWindow needs a background to close on outside touches.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Shared by all four popups: whichever one closes, the custom price fields are emptied,
        // the price list returns to the first group, all three list highlights are cleared and
        // every filter arrow goes back to the normal icon.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pricePopupLayoutMin.setText("");
                pricePopupLayoutMax.setText("");
                BSTotal = false;
                priceAdapter.setDataChangeTo(priceDetailNormal);
                typeAdapter.setSelected(Integer.MAX_VALUE);
                areaAdapter.setSelected(Integer.MAX_VALUE);
                priceAdapter.setSelected(Integer.MAX_VALUE);
                setTextDrawableRight(null);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // gson, the result list, its adapter and the dialog are created here, before the first
        // getHouseResourcesList call, which uses all of them.
        gson = new Gson();
        houseResourcesData = new ArrayList<>();
        houseResourcesListAdapter = new HouseResourcesListAdapter(this, houseResourcesData);
        houseResourcesList.setAdapter(houseResourcesListAdapter);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        // First load: page 0 with the intent's hTypeId and empty area, price and more filters.
        page = 0;
        getHouseResourcesList();
    }

    /**
     * 获取房源列表 在新房
     */
    private void getHouseResourcesList() {
        Log.e("GM", "priceKey :" + priceKey);
        // The dialog is dismissed in both callbacks.
        loadingDialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<Estate>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<Estate>>>() {
            @Override
            public void onError(Request request, Exception e) {
                loadingDialog.dismiss();
                // Clearing the in-flight flag and the refresh indicator in both callbacks lets the
                // next pull-up start.
                findHouseOver = true;
                refreshComplete();
                // A failed page is stepped back so the next pull-up asks for it again: if page 2
                // fails, page becomes 1 and the next pull-up sends 2.
                if (page > 0) page--;
                Toast.makeText(HouseResourcesListActivity.this, "请求错误 onError", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<List<Estate>> response) throws JSONException {
                loadingDialog.dismiss();
                findHouseOver = true;
                refreshComplete();
                // Result 1 is the success code every callback here checks; any other value is
                // handled like an error.
                if (response.getResult() == 1) {
                    // Page 0 replaces the data and scrolls to the first row; later pages are
                    // appended.
                    if (page == 0) {
                        houseResourcesData.clear();
                        houseResourcesData.addAll(response.getObj());
                        houseResourcesListAdapter.notifyDataSetChanged();
                        houseResourcesList.getRefreshableView().setSelection(0);
                    } else {
                        houseResourcesData.addAll(response.getObj());
                        houseResourcesListAdapter.notifyDataSetChanged();
                    }
                    // The page size sent is 10, so a full page means more may follow. For example,
                    // 7 rows sets haveMoreData false and stops pull-ups, while a last page of
                    // exactly 10 still allows one more request.
                    haveMoreData = response.getObj().size() == 10;
                } else {
                    if (page > 0) page--;
                    Toast.makeText(HouseResourcesListActivity.this, "请求错误 onResponse", Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Sends the current filter fields; unset filters go as empty strings, cityId comes from
        // shared preferences and page goes as decimal text.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "findHouse", resultCallback,
                new OkHttpClientManager.Param("cityId", SharedPreferencesUtil.getinstance(HouseResourcesListActivity.this).getString(SharedPreferencesUtil.CITYID)),
                new OkHttpClientManager.Param("areaId", areaId), new OkHttpClientManager.Param("hTypeId", hTypeId), new OkHttpClientManager.Param("priceKey", priceKey),
                new OkHttpClientManager.Param("keyJson", keyJson), new OkHttpClientManager.Param("allCity", "0"), new OkHttpClientManager.Param("size", "10"), new OkHttpClientManager.Param("page", page + ""),
                new OkHttpClientManager.Param("body", "0"));

    }

    /**
     * 让header 和 footer 消失
     */
    private void refreshComplete() {
        // onRefreshComplete runs 100 ms later from the list's message queue, after the current
        // callback has returned.
        houseResourcesList.postDelayed(new Runnable() {
            @Override
            public void run() {
                houseResourcesList.onRefreshComplete();
            }
        }, 100);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // All four filter containers are routed to this activity's onClick.
        typeContainer.setOnClickListener(this);
        areaContainer.setOnClickListener(this);
        priceContainer.setOnClickListener(this);
        moreContainer.setOnClickListener(this);
        houseResourcesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HouseResourcesListActivity.this, HouseDetailActivity.class);
                // Row positions here are one ahead of the data index, so position - 1 reads
                // houseResourcesData; e.g. position 1 opens the first estate.
                intent.putExtra("id", houseResourcesData.get(position - 1).getId());
                startActivity(intent);
            }
        });

        houseResourcesList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Pull-down does nothing; only pull-up loads more.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Both flags must allow it: no request in flight and the last page was full.
                // Otherwise only the indicator is closed.
                if (findHouseOver && haveMoreData) {
                    page++;
                    getHouseResourcesList();
                    // Marks a load in flight until one of the callbacks sets it back to true.
                    findHouseOver = false;
                } else {
                    refreshComplete();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The arrow is set first, then the popup opens. Type opens at once from fixed data, while
        // area, price and more open only in their fetch callbacks.
        switch (v.getId()) {
            case R.id.house_resources_list_search_type_container:
                setTextDrawableRight(typeText);
                typePopup.showAsDropDown(searchBottom);
                break;
            case R.id.house_resources_list_search_area_container:
                setTextDrawableRight(areaText);
                getAreaData();
                break;
            case R.id.house_resources_list_search_price_container:
                setTextDrawableRight(priceText);
                // The 别墅 type id shows the unit and total tabs instead of the normal header;
                // getPriceData then fills both price groups.
                if (hTypeId.equals("2d75926081934babb8128854c3cda8ab")) {
                    pricePopupNormal.setVisibility(View.GONE);
                    pricePopupOne.setVisibility(View.VISIBLE);
                    pricePopupTotal.setVisibility(View.VISIBLE);
                } else {
                    pricePopupNormal.setVisibility(View.VISIBLE);
                    pricePopupOne.setVisibility(View.GONE);
                    pricePopupTotal.setVisibility(View.GONE);
                }
                getPriceData();
                break;
            case R.id.house_resources_list_search_more_container:
                setTextDrawableRight(moreText);
                getMoreData();
                break;
        }
    }

    /**
     * 获取价格的条目 在价格点击事件中调用的
     */
    private void getPriceData() {
        OkHttpClientManager.ResultCallback<MyResponse<List<HouseFilterLabel>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<HouseFilterLabel>>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(HouseResourcesListActivity.this, "请求错误 onError", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<List<HouseFilterLabel>> response) throws JSONException {
                // Each open refetches the prices for the current type and rebuilds empty choice
                // slots, so earlier picks leave hasChoicePriceDetails, while priceKey keeps its
                // last JSON until a new pick.
                if (response.getResult() == 1) {
                    priceDetails.clear();
                    priceDetails.addAll(response.getObj());
                    hasChoicePriceDetails.clear();
                    for (int i = 0; i < priceDetails.size(); i++) {
                        // Each slot copies a group's title and key with an empty WBList, one slot
                        // per group, so slot indexes match group indexes.
                        hasChoicePriceDetails.add(new HouseFilterLabel(priceDetails.get(i).getTitle(), new ArrayList<WBList>(), priceDetails.get(i).getKey()));
                    }
                    // For the 别墅 id the reply needs at least two groups, since index 1 is read;
                    // other types read only index 0.
                    if (hTypeId.equals("2d75926081934babb8128854c3cda8ab")) {
                        priceDetailNormal.clear();
                        priceDetailBs.clear();
                        priceDetailNormal.addAll(priceDetails.get(0).getWBList());
                        priceDetailBs.addAll(priceDetails.get(1).getWBList());
                    } else {
                        priceDetailNormal.clear();
                        priceDetailBs.clear();
                        priceDetailNormal.addAll(priceDetails.get(0).getWBList());
                    }
                    priceAdapter.notifyDataSetChanged();
                    // The first row is marked before the popup opens; the dismiss listener clears
                    // the mark again.
                    priceAdapter.setSelected(0);
                    pricePopup.showAsDropDown(searchBottom);
                } else {
                    Toast.makeText(HouseResourcesListActivity.this, "请求错误 onResponse", Toast.LENGTH_SHORT).show();
                }
            }
        };

        // The price rows depend on both the city and the type.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "getPrice", resultCallback,
                new OkHttpClientManager.Param("cityId", SharedPreferencesUtil.getinstance(HouseResourcesListActivity.this).getString(SharedPreferencesUtil.CITYID)),
                new OkHttpClientManager.Param("hTypeId", hTypeId));
    }

    /**
     * 获取区域数据 在区域点击事件中调用的
     */
    private void getAreaData() {
        OkHttpClientManager.ResultCallback<MyResponse<List<Area>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<Area>>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(HouseResourcesListActivity.this, "请求错误 onError", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<List<Area>> response) throws JSONException {
                if (response.getResult() == 1) {
                    // Refilled in place, then the popup is shown and the adapter is notified to
                    // redraw with the new areas.
                    areaDetail.clear();
                    areaDetail.addAll(response.getObj());
                    areaPopup.showAsDropDown(searchBottom);
                    areaAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(HouseResourcesListActivity.this, "请求错误 onResponse", Toast.LENGTH_SHORT).show();
                }
            }
        };

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "cityAreaList", resultCallback,
                new OkHttpClientManager.Param("cityId", SharedPreferencesUtil.getinstance(HouseResourcesListActivity.this).getString(SharedPreferencesUtil.CITYID)));
    }

    /**
     * Fetches the more-option groups for the current type only, with no city parameter, hands them
     * to moreAdapter.refreshData and opens the popup; a failed result only shows a toast.
     */
    private void getMoreData() {
        OkHttpClientManager.ResultCallback<MyResponse<List<HouseFilterLabel>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<HouseFilterLabel>>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(HouseResourcesListActivity.this, "请求错误 onError", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<List<HouseFilterLabel>> response) throws JSONException {
                if (response.getResult() == 1) {
                    houseFilterLabels.clear();
                    houseFilterLabels.addAll(response.getObj());
                    morePopup.showAsDropDown(searchBottom);
                    moreAdapter.refreshData(houseFilterLabels);
                } else {
                    Toast.makeText(HouseResourcesListActivity.this, "请求错误 onResponse", Toast.LENGTH_SHORT).show();
                }
            }
        };

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "getMore", resultCallback,
                new OkHttpClientManager.Param("hTypeId", hTypeId));
    }

    /**
     * 前面的筛选栏恢复原来的样子 并给后面的小箭头设置样式
     */
    private void setTextDrawableRight(TextView tx) {
        // All four arrows are reset to normal_down first, then only the passed view gets
        // blue_down; null, as the dismiss listener passes, leaves all four reset.
        typeText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.mipmap.normal_down), null);
        areaText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.mipmap.normal_down), null);
        priceText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.mipmap.normal_down), null);
        moreText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.mipmap.normal_down), null);
        if (tx != null)
            tx.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.mipmap.blue_down), null);
    }
}
