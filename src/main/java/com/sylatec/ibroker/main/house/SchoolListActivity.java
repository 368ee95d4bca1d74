/*
 * Shows a paged list of schools in the current city, narrowed by area, school type and property
 * kind, each chosen from its own full-screen popup that drops below the filter bar. The filter
 * fields areaId, sgType and sgProperty, plus the page index, are shared state that every
 * findSchool call posts. A filter choice resets page to 0, so the response replaces the list. A
 * pull-up raises page and appends the response, guarded by findSchoolOver and haveMoreData. Popups
 * are built in onCreate after the base setup, and the area popup opens only once its area list has
 * been fetched.
 */
package com.sylatec.ibroker.main.house;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.SchoolFilterAreaAdapter;
import com.sylatec.ibroker.adapter.SchoolFilterNormalAdapter;
import com.sylatec.ibroker.adapter.SchoolListAdapter;
import com.sylatec.ibroker.bean.Area;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.SchoolBean;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;

/***
 * 名称：新房学校
 */
public class SchoolListActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Each container opens one filter popup when clicked, and its text view shows the chosen label
     * and a down arrow that turns green while its popup is active.
     */
    private LinearLayout areaContainer;
    private TextView areaText;

    private LinearLayout typeContainer;
    private TextView typeText;

    private LinearLayout attributeContainer;
    private TextView attributeText;

    /**
     * Anchor view below the filter bar that all three popups drop down from.
     */
    private View searchBottom;

    private PullToRefreshListView schoolList;

    /**
     * Backing list for the adapter; it is only cleared and refilled in place, so the adapter keeps
     * seeing the same list, and item clicks index into it.
     */
    private List<SchoolBean> schoolData;
    private SchoolListAdapter schoolListAdapter;

    private LoadingDialog loadingDialog;

    /**
     * For each filter: the popup, the view tapped to close it, its inflated layout and the list of
     * options inside it.
     */
    private PopupWindow areaPopup,typePopup,attributePopup;
    private View areaPopupView,typePopupView,attributePopupView;
    private View areaPopupLayout,typePopupLayout,attributePopupLayout;
    private ListView areaPopupDetail, typePopupDetail, attributePopupDetail;
    /**
     * Area options are refetched from the server on every tap of the area container, while the
     * type and property options are fixed in setPopupData.
     */
    private List<Area> areaDetail;
    private List<String> typeDetail;
    private List<String> attributeDetail;
    private SchoolFilterAreaAdapter areaAdapter;
    private SchoolFilterNormalAdapter typeAdapter;
    private SchoolFilterNormalAdapter attributeAdapter;

    /**
     * Filter values sent with every school request; they stay empty until the user picks an
     * option.
     */
    private String areaId = "";
    private String sgType = "", sgProperty = "";
    /**
     * page is the zero-based page index. findSchoolOver is false while a pull-up request is in
     * flight. haveMoreData records whether the last page came back full.
     */
    private int page = 0;
    private boolean findSchoolOver = true, haveMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the views exist if the base class setup looks them up.
        setContentView(R.layout.activity_school_list);

        super.onCreate(savedInstanceState);

        // The order matters: layouts are inflated before being wrapped in popups, list views are
        // found in those layouts, and the option lists exist before the adapters that show them
        // and the listeners that read them.
        inflatePopupLayout();
        newPopup();
        initPopupViews();
        setPopupData();
        setPopupAdapter();
        setPopupListener();
    }

    //初始化弹出窗口
    private void inflatePopupLayout(){
        areaPopupLayout = View.inflate(this, R.layout.school_area_popup_layout, null);
        typePopupLayout = View.inflate(this, R.layout.school_type_popup_layout, null);
        attributePopupLayout = View.inflate(this, R.layout.school_attribute_popup_layout, null);
    }

    private void newPopup(){
        // The last argument makes each popup focusable, and MATCH_PARENT in both directions makes
        // it cover the screen below its anchor.
        areaPopup = new PopupWindow(areaPopupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        typePopup = new PopupWindow(typePopupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        attributePopup = new PopupWindow(attributePopupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        setPopupCanDismiss(areaPopup);
        setPopupCanDismiss(typePopup);
        setPopupCanDismiss(attributePopup);
    }

    //让popup点击外部可关闭，关闭时恢复筛选箭头
    private void setPopupCanDismiss(PopupWindow popupWindow){
        // Returning false lets every touch fall through to the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // A background drawable is set because older Android versions only close a PopupWindow on
        // an outside touch or the back key when it has one.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Passing null resets all three arrows to the normal icon, whichever popup closed.
                setTextDrawableRight(null);
            }
        });
    }

    private void initPopupViews(){
        areaPopupDetail = (ListView) areaPopupLayout.findViewById(R.id.school_area_popup_detail);
        typePopupDetail = (ListView) typePopupLayout.findViewById(R.id.school_type_popup_detail);
        attributePopupDetail = (ListView) attributePopupLayout.findViewById(R.id.school_attribute_popup_detail);

        // Views in each layout outside the option list; clicking one closes that popup.
        areaPopupView = areaPopupLayout.findViewById(R.id.school_area_popup_view);
        typePopupView = typePopupLayout.findViewById(R.id.school_type_popup_view);
        attributePopupView = attributePopupLayout.findViewById(R.id.school_attribute_popup_view);
    }

    private void setPopupData(){
        areaDetail = new ArrayList<>();
        typeDetail = new ArrayList<>();
        attributeDetail = new ArrayList<>();
        typeDetail.add("小学");
        typeDetail.add("中学");
        typeDetail.add("小初连读");
        attributeDetail.add("学区房");
        attributeDetail.add("学位房");
    }

    private void setPopupAdapter(){
        areaAdapter = new SchoolFilterAreaAdapter(this, areaDetail, Integer.MAX_VALUE);
        typeAdapter = new SchoolFilterNormalAdapter(this, typeDetail, Integer.MAX_VALUE);
        attributeAdapter = new SchoolFilterNormalAdapter(this, attributeDetail, Integer.MAX_VALUE);
        areaPopupDetail.setAdapter(areaAdapter);
        typePopupDetail.setAdapter(typeAdapter);
        attributePopupDetail.setAdapter(attributeAdapter);
    }

    private void setPopupListener(){
        areaPopupDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the picked row and redraws the list so the highlight moves.
                areaAdapter.setSelected(position);
                areaAdapter.notifyDataSetChanged();
                areaText.setText(areaAdapter.getItem(position).getName());
                areaId = areaAdapter.getItem(position).getId();
                // Resetting page makes the response replace the list and scroll back to the top.
                page = 0;
                findSchool();
                areaPopup.dismiss();
            }
        });
        typePopupDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeAdapter.setSelected(position);
                typeAdapter.notifyDataSetChanged();
                typeText.setText(typeDetail.get(position));
                // The server gets a 1-based index rather than the label: 小学 sends "1", 中学 "2" and
                // 小初连读 "3".
                sgType = String.valueOf(position + 1);
                page = 0;
                findSchool();
                typePopup.dismiss();
            }
        });
        attributePopupDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                attributeAdapter.setSelected(position);
                attributeAdapter.notifyDataSetChanged();
                attributeText.setText(attributeDetail.get(position));
                // Same 1-based mapping: 学区房 sends "1" and 学位房 sends "2".
                sgProperty = String.valueOf(position + 1);
                page = 0;
                findSchool();
                attributePopup.dismiss();
            }
        });
        areaPopupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaPopup.dismiss();
            }
        });
        typePopupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typePopup.dismiss();
            }
        });
        attributePopupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attributePopup.dismiss();
            }
        });
    }

    @Override
    protected void initTittle() {
        super.initTittle();

        View schoolListStarterBar = findViewById(R.id.school_list_starter_bar);
        // Before KitKat the school_list_starter_bar view is removed from the layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            if (schoolListStarterBar != null){
                schoolListStarterBar.setVisibility(View.GONE);
            }
        }

        ImageView schoolListBack = (ImageView) findViewById(R.id.school_list_back);
        ImageView schoolListRightIv = (ImageView) findViewById(R.id.school_list_right_iv);

        assert schoolListBack != null;
        schoolListBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        assert schoolListRightIv != null;
        schoolListRightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right-hand icon opens the separate school search screen.
                Intent intent = new Intent(SchoolListActivity.this, SchoolSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();

        areaContainer = (LinearLayout) findViewById(R.id.school_list_search_area_container);
        areaText = (TextView) findViewById(R.id.school_list_search_area_text);

        typeContainer = (LinearLayout) findViewById(R.id.school_list_search_type_container);
        typeText = (TextView) findViewById(R.id.school_list_search_type_text);

        attributeContainer = (LinearLayout) findViewById(R.id.school_list_search_attribute_container);
        attributeText = (TextView) findViewById(R.id.school_list_search_attribute_text);

        searchBottom = findViewById(R.id.school_list_search_bottom);

        schoolList = (PullToRefreshListView) findViewById(R.id.school_list);
    }

    @Override
    protected void initData() {
        super.initData();

        // The list is created once here and handed to the adapter; later loads mutate it rather
        // than replace it.
        schoolData = new ArrayList<>();
        schoolListAdapter = new SchoolListAdapter(this, schoolData);
        schoolList.setAdapter(schoolListAdapter);

        // Touches outside do not cancel the dialog, so it stays up until a request callback
        // dismisses it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);

        // Initial load of the first page with empty filters.
        page = 0;
        findSchool();
    }

    /*通过接口获得新房学校列表*/
    private void findSchool(){
        // The dialog is shown for every request and dismissed in both callbacks.
        loadingDialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<SchoolBean>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<SchoolBean>>>() {
            @Override
            public void onError(Request request, Exception e) {
                loadingDialog.dismiss();
                // Clearing the busy flag lets the next pull-up start a request.
                findSchoolOver = true;
                refreshComplete();
                // Undoes the pull-up increment, so a failed load of page 3 leaves page at 2 and
                // the next pull-up asks for 3 again. Page 0 stays 0.
                if (page > 0) page--;
                Toast.makeText(SchoolListActivity.this, "请求错误 onError", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<List<SchoolBean>> response) throws JSONException {
                loadingDialog.dismiss();
                findSchoolOver = true;
                refreshComplete();
                // A result of 1 means success; any other value carries a message that is shown as
                // a toast.
                if (response.getResult() == 1) {

                    // Page 0 means a fresh search, so old rows are dropped; later pages are
                    // appended below the rows already shown.
                    if (page == 0) {
                        schoolData.clear();
                        schoolData.addAll(response.getObj());
                        schoolListAdapter.notifyDataSetChanged();
                        schoolList.getRefreshableView().setSelection(0);
                    }else {
                        schoolData.addAll(response.getObj());
                        schoolListAdapter.notifyDataSetChanged();
                    }
                    // 10 matches the size parameter sent. A full page of 10 allows another
                    // pull-up, while a page of 7 stops paging. With exactly 20 schools, a third
                    // request comes back with 0 rows and only then is paging stopped.
                    haveMoreData = response.getObj().size() == 10;

                } else {
                    // Rolls back the increment on a server-reported failure too, like onError.
                    if (page > 0) page--;
                    Toast.makeText(SchoolListActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };

        // The city comes from shared preferences, so the list follows the city saved there, and
        // size is fixed at 10 per page.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "findSchool", resultCallback,
                new OkHttpClientManager.Param("cityId", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYID)),
                new OkHttpClientManager.Param("areaId", areaId),
                new OkHttpClientManager.Param("sgType", sgType),
                new OkHttpClientManager.Param("sgProperty", sgProperty),
                new OkHttpClientManager.Param("size", "" + 10),
                new OkHttpClientManager.Param("page", "" + page)
        );
    }

    @Override
    protected void setListener() {
        super.setListener();

        areaContainer.setOnClickListener(this);
        typeContainer.setOnClickListener(this);
        attributeContainer.setOnClickListener(this);

        // Positions are offset by one because PullToRefreshListView places its loading header as
        // the first row of the inner list, so row 1 maps to schoolData index 0.
        schoolList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SchoolListActivity.this, SchoolDetailActivity.class);
                intent.putExtra("id", schoolData.get(position - 1).getId());
                intent.putExtra("name", schoolData.get(position - 1).getShortName());
                startActivity(intent);
            }
        });

        schoolList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up only loads when no request is pending and the last page was full.
                if (findSchoolOver && haveMoreData) {
                    // The page number is raised before the request is sent, and it is rolled
                    // back if the load fails, so the next pull-up asks for that page again.
                    page++;
                    findSchool();
                    // Set after the call; both callbacks set it back to true when the request
                    // finishes.
                    findSchoolOver = false;
                }else {
                    // Nothing to load, so only the refresh indicator is stopped.
                    refreshComplete();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Each branch first highlights its own arrow and resets the other two, then opens the
        // matching popup.
        switch (v.getId()) {
            case R.id.school_list_search_area_container:
                setTextDrawableRight(areaText);
                // The area popup is not shown here; getAreaData opens it once the area list
                // arrives.
                getAreaData();
                break;
            case R.id.school_list_search_type_container:
                setTextDrawableRight(typeText);
                typePopup.showAsDropDown(searchBottom);
                break;
            case R.id.school_list_search_attribute_container:
                setTextDrawableRight(attributeText);
                attributePopup.showAsDropDown(searchBottom);
                break;
        }
    }

    /**
     * Sets all three arrows to normal_down, then gives green_down to the given text view; null
     * leaves all three normal.
     */
    private void setTextDrawableRight(TextView tx){
        areaText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.mipmap.normal_down), null);
        typeText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.mipmap.normal_down), null);
        attributeText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.mipmap.normal_down), null);
        if (tx != null) {
            tx.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.mipmap.green_down), null);
        }
    }

    /**
     * Requests the area list for the current city. On success it replaces the options, shows the
     * popup and then redraws the adapter. On failure it only shows a toast and leaves the popup
     * closed.
     */
    private void getAreaData() {
        OkHttpClientManager.ResultCallback<MyResponse<List<Area>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<Area>>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(SchoolListActivity.this, "请求错误 onError", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<List<Area>> response) throws JSONException {
                if (response.getResult() == 1) {

                    areaDetail.clear();
                    areaDetail.addAll(response.getObj());
                    areaPopup.showAsDropDown(searchBottom);
                    areaAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(SchoolListActivity.this, "请求错误 onResponse", Toast.LENGTH_SHORT).show();
                }
            }
        };

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "cityAreaList", resultCallback,
                new OkHttpClientManager.Param("cityId", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CITYID))
        );
    }

    //停止刷新
    private void refreshComplete() {
        // Run through the view's message queue after 100 ms rather than called directly, so it
        // also takes effect when called from inside onPullUpToRefresh before that callback
        // returns.
        schoolList.postDelayed(new Runnable() {
            @Override
            public void run() {
                schoolList.onRefreshComplete();
            }
        }, 100);
    }
}
