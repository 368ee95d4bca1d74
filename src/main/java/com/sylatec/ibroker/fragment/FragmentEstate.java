/*
 * Shows the detail screen of one property project and keeps it in step with the server. The caller
 * first calls loadData, which stores the Estate and posts its id; the response is kept in
 * estateDetails and drawn by showData, and the click handlers set up in onCreateView then read
 * that shared estateDetails to send follow-up requests for saving, score, coupons, seller lookup,
 * call records and group chat. Two worker threads drive motion: one turns the picture gallery
 * every 10 seconds, and one posts comment indexes to the main-thread handler every 2 seconds so
 * comments fly across the gallery as moving text. Each loop runs while its flag is set, and
 * onPause clears both. onCreateView reads ljyEstate, so loadData must run before the view is
 * created.
 */
package com.sylatec.ibroker.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.sylatec.ibroker.adapter.AdvertisingAdapter;
import com.sylatec.ibroker.ilvb.activity.ProjectLiveActivity;
import com.sylatec.ibroker.main.emchat.ChatActivity;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.Comment;
import com.sylatec.ibroker.model.Estate;
import com.sylatec.ibroker.model.EstateDetails;
import com.sylatec.ibroker.model.EstateGroupChatInfo;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.Seller;
import com.sylatec.ibroker.model.TanmuBean;
import com.sylatec.ibroker.redefineviews.FlowLayout;
import com.sylatec.ibroker.redefineviews.MyTextView;
import com.sylatec.ibroker.tool.DecelerateAccelerateInterpolator;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.tool.OkHttpClientManager.Param;
import com.sylatec.ibroker.util.Tools;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.exceptions.HyphenateException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * View fields are bound once in onCreateView and reused for every load, while estateDetails,
 * seller and groupId are replaced by each matching server response.
 */
public class FragmentEstate extends MyFragment {
    View rootView;
    LinearLayout galleryIndicator;
    ViewPager viewPager;
    AdvertisingAdapter adapter;
    /**
     * Each flag keeps its worker loop going. Clearing it ends that loop after the sleep it is in,
     * so a loop can still act once more after the flag turns false.
     */
    boolean galleryRunning,tanmuRunning;
    /**
     * Kept so that showData can check whether an advancing thread is still alive and avoid
     * starting a second one.
     */
    Thread galleryThread;
    /**
     * The indicator dot that is currently on; onPageSelected turns it off and stores the dot for
     * the new page.
     */
    ImageView curIndicator;
    ImageView btnBack;
    MyTextView function;
    ImageView btnPop, btnMorePic;
    TextView title;
    View titleBar;
    PopupWindow brokerPopupWindow;
    ImageView sellerAvatar;
    TextView sellerName;
    TextView sellerNum;
    ImageView sellerRate;
    ImageView sellerTelIcon;
    View menuHotLine, menuVideo, menuSupport;
    /**
     * One layer inside tanmuContent for each run of flying comments. Removing this layer clears
     * all moving text at once, without tracking each text view.
     */
    RelativeLayout tanmuTempContent;
    /**
     * Replaced by every loadData response and null until the first one arrives. Nearly every click
     * handler dereferences it.
     */
    EstateDetails estateDetails;
    ImageView estateBrokerChat;
    /**
     * Set by loadSeller and read by the broker popup and by createRealtyCallRecordNum.
     */
    Seller seller;
    FlowLayout flowLayout;
    TextView fullCertification,
            dayRefund,
            downPaymentInstallmentFree,
            housingProvidentFundLoans;
    TextView averagePrice,
            totalInterest,
            totalAppraise,
            noAppraise;
    View appraiseItem;
    ImageView appraiseAvatar;
    TextView appraiseNickname,
            appraiseDate,
            appraiseTxt;
    View menuSave, menuAppraise, menuGroupChat;
    ScrollView scrollView;
    /**
     * X position of the last ACTION_DOWN on the scroll view. A move further right than this, at
     * the bottom of the content, opens the advertising page.
     */
    float startX;
    TextView score,
            couponSummary,
            company,
            address,
            buildingCompleteDate,
            type,
            acreageInterval,
            parkingType,
            saleLicnese,
            propertyCompany,
            propertyCost;
    TextView spotPrivilegeTxt, noPrivilege, couponTxt;
    TextView couponTotalExchange;
    TextView menuMoreAppraise, estateMenuGroupChatMemberNum;
    ImageView giftWithHouse;
    View btnGetScore, coupon;
    int estateType;//项目类型，1:别墅 2:写字楼 3:公寓 4:商铺
    /**
     * The Estate given to the latest loadData call. It is stored before the request is sent so
     * that onCreateView can read its type.
     */
    private Estate ljyEstate;

    /**
     * Group chat id, taken from the server reply or from a newly created group, then used by the
     * update request and the chat intents. It is written from worker threads.
     */
    String groupId;

    /**
     * 弹幕显示使用的Handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The worker sends indexes only after the items are set, but this guard still
                // skips a message if the items are missing.
                if(tanmuBean != null && tanmuBean.getItems() != null) {
                    int index = msg.arg1;
                    String content = tanmuBean.getItems().get(index).getComments();
                    // The size is the minimum times a random factor from 1 up to 1 plus range. For
                    // example, minimum 14 and range 0.5 give a size between 14 and 21.
                    float textSize = (float) (tanmuBean.getMinTextSize() * (1+Math.random()*tanmuBean.getRange()));
                    showTanMu(content,textSize);
                }
            }
        }
    };
    /**
     * Holds the comment items and the text size settings. Its items are replaced on each fetch in
     * showTanMu.
     */
    private TanmuBean tanmuBean = new TanmuBean();

    /**
     * Top margins of the rows now used by flying text. getRandomTopMargin adds one, the end of an
     * animation removes it, and stopping the stream clears them all.
     */
    private Set<Integer> existMarginValues = new HashSet<>();
    /**
     * Row count and usable height are worked out lazily on first use; zero means not yet measured.
     * After that they are cached for the life of the fragment.
     */
    private int linesCount;
    private int validHeightSpace;

    RelativeLayout galleryContent;
    private RelativeLayout tanmuContent;

    /**
     * A fallback project type that onCreateView checks together with ljyEstate's type. It only
     * matters if it is set before the view is created.
     */
    public void setEstateType(int estateType) {
        this.estateType = estateType;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates, binds and wires the views. No project data is drawn here; showData does
        // that after loadData's response.
        rootView = inflater.inflate(R.layout.estate, container, false);

        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.estate_custom_status_bar);
        // The placeholder status bar is shown only from API 19 upward; below that it keeps the
        // visibility the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        titleBar = rootView.findViewById(R.id.estate_title_bar);
        btnBack = (ImageView) rootView.findViewById(R.id.estate_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same action as onKeyBack: the fragment is hidden through MainActivity's shared
                // view operator, not popped.
                MainActivity.instance.extraViewsOperater.hideFragmentEstate();
            }
        });

        function = (MyTextView) rootView.findViewById(R.id.estate_function);
        function.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.showFragmentCouponBuyHouseAgreement();
            }
        });

        title = (TextView) rootView.findViewById(R.id.estate_title);
        btnPop = (ImageView) rootView.findViewById(R.id.estate_btn_pop);
        btnPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the stream is on, clearing the flag lets the worker exit after its current
                // sleep. Removing the layer drops all moving text, and clearing the margins frees
                // every row for the next start.
                if (tanmuRunning) {
                    tanmuRunning = false;
                    tanmuContent.removeView(tanmuTempContent);
                    existMarginValues.clear();
                } else {
                    // The stream is started only when the loaded project reports at least one
                    // comment, so a count of zero leaves the button with no effect.
                    if (estateDetails.getCommentNum()!=0) {
                        showTanMu();
                    }
                }
            }
        });

        btnMorePic = (ImageView) rootView.findViewById(R.id.estate_btn_more_pic);
        btnMorePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever estateDetails holds at tap time, which is null before the first
                // load response.
                MainActivity.instance.extraViewsOperater.showFragmentEstatePics(estateDetails);
            }
        });

        // Must run before showData, since it binds viewPager, galleryIndicator and tanmuContent,
        // which showData and the stream write to.
        initGallery();

        //menu
        menuHotLine = rootView.findViewById(R.id.estate_menu_hot_line);
        menuHotLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is opened from the response of the seller request, not here, so
                // nothing appears until the server replies.
                loadSeller();
            }
        });
        menuVideo = rootView.findViewById(R.id.estate_menu_video);
        menuVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live screen gets a flag plus the realty detail id; estateDetails must
                // already be loaded or this throws.
                Intent intent = new Intent(MainActivity.instance,ProjectLiveActivity.class);
                intent.putExtra("estate_live",true);
                intent.putExtra("realtyId",estateDetails.getEstate().getRealtyDetailId());
                startActivity(intent);
            }
        });
        menuSupport = rootView.findViewById(R.id.estate_menu_support);
        menuSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the project to the map in mode 4 with the current type, and centres the
                // camera on the project at zoom 13.5. Latitude and longitude come as strings, and
                // parseDouble throws on null or on text that is not a number. The fragment is then
                // hidden so the map is visible.
                MainActivity.instance.extraViewsOperater.fragmentMap.setPoiLocation(estateDetails);
                MainActivity.instance.extraViewsOperater.fragmentMap.setMapMode(4,estateType);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                        new LatLng(Double.parseDouble(estateDetails.getEstate().getLatitude()),
                                Double.parseDouble(estateDetails.getEstate().getLongitude())),
                        13.5f);
                MainActivity.instance.extraViewsOperater.fragmentMap.changeCamera(cameraUpdate,null,0);
                MainActivity.instance.extraViewsOperater.hideFragmentEstate();
            }
        });

        //privilege
        flowLayout = (FlowLayout) rootView.findViewById(R.id.estate_privilege_content);
        // The spacings are given in dp and turned into pixels for the flow layout: 5 dp across and
        // 2 dp down.
        flowLayout.setHorizontalSpacing(Tools.dip2px(MainActivity.instance, 5));
        flowLayout.setVerticalSpacing(Tools.dip2px(MainActivity.instance, 2));
        fullCertification = (TextView) rootView.findViewById(R.id.estate_privilege_full_certification);
        dayRefund = (TextView) rootView.findViewById(R.id.estate_privilege_day_refund);
        downPaymentInstallmentFree = (TextView) rootView.findViewById(R.id.estate_privilege_down_payment_installment_free);
        housingProvidentFundLoans = (TextView) rootView.findViewById(R.id.estate_privilege_housing_provident_fund_loans);

        //statistics
        averagePrice = (TextView) rootView.findViewById(R.id.estate_average_price);
        totalAppraise = (TextView) rootView.findViewById(R.id.estate_total_appraise);
        totalInterest = (TextView) rootView.findViewById(R.id.estate_total_interest);

        //appraise
        appraiseItem = rootView.findViewById(R.id.estate_appraise);
        appraiseAvatar = (ImageView) appraiseItem.findViewById(R.id.estate_appraise_item_avatar);
        appraiseNickname = (TextView) appraiseItem.findViewById(R.id.estate_appraise_item_nickname);
        appraiseDate = (TextView) appraiseItem.findViewById(R.id.estate_appraise_item_date);
        appraiseTxt = (TextView) appraiseItem.findViewById(R.id.estate_appraise_item_txt);
        noAppraise = (TextView) rootView.findViewById(R.id.estate_no_appraise);

        //tool bar
        menuSave = rootView.findViewById(R.id.estate_menu_save);
        menuSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEstateDetails();
            }
        });
        menuAppraise = rootView.findViewById(R.id.estate_menu_appraise);
        menuAppraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.showFragmentEstateAppraiseCreate(estateDetails);
            }
        });
        menuGroupChat = rootView.findViewById(R.id.estate_menu_group_chat);
        estateMenuGroupChatMemberNum = (TextView) rootView.findViewById(R.id.estate_menu_group_chat_member_num);
        menuGroupChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getChatRoomForRealty();
            }
        });
        menuMoreAppraise = (TextView) rootView.findViewById(R.id.estate_more_appraise);
        menuMoreAppraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.showFragmentEstateAppraises(estateDetails);
            }
        });
        btnGetScore = rootView.findViewById(R.id.estate_get_score);
        btnGetScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The score request is sent only while isGetRealtyCoupons is true. A success
                // clears that flag, so later taps send nothing until the next load.
                if(estateDetails.isGetRealtyCoupons()) {
                    getScore();
                }
            }
        });
        score = (TextView) rootView.findViewById(R.id.estate_score);
        coupon = rootView.findViewById(R.id.estate_coupon);
        coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.showFragmentEstatePay(estateDetails);
            }
        });
        giftWithHouse = (ImageView) rootView.findViewById(R.id.estate_gift_with_house);
        giftWithHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same flag as the score button. A successful coupon take clears it,
                // which also stops later score taps.
                if(estateDetails.isGetRealtyCoupons()) {
                    takeRealtyCoupons();
                }
            }
        });
        spotPrivilegeTxt = (TextView) rootView.findViewById(R.id.estate_spot_privilege_txt);
        noPrivilege = (TextView) rootView.findViewById(R.id.estate_spot_no_privilege);
        couponTxt = (TextView) rootView.findViewById(R.id.estate_coupon_txt);
        couponSummary = (TextView) rootView.findViewById(R.id.estate_coupon_summary);
        couponTotalExchange = (TextView) rootView.findViewById(R.id.estate_coupon_total_exchange);

        //details
        company = (TextView) rootView.findViewById(R.id.estate_company);
        address = (TextView) rootView.findViewById(R.id.estate_address);
        buildingCompleteDate = (TextView) rootView.findViewById(R.id.estate_building_complete_date);
        type = (TextView) rootView.findViewById(R.id.estate_type);
        acreageInterval = (TextView) rootView.findViewById(R.id.estate_acreage_interval);
        parkingType = (TextView) rootView.findViewById(R.id.estate_parking_type);
        saleLicnese = (TextView) rootView.findViewById(R.id.estate_sale_licnese);
        propertyCompany = (TextView) rootView.findViewById(R.id.estate_property_company);
        propertyCost = (TextView) rootView.findViewById(R.id.estate_property_cost);

        Log.e("hx", "ljyEstate.getType() = " + ljyEstate.getType());
        Log.e("hx", "estateType = " + estateType);
        // Branches are tested in order from 1 to 4, and either type source can match. For example,
        // ljyEstate type 3 with estateType 1 picks the first scheme. A type outside 1 to 4 from
        // both sources leaves the layout's default backgrounds.
        if (ljyEstate.getType() == 1 || estateType == 1) {//别墅
            menuHotLine.setBackgroundResource(R.drawable.estate_btn_house_left);
            menuVideo.setBackgroundResource(R.color.estate_marker_house);
            menuSupport.setBackgroundResource(R.drawable.estate_btn_house_right);
        } else if(ljyEstate.getType() == 2 || estateType == 2) {//写字楼
            menuHotLine.setBackgroundResource(R.drawable.estate_btn_office_left);
            menuVideo.setBackgroundResource(R.color.estate_marker_office);
            menuSupport.setBackgroundResource(R.drawable.estate_btn_office_left);
        } else if(ljyEstate.getType() == 3|| estateType == 3) {//公寓
            menuHotLine.setBackgroundResource(R.drawable.estate_btn_apartment_left);
            menuVideo.setBackgroundResource(R.color.estate_marker_apartment);
            menuSupport.setBackgroundResource(R.drawable.estate_btn_apartment_right);
        } else if(ljyEstate.getType() == 4 || estateType == 4) {//商铺
            menuHotLine.setBackgroundResource(R.drawable.estate_btn_shop_left);
            menuVideo.setBackgroundResource(R.color.estate_marker_shop);
            menuSupport.setBackgroundResource(R.drawable.estate_btn_shop_right);
        }
        return rootView;
    }

    /**
     * Asks the server which chat group belongs to this project, then joins or creates it. In both
     * cases the member count is reported back before or while the chat screen opens.
     */
    private void getChatRoomForRealty() {
        OkHttpClientManager.ResultCallback<MyResponse<EstateGroupChatInfo>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<EstateGroupChatInfo>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Request failures are only printed; the user sees nothing.
                        System.out.println("result==" + request);
                    }

                    @Override
                    public void onResponse(final MyResponse<EstateGroupChatInfo> response) {
                        // An empty chatGroup means the estate has no group yet. A public open-join
                        // group is created with the current user as its only member, and a member
                        // count of 1 is reported. A null value is ignored.
                        if(response.getResultObj() == null || response.getResultObj().getChatGroup() == null){
                            return;
                        }
                        if(response.getResultObj().getChatGroup().equals("")){
                            // createGroup blocks, so it runs on a new thread.
                            new Thread(new Runnable() {
                            public void run() {
                            try {
                                // The new group takes the project name as its name and the
                                // returned sale address as its description. The current user's
                                // phone is its one starting member.
                                String groupName = estateDetails.getEstate().getName();
                                String desc = response.getResultObj().getSaleAddress();
                                String[] allMembers = {MainActivity.user.getPhone()};
                                String reason = "";
                                EMGroupManager.EMGroupOptions option = new EMGroupManager.EMGroupOptions();
                                // Caps the group at 2000 members, and any user may join without
                                // approval.
                                option.maxUsers = 2000;
                                option.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin;
                                EMGroup group = EMClient.getInstance().groupManager().createGroup(groupName, desc, allMembers, reason, option);
                                groupId = group.getGroupId();
                                // A count of 1 makes updateChatRoomOrNumForRealty open the chat
                                // when the server confirms, so this branch does not start
                                // ChatActivity itself.
                                updateChatRoomOrNumForRealty(estateDetails,1);
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                            }
                            }
                            }).start();
                        }else{
                            // Set before the thread starts, so the join, the update request and
                            // the chat intent all use this id.
                            groupId = response.getResultObj().getChatGroup();
                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        EMClient.getInstance().groupManager().joinGroup(groupId);
                                        // Reports the loaded count plus one. The local
                                        // estateDetails count is not changed, so the on-screen
                                        // label keeps the loaded number until the next load.
                                        updateChatRoomOrNumForRealty(estateDetails,estateDetails.getChatGroupNum()+1);
                                        // getActivity returns null once the fragment is detached;
                                        // in that case the thread ends without touching the UI.
                                        final Activity activity = getActivity();
                                        if (activity == null) return;
                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                Intent intent = new Intent(MainActivity.instance, ChatActivity.class);
                                                intent.putExtra("groupId", groupId);
                                                intent.putExtra("groupName", estateDetails.getEstate().getName());
                                                intent.putExtra("chatType", 2);
                                                startActivity(intent);
                                            }
                                        });
                                    } catch (final HyphenateException e) {
                                        e.printStackTrace();
                                        final Activity activity = getActivity();
                                        if (activity == null) return;
                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                // 601: 已在群组中
                                                if (e.getErrorCode() == 601) {
                                                    // The unchanged count is sent again. The chat is
                                                    // opened here unless that count is 1, because for 1
                                                    // the update response opens it.
                                                    updateChatRoomOrNumForRealty(estateDetails,estateDetails.getChatGroupNum());
                                                    if(estateDetails.getChatGroupNum()!=1){
                                                        Intent intent = new Intent(MainActivity.instance, ChatActivity.class);
                                                        intent.putExtra("groupId", groupId);
                                                        intent.putExtra("groupName", estateDetails.getEstate().getName());
                                                        intent.putExtra("chatType", 2);
                                                        startActivity(intent);
                                                    }
                                                }else {
                                                    // Any other error code shows a dialog asking the
                                                    // user to log in again; no chat is opened.
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
                                                    builder.setMessage("加入群聊异常，请重新登录后再试！");
                                                    builder.setPositiveButton("我知道啦", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    builder.create().show();
                                                }
                                            }
                                        });
                                    }
                                }
                            }).start();
                        }
                    }
                };
        // The realty id is sent under the parameter name realtylId, as used by both chat endpoints
        // here.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/realty/GetChatRoomForRealty", resultCallback,
                new OkHttpClientManager.Param("realtylId", estateDetails.getEstate().getRealtyId()));
    }

    /**
     * Posts the group id, the member count and the realty id. On status 0 with a result of the
     * string true, the chat opens only when the count sent was 1; any other reply shows a server
     * error toast. The parameter estateDetails hides the field of the same name.
     */
    private void updateChatRoomOrNumForRealty(final EstateDetails estateDetails, final int chatGroupNum){
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("result==" + request);
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                if (response.getStatus() == 0 && response.getResultObj().equals("true")) {
                    if(chatGroupNum==1) {
                        Intent intent = new Intent(MainActivity.instance, ChatActivity.class);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("groupName", estateDetails.getEstate().getName());
                        intent.putExtra("chatType", 2);
                        startActivity(intent);
                    }
                }else{
                    Toast.makeText(MainActivity.instance,"服务器异常",Toast.LENGTH_SHORT).show();
                }
            }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/realty/UpdateChatRoomOrNumForRealty", resultCallback,
                new OkHttpClientManager.Param("chatGroup", groupId),
                new OkHttpClientManager.Param("chatGroupNum", chatGroupNum+""),
                new OkHttpClientManager.Param("realtylId", estateDetails.getEstate().getRealtyId()));
    }

    /**
     * Called after each data load, so a new listener replaces the old one each time. Returning
     * false lets the scroll view still handle every touch as normal.
     */
    void initScrollView() {
        scrollView = (ScrollView) rootView.findViewById(R.id.estate_scrollview);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int scrollY = v.getScrollY();
                        int height = v.getHeight();
                        int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredHeight();
                        // True only at the very bottom. For example, a child 2400 px tall in an
                        // 800 px view is at the bottom when scrollY is 1600. The check runs on
                        // each move event, so a drag at the bottom can call showAdvertisingPic
                        // more than once.
                        if (scrollY + height == scrollViewMeasuredHeight) {
                            if (event.getX() > startX) {
                                showAdvertisingPic();
                            }
                        }
                        break;
                }
                return false;
            }
        });
    }

    void initGallery() {
        galleryContent = (RelativeLayout) rootView.findViewById(R.id.estate_gallery_content);
        // Gallery height is set to the screen width, which makes the picture area square.
        galleryContent.getLayoutParams().height = MainActivity.screenWidth;

        galleryIndicator = (LinearLayout) rootView.findViewById(R.id.estate_gallery_indicator);

        viewPager = (ViewPager) rootView.findViewById(R.id.estate_gallery);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Assumes showData built one indicator per page and set curIndicator. Without
                // that, curIndicator or the child at position is null.
                curIndicator.setImageResource(R.drawable.indicator_off);
                ImageView tempIndicator = (ImageView) galleryIndicator.getChildAt(position);
                tempIndicator.setImageResource(R.drawable.indicator_on);
                curIndicator = tempIndicator;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tanmuContent = (RelativeLayout) rootView.findViewById(R.id.estate_tanmu_content);
    }

    /**
     * Builds the broker popup each time it is shown, filled from the current seller. It is created
     * focusable, and its touch interceptor returns false so touches are handled normally.
     */
    private void showPopupWindow() {
        View brokerView = View.inflate(MainActivity.instance, R.layout.estate_broker, null);
        brokerPopupWindow = new PopupWindow(
                brokerView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
        );
        brokerPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        brokerPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.colorLightBlue));

        sellerAvatar = (ImageView) brokerView.findViewById(R.id.estate_broker_avatar);
        Tools.displayImageByImageLoader(seller.getIcon(), sellerAvatar);
        sellerName = (TextView) brokerView.findViewById(R.id.estate_broker_name);
        sellerName.setText(seller.getName());
        sellerNum = (TextView) brokerView.findViewById(R.id.estate_broker_number);
        sellerNum.setText(seller.getPhone());
        sellerRate = (ImageView) brokerView.findViewById(R.id.estate_broker_rate);
        Tools.displayImageByImageLoader(seller.getStar(), sellerRate);
        sellerTelIcon = (ImageView) brokerView.findViewById(R.id.estate_broker_tel);
        sellerTelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials the seller's number straight away rather than opening the
                // dialer. The call is then logged with status 1.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + seller.getPhone()));
                MainActivity.instance.startActivity(intent);
                createRealtyCallRecordNum(1);
            }
        });
        estateBrokerChat = (ImageView) brokerView.findViewById(R.id.estate_broker_chat);
        estateBrokerChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.instance, ChatActivity.class);
                intent.putExtra("chatUser",seller.getPhone());
                intent.putExtra("nickName",seller.getName());
                intent.putExtra("icon", seller.getIcon());
                intent.putExtra("chatType", 1);
                startActivity(intent);
            }
        });

        // Anchored below the title bar at full width.
        brokerPopupWindow.showAsDropDown(titleBar);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both worker loops end after their current sleep. onResume does not restart them: the
        // gallery comes back on the next showData and the comment stream on the next pop tap.
        galleryRunning = false;
        tanmuRunning = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Called from the gallery thread, so the page change is posted to the UI thread. Pages wrap
     * around: with 3 pages the order is 0, 1, 2, 0. With no pages, 0 is not less than -1, so it
     * sets page 0.
     */
    void nextGalleryItem() {
        MainActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                int currentItemIndex = viewPager.getCurrentItem();
                if (currentItemIndex < adapter.getCount() - 1) {
                    viewPager.setCurrentItem(currentItemIndex + 1, true);
                } else {
                    viewPager.setCurrentItem(0, true);
                }
            }
        });
    }

    @Override
    public void onKeyBack() {
        MainActivity.instance.extraViewsOperater.hideFragmentEstate();
    }

    /**
     * Fetches again for the Estate held in estateDetails, so a previous load must have succeeded.
     */
    public void reLoadData() {
        loadData(estateDetails.getEstate());
    }

    /**
     * Stores the Estate at once, then posts its detail id and the user's detail id. The response
     * replaces estateDetails, attaches the caller's Estate so that getEstate works in every
     * handler, draws it and wires the scroll view.
     */
    public void loadData(final Estate pEstate) {
        ljyEstate = pEstate;
        OkHttpClientManager.ResultCallback<MyResponse<EstateDetails>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<EstateDetails>>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(MyResponse<EstateDetails> response) {
                        try {
                            // Any exception here is dropped. For example, a null result object
                            // throws at setEstate, and the screen keeps whatever was shown before.
                            // Request errors are ignored as well.
                            estateDetails = response.getResultObj();
                            estateDetails.setEstate(pEstate);
                            showData();
                            initScrollView();
                        } catch (Exception e) {
                        }
                    }
                };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/Realty/GetRealtyDetailInfo", resultCallback,
                new OkHttpClientManager.Param("searchKey", pEstate.getRealtyDetailId()),
                new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()));
    }

    /**
     * On status 0 the score button turns gray and isGetRealtyCoupons is cleared, which blocks both
     * the score and the gift taps. Other statuses and errors change nothing.
     */
    void getScore() {
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(MyResponse<String> response) {
                        if (response.getStatus() == 0) {
                            btnGetScore.setBackgroundResource(R.drawable.round_rect_gray);
                            estateDetails.setGetRealtyCoupons(false);
                        }
                    }
                };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/Realty/CreateRealtyScores", resultCallback,
                new Param("realtyDetailId", estateDetails.getEstate().getRealtyDetailId()),
                new Param("userDetailId", MainActivity.user.getUserDetail().getID()));
    }

    /**
     * Sends the id of the loaded realty coupon; getRealtyCoupons must be non-null or this throws.
     * On status 0 the gift icon turns gray, the flag is cleared and the get-coupon screen is
     * shown.
     */
    void takeRealtyCoupons() {
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(MyResponse<String> response) {
                        if (response.getStatus() == 0) {
                            giftWithHouse.setImageResource(R.mipmap.gift_with_house_gray);
                            estateDetails.setGetRealtyCoupons(false);
                            MainActivity.instance.extraViewsOperater.showFragmentGetCoupon();
                        }
                    }
                };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/Realty/TakeRealtyCoupons", resultCallback,
                new Param("realtyCouponsId", estateDetails.getRealtyCoupons().getID()),
                new Param("userDetailId", MainActivity.user.getUserDetail().getID()));
    }

    /**
     * Adds the project to the user's saved list. Only status 0 shows the saved screen; failures
     * are silent.
     */
    public void saveEstateDetails() {
        OkHttpClientManager.ResultCallback<MyResponse<Objects>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<Objects>>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(MyResponse<Objects> response) {
                        if (response.getStatus() == 0) {
                            MainActivity.instance.extraViewsOperater.showFragmentEstateSaved();
                        }
                    }
                };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/Realty/CreateRealtyCollect", resultCallback,
                new Param("userDetailId", MainActivity.user.getUserDetail().getID()),
                new Param("realtyDetailId", estateDetails.getEstate().getRealtyDetailId()));
    }

    /**
     * Draws one loaded estateDetails into the bound views. It runs on every load, so each section
     * sets both its shown and hidden states rather than relying on earlier values.
     */
    void showData() {
        //title
        title.setText(estateDetails.getEstate().getName());

        //gallery
        if(estateDetails.getWheelPicture()!=null){
            // A new adapter is made for each load, and the indicator row is rebuilt with one dot
            // per page and the first dot on, so onPageSelected finds a dot for every position.
            adapter = null;
            adapter = new AdvertisingAdapter(estateDetails.getWheelPicture());
            viewPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            galleryIndicator.removeAllViews();
            // Each dot is 10 dp square with a 5 dp margin on every side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Tools.dip2px(MainActivity.instance,10), Tools.dip2px(MainActivity.instance,10));
            int marginValue = Tools.dip2px(MainActivity.instance, 5);
            params.setMargins(marginValue, marginValue, marginValue, marginValue);
            for (int i = 0; i < adapter.getCount(); i++) {
                ImageView indicator = (ImageView) View.inflate(MainActivity.instance, R.layout.gallery_indicator, null);
                if (i == 0) {
                    indicator.setImageResource(R.drawable.indicator_on);
                    curIndicator = indicator;
                }
                galleryIndicator.addView(indicator, params);
            }

            // A load starts the advance thread only when none is alive. It waits 10 s, then moves
            // one page, and loops until galleryRunning is cleared in onPause.
            galleryRunning = true;
            // galleryRunning is set to true before this check. A thread stopped by onPause but
            // still in its 10 s sleep is therefore still alive, sees the flag true again and keeps
            // going, so no second thread is started.
            if (galleryThread == null || !galleryThread.isAlive()) {
            galleryThread = new Thread(new Runnable() {
                public void run() {
                    while (galleryRunning) {
                        try {
                            Thread.sleep(10000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        nextGalleryItem();
                    }
                }
            });
            galleryThread.start();
            }
        }

        //privilege
        if (estateDetails.isFiveCart()) {
            fullCertification.setVisibility(View.VISIBLE);
        } else {
            fullCertification.setVisibility(View.GONE);
        }
        if (estateDetails.isDayRefund()) {
            dayRefund.setVisibility(View.VISIBLE);
        } else {
            dayRefund.setVisibility(View.GONE);
        }
        if (estateDetails.isWithoutInterest()) {
            downPaymentInstallmentFree.setVisibility(View.VISIBLE);
        } else {
            downPaymentInstallmentFree.setVisibility(View.GONE);
        }
        if (estateDetails.isAccumulationFund()) {
            housingProvidentFundLoans.setVisibility(View.VISIBLE);
        } else {
            housingProvidentFundLoans.setVisibility(View.GONE);
        }

        //statistics
        averagePrice.setText(estateDetails.getEstate().getAvePrice() + "元/㎡");
        totalInterest.setText(estateDetails.getLikeNum() + "");
        totalAppraise.setText("(" + estateDetails.getCommentNum() + ")");

        //privilege
        if ("".equals(estateDetails.getSceneCoupon()) || estateDetails.getSceneCoupon() == null) {
            noPrivilege.setVisibility(View.VISIBLE);
            spotPrivilegeTxt.setVisibility(View.GONE);
        } else {
            noPrivilege.setVisibility(View.GONE);
            spotPrivilegeTxt.setVisibility(View.VISIBLE);
            spotPrivilegeTxt.setText(estateDetails.getSceneCoupon());
        }
        
        // The gift icon is in colour while a coupon can still be taken and gray otherwise;
        // takeRealtyCoupons switches it to gray after a success.
        if(estateDetails.isGetRealtyCoupons()) {
            giftWithHouse.setImageResource(R.mipmap.gift_with_house_color);
        } else {
            giftWithHouse.setImageResource(R.mipmap.gift_with_house_gray);
        }
        // The pay coupon row opens the pay screen only when there is coupon text; otherwise it
        // shows a no-offer label and ignores taps.
        if (estateDetails.getRealtyPayCouponStr() == null || "".equals(estateDetails.getRealtyPayCouponStr())) {
            couponTxt.setText("暂无优惠");
            coupon.setClickable(false);
        } else {
            coupon.setClickable(true);
            couponTxt.setText(estateDetails.getRealtyPayCouponStr());
        }
        // The score button background follows isIntegralType: yellow when true, gray otherwise.
        if(estateDetails.isIntegralType()) {
            btnGetScore.setBackgroundResource(R.drawable.round_rect_yellow);
		} else {
			btnGetScore.setBackgroundResource(R.drawable.round_rect_gray);
		}

        //details
        String hardCover;
        // The finish label is appended to the acreage range line below.
        if (estateDetails.isHardCover()) {
            hardCover = "精装";
        } else {
            hardCover = "毛坯";
        }

        // Shows the member count from the load; the chat requests above do not update this label.
        estateMenuGroupChatMemberNum.setText("群聊（" + estateDetails.getChatGroupNum() + "）");

        score.setText(estateDetails.getIntegralPrice() + "");
        couponTotalExchange.setText(estateDetails.getRealtyPayCouponNum() + "人已兑换");
        company.setText("开发公司:" + estateDetails.getCompany());
        address.setText("项目地址:" + estateDetails.getAddress());
        buildingCompleteDate.setText("交房时间:" + estateDetails.getBuildingCompletDate());
        type.setText("产品类型:" + estateDetails.getProductType() + " " + estateDetails.getEquitiesYear() + "年产权");
        acreageInterval.setText("面积区间:" + estateDetails.getMinAcreage() + "-" + estateDetails.getMaxAcreage() + "平 " + hardCover);
        parkingType.setText("停车位:" + estateDetails.getParkingType());
        saleLicnese.setText("预售许可:" + estateDetails.getSaleLicneseName());
        propertyCompany.setText("物业公司:" + estateDetails.getPropertyCompanyName());
        propertyCost.setText("物业服务:" + estateDetails.getCost() + "元/㎡/月");

        //appraise
        if (!estateDetails.isCommentsType()) {
            menuMoreAppraise.setVisibility(View.GONE);
            appraiseItem.setVisibility(View.GONE);
            noAppraise.setVisibility(View.VISIBLE);
        } else {
            menuMoreAppraise.setVisibility(View.VISIBLE);
            appraiseItem.setVisibility(View.VISIBLE);
            noAppraise.setVisibility(View.GONE);
            setAppraiseInfo(estateDetails.getIcon(),
                    estateDetails.getName(),
                    estateDetails.getCommentDate(),
                    estateDetails.getComments());
        }
    }

    /**
     * Also called from the scroll listener, which can fire it on several move events in one drag.
     */
    public void showAdvertisingPic() {
        MainActivity.instance.extraViewsOperater.showFragmentEstateAdvertising(estateDetails);
    }

    /**
     * The avatar is loaded asynchronously by the image loader; the text fields are set at once.
     */
    public void setAppraiseInfo(String avatar, String appraiseName, String date, String txt) {
        ImageLoader.getInstance().displayImage(avatar, appraiseAvatar);
        appraiseNickname.setText(appraiseName);
        appraiseDate.setText(date);
        appraiseTxt.setText(txt);
    }

    /**
     * Shows a loading dialog and fetches the first 20 comments (index 0, count 20). An empty or
     * null list starts nothing. Otherwise the items are stored, a new layer is added and a worker
     * posts one index every 2 seconds.
     */
    void showTanMu() {
        final LoadingDialog dialog = new LoadingDialog(MainActivity.instance);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<Comment>>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<List<Comment>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dialog.dismiss();
                        Toast.makeText(MainActivity.instance, "服务器繁忙...", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(MyResponse<List<Comment>> response) {
                        dialog.dismiss();
                        if (response.getResultObj() == null || response.getResultObj().isEmpty()) {
                            return;
                        }
                        tanmuBean.setItems(response.getResultObj());
                        // Set before the worker starts, so its loop runs on the first check. The
                        // pop button reads this flag to decide between stopping and starting.
                        tanmuRunning = true;

                        //add tempContent to emulate refresh.
                        tanmuTempContent = new RelativeLayout(MainActivity.instance);
                        // The layer fills the whole container, so each text view positioned by its
                        // top margin lines up with the rows worked out in getRandomTopMargin.
                        tanmuContent.addView(tanmuTempContent,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));

                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    int i = 0;
                                    while (tanmuRunning) {
                                        // The index goes in arg1 and the handler looks up the
                                        // comment on the main thread. With 3 items the sequence is
                                        // 0, 1, 2, 0 and so on.
                                        handler.obtainMessage(1,i,0).sendToTarget();
                                        i++;
                                        if(i >= tanmuBean.getItems().size()) {
                                            i = 0;
                                        }
                                        Thread.sleep(2000);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/Realty/GetRealtyComments", resultCallback,
                new Param("searchKey", estateDetails.getEstate().getRealtyDetailId()),
                new Param("index", "0"),
                new Param("count", "20"));
    }

    /**
     * Posts the realty id, the detail id and the user id to get the project's seller. A null
     * seller shows a toast; otherwise the popup may open.
     */
    public void loadSeller() {
        OkHttpClientManager.ResultCallback<MyResponse<Seller>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<Seller>>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(MyResponse<Seller> response) {
                        seller = response.getResultObj();
                        if (seller == null) {
                            Toast.makeText(MainActivity.instance, "此项目尚无经济人", Toast.LENGTH_SHORT).show();
                        } else {
                            // The popup opens only when the seller's saler id differs from this
                            // fixed string. When they match, nothing is shown and no message
                            // appears.
                            if (!"00000000-0000-0000-0000-000000000000".equals(seller.getRealtySalerId())) {
                                showPopupWindow();
                            }
                        }
                    }
                };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/Realty/LookRealty", resultCallback,
                new Param("searchKey", estateDetails.getEstate().getRealtyId()),
                new Param("realtyDetailId", estateDetails.getEstate().getRealtyDetailId()),
                new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()));
    }

    /**
     * Logs a call with seller and customer details plus a status code, and ignores the reply. It
     * reads seller, so it relies on loadSeller having set it, as it has when called from the
     * popup.
     */
    public void createRealtyCallRecordNum(int status) {
        OkHttpClientManager.ResultCallback<MyResponse<Seller>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<Seller>>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(MyResponse<Seller> response) {
                    }
                };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/userManager/CreateRealtyCallRecordNum", resultCallback,
                new Param("realtyId", estateDetails.getEstate().getRealtyId()),
                new Param("salerDetailId", seller.getRealtySalerId()),
                new Param("salerName", seller.getName()),
                new Param("salerPhone", seller.getPhone()),
                new Param("customerPhone", MainActivity.user.getPhone()),
                new Param("customerName", MainActivity.user.getUserDetail().getName()),
                new Param("customerDetailId", MainActivity.user.getUserDetail().getID()),
                new Param("status", status + ""));
    }

    /**
     * Makes one white text view at a random free row and slides it from the container's right edge
     * to one screen width past the left. Its top margin is stored as the tag so the end of the
     * animation can free that row.
     */
    private void showTanMu(String content,float textSize) {
        final TextView textView = new TextView(MainActivity.instance);
        textView.setTextSize(textSize);
        textView.setText(content);
        textView.setTextColor(Color.WHITE);

        // Container width minus its left padding. For example, a 1080 px container with no padding
        // starts the text at x 1080.
        int leftMargin = tanmuContent.getRight() - tanmuContent.getLeft()
                - tanmuContent.getPaddingLeft();
        // 随机生成一个上边距
        final int verticalMargin = getRandomTopMargin();
        textView.setTag(verticalMargin);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = verticalMargin;
        textView.setLayoutParams(params);

        Animation anim = createTranslateAnim(MainActivity.instance,
                leftMargin, -MainActivity.screenWidth);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes the view from whatever layer tanmuTempContent holds when the animation
                // ends, then frees its row for reuse.
                tanmuTempContent.removeView(textView);
                int verticalMargin = (Integer) textView.getTag();
                existMarginValues.remove(verticalMargin);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        textView.startAnimation(anim);

        // Added to the current layer after its animation is started.
        tanmuTempContent.addView(textView);
    }

    /** 获取一个合理的值作为上边距 */
    private int getRandomTopMargin() {
        // Measured on first use, so the container must already be laid out; a height of zero here
        // leads to the exception below.
        if (validHeightSpace == 0) {
            validHeightSpace = tanmuContent.getBottom()
                    - tanmuContent.getTop()
                    - tanmuContent.getPaddingTop()
                    - tanmuContent.getPaddingBottom();
        }
        if (linesCount == 0) {
            // Rows are sized for the largest possible text, the minimum times 1 plus range, in dp.
            // For example, 600 px of space with rows of 42 px gives 14 rows.
            linesCount = validHeightSpace / Tools.dip2px(MainActivity.instance,tanmuBean.getMinTextSize()*(1+tanmuBean.getRange()));
            if(linesCount == 0) {
                // 说明可用空间连一行最小的都放不下
                throw new RuntimeException("Not enough space to show text.");
            }
        }
        int marginValue = 0;

        do {
            // 随机选取一行，避开已被占用的行
            marginValue = (int) (Math.random()*linesCount);
            // Turns a row number into a pixel margin using integer division. With 600 px and 14
            // rows the step is 42, so the margins are 0, 42 and so on up to 546.
            marginValue = marginValue*(validHeightSpace/linesCount);
        } while (existMarginValues.contains(marginValue));

        // The row stays taken until its text finishes animating or the stream is stopped, and the
        // loop above repeats until it picks a row not in the set.
        existMarginValues.add(marginValue);
        return marginValue;
    }

    /**
     * 创建一个水平移动的动画
     *
     * @param fromX
     *            起始Ｘ坐标（相对于当前View的坐标）若是向右移动（向右为正方向），起始X坐标应该为负，将移动（此处指当前View）到自身同等距离的位置
     * @param toX
     *            终点Ｘ坐标（相对于当前View的坐标）若是向右移动（向右为正方向），终点Ｘ坐标应该为正
     * @return TranslateAnimation
     */
    public static Animation createTranslateAnim(Context context,
                                                int fromX, int toX) {
        // Moves along X only, from fromX to toX relative to the view's laid-out position. The Y
        // offset stays at 0.
        TranslateAnimation tlAnim = new TranslateAnimation(fromX, toX, 0, 0);
        // Duration与整个动画效果的长度和移动的速度有关。
        long duration = (long) (1.0f * Math.abs(toX - fromX) / MainActivity.screenWidth * 4000);
        tlAnim.setDuration(duration);
        tlAnim.setInterpolator(new DecelerateAccelerateInterpolator());
        // fillAfter keeps the view at its end position until the end listener removes it.
        tlAnim.setFillAfter(true);
        return tlAnim;
    }
}
