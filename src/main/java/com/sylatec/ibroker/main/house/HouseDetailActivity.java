/*
 * Shows the details of one estate. It reads an estate id from the launching intent, and initData
 * sends three independent async requests for the detail, the images and the same-series list;
 * onResume separately fetches the first comment. Each callback fills only its own views. The
 * detail callback stores the result in the shared bean field, which most click handlers check
 * before acting. Its type string picks a theme color for the tab backgrounds and, through
 * onScrollChanged, for the title bar, which fades in as the page scrolls. The contact tab chains
 * two requests: it fetches the manager and shows a popup, then logs the call on the server before
 * dialing.
 */
package com.sylatec.ibroker.main.house;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.AreaAAdapter2;
import com.sylatec.ibroker.adapter.HouseResourcesListAdapter;
import com.sylatec.ibroker.bean.DiscussBean;
import com.sylatec.ibroker.bean.Estate;
import com.sylatec.ibroker.bean.FhFile;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.ResultBean;
import com.sylatec.ibroker.bean.UserBean;
import com.sylatec.ibroker.main.BaseActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.my.GMTermDetail;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.PublicUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.Tools;
import com.sylatec.ibroker.view.FocusGallery;
import com.sylatec.ibroker.view.GMDialog;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.view.ObservableScrollView;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class HouseDetailActivity extends BaseActivity implements ObservableScrollView.ScrollViewListener {

    private ObservableScrollView houseDetailScroll;
    private FocusGallery focusGallery; // 轮播
    private AreaAAdapter2 galleryAdapter;
    private RelativeLayout houseDetailVoucher; // 优惠券
    private TextView houseDetailLabel1;
    private TextView houseDetailLabel2;
    private TextView houseDetailLabel3;
    private TextView houseDetailLabel4;
    private TextView houseDetailPrice;
    private TextView houseDetailBrowsingCount; // 浏览量
    private TextView houseDetailDiscount; // 优惠
    private TextView houseDetailCommentCount;
    private TextView houseDetailComment; // 我要点评
    private TextView houseDetailCommentName; // 评论用户昵称
    private TextView houseDetailCommentDate; // 评论日期
    private TextView houseDetailCommentText; // 评论内容
    private TextView houseDetailCommentOther; // 查看其他点评
    private TextView houseDetailVoucherMoney; // 优惠券金额
    private TextView houseDetailVoucherCount; // 优惠券已兑换人数
    private TextView houseDetailKaifagongsi; // 开发公司
    private TextView houseDetailXiangmudizhi; // 项目地址
    private TextView houseDetailJiaofangriqi; //交房日期
    private TextView houseDetailChanpinleixing; // 产品类型
    private TextView houseDetailMianjiqujian; // 面积区间
    private TextView houseDetailTingchewei; // 停车位
    private TextView houseDetailYushouxuke; // 预售许可
    private TextView houseDetailWuyegongsi; // 物业公司
    private TextView houseDetailWuyefuwu; // 物业服务
    private TextView houseDetailTittleTv;
    private LinearLayout housesrcFlag;
    private ImageView labelimg1;
    private ImageView labelimg2;
    private ImageView labelimg3;
    private ImageView labelimg4;
    private TextView houseDetailSameHousesContainer; // 同系列标题
    private ListView houseDetailSameHouses; // 同系列楼盘
    private LinearLayout houseDetailBottom;
    private LinearLayout collection;// 收藏
    private LinearLayout zhuanan; //专案经理
    private LinearLayout peitao;// 配套
    private LinearLayout zhibo;// 直播
    private LinearLayout housesrc;// 房源状态
    private LinearLayout houseDetailCouponTerm; //优惠券使用条款
    private LinearLayout houseDetailGroupChat; //群聊
    private LinearLayout houseDetailCalculator; //计算器
    /**
     * Backing list handed once to sameHousesAdapter; getNearHouse refills this same object in
     * place, so it must never be reassigned or the adapter would keep showing the old list.
     */
    private List<Estate> sameHouses; // 同系列
    /**
     * The loaded estate. It stays null until a successful detail response, so every handler that
     * reads it runs before or after that point and must allow for null.
     */
    private Estate bean;
    private HouseResourcesListAdapter sameHousesAdapter;
    private ImageView houseDetailCommentIcon;
    /**
     * Scroll distance in pixels over which the title background fades from transparent to opaque;
     * assigned in setListener and read by handleTittleColor.
     */
    int imageHeight;
    RelativeLayout title;
    private ImageView tittleBack;
    private TextView school;
    private LinearLayout schoolLayout;
    /**
     * Loading dialog for the detail request only; getHouseDetail creates a new one on each call
     * and both of its callbacks dismiss it.
     */
    LoadingDialog ld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate, because the overridden init hooks below look
        // up their views with findViewById against this layout.
        setContentView(R.layout.activity_house_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTittle() {
        super.initTittle();
        // The back arrow's image is later swapped by handleTittleColor as the page scrolls, so it
        // is kept in a field.
        tittleBack = (ImageView) findViewById(R.id.house_detail_tittle_back);
        tittleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        houseDetailTittleTv = (TextView) findViewById(R.id.house_detail_tittle__tv);
        ImageView right = (ImageView) findViewById(R.id.house_detail_tittle_right_iv);
        assert right != null;
        // Passes the whole Estate to the image page; does nothing until the detail has loaded.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image page receives the whole Estate under the key "estate", so nothing
                // happens until the detail request has filled bean.
                if (bean == null) return;
                Intent i = new Intent(HouseDetailActivity.this, MoreImageActivity.class);
                i.putExtra("estate", bean);
                startActivity(i);
            }
        });

    }


    @Override
    protected void initView() {
        super.initView();
        houseDetailScroll = (ObservableScrollView) findViewById(R.id.house_detail_scroll);
        focusGallery = (FocusGallery) findViewById(R.id.focus_gallery);
        houseDetailVoucher = (RelativeLayout) findViewById(R.id.house_detail_voucher);
        houseDetailLabel1 = (TextView) findViewById(R.id.house_detail_label1);
        houseDetailLabel2 = (TextView) findViewById(R.id.house_detail_label2);
        houseDetailLabel3 = (TextView) findViewById(R.id.house_detail_label3);
        houseDetailLabel4 = (TextView) findViewById(R.id.house_detail_label4);
        houseDetailPrice = (TextView) findViewById(R.id.house_detail_price);
        houseDetailBrowsingCount = (TextView) findViewById(R.id.house_detail_browsing_count);
        houseDetailDiscount = (TextView) findViewById(R.id.house_detail_discount);
        houseDetailCommentCount = (TextView) findViewById(R.id.house_detail_comment_count);
        houseDetailComment = (TextView) findViewById(R.id.house_detail_comment);
        houseDetailCommentName = (TextView) findViewById(R.id.house_detail_comment_name);
        houseDetailCommentDate = (TextView) findViewById(R.id.house_detail_comment_date);
        houseDetailCommentText = (TextView) findViewById(R.id.house_detail_comment_text);
        houseDetailCommentOther = (TextView) findViewById(R.id.house_detail_comment_other);
        houseDetailVoucherMoney = (TextView) findViewById(R.id.house_detail_voucher_money);
        houseDetailVoucherCount = (TextView) findViewById(R.id.house_detail_voucher_count);
        houseDetailKaifagongsi = (TextView) findViewById(R.id.house_detail_kaifagongsi);
        houseDetailXiangmudizhi = (TextView) findViewById(R.id.house_detail_xiangmudizhi);
        houseDetailJiaofangriqi = (TextView) findViewById(R.id.house_detail_jiaofangriqi);
        houseDetailChanpinleixing = (TextView) findViewById(R.id.house_detail_chanpinleixing);
        houseDetailMianjiqujian = (TextView) findViewById(R.id.house_detail_mianjiqujian);
        houseDetailTingchewei = (TextView) findViewById(R.id.house_detail_tingchewei);
        houseDetailYushouxuke = (TextView) findViewById(R.id.house_detail_yushouxuke);
        houseDetailWuyegongsi = (TextView) findViewById(R.id.house_detail_wuyegongsi);
        houseDetailWuyefuwu = (TextView) findViewById(R.id.house_detail_wuyefuwu);
        labelimg1 = (ImageView) findViewById(R.id.house_detail_label_img1);
        labelimg2 = (ImageView) findViewById(R.id.house_detail_label_img2);
        labelimg3 = (ImageView) findViewById(R.id.house_detail_label_img3);
        labelimg4 = (ImageView) findViewById(R.id.house_detail_label_img4);
        houseDetailSameHousesContainer = (TextView) findViewById(R.id.house_detail_same_houses_container);
        houseDetailSameHouses = (ListView) findViewById(R.id.house_detail_same_houses);
        collection = (LinearLayout) findViewById(R.id.house_detail_collection);
        zhuanan = (LinearLayout) findViewById(R.id.house_detail_zhuanan);
        peitao = (LinearLayout) findViewById(R.id.house_detail_peitao);
        title = (RelativeLayout) findViewById(R.id.house_title);
        zhibo = (LinearLayout) findViewById(R.id.house_detail_zhibo);
        housesrcFlag = (LinearLayout) findViewById(R.id.house_detail_houseresource_flag);
        housesrc = (LinearLayout) findViewById(R.id.house_detail_houseresource);
        houseDetailCouponTerm = (LinearLayout) findViewById(R.id.house_detail_coupon_term);
        houseDetailBottom = (LinearLayout) findViewById(R.id.house_detail_bottom);
        houseDetailGroupChat = (LinearLayout) findViewById(R.id.house_detail_group_chat);
        houseDetailCalculator = (LinearLayout) findViewById(R.id.house_detail_calculator);
        houseDetailCommentIcon = (ImageView) findViewById(R.id.house_detail_comment_icon);
        school = (TextView) findViewById(R.id.house_detail_school);
        schoolLayout = (LinearLayout) findViewById(R.id.house_detail_xuequ_layout);
    }

    @Override
    protected void initData() {
        super.initData();
        // The gallery adapter is sized to the full screen width in pixels, as returned by
        // getXGalleryWidth.
        galleryAdapter = new AreaAAdapter2(this,
                getXGalleryWidth());
        focusGallery.setAdapter(galleryAdapter);
        // The list is created empty here and shared with the adapter before any request is sent,
        // so the ListView starts with no rows.
        sameHouses = new ArrayList<Estate>();
        sameHousesAdapter = new HouseResourcesListAdapter(this, sameHouses);
        houseDetailSameHouses.setAdapter(sameHousesAdapter);
        // Passes the gallery as the focused child so the scroll view shows the gallery area rather
        // than jumping to a focusable view further down.
        houseDetailScroll.requestChildFocus(focusGallery, houseDetailScroll);
        String s = getIntent().getStringExtra("id"); // 楼盘ID
        // With no id, or an empty one, no request is sent and the page keeps its layout defaults.
        if (null != s && s.length() > 0) {
            // All three requests run asynchronously and their callbacks may arrive in any order.
            // If getHouseDetail throws the encoding exception, the two later requests are skipped
            // because they share this try block.
            try {
                getHouseDetail(s); // 楼盘信息
                getHouseImg(s); // 楼盘图片
                getNearHouse(s); // 同系列楼盘
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs on every resume, not only the first, so coming back from the write-comment page
            // reloads the first comment and the total count.
            findDiscussList(getIntent().getStringExtra("id"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // A fixed 1000-pixel fade distance; for example, at a scroll of 500 the title is half
        // opaque.
        imageHeight = 1000;
        houseDetailScroll.setScrollViewListener(this);
        houseDetailVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until the detail has loaded, and also while the money text
                // holds the "暂无优惠" placeholder that getHouseDetail writes when there is no coupon.
                if (null != bean && !houseDetailVoucherMoney.getText().toString().equals("暂无优惠")) {
                    Intent intent = new Intent(HouseDetailActivity.this,
                            SafePayActivity.class);
                    intent.putExtra("htype", bean.getHtype());
                    intent.putExtra("companyId",bean.getCompanyId());
                    startActivity(intent);
                }
            }
        });
        collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id sent is the loaded estate's own id, not the intent extra.
                if (bean != null)
                    toCollection(bean.getId());
            }
        });
        zhuanan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSpecialManager checks bean itself, so this handler needs no guard.
                getSpecialManager();
            }
        });
        peitao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean == null) return;
                Intent i = new Intent(HouseDetailActivity.this, MapActivity2.class);
                i.putExtra("estate", bean);
                startActivity(i);
            }
        });

        //滑动到底部时打开长图
        houseDetailScroll.setOnScrollToBottomLintener(new ObservableScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener(boolean isBottom) {
                // The long-image page gets the estate under the key "est", unlike the "estate" key
                // used by the map and image pages; a receiving page has to read that exact key.
                if (isBottom) {
                    if (bean != null) {
                        Intent i = new Intent(HouseDetailActivity.this, LongImageActivity.class);
                        i.putExtra("est", bean);
                        startActivity(i);
                    } else {
                        return;
                    }
                }
            }
        });

        houseDetailCouponTerm.setOnClickListener(new View.OnClickListener() { //优惠劵使用条款
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HouseDetailActivity.this, GMTermDetail.class);
                // Only a title string is passed; the term page receives no estate data.
                i.putExtra("tittle", "抵用券使用规则");
                startActivity(i);
            }
        });

        houseDetailSameHouses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens another instance of this same activity for the tapped estate, so detail
                // pages stack and back returns to the previous estate.
                Intent i = new Intent(HouseDetailActivity.this, HouseDetailActivity.class);
                i.putExtra("id", sameHousesAdapter.getItem(position).getId());
                startActivity(i);
            }
        });

        zhibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Always shows the same toast; no estate data is read.
                Toast.makeText(HouseDetailActivity.this, "该项目暂无项目直播", Toast.LENGTH_SHORT).show();
            }
        });
        // Does nothing until the detail has loaded and bean is set.
        housesrc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean == null) return;
                Intent i = new Intent(HouseDetailActivity.this, HouseStatusInfo.class);
                // Sends the estate id together with the company name as the display name.
                i.putExtra("id", bean.getId());
                i.putExtra("houseName", bean.getCompanyName());
                startActivity(i);
            }
        });

        houseDetailGroupChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the same message dialog as the calculator tab; both buttons only dismiss
                // it.
                GMDialog dialog = new GMDialog(HouseDetailActivity.this, "数据更新", false);
                dialog.show();
                dialog.setClickListener(new GMDialog.ClickListenerInterface() {
                    @Override
                    public void doEnsure() {
                        dialog.dismiss();
                    }

                    @Override
                    public void doCancel() {
                        dialog.dismiss();
                    }
                });
            }
        });

        houseDetailCalculator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same dialog as the group-chat tab; confirm and cancel both just dismiss it.
                GMDialog dialog = new GMDialog(HouseDetailActivity.this, "数据更新", false);
                dialog.show();
                dialog.setClickListener(new GMDialog.ClickListenerInterface() {
                    @Override
                    public void doEnsure() {
                        dialog.dismiss();
                    }

                    @Override
                    public void doCancel() {
                        dialog.dismiss();
                    }
                });
            }
        });

        houseDetailComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HouseDetailActivity.this, WriteCommentActivity.class);
                // Uses the intent id rather than bean, so the write-comment page opens even before
                // the detail has loaded.
                i.putExtra("id", getIntent().getStringExtra("id"));
                startActivity(i);
            }
        });

        schoolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent  =new Intent(HouseDetailActivity.this,SchoolActivity.class);
                // The school list is turned into a JSON string with Gson so it can travel as a
                // plain string extra.
                intent.putExtra("school",new Gson().toJson(bean.getSchoolList()));
                startActivity(intent);
            }
        });

    }

    /**
     * Screen width in pixels of the default display, used to size the gallery pages.
     */
    private int getXGalleryWidth(){
        WindowManager wm = getWindowManager();
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * First step of the contact flow: it asks the server for the estate's manager and, on success,
     * hands the returned user to showPopupWindow. Network errors are silently ignored.
     */
    private void getSpecialManager() {
        if (bean == null) return;

        OkHttpClientManager.ResultCallback<MyResponse<UserBean>> mycallback =
                new OkHttpClientManager.ResultCallback<MyResponse<UserBean>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(MyResponse<UserBean> response) throws JSONException {
                        // A result of 1 means success in every callback in this class; any other
                        // value shows the server's message as a toast.
                        if (response.getResult() == 1) {
                            showPopupWindow(response.getObj());
                        } else {
                            Toast.makeText(HouseDetailActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "getSpecialManager", mycallback,
                new OkHttpClientManager.Param("houseId", bean.getId()));


    }

    private void showPopupWindow(final UserBean user) {
        View brokerView = View.inflate(this, R.layout.estate_broker, null);
        // The popup is full width, as tall as its content, and focusable, so it takes key and
        // touch focus while shown.
        PopupWindow brokerPopupWindow = new PopupWindow(brokerView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        brokerPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false means the interceptor consumes nothing; every touch goes through
                // the popup's normal handling.
                return false;
            }
        });
        // A background drawable is set; older platform versions need one for a PopupWindow to
        // close on outside touches.
        brokerPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.light_blue));

        ImageView sellerAvatar = (ImageView) brokerView.findViewById(R.id.estate_broker_avatar);
        // Avatar, name and phone all come from the UserBean returned by getSpecialManager.
        Tools.displayImageByImageLoader(user.getPhoto(), sellerAvatar);

        TextView sellerName = (TextView) brokerView.findViewById(R.id.estate_broker_name);
        sellerName.setText(user.getName());

        TextView sellerNum = (TextView) brokerView.findViewById(R.id.estate_broker_number);
        sellerNum.setText(user.getLoginPhone());

        ImageView sellerRate = (ImageView) brokerView.findViewById(R.id.estate_broker_rate);

        ImageView sellerTelIcon = (ImageView) brokerView.findViewById(R.id.estate_broker_tel);
        sellerTelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the phone icon does not dial at once; callNote first reports the call
                // and dials only if the server accepts it.
                callNote(user.getLoginPhone());
            }
        });

        // Anchored below the gallery and shifted up by 80dp converted to pixels, so the popup
        // overlaps the bottom of the gallery.
        brokerPopupWindow.showAsDropDown(focusGallery, 0, -Tools.dip2px(this, 80.0F));
    }

    /**
     * 拨打电话短信通知
     */
    private void callNote(final String postPhone) {
        // Second step of the contact flow. On a result of 1 it starts ACTION_CALL, which dials
        // straight away rather than opening the dialer, and this needs the CALL_PHONE permission.
        // A network error shows a generic toast instead.
        OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> mycallback =
                new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(HouseDetailActivity.this, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(MyResponse<ResultBean> response) throws JSONException {
                        if (response.getResult() == 1) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + postPhone));
                            startActivity(intent);
                        } else {
                            Toast.makeText(HouseDetailActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
        // Sends the signed-in user's phone from SharedPreferences, the number to call and the
        // estate's company id; the company id is read from bean when the request is built.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "callNote", mycallback,
                new OkHttpClientManager.Param("userPhone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)),
                new OkHttpClientManager.Param("postPhone", postPhone),
                new OkHttpClientManager.Param("companyId", bean.getCompanyId()));
    }

    /**
     * 收藏楼盘
     */
    private void toCollection(final String id) {
        // Errors are swallowed with no feedback; only a server reply produces a toast.
        OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new OkHttpClientManager
                .ResultCallback<MyResponse<ResultBean>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(MyResponse<ResultBean> response) throws JSONException {
                if (response.getResult() == 1) {
                    Toast.makeText(HouseDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(HouseDetailActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Sent as GET query parameters: the estate id and the stored phone of the signed-in user.
        List<NameValuePair> baseParams = new ArrayList<>();
        baseParams.add(new BasicNameValuePair("houseId", id));
        baseParams.add(new BasicNameValuePair("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
        try {
            OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "storeUpHouse", baseParams, resultCallback);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取同系列楼盘
     *
     * @param id 楼盘ID
     */
    private void getNearHouse(final String id) {
        // Fills the same-series list. Failures and non-success results leave the current rows
        // untouched.
        OkHttpClientManager.ResultCallback<MyResponse<List<Estate>>> mycallback =
                new OkHttpClientManager.ResultCallback<MyResponse<List<Estate>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(MyResponse<List<Estate>> response) throws JSONException {
                        if (response.getResult() == 1) {
                            // Clears the list before adding so a repeated response replaces the
                            // rows instead of appending duplicates; notifyDataSetChanged then
                            // redraws the ListView.
                            sameHouses.clear();
                            sameHouses.addAll(response.getObj());
                            sameHousesAdapter.notifyDataSetChanged();
                        }
                    }
                };
        // Sent as a POST form with the estate id under the name houseId.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "nearHouse", mycallback,
                new OkHttpClientManager.Param("houseId", id));
    }

    private void getHouseDetail(String id) throws UnsupportedEncodingException {
        // The dialog blocks the page until the detail arrives; onError and onResponse both dismiss
        // it, so it cannot stay open after a reply.
        ld = new LoadingDialog(this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<Estate>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<Estate>>() {
            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
            }

            @Override
            public void onResponse(MyResponse<Estate> myResponse) {
                ld.dismiss();
                // Views are filled only on success with a non-null estate; otherwise the layout
                // defaults stay and bean stays null.
                if (myResponse.getResult() == 1 && myResponse.getObj() != null) {
                    // From here on, the click handlers that check bean become active.
                    bean = myResponse.getObj();
                    // Any exception from reading the open flag hides the house-status marker, just
                    // like a value other than 1.
                    try {
                        if (bean.getIsOpen() == 1) {
                            housesrcFlag.setVisibility(View.VISIBLE);
                        } else {
                            housesrcFlag.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        housesrcFlag.setVisibility(View.GONE);
                    }
                    // 按楼盘分类设置主题色
                    switch (bean.gethType()) {
                        case "9f26dc24c323498890c21b5694aac610":
                            peitao.setBackgroundColor(-502944);
                            zhuanan.setBackgroundColor(-502944);
                            zhibo.setBackgroundColor(-502944);
                            housesrc.setBackgroundColor(-502944);
                            houseDetailSameHousesContainer.setBackgroundColor(-502944);
                            break;
                        case "a82ef1203ab9432db11bfb960aa003f8":
                            peitao.setBackgroundColor(-11829544);
                            zhuanan.setBackgroundColor(-11829544);
                            zhibo.setBackgroundColor(-11829544);
                            housesrc.setBackgroundColor(-11829544);
                            houseDetailSameHousesContainer.setBackgroundColor(-11829544);
                            break;
                        case "58da3844b02a47eead3f9987c48c2683":
                            peitao.setBackgroundColor(-6191912);
                            zhuanan.setBackgroundColor(-6191912);
                            zhibo.setBackgroundColor(-6191912);
                            housesrc.setBackgroundColor(-6191912);
                            houseDetailSameHousesContainer.setBackgroundColor(-6191912);
                            break;
                        case "9583f325f4c641129b20ad6df68f2d15":
                            peitao.setBackgroundColor(-419044);
                            zhuanan.setBackgroundColor(-419044);
                            zhibo.setBackgroundColor(-419044);
                            housesrc.setBackgroundColor(-419044);
                            houseDetailSameHousesContainer.setBackgroundColor(-419044);
                            break;
                        case "2d75926081934babb8128854c3cda8ab":
                            peitao.setBackgroundColor(-9319453);
                            zhuanan.setBackgroundColor(-9319453);
                            zhibo.setBackgroundColor(-9319453);
                            housesrc.setBackgroundColor(-9319453);
                            houseDetailSameHousesContainer.setBackgroundColor(-9319453);
                            break;
                    }
                    houseDetailTittleTv.setText(myResponse.getObj().getCompanyName());
                    houseDetailPrice.setText(myResponse.getObj().getPriceAndBeginPrice());
                    houseDetailDiscount.setText("[现场优惠]" + myResponse.getObj().getDiscount());

                    // Both "暂无" and an empty coupon map to the "暂无优惠" placeholder, which the
                    // voucher click handler compares against to block the payment page.
                    if (myResponse.getObj().getCoupon().equals("暂无") || myResponse.getObj().getCoupon().equals(""))
                        houseDetailVoucherMoney.setText("暂无优惠");
                    else
                        houseDetailVoucherMoney.setText(myResponse.getObj().getCoupon());
                    houseDetailKaifagongsi.setText(myResponse.getObj().getDeveloper());
                    houseDetailXiangmudizhi.setText(myResponse.getObj().getAddress());
                    houseDetailJiaofangriqi.setText(myResponse.getObj().getHandOverTime());
                    String ownType = "";
                    // The term suffix is added only when the own type is non-blank; for example
                    // "70" produces "[产权70年]", and blank or null produces no suffix.
                    if (bean.getOwnType() != null && bean.getOwnType().trim().length() > 0) {
                        ownType = "[产权" + bean.getOwnType() + "年]";
                    }
                    // For one type string the product field shows floor names instead of product
                    // type names; the term suffix is added in both cases.
                    if (myResponse.getObj().gethType().equals("2d75926081934babb8128854c3cda8ab")) {
                        houseDetailChanpinleixing.setText(myResponse.getObj().getFhFloorNames() + ownType);
                    } else {
                        houseDetailChanpinleixing.setText(myResponse.getObj().getProductType2Names() + ownType);
                    }
                    // Formats both area bounds with PublicUtils.getDoubleStr and joins them as
                    // min-max followed by the unit "平米".
                    houseDetailMianjiqujian.setText(PublicUtils.getDoubleStr(myResponse.getObj().getMinArea()) + "-" + PublicUtils.getDoubleStr(myResponse.getObj().getMaxArea()) + "平米");
                    houseDetailTingchewei.setText(myResponse.getObj().getParkingSpaceNames());
                    houseDetailYushouxuke.setText(myResponse.getObj().getLicenceNo());
                    houseDetailWuyegongsi.setText(myResponse.getObj().getPropertyCompany());
                    // The fee is formatted the same way and given the unit 元/平米/月.
                    houseDetailWuyefuwu.setText(PublicUtils.getDoubleStr(myResponse.getObj().getPropertyFee()) + "元/平米/月");
                    houseDetailBrowsingCount.setText(myResponse.getObj().getViews()); // 浏览量

                    // Labels come from one comma-separated string, so their count is the number of
                    // commas plus one.
                    String[] labels = myResponse.getObj().getLableNames().split(",");
                    // School names are joined, each with two leading spaces; for example, schools
                    // A and B give "  A  B". With no schools the whole row is hidden.
                    if (myResponse.getObj().getSchoolList() != null && myResponse.getObj().getSchoolList().size() > 0) {
                        StringBuffer buffer = new StringBuffer();
                        for (int i = 0; i < myResponse.getObj().getSchoolList().size(); i++) {
                            buffer.append("  " + myResponse.getObj().getSchoolList().get(i).getName());
                        }
                        school.setText(buffer.toString());
                        schoolLayout.setVisibility(View.VISIBLE);
                    } else
                        schoolLayout.setVisibility(View.GONE);

                    // For n labels from 1 to 4, the first n label texts are set and the image
                    // slots after n are hidden. With 5, only the first four are shown and the
                    // fifth is dropped. With more than 5, no case matches, so neither texts nor
                    // images change.
                    if (labels != null) {
                        switch (labels.length) {
                            case 0:
                                labelimg1.setVisibility(View.GONE);
                                labelimg2.setVisibility(View.GONE);
                                labelimg3.setVisibility(View.GONE);
                                labelimg4.setVisibility(View.GONE);
                                break;
                            case 1:
                                houseDetailLabel1.setText(labels[0]);
                                labelimg2.setVisibility(View.GONE);
                                labelimg3.setVisibility(View.GONE);
                                labelimg4.setVisibility(View.GONE);
                                break;
                            case 2:
                                houseDetailLabel1.setText(labels[0]);
                                houseDetailLabel2.setText(labels[1]);
                                labelimg3.setVisibility(View.GONE);
                                labelimg4.setVisibility(View.GONE);
                                break;
                            case 3:
                                houseDetailLabel1.setText(labels[0]);
                                houseDetailLabel2.setText(labels[1]);
                                houseDetailLabel3.setText(labels[2]);
                                labelimg4.setVisibility(View.GONE);
                                break;
                            case 4:
                                houseDetailLabel1.setText(labels[0]);
                                houseDetailLabel2.setText(labels[1]);
                                houseDetailLabel3.setText(labels[2]);
                                houseDetailLabel4.setText(labels[3]);
                                break;
                            case 5:
                                houseDetailLabel1.setText(labels[0]);
                                houseDetailLabel2.setText(labels[1]);
                                houseDetailLabel3.setText(labels[2]);
                                houseDetailLabel4.setText(labels[3]);
                                break;
                        }
                    }
                    // An empty count string shows as "0人已兑换" instead of a bare suffix.
                    if(myResponse.getObj().getCouponPayCount().length() > 0)
                        houseDetailVoucherCount.setText(myResponse.getObj().getCouponPayCount() + "人已兑换");
                    else
                        houseDetailVoucherCount.setText("0人已兑换");
                }
            }
        };
        List<NameValuePair> baseParams = new ArrayList<>();
        baseParams.add(new BasicNameValuePair("id", id));
        LogUtils.v("findHouseOne->id=====" + id);
        // Sent as a GET query with the estate id under the name id.
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "findHouseOne", baseParams, resultCallback);
    }


    /**
     * Loads the gallery images; only a successful, non-null list reaches the adapter, and errors
     * leave the gallery empty.
     */
    private void getHouseImg(String id) throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<List<FhFile>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<FhFile>>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(MyResponse<List<FhFile>> myResponse) {
                if (myResponse.getResult() == 1 && myResponse.getObj() != null) {
                    // At most six images are shown. For example, with 9 images only indices 0 to 5
                    // are passed, as a subList view of the response list.
                    if (myResponse.getObj().size() > 6)
                        galleryAdapter.setData(myResponse.getObj().subList(0, 6));
                    else
                        galleryAdapter.setData(myResponse.getObj());
                }
            }
        };
        List<NameValuePair> baseParams = new ArrayList<>();
        baseParams.add(new BasicNameValuePair("houseId", id));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "houseImgs", baseParams, resultCallback);
    }

    /**
     * Has no effect until the detail has loaded with a type, so the title stays as laid out before
     * that. Each of the five type strings passes its own RGB triple to handleTittleColor.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (bean != null && bean.gethType() != null) {
            switch (bean.gethType()) {
                case "9f26dc24c323498890c21b5694aac610":
                    handleTittleColor(y, 248, 83, 96);
                    break;
                case "a82ef1203ab9432db11bfb960aa003f8":
                    handleTittleColor(y, 75, 126, 216);
                    break;
                case "58da3844b02a47eead3f9987c48c2683":
                    handleTittleColor(y, 161, 132, 216);
                    break;
                case "9583f325f4c641129b20ad6df68f2d15":
                    handleTittleColor(y, 249, 155, 28);
                    break;
                case "2d75926081934babb8128854c3cda8ab":
                    handleTittleColor(y, 113, 203, 227);
                    break;
            }
        }

    }

    /**
     * With imageHeight at 1000 and y at 250, the scale is 0.25 and the alpha is 63.75, which is
     * cut to 63, giving a quarter-opaque title in the type's color. In the fading band the back
     * icon is not changed, so it keeps whichever image was set last.
     */
    private void handleTittleColor(int y, int r, int g, int b) {
        //判断当前ScrollView滑动坐标
        if (y <= 0) {   //设置标题的背景颜色
            // At or above the top the title is fully transparent and uses the back icon meant for
            // the image background.
            title.setBackgroundColor(Color.argb(0, 255, 255, 255));
            tittleBack.setImageResource(R.mipmap.back_btn2);
        } else if (y > 0 && y <= imageHeight) { //滑动距离小于banner图的高度时，设置背景颜色透明度渐变
            float scale = (float) y / imageHeight;
            float alpha = (255 * scale);
            title.setBackgroundColor(Color.argb((int) alpha, r, g, b));
        } else {    //滑动到banner下面设置普通颜色
            // Past the fade distance the title is fully opaque and switches to the normal back
            // icon.
            title.setBackgroundColor(Color.argb(255, r, g, b));
            tittleBack.setImageResource(R.mipmap.back_btn);
        }
    }

    /**
     * 查询楼盘点评列表
     */
    private void findDiscussList(final String id) throws UnsupportedEncodingException {
        // Fetches one page holding a single comment, shows its author, date and text, and reads
        // the total comment count from the response message.
        OkHttpClientManager.ResultCallback<MyResponse<List<DiscussBean>>> mycallback =
                new OkHttpClientManager.ResultCallback<MyResponse<List<DiscussBean>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(MyResponse<List<DiscussBean>> myResponse) {

                        if (myResponse.getResult() == 1 && myResponse.getObj() != null) {
                            // The number shown in brackets is the response message string, not the
                            // size of the returned list, which holds at most one entry.
                            houseDetailCommentCount.setText("用户评论" + "(" + myResponse.getMessage() + ")");
                            // With zero comments the count is still updated, but the preview views
                            // and the "other comments" link keep their previous state.
                            if (myResponse.getObj().size() > 0) {
                                Tools.displayImageByImageLoader(myResponse.getObj().get(0).getFhUser().getPhoto(),
                                        houseDetailCommentIcon);
                                houseDetailCommentName.setText(myResponse.getObj().get(0).getFhUser().getNickname());
                                houseDetailCommentDate.setText(myResponse.getObj().get(0).getCreateDate());
                                houseDetailCommentText.setText(myResponse.getObj().get(0).getContent());
                                // The listener is attached only once a comment exists, so before
                                // that the link does nothing when tapped.
                                houseDetailCommentOther.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(HouseDetailActivity.this, OtherCommentActivity.class);
                                        i.putExtra("id", id);
                                        startActivity(i);
                                    }
                                });
                            }
                        }
                    }
                };
        List<NameValuePair> baseParams = new ArrayList<>();
        // Asks for page 0 with size 1 for this id, with objType fixed to "1".
        baseParams.add(new BasicNameValuePair("objId", id));
        baseParams.add(new BasicNameValuePair("objType", "1"));
        baseParams.add(new BasicNameValuePair("page", "0"));
        baseParams.add(new BasicNameValuePair("size", "1"));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "findDiscussList", baseParams, mycallback);
    }

}
