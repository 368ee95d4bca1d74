/*
 * Lets the user browse estates loaded page by page from the findHouse endpoint, narrow them with
 * four drop-down filters (type, area, price and extra labels), and return the chosen entries to
 * the caller. Each filter popup writes one request field (hTypeId, areaId, priceKey or keyJson),
 * sets page to 0 and calls getHouseResourcesList. That method's callback replaces the list on page
 * 0 and appends to it on later pages. The area, price and extra-label popups open only after their
 * option lists arrive from the server, and each drops down under searchBottom. All four popups
 * share one dismiss listener that resets the price inputs, the adapters' selections and the arrow
 * icons. The enter button turns the list adapter's chosen items into JSON and finishes with result
 * code 100.
 */
package com.sylatec.ibroker.main.broker;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.sylatec.ibroker.adapter.ProjectChooseAdapter;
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
 * Filter state lives in plain fields that getHouseResourcesList reads on every request, so a
 * filter set earlier stays in force when another one changes.
 */
public class ProjectChooseActivity extends BaseActivity {
    /**
     * True while the price popup shows the second price list (priceDetailBs); picks then go into
     * hasChoicePriceDetails entry 1 instead of entry 0. pricePopupOne and every popup dismissal
     * set it back to false.
     */
    private boolean BSTotal = false;
    private ProjectChooseAdapter adapter;
    private HouseFilterAreaAdapter areaAdapter;
    private LinearLayout areaContainer;
    private List<Area> areaDetail;
    private PopupWindow areaPopup;
    private ListView areaPopupDetail;
    private View areaPopupLayout;
    private View areaPopupView;
    private TextView areaText;
    /**
     * Request field for the area filter; it is sent as an empty string until an area is picked.
     */
    private String areaId = "";
    /**
     * JSON of hasChoicePriceDetails, rebuilt after each price pick; empty until the first pick.
     */
    private String priceKey = "";
    /**
     * JSON of the extra-label choices, taken from moreAdapter when its ensure button is pressed.
     */
    private String keyJson = "";
    /**
     * Zero-based page index sent to findHouse. Every filter change sets it to 0 so the next
     * response replaces the list; a pull-up raises it by one, and a failed request steps it back.
     */
    private int page = 0;
    /**
     * False while a pull-up page load is in flight, so a second pull-up cannot request the next
     * page twice; both callbacks set it back to true.
     */
    private boolean findHouseOver = true;
    /**
     * Set after each successful response to whether a full page of 10 came back; while it is
     * false, pull-up loads nothing.
     */
    private boolean haveMoreData = true;
    private TextView enter;
    private Gson gson;
    /**
     * One label per price group from the last getPrice response, with the same title and key but
     * its own list that collects the user's picks; it is serialized into priceKey.
     */
    private List<HouseFilterLabel> hasChoicePriceDetails;
    /**
     * Request field for the type filter. The switch in the type click listener sets it from the
     * picked label, and getPriceData and the price container click compare it with the id given to
     * the fifth label to decide whether two price lists are used.
     */
    private String hTypeId = "";
    private List<HouseFilterLabel> houseFilterLabels;
    private List<Estate> houseResourcesData;
    private LoadingDialog loadingDialog;
    private HouseFilterMoreAdapter moreAdapter;
    private LinearLayout moreContainer;
    private PopupWindow morePopup;
    private View morePopupLayout;
    private TextView morePopupLayoutCleanCondition;
    private TextView morePopupLayoutEnsure;
    private ListView morePopupLayoutList;
    private View morePopupLayoutListFooter;
    private TextView moreText;
    private HouseFilterPriceAdapter priceAdapter;
    private LinearLayout priceContainer;
    /**
     * Second price list, filled from price group 1 only when hTypeId is the fifth label's id;
     * empty for any other type.
     */
    private List<WBList> priceDetailBs;
    /**
     * Price options shown by default; getPriceData always fills it from price group 0.
     */
    private List<WBList> priceDetailNormal;
    private List<HouseFilterLabel> priceDetails;
    private PopupWindow pricePopup;
    private ListView pricePopupDetail;
    private LinearLayout pricePopupNormal;
    private LinearLayout pricePopupOne;
    private TextView pricePopupOneTv;
    private TextView pricePopupLayoutEnsure;
    private EditText pricePopupLayoutMax;
    private EditText pricePopupLayoutMin;
    private View pricePopupLayout;
    private View pricePopupView;
    private LinearLayout pricePopupTotal;
    private TextView pricePopupTotalTv;
    private TextView priceText;
    private PullToRefreshListView reportListView;
    /**
     * Anchor view under which every filter popup drops down.
     */
    private View searchBottom;
    private HouseFilterNormalAdapter typeAdapter;
    private LinearLayout typeContainer;
    private List<String> typeDetail;
    private PopupWindow typePopup;
    private ListView typePopupDetail;
    private View typePopupLayout;
    private View typePopupView;
    private TextView typeText;

    @Override
    protected void onCreate(Bundle bundle) {
        // The content view is set before the base class's onCreate runs, so any view lookups made
        // during that call find this layout.
        setContentView(R.layout.activity_project_choose);
        super.onCreate(bundle);
        // The order matters. Layouts are inflated before the PopupWindows wrap them and before
        // views are looked up in them. The data lists exist before the adapters are built on them.
        // Listeners come last because they reference those adapters and views.
        this.inflatePopupLayout();
        this.newPopup();
        this.initPopupViews();
        this.setPopupData();
        this.setPopupAdapter();
        this.setPopupListener();
    }

    private void inflatePopupLayout() {
        this.typePopupLayout = View.inflate(this, R.layout.type_popup_layout, null);
        this.areaPopupLayout = View.inflate(this, R.layout.area_popup_layout, null);
        this.pricePopupLayout = View.inflate(this, R.layout.price_popup_layout, null);
        this.morePopupLayout = View.inflate(this, R.layout.more_popup_layout, null);
        // The footer is a separate layout added under the extra-label list in setPopupAdapter;
        // initPopupViews finds its clean and ensure buttons there.
        this.morePopupLayoutListFooter = View.inflate(this, R.layout.house_filter_more_popup_list_footer, null);
    }

    /**
     * The sizes are MATCH_PARENT in both directions. The true value makes each popup
     * focusable, so it takes touches and the back key.
     */
    private void newPopup() {
        this.typePopup = new PopupWindow(this.typePopupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.areaPopup = new PopupWindow(this.areaPopupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.pricePopup = new PopupWindow(this.pricePopupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.morePopup = new PopupWindow(this.morePopupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Every popup gets the same dismiss listener, so closing any one of them resets the price
        // inputs and all adapter selections.
        this.setPopupCanDismiss(this.typePopup);
        this.setPopupCanDismiss(this.areaPopup);
        this.setPopupCanDismiss(this.pricePopup);
        this.setPopupCanDismiss(this.morePopup);
    }

    private void initPopupViews() {
        this.typePopupDetail = (ListView) this.typePopupLayout.findViewById(R.id.type_popup_detail);
        this.areaPopupDetail = (ListView) this.areaPopupLayout.findViewById(R.id.area_popup_detail);
        this.pricePopupDetail = (ListView) this.pricePopupLayout.findViewById(R.id.price_popup_detail);
        this.morePopupLayoutList = (ListView) this.morePopupLayout.findViewById(R.id.more_popup_layout_content);
        this.pricePopupNormal = (LinearLayout) this.pricePopupLayout.findViewById(R.id.price_popup_normal);
        this.pricePopupOne = (LinearLayout) this.pricePopupLayout.findViewById(R.id.price_popup_one);
        this.pricePopupOneTv = (TextView) this.pricePopupLayout.findViewById(R.id.price_popup_one_tv);
        this.pricePopupTotal = (LinearLayout) this.pricePopupLayout.findViewById(R.id.price_popup_total);
        this.pricePopupTotalTv = (TextView) this.pricePopupLayout.findViewById(R.id.price_popup_total_tv);
        this.pricePopupLayoutMin = (EditText) this.pricePopupLayout.findViewById(R.id.price_popup_layout_price_min);
        this.pricePopupLayoutMax = (EditText) this.pricePopupLayout.findViewById(R.id.price_popup_layout_price_max);
        this.pricePopupLayoutEnsure = (TextView) this.pricePopupLayout.findViewById(R.id.price_popup_layout_ensure);
        // These two buttons live in the list footer, not in morePopupLayout itself.
        this.morePopupLayoutCleanCondition = (TextView) this.morePopupLayoutListFooter.findViewById(R.id.more_popup_layout_clean_condition);
        this.morePopupLayoutEnsure = (TextView) this.morePopupLayoutListFooter.findViewById(R.id.more_popup_layout_ensure);
        this.typePopupView = this.typePopupLayout.findViewById(R.id.type_popup_view);
        this.areaPopupView = this.areaPopupLayout.findViewById(R.id.area_popup_view);
        this.pricePopupView = this.pricePopupLayout.findViewById(R.id.price_popup_view);
    }

    /**
     * The order of the type labels is the row order of typeAdapter, and the switch in
     * setPopupListener matches them by exact text. Adding or renaming a label needs a matching
     * case, or hTypeId keeps its previous value. The other lists start empty and are later
     * refilled in place with clear and addAll.
     */
    private void setPopupData() {
        this.typeDetail = new ArrayList();
        this.typeDetail.add("住宅");
        this.typeDetail.add("写字间");
        this.typeDetail.add("公寓");
        this.typeDetail.add("商铺");
        this.typeDetail.add("别墅");
        this.areaDetail = new ArrayList();
        this.priceDetails = new ArrayList();
        this.hasChoicePriceDetails = new ArrayList();
        this.priceDetailNormal = new ArrayList();
        this.priceDetailBs = new ArrayList();
        this.houseFilterLabels = new ArrayList();
    }

    private void setPopupAdapter() {
        this.typeAdapter = new HouseFilterNormalAdapter(this, this.typeDetail, 0);
        this.areaAdapter = new HouseFilterAreaAdapter(this, this.areaDetail, 0);
        this.priceAdapter = new HouseFilterPriceAdapter(this, this.priceDetailNormal, 0);
        this.moreAdapter = new HouseFilterMoreAdapter(this, this.houseFilterLabels);
        this.typePopupDetail.setAdapter(this.typeAdapter);
        this.areaPopupDetail.setAdapter(this.areaAdapter);
        this.pricePopupDetail.setAdapter(this.priceAdapter);
        this.morePopupLayoutList.setAdapter(this.moreAdapter);
        this.morePopupLayoutList.addFooterView(this.morePopupLayoutListFooter);
    }

    private void setPopupListener() {
        // Loaded once here and captured by the two price-tab listeners below, which swap them
        // between the two tab labels.
        ColorStateList selectedColor = this.getResources().getColorStateList(R.color.blue);
        ColorStateList normalColor = this.getResources().getColorStateList(R.color.text_dark_gray);
        this.typePopupDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
                // Dismiss runs first, and the shared dismiss listener sets typeAdapter's selection
                // to 0. The setSelected(n) call right after overrides that, so the picked row
                // stays marked.
                ProjectChooseActivity.this.typePopup.dismiss();
                ProjectChooseActivity.this.typeAdapter.setSelected(n);
                ProjectChooseActivity.this.typeAdapter.notifyDataSetChanged();
                ProjectChooseActivity.this.typeText.setText(ProjectChooseActivity.this.typeDetail.get(n));
                // Maps the visible label text to a type id. The comparison is by exact string, so
                // it depends on typeDetail holding these same literals.
                switch (ProjectChooseActivity.this.typeDetail.get(n)) {
                    case "住宅": {
                        ProjectChooseActivity.this.hTypeId = "9f26dc24c323498890c21b5694aac610";
                        break;
                    }
                    case "写字间": {
                        ProjectChooseActivity.this.hTypeId = "a82ef1203ab9432db11bfb960aa003f8";
                        break;
                    }
                    case "公寓": {
                        ProjectChooseActivity.this.hTypeId = "58da3844b02a47eead3f9987c48c2683";
                        break;
                    }
                    case "商铺": {
                        ProjectChooseActivity.this.hTypeId = "9583f325f4c641129b20ad6df68f2d15";
                        break;
                    }
                    case "别墅": {
                        ProjectChooseActivity.this.hTypeId = "2d75926081934babb8128854c3cda8ab";
                    }
                }
                // Page 0 makes the response replace the current list rather than append to it.
                ProjectChooseActivity.this.page = 0;
                ProjectChooseActivity.this.getHouseResourcesList();
            }
        });
        this.areaPopupDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
                // Same order as the type list: dismissal resets the selection to 0 first, then the
                // picked position n is stored.
                ProjectChooseActivity.this.areaPopup.dismiss();
                ProjectChooseActivity.this.areaAdapter.setSelected(n);
                ProjectChooseActivity.this.areaAdapter.notifyDataSetChanged();
                // The adapter's item supplies both the name shown on the filter bar and the areaId
                // sent to findHouse.
                ProjectChooseActivity.this.areaText.setText(ProjectChooseActivity.this.areaAdapter.getItem(n).getName());
                ProjectChooseActivity.this.areaId = ProjectChooseActivity.this.areaAdapter.getItem(n).getId();
                ProjectChooseActivity.this.page = 0;
                ProjectChooseActivity.this.getHouseResourcesList();
            }
        });
        this.pricePopupDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
                ProjectChooseActivity.this.priceAdapter.setSelected(n);
                ProjectChooseActivity.this.priceAdapter.notifyDataSetChanged();
                ProjectChooseActivity.this.priceText.setText(ProjectChooseActivity.this.priceAdapter.getSelectedData().getName());
                // The active tab decides which group receives the pick: entry 1 for the second
                // list, entry 0 otherwise. Entry 1 exists only when the last getPrice response
                // held at least two groups.
                if (ProjectChooseActivity.this.BSTotal) {
                    // Picks are appended, so repeated picks build up in the group until
                    // getPriceData rebuilds hasChoicePriceDetails the next time the price popup
                    // opens.
                    ProjectChooseActivity.this.hasChoicePriceDetails.get(1).getWBList().add(ProjectChooseActivity.this.priceAdapter.getSelectedData());
                } else {
                    ProjectChooseActivity.this.hasChoicePriceDetails.get(0).getWBList().add(ProjectChooseActivity.this.priceAdapter.getSelectedData());
                }
                // Serializes the whole choice list, one entry per price group with that group's
                // picks, so groups with no picks are still sent with empty lists.
                ProjectChooseActivity.this.priceKey = gson.toJson(ProjectChooseActivity.this.hasChoicePriceDetails);
                ProjectChooseActivity.this.page = 0;
                ProjectChooseActivity.this.getHouseResourcesList();
                // Dismiss comes last here, so the shared dismiss listener resets the price
                // selection to 0 and BSTotal to false after the pick is already in priceKey.
                ProjectChooseActivity.this.pricePopup.dismiss();
            }
        });
        this.pricePopupLayoutEnsure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only emptiness is checked. Both fields empty, only min empty, and only max empty
                // each show a toast and keep the popup open; any two non-empty texts go through.
                if (ProjectChooseActivity.this.pricePopupLayoutMin.getText().toString().equals("") && ProjectChooseActivity.this.pricePopupLayoutMax.getText().toString().equals("")) {
                    Toast.makeText(ProjectChooseActivity.this, "请输入自定义价格", Toast.LENGTH_SHORT).show();
                } else if (ProjectChooseActivity.this.pricePopupLayoutMin.getText().toString().equals("") && !ProjectChooseActivity.this.pricePopupLayoutMax.getText().toString().equals("")) {
                    Toast.makeText(ProjectChooseActivity.this, "请输入自定义价格最小值", Toast.LENGTH_SHORT).show();
                } else if (!ProjectChooseActivity.this.pricePopupLayoutMin.getText().toString().equals("") && ProjectChooseActivity.this.pricePopupLayoutMax.getText().toString().equals("")) {
                    Toast.makeText(ProjectChooseActivity.this, "请输入自定义价格最大值", Toast.LENGTH_SHORT).show();
                } else {
                    // Example: min 8000 and max 12000 show "8000 - 12000" followed by the unit
                    // suffix, and a WBList built from the max text and then the min text is
                    // appended to the active group.
                    ProjectChooseActivity.this.priceText.setText(ProjectChooseActivity.this.pricePopupLayoutMin.getText().toString() + " - " + ProjectChooseActivity.this.pricePopupLayoutMax.getText().toString() + "元/平米");
                    if (ProjectChooseActivity.this.BSTotal) {
                        ProjectChooseActivity.this.hasChoicePriceDetails.get(1).getWBList().add(new WBList(ProjectChooseActivity.this.pricePopupLayoutMax.getText().toString(), ProjectChooseActivity.this.pricePopupLayoutMin.getText().toString()));
                    } else {
                        ProjectChooseActivity.this.hasChoicePriceDetails.get(0).getWBList().add(new WBList(ProjectChooseActivity.this.pricePopupLayoutMax.getText().toString(), ProjectChooseActivity.this.pricePopupLayoutMin.getText().toString()));
                    }
                    ProjectChooseActivity.this.priceKey = gson.toJson(ProjectChooseActivity.this.hasChoicePriceDetails);
                    ProjectChooseActivity.this.page = 0;
                    ProjectChooseActivity.this.getHouseResourcesList();
                    // Dismissal clears both text fields through the shared dismiss listener.
                    ProjectChooseActivity.this.pricePopup.dismiss();
                }
            }
        });
        this.morePopupLayoutCleanCondition.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clears only the adapter's choices; keyJson and the shown results stay as they
                // were until the ensure button is pressed.
                ProjectChooseActivity.this.moreAdapter.cleanChoiceData();
            }
        });
        this.morePopupLayoutEnsure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ProjectChooseActivity.this.morePopup.dismiss();
                // keyJson is whatever moreAdapter reports as chosen at this moment, so clearing
                // and then confirming sends the cleared set.
                ProjectChooseActivity.this.keyJson = gson.toJson(ProjectChooseActivity.this.moreAdapter.getHasChoice());
                ProjectChooseActivity.this.page = 0;
                ProjectChooseActivity.this.getHouseResourcesList();
            }
        });
        this.pricePopupOne.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Switching tabs swaps the price adapter's data and scrolls to the top; BSTotal
                // tells the price listeners which choice group the next pick goes to.
                ProjectChooseActivity.this.priceAdapter.setDataChangeTo(ProjectChooseActivity.this.priceDetailNormal);
                ProjectChooseActivity.this.pricePopupDetail.setSelection(0);
                ProjectChooseActivity.this.BSTotal = false;
                // The null check skips only the recoloring; the data swap above still happens.
                if (selectedColor != null && normalColor != null) {
                    ProjectChooseActivity.this.pricePopupOneTv.setTextColor(selectedColor);
                    ProjectChooseActivity.this.pricePopupTotalTv.setTextColor(normalColor);
                }
            }
        });
        this.pricePopupTotal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ProjectChooseActivity.this.priceAdapter.setDataChangeTo(ProjectChooseActivity.this.priceDetailBs);
                ProjectChooseActivity.this.pricePopupDetail.setSelection(0);
                ProjectChooseActivity.this.BSTotal = true;
                if (selectedColor != null && normalColor != null) {
                    ProjectChooseActivity.this.pricePopupOneTv.setTextColor(normalColor);
                    ProjectChooseActivity.this.pricePopupTotalTv.setTextColor(selectedColor);
                }
            }
        });
        // Taps on these views close the popup without changing any filter field.
        this.typePopupView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ProjectChooseActivity.this.typePopup.dismiss();
            }
        });
        this.areaPopupView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ProjectChooseActivity.this.areaPopup.dismiss();
            }
        });
        this.pricePopupView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ProjectChooseActivity.this.pricePopup.dismiss();
            }
        });
    }

    private void setPopupCanDismiss(PopupWindow popupWindow) {
        // Returning false passes every touch on to the popup's normal handling instead of
        // consuming it.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        // A background drawable is set so the focusable popup can be closed by an outside touch or
        // the back key; transparent keeps it invisible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Runs whichever of the four popups closed, so it resets them all: the custom price
            // fields, the active price tab and its data, every adapter's highlighted row, and all
            // four arrow icons (null marks none).
            public void onDismiss() {
                ProjectChooseActivity.this.pricePopupLayoutMin.setText("");
                ProjectChooseActivity.this.pricePopupLayoutMax.setText("");
                ProjectChooseActivity.this.BSTotal = false;
                ProjectChooseActivity.this.priceAdapter.setDataChangeTo(ProjectChooseActivity.this.priceDetailNormal);
                ProjectChooseActivity.this.typeAdapter.setSelected(0);
                ProjectChooseActivity.this.areaAdapter.setSelected(0);
                ProjectChooseActivity.this.priceAdapter.setSelected(0);
                ProjectChooseActivity.this.setTextDrawableRight(null);
            }
        });
    }

    private void getPriceData() {
        OkHttpClientManager.ResultCallback<MyResponse<List<HouseFilterLabel>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<HouseFilterLabel>>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(ProjectChooseActivity.this, "请求错误 onError", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<List<HouseFilterLabel>> myResponse) throws JSONException {
                // The price popup opens only on result 1. On error or any other result a toast is
                // shown and no popup appears, while the arrow highlighted by the container click
                // stays blue.
                if (myResponse.getResult() == 1) {
                    // Both lists are rebuilt each time the popup opens, so picks collected during
                    // earlier openings are dropped here.
                    ProjectChooseActivity.this.priceDetails.clear();
                    ProjectChooseActivity.this.priceDetails.addAll(myResponse.getObj());
                    ProjectChooseActivity.this.hasChoicePriceDetails.clear();
                    for (int i = 0; i < ProjectChooseActivity.this.priceDetails.size(); ++i) {
                        // Each choice group mirrors one server group's title and key with a fresh
                        // empty list, so index i in hasChoicePriceDetails matches index i in
                        // priceDetails.
                        ProjectChooseActivity.this.hasChoicePriceDetails.add(new HouseFilterLabel(ProjectChooseActivity.this.priceDetails.get(i).getTitle(), new ArrayList<>(), ProjectChooseActivity.this.priceDetails.get(i).getKey()));
                    }
                    // For the fifth label's id the response must hold at least two groups: group 0
                    // feeds the first tab and group 1 the second. Any other type uses only group 0
                    // and leaves the second list empty. Both branches need at least one group.
                    if (ProjectChooseActivity.this.hTypeId.equals("2d75926081934babb8128854c3cda8ab")) {
                        ProjectChooseActivity.this.priceDetailNormal.clear();
                        ProjectChooseActivity.this.priceDetailBs.clear();
                        ProjectChooseActivity.this.priceDetailNormal.addAll(ProjectChooseActivity.this.priceDetails.get(0).getWBList());
                        ProjectChooseActivity.this.priceDetailBs.addAll(ProjectChooseActivity.this.priceDetails.get(1).getWBList());
                    } else {
                        ProjectChooseActivity.this.priceDetailNormal.clear();
                        ProjectChooseActivity.this.priceDetailBs.clear();
                        ProjectChooseActivity.this.priceDetailNormal.addAll(ProjectChooseActivity.this.priceDetails.get(0).getWBList());
                    }
                    ProjectChooseActivity.this.priceAdapter.notifyDataSetChanged();
                    // The selection goes back to row 0 after the refresh.
                    ProjectChooseActivity.this.priceAdapter.setSelected(0);
                    // Shown only now, after the lists are filled.
                    ProjectChooseActivity.this.pricePopup.showAsDropDown(ProjectChooseActivity.this.searchBottom);
                } else {
                    Toast.makeText(ProjectChooseActivity.this, "请求错误 onResponse", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // cityId comes from the stored preference; hTypeId is sent as it is, which is empty before
        // any type pick.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "getPrice", resultCallback,
                new OkHttpClientManager.Param("cityId", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYID)),
                new OkHttpClientManager.Param("hTypeId", this.hTypeId));
    }

    private void getAreaData() {
        OkHttpClientManager.ResultCallback<MyResponse<List<Area>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<Area>>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(ProjectChooseActivity.this, "请求错误 onError", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<List<Area>> myResponse) throws JSONException {
                if (myResponse.getResult() == 1) {
                    // Area options are fetched again on every open of the area popup and replace
                    // the previous ones.
                    ProjectChooseActivity.this.areaDetail.clear();
                    ProjectChooseActivity.this.areaDetail.addAll(myResponse.getObj());
                    ProjectChooseActivity.this.areaPopup.showAsDropDown(ProjectChooseActivity.this.searchBottom);
                    ProjectChooseActivity.this.areaAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(ProjectChooseActivity.this, "请求错误 onResponse", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The request depends only on the stored city id, not on any filter field.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "cityAreaList", resultCallback,
                new OkHttpClientManager.Param("cityId", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYID)));
    }

    private void getMoreData() {
        OkHttpClientManager.ResultCallback<MyResponse<List<HouseFilterLabel>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<HouseFilterLabel>>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(ProjectChooseActivity.this, "请求错误 onError", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<List<HouseFilterLabel>> myResponse) throws JSONException {
                if (myResponse.getResult() == 1) {
                    ProjectChooseActivity.this.houseFilterLabels.clear();
                    ProjectChooseActivity.this.houseFilterLabels.addAll(myResponse.getObj());
                    ProjectChooseActivity.this.morePopup.showAsDropDown(ProjectChooseActivity.this.searchBottom);
                    // The refilled list is handed to the adapter through refreshData right after
                    // the popup is shown.
                    ProjectChooseActivity.this.moreAdapter.refreshData(ProjectChooseActivity.this.houseFilterLabels);
                } else {
                    Toast.makeText(ProjectChooseActivity.this, "请求错误 onResponse", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Labels are requested for the current hTypeId only, so they are fetched again on every
        // open.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "getMore", resultCallback,
                new OkHttpClientManager.Param("hTypeId", this.hTypeId));
    }

    /**
     * Resets all four filter labels to the normal_down icon, then gives only the label passed in
     * the blue_down icon. Passing null leaves all four plain, as the dismiss listener does.
     */
    private void setTextDrawableRight(TextView textView) {
        this.typeText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.mipmap.normal_down), null);
        this.areaText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.mipmap.normal_down), null);
        this.priceText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.mipmap.normal_down), null);
        this.moreText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.mipmap.normal_down), null);
        if (textView != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.mipmap.blue_down), null);
        }
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        ImageView imageView = (ImageView) this.findViewById(R.id.normal_tittle_blue_left_iv);
        TextView textView = (TextView) this.findViewById(R.id.normal_tittle_blue_center_tv);
        assert imageView != null;
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Finishes without setResult, so the caller gets the canceled result and none of
                // the choices.
                ProjectChooseActivity.this.finish();
            }
        });
        assert textView != null;
        textView.setText("客户报备");
    }

    @Override
    protected void initView() {
        super.initView();
        // These views are used by the popup listeners and by setTextDrawableRight, so they must be
        // found before any popup can open.
        this.typeContainer = (LinearLayout) this.findViewById(R.id.project_choose_search_type_container);
        this.typeText = (TextView) this.findViewById(R.id.project_choose_search_type_text);
        this.areaContainer = (LinearLayout) this.findViewById(R.id.project_choose_search_area_container);
        this.areaText = (TextView) this.findViewById(R.id.project_choose_search_area_text);
        this.priceContainer = (LinearLayout) this.findViewById(R.id.project_choose_search_price_container);
        this.priceText = (TextView) this.findViewById(R.id.project_choose_search_price_text);
        this.moreContainer = (LinearLayout) this.findViewById(R.id.project_choose_search_more_container);
        this.moreText = (TextView) this.findViewById(R.id.project_choose_search_more_text);
        this.searchBottom = this.findViewById(R.id.project_choose_search_bottom);
        this.reportListView = (PullToRefreshListView) this.findViewById(R.id.report_listView);
        this.enter = (TextView) this.findViewById(R.id.report_choose_enter);
    }

    @Override
    protected void initData() {
        // gson and loadingDialog are created before the first getHouseResourcesList call below,
        // which shows the dialog; the popup listeners also use gson.
        super.initData();
        this.gson = new Gson();
        this.hTypeId = "";
        this.houseResourcesData = new ArrayList();
        // The list adapter is built on houseResourcesData, which the findHouse callback refills in
        // place.
        this.adapter = new ProjectChooseAdapter(this, this.houseResourcesData);
        this.reportListView.setAdapter(this.adapter);
        this.loadingDialog = new LoadingDialog(this);
        this.loadingDialog.setCanceledOnTouchOutside(false);
        this.page = 0;
        // First load with no filters: every filter field is still empty and page is 0.
        this.getHouseResourcesList();
    }

    @Override
    protected void setListener() {
        super.setListener();
        this.typeContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The arrow turns blue before the popup opens. The type popup opens at once
                // because its labels are local.
                ProjectChooseActivity.this.setTextDrawableRight(ProjectChooseActivity.this.typeText);
                ProjectChooseActivity.this.typePopup.showAsDropDown(ProjectChooseActivity.this.searchBottom);
            }
        });
        this.areaContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ProjectChooseActivity.this.setTextDrawableRight(ProjectChooseActivity.this.areaText);
                // The area, price and extra popups open only when their request succeeds.
                ProjectChooseActivity.this.getAreaData();
            }
        });
        this.priceContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ProjectChooseActivity.this.setTextDrawableRight(ProjectChooseActivity.this.priceText);
                // The price popup shows its two tabs only for the fifth label's id; any other type
                // gets the single normal row instead. Visibility is set before the request, so it
                // already matches when the popup appears.
                if (ProjectChooseActivity.this.hTypeId.equals("2d75926081934babb8128854c3cda8ab")) {
                    ProjectChooseActivity.this.pricePopupNormal.setVisibility(View.GONE);
                    ProjectChooseActivity.this.pricePopupOne.setVisibility(View.VISIBLE);
                    ProjectChooseActivity.this.pricePopupTotal.setVisibility(View.VISIBLE);
                } else {
                    ProjectChooseActivity.this.pricePopupNormal.setVisibility(View.VISIBLE);
                    ProjectChooseActivity.this.pricePopupOne.setVisibility(View.GONE);
                    ProjectChooseActivity.this.pricePopupTotal.setVisibility(View.GONE);
                }
                ProjectChooseActivity.this.getPriceData();
            }
        });
        this.moreContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ProjectChooseActivity.this.setTextDrawableRight(ProjectChooseActivity.this.moreText);
                ProjectChooseActivity.this.getMoreData();
            }
        });
        this.reportListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // A new page is requested only when no page load is in flight and the last
                // response was a full page; otherwise the pull indicator is just stopped. Example:
                // page 0 returned 10 items, so a pull asks for page 1; if page 1 returns 4,
                // haveMoreData becomes false and later pulls only stop the indicator.
                if (ProjectChooseActivity.this.findHouseOver && ProjectChooseActivity.this.haveMoreData) {
                    ++ProjectChooseActivity.this.page;
                    ProjectChooseActivity.this.getHouseResourcesList();
                    // Cleared after the request is issued; both callbacks set it back to true.
                    ProjectChooseActivity.this.findHouseOver = false;
                    return;
                }
                ProjectChooseActivity.this.refreshComplete();
            }
        });
        this.enter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(ProjectChooseActivity.this, ReportActivity2.class);
                // The extras carry the list adapter's chosen estates as JSON plus their count; 100
                // is the result code the caller receives.
                intent.putExtra("hasChoice", gson.toJson(ProjectChooseActivity.this.adapter.getHasChoice()));
                intent.putExtra("hasChoiceSize", ProjectChooseActivity.this.adapter.getHasChoice().size());
                ProjectChooseActivity.this.setResult(100, intent);
                ProjectChooseActivity.this.finish();
            }
        });
    }

    /**
     * Shows the loading dialog, then posts to findHouse with every filter field, a page size of 10
     * and the current page. Both callbacks close the dialog, clear the in-flight flag and stop the
     * refresh indicator before anything else.
     */
    private void getHouseResourcesList() {
        this.loadingDialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<Estate>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<Estate>>>() {
            @Override
            public void onError(Request request, Exception e) {
                ProjectChooseActivity.this.loadingDialog.dismiss();
                ProjectChooseActivity.this.findHouseOver = true;
                ProjectChooseActivity.this.refreshComplete();
                // On failure a page above 0 is stepped back, so the next pull-up asks for the same
                // page again; page 0 stays 0.
                if (ProjectChooseActivity.this.page > 0) {
                    --ProjectChooseActivity.this.page;
                }
                Toast.makeText(ProjectChooseActivity.this, "请求错误 onError", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<List<Estate>> myResponse) throws JSONException {
                ProjectChooseActivity.this.loadingDialog.dismiss();
                ProjectChooseActivity.this.findHouseOver = true;
                ProjectChooseActivity.this.refreshComplete();
                if (myResponse.getResult() == 1) {
                    // Page 0 replaces the list. When the intent carries an Estate under "bean",
                    // that Estate goes first, ahead of the server's results.
                    if (ProjectChooseActivity.this.page == 0) {
                        ProjectChooseActivity.this.houseResourcesData.clear();
                        if (ProjectChooseActivity.this.getIntent().getSerializableExtra("bean") != null) {
                            ProjectChooseActivity.this.houseResourcesData.add((Estate) ProjectChooseActivity.this.getIntent().getSerializableExtra("bean"));
                        }
                        ProjectChooseActivity.this.houseResourcesData.addAll(myResponse.getObj());
                        ProjectChooseActivity.this.adapter.notifyDataSetChanged();
                    } else {
                        ProjectChooseActivity.this.houseResourcesData.addAll(myResponse.getObj());
                        ProjectChooseActivity.this.adapter.notifyDataSetChanged();
                    }
                    // Compared with the size of 10 sent in the request, counting only the server's
                    // items and not the "bean" entry. Example: 10 items keep paging on, while 9
                    // items end it.
                    ProjectChooseActivity.this.haveMoreData = myResponse.getObj().size() == 10;
                } else {
                    // A non-success result steps the page back the same way as onError, so the
                    // failed page is asked for again.
                    if (ProjectChooseActivity.this.page > 0) {
                        --ProjectChooseActivity.this.page;
                    }
                    Toast.makeText(ProjectChooseActivity.this, "请求错误 onResponse", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // With a "bean" extra, its id is sent as debarCompanyId; without one, debarCompanyId is
        // sent empty. Otherwise the two requests carry the same fields.
        if (this.getIntent().getSerializableExtra("bean") != null) {
            OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "findHouse", resultCallback,
                    new OkHttpClientManager.Param("cityId", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYID)),
                    new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)),
                    new OkHttpClientManager.Param("areaId", this.areaId),
                    new OkHttpClientManager.Param("hTypeId", this.hTypeId),
                    new OkHttpClientManager.Param("priceKey", this.priceKey),
                    new OkHttpClientManager.Param("keyJson", this.keyJson),
                    new OkHttpClientManager.Param("allCity", "0"),
                    new OkHttpClientManager.Param("size", "10"),
                    new OkHttpClientManager.Param("page", this.page + ""),
                    new OkHttpClientManager.Param("cooperation", "1"),
                    new OkHttpClientManager.Param("debarCompanyId", ((Estate) this.getIntent().getSerializableExtra("bean")).getId()),
                    new OkHttpClientManager.Param("body", "0"));
        } else {
            OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "findHouse", resultCallback,
                    new OkHttpClientManager.Param("cityId", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYID)),
                    new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)),
                    new OkHttpClientManager.Param("areaId", this.areaId),
                    new OkHttpClientManager.Param("hTypeId", this.hTypeId),
                    new OkHttpClientManager.Param("priceKey", this.priceKey),
                    new OkHttpClientManager.Param("keyJson", this.keyJson),
                    new OkHttpClientManager.Param("allCity", "0"),
                    new OkHttpClientManager.Param("size", "10"),
                    new OkHttpClientManager.Param("page", this.page + ""),
                    new OkHttpClientManager.Param("debarCompanyId", ""),
                    new OkHttpClientManager.Param("cooperation", "1"),
                    new OkHttpClientManager.Param("body", "0"));
        }

    }

    private void refreshComplete() {
        // Stops the pull-to-refresh indicator 100 ms later, posted on the list view's queue rather
        // than done at once.
        this.reportListView.postDelayed(new Runnable() {
            public void run() {
                ProjectChooseActivity.this.reportListView.onRefreshComplete();
            }
        }, 100L);
    }
}
