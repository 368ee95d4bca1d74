/*
 * Shows one property project's commission details to a broker. The Estate passed in the intent
 * under "estate" seeds the screen. initData then fires two asynchronous requests. The findHouseOne
 * reply replaces the bean field and fills the header, labels, colour theme, commission and rule
 * texts; the couponList reply refills the coupons list that the adapter renders. The replies can
 * arrive in either order and failures are ignored, so each view keeps its layout default until its
 * own reply succeeds.
 */
package com.sylatec.ibroker.main.broker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.ibroker.adapter.ProjectDetailCouponAdapter;
import com.sylatec.ibroker.bean.Estate;
import com.sylatec.ibroker.bean.FhCouponCompanyR;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.emchat.ChatDiscoveryIssueInfo2;
import com.sylatec.ibroker.main.house.HouseDetailActivity;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.ToastShowUtils;
import com.sylatec.ibroker.util.Tools;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Relies on initView running before initData, since initData uses projectDetailListView and the
 * badge views that initView binds. Click handlers registered in setListener read the bean field at
 * click time, so they use the intent's Estate until the detail reply replaces it.
 */
public class ProjectDetailActivity extends BaseActivity {

    private ImageView normalTittleLeftIv;
    private TextView normalTittleCenterTv;
    private ImageView normalTittleRightIv;
    private ImageView projectDetailIcon;
    private TextView projectDetailCoupon;
    private TextView projectDetailName;
    private TextView projectDetailAddr;
    private TextView projectDetailLabel1;
    private TextView projectDetailLabel2;
    private TextView projectDetailLabel3;
    private TextView projectDetailLabel4;
    private TextView projectDetailLabel5;
    private TextView projectDetailPrice;
    private TextView projectDetailArea;
    private TextView projectDetailCount;
    private TextView projectDetailCommission3;
    private TextView projectDetailMiaoJie3;
    private LinearLayout projectDetail3;
    private TextView projectDetailRule;
    private TextView projectDetailDate;
    private ListView projectDetailListView;
    private LinearLayout projectDetailProjectLayout;
    private TextView projectDetailProjectName;
    private LinearLayout projectDetailProjectPhoneLayout;
    private LinearLayout projectDetailReportLayout;
    /**
     * Starts as the Estate from the intent and is replaced by the server's copy when findHouseOne
     * succeeds; nearly every handler dereferences it, so it must never be null after initData.
     */
    private Estate bean;
    /**
     * Shared with the adapter; it is filled in place and never reassigned, so the adapter keeps
     * seeing the current contents.
     */
    private List<FhCouponCompanyR> coupons;
    private ProjectDetailCouponAdapter adapter;
    private TextView background1;
    private TextView background2;
    private ImageView imageView1;
    /**
     * Icon beside the activity badge; it is shown only when the project's active state is 1.
     */
    private View company_activeimg_icon;
    private TextView company_activeimg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before the base onCreate runs. If the base class triggers the
        // init hooks from there, findViewById then finds these views instead of returning null.
        setContentView(R.layout.activity_project_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        normalTittleLeftIv = (ImageView) findViewById(R.id.normal_tittle_left_iv);
        normalTittleCenterTv = (TextView) findViewById(R.id.normal_tittle_center_tv);
        normalTittleRightIv = (ImageView) findViewById(R.id.normal_tittle_right_iv);
        projectDetailIcon = (ImageView) findViewById(R.id.project_detail_icon);
        projectDetailCoupon = (TextView) findViewById(R.id.project_detail_coupon);
        projectDetailName = (TextView) findViewById(R.id.project_detail_name);
        projectDetailAddr = (TextView) findViewById(R.id.project_detail_addr);
        projectDetailLabel1 = (TextView) findViewById(R.id.project_detail_label1);
        projectDetailLabel2 = (TextView) findViewById(R.id.project_detail_label2);
        projectDetailLabel3 = (TextView) findViewById(R.id.project_detail_label3);
        projectDetailLabel4 = (TextView) findViewById(R.id.project_detail_label4);
        projectDetailLabel5 = (TextView) findViewById(R.id.project_detail_label5);
        projectDetailPrice = (TextView) findViewById(R.id.project_detail_price);
        projectDetailArea = (TextView) findViewById(R.id.project_detail_area);
        projectDetailCount = (TextView) findViewById(R.id.project_detail_count);
        projectDetailCommission3 = (TextView) findViewById(R.id.project_detail_commission_3);
        projectDetailMiaoJie3 = (TextView) findViewById(R.id.project_detail_miaojie_3);
        projectDetail3 = (LinearLayout) findViewById(R.id.project_detail_3);
        projectDetailRule = (TextView) findViewById(R.id.project_detail_rule);
        projectDetailDate = (TextView) findViewById(R.id.project_detail_date);
        projectDetailListView = (ListView) findViewById(R.id.project_detail_listView);
        projectDetailProjectLayout = (LinearLayout) findViewById(R.id.project_detail_project_layout);
        projectDetailProjectName = (TextView) findViewById(R.id.project_detail_project_name);
        projectDetailProjectPhoneLayout = (LinearLayout) findViewById(R.id.project_detail_project_phone_layout);
        projectDetailReportLayout = (LinearLayout) findViewById(R.id.project_detail_Report_layout);
        background1 = (TextView) findViewById(R.id.project_detail_background1);
        imageView1 = (ImageView) findViewById(R.id.project_detail_img1);
        background2 = (TextView) findViewById(R.id.project_detail_background2);
        company_activeimg_icon = findViewById(R.id.company_activeimg_icon);
        company_activeimg = (TextView) findViewById(R.id.company_activeimg);
    }

    @Override
    protected void initData() {
        super.initData();
        // The caller must supply this extra. initData reads its active state, id, type and company
        // id straight away.
        bean = (Estate) getIntent().getSerializableExtra("estate");
        coupons = new ArrayList<>();
        // The adapter wraps the same empty list the coupon callback later fills, so a notify is
        // enough to show new items.
        adapter = new ProjectDetailCouponAdapter(this, coupons);
        projectDetailListView.setAdapter(adapter);
        // Active state 1 shows the "额外奖励" badge with its icon and a link to the zoom screen. Any
        // other value keeps the text view visible but empty and hides only the icon.
        if (bean.getActiveState() == 1) {
            company_activeimg.setVisibility(View.VISIBLE);
            company_activeimg_icon.setVisibility(View.VISIBLE);
            company_activeimg.setText("额外奖励");
            // Captured as a final local so the zoom screen receives the intent's Estate, even
            // after getHouseDetail has reassigned the bean field.
            final Estate oldBean = bean;
            company_activeimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProjectDetailActivity.this, ZoomImageViewActivity.class);
                    intent.putExtra("estate", oldBean);
                    startActivity(intent);
                }
            });
        } else {
            company_activeimg.setVisibility(View.VISIBLE);
            company_activeimg_icon.setVisibility(View.GONE);
            company_activeimg.setText("");
        }
        try {
            // The detail request is issued first. If building it throws, getDiscount is skipped
            // too, and no coupons are requested.
            getHouseDetail(bean.getId());
            getDiscount(bean.getHtype(), bean.getCompanyId());
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        normalTittleLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right title icon is turned into a forward button that is visible for every project.
        normalTittleRightIv.setVisibility(View.VISIBLE);
        normalTittleRightIv.setImageResource(R.mipmap.im_transpond);
        normalTittleRightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = SharedPreferencesUtil.getinstance(ProjectDetailActivity.this).getString(SharedPreferencesUtil.MXCODE);
                // Forwarding is allowed only when a non-empty code is stored under MXCODE.
                // Otherwise the user sees a no-permission toast and nothing is opened.
                if (!"".equals(str) && str.length() > 0) {
                    Intent intent = new Intent(ProjectDetailActivity.this, ChatDiscoveryIssueInfo2.class);
                    // Only the id, name, thumbnail and address are sent, taken from whichever
                    // Estate the bean field holds at click time.
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("companyName", bean.getCompanyName());
                    intent.putExtra("thumbnail", bean.getThumbnail());
                    intent.putExtra("address", bean.getAddress());
                    startActivity(intent);
                } else {
                    ToastShowUtils.show(ProjectDetailActivity.this, "您无权转发信息，请与系统管理员联系！", 6);
                }


            }
        });
        projectDetailReportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProjectDetailActivity.this, ReportActivity2.class);
                intent.putExtra("bean", bean);
                // The whole bean and its type are passed separately under "bean" and "hType" for
                // the report screen.
                intent.putExtra("hType", bean.gethType());
                startActivity(intent);
            }
        });
        projectDetailProjectPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a number of exactly eleven characters is dialled; any other length, or
                // null, makes the tap do nothing. ACTION_CALL dials directly and needs the
                // CALL_PHONE permission.
                if (bean.getSpecialManagerPhone() != null && bean.getSpecialManagerPhone().length() == 11) {
                    startActivity(new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + bean.getSpecialManagerPhone())));
                }
            }
        });
        projectDetail3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the house detail screen by project id alone; the screen is not given the
                // Estate itself.
                Intent intent = new Intent(ProjectDetailActivity.this, HouseDetailActivity.class);
                intent.putExtra("id", bean.getId());
                startActivity(intent);
            }
        });
        projectDetailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ProjectDetailActivity.this, ProjectCouponActivity.class);
                // The tapped coupon comes from the adapter, so the indexes line up with the
                // coupons list.
                intent.putExtra("coupon", adapter.getItem(position));
                intent.putExtra("title", bean.getCompanyName() + "佣金详情");
                // The position is sent 1-based: the first row, position 0, is sent as 1.
                intent.putExtra("position", position + 1);
                startActivity(intent);
            }
        });
    }

    /**
     * Loads the company's coupon list into coupons. Only companyId goes into the query; htype is
     * accepted but not sent.
     */
    private void getDiscount(String htype, String companyId) throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<List<FhCouponCompanyR>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<FhCouponCompanyR>>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(MyResponse<List<FhCouponCompanyR>> response) {
                // Only result 1 with a non-null payload changes the list; any other reply leaves
                // the current rows untouched.
                if (response.getResult() == 1) {
                    if (response.getObj() != null) {
                        // Clearing and adding keep the list instance the adapter holds. Assigning
                        // a new list to coupons would leave the adapter showing the old one.
                        coupons.clear();
                        coupons.addAll(response.getObj());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        };

        ArrayList<NameValuePair> baseParams = new ArrayList<>();
        // The request goes to the couponList path under OkHttpClientManager.ip as an asynchronous
        // GET; the callback runs when the reply arrives.
        baseParams.add(new BasicNameValuePair("companyId", companyId));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "couponList", baseParams, resultCallback);
    }

    /**
     * Fetches the full Estate for this id and, on success, repaints every detail view from it.
     */
    private void getHouseDetail(String id) throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<Estate>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<Estate>>() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(MyResponse<Estate> response) {
                if (response.getResult() == 1) {
                    if (response.getObj() != null) {
                        // From here on the click handlers and this callback use the server's
                        // Estate instead of the one passed in the intent.
                        bean = response.getObj();
                        normalTittleCenterTv.setText("佣金详情");
                        // An empty thumbnail falls back to the bundled default image instead of
                        // asking the image loader to fetch it.
                        if (!bean.getThumbnail().equals("")) {
                            Tools.displayImageByImageLoader(bean.getThumbnail(), projectDetailIcon);
                        } else {
                            projectDetailIcon.setImageResource(R.mipmap.default_img_97_72);
                        }
                        // The coupon badge is hidden both for an empty string and for the "暂无"
                        // placeholder; any other text is shown as is.
                        if (bean.getCoupon().equals("") || bean.getCoupon().equals("暂无")) {
                            projectDetailCoupon.setVisibility(View.GONE);
                        } else {
                            projectDetailCoupon.setVisibility(View.VISIBLE);
                            projectDetailCoupon.setText(bean.getCoupon());
                        }
                        projectDetailName.setText(bean.getCompanyName());
                        projectDetailAddr.setText(bean.getAddress());
                        // House type ids decide the label text and the colour theme
                        switch (bean.getHtype()) {
                            // Each of the five known type ids sets label1 and the same eight views
                            // to its own colour, plus its own flow image. Keeping the cases
                            // parallel matters, because any view left out keeps the colour from
                            // the layout.
                            case "9f26dc24c323498890c21b5694aac610":
                                projectDetailLabel1.setText("住宅");
                                background1.setBackgroundColor(getResources().getColor(R.color.text_red));
                                background2.setBackgroundColor(getResources().getColor(R.color.text_red));
                                imageView1.setBackgroundResource(R.mipmap.liucheng);
                                projectDetailProjectLayout.setBackgroundColor(getResources().getColor(R.color.text_red));
                                projectDetailProjectPhoneLayout.setBackgroundColor(getResources().getColor(R.color.text_red));
                                projectDetailReportLayout.setBackgroundColor(getResources().getColor(R.color.text_red));
                                projectDetailCoupon.setBackgroundColor(getResources().getColor(R.color.text_red));
                                break;
                            case "a82ef1203ab9432db11bfb960aa003f8":
                                projectDetailLabel1.setText("写字间");
                                background1.setBackgroundColor(getResources().getColor(R.color.blue));
                                background2.setBackgroundColor(getResources().getColor(R.color.blue));
                                imageView1.setBackgroundResource(R.mipmap.liucheng2);
                                projectDetailProjectLayout.setBackgroundColor(getResources().getColor(R.color.blue));
                                projectDetailProjectPhoneLayout.setBackgroundColor(getResources().getColor(R.color.blue));
                                projectDetailReportLayout.setBackgroundColor(getResources().getColor(R.color.blue));
                                projectDetailCoupon.setBackgroundColor(getResources().getColor(R.color.blue));
                                break;
                            case "58da3844b02a47eead3f9987c48c2683":
                                projectDetailLabel1.setText("公寓");
                                background1.setBackgroundColor(getResources().getColor(R.color.violet));
                                background2.setBackgroundColor(getResources().getColor(R.color.violet));
                                imageView1.setBackgroundResource(R.mipmap.liucheng3);
                                projectDetailProjectLayout.setBackgroundColor(getResources().getColor(R.color.violet));
                                projectDetailProjectPhoneLayout.setBackgroundColor(getResources().getColor(R.color.violet));
                                projectDetailReportLayout.setBackgroundColor(getResources().getColor(R.color.violet));
                                projectDetailCoupon.setBackgroundColor(getResources().getColor(R.color.violet));
                                break;
                            case "9583f325f4c641129b20ad6df68f2d15":
                                projectDetailLabel1.setText("商铺");
                                background1.setBackgroundColor(getResources().getColor(R.color.text_orange));
                                background2.setBackgroundColor(getResources().getColor(R.color.text_orange));
                                imageView1.setBackgroundResource(R.mipmap.liucheng4);
                                projectDetailProjectLayout.setBackgroundColor(getResources().getColor(R.color.text_orange));
                                projectDetailProjectPhoneLayout.setBackgroundColor(getResources().getColor(R.color.text_orange));
                                projectDetailReportLayout.setBackgroundColor(getResources().getColor(R.color.text_orange));
                                projectDetailCoupon.setBackgroundColor(getResources().getColor(R.color.text_orange));
                                break;
                            case "2d75926081934babb8128854c3cda8ab":
                                projectDetailLabel1.setText("别墅");
                                background1.setBackgroundColor(getResources().getColor(R.color.light_blue));
                                background2.setBackgroundColor(getResources().getColor(R.color.light_blue));
                                imageView1.setBackgroundResource(R.mipmap.liucheng5);
                                projectDetailProjectLayout.setBackgroundColor(getResources().getColor(R.color.light_blue));
                                projectDetailProjectPhoneLayout.setBackgroundColor(getResources().getColor(R.color.light_blue));
                                projectDetailReportLayout.setBackgroundColor(getResources().getColor(R.color.light_blue));
                                projectDetailCoupon.setBackgroundColor(getResources().getColor(R.color.light_blue));
                                break;
                            // Unknown type ids only hide label1; backgrounds and the flow image
                            // keep their layout defaults.
                            default:
                                projectDetailLabel1.setVisibility(View.GONE);
                                break;
                        }
                        // Labels come as one comma-separated string. An empty string splits into
                        // one empty element, so label2 shows blank; a zero-length array arises
                        // only when the string holds nothing but commas.
                        String[] labels = bean.getLableNames().split(",");
                        // The record count is hidden, yet its text is still set as "N人", for
                        // example 3 gives "3人".
                        projectDetailCount.setVisibility(View.GONE);
                        projectDetailCount.setText(bean.getMyRecordCount() + "人");
                        // The number of pieces decides how many of label2 to label5 are shown. For
                        // example, "a,b" shows label2 and label3 and hides the other two.
                        switch (labels.length) {
                            case 0:
                                projectDetailLabel2.setVisibility(View.GONE);
                                projectDetailLabel3.setVisibility(View.GONE);
                                projectDetailLabel4.setVisibility(View.GONE);
                                projectDetailLabel5.setVisibility(View.GONE);
                                break;
                            case 1:
                                projectDetailLabel2.setVisibility(View.VISIBLE);
                                projectDetailLabel3.setVisibility(View.GONE);
                                projectDetailLabel4.setVisibility(View.GONE);
                                projectDetailLabel5.setVisibility(View.GONE);
                                projectDetailLabel2.setText(labels[0]);
                                break;
                            case 2:
                                projectDetailLabel2.setVisibility(View.VISIBLE);
                                projectDetailLabel3.setVisibility(View.VISIBLE);
                                projectDetailLabel4.setVisibility(View.GONE);
                                projectDetailLabel5.setVisibility(View.GONE);
                                projectDetailLabel2.setText(labels[0]);
                                projectDetailLabel3.setText(labels[1]);
                                break;
                            case 3:
                                projectDetailLabel2.setVisibility(View.VISIBLE);
                                projectDetailLabel3.setVisibility(View.VISIBLE);
                                projectDetailLabel4.setVisibility(View.VISIBLE);
                                projectDetailLabel5.setVisibility(View.GONE);
                                projectDetailLabel2.setText(labels[0]);
                                projectDetailLabel3.setText(labels[1]);
                                projectDetailLabel4.setText(labels[2]);
                                break;
                            // Four or more pieces fill all four views in order. For "a,b,c,d,e",
                            // label5 gets "d" and "e" is dropped.
                            default:
                                projectDetailLabel2.setVisibility(View.VISIBLE);
                                projectDetailLabel3.setVisibility(View.VISIBLE);
                                projectDetailLabel4.setVisibility(View.VISIBLE);
                                projectDetailLabel5.setVisibility(View.VISIBLE);
                                projectDetailLabel2.setText(labels[0]);
                                projectDetailLabel3.setText(labels[1]);
                                projectDetailLabel4.setText(labels[2]);
                                projectDetailLabel5.setText(labels[3]);
                                break;
                        }
                        projectDetailPrice.setText(bean.getPrice());
                        projectDetailArea.setText(bean.gethArea());
                        // An empty commission string is replaced by the "暂无" placeholder so the
                        // field never shows blank.
                        if (bean.getCommisionStr().length() > 0) {
                            projectDetailCommission3.setText(bean.getCommisionStr());
                        } else {
                            projectDetailCommission3.setText("暂无");
                        }
                        // The "秒结:" prefix is kept in both branches; an empty value shows "秒结:无秒结"
                        // instead of the bare prefix.
                        if (bean.getMomentPriceStr().length() > 0) {
                            projectDetailMiaoJie3.setText("秒结:" + bean.getMomentPriceStr());
                        } else {
                            projectDetailMiaoJie3.setText("秒结:无秒结");
                        }
                        projectDetailRule.setText(bean.getRule());
                        // The manager name is prefixed with "现场专案/". Only the name is shown here;
                        // the phone is used by the call handler.
                        projectDetailProjectName.setText("现场专案/" + bean.getSpecialManagerName());
                        projectDetailDate.setText(bean.getCouponsTimeBE());
                    }
                }
            }
        };

        ArrayList<NameValuePair> baseParams = new ArrayList<>();
        baseParams.add(new BasicNameValuePair("id", id));
        // The stored phone goes along with the project id, read from SharedPreferences at request
        // time.
        baseParams.add(new BasicNameValuePair("phone", SharedPreferencesUtil.getinstance(ProjectDetailActivity.this).getString(SharedPreferencesUtil.PHONE)));
        // The request goes to the findHouseOne path as an asynchronous GET, and the callback above
        // repaints the screen when it succeeds.
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "findHouseOne", baseParams, resultCallback);

    }
}
