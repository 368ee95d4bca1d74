/*
 * Shows a broker's home screen: a profile header filled from the user object held statically by
 * MainActivity, menu entries that open the project, order and wallet screens, two realty cards,
 * and a commission ranking. Each time the fragment starts, it shows a loading dialog and posts the
 * user's ID to GetBrokerCenterInfo. The asynchronous callback stores the returned BrokerCenter,
 * loads the hot realty picture, fills the ranking rows and closes the dialog. The full ranking
 * view is built in onCreateView but stays detached until the "more" entry appends it to the scroll
 * content. The realty card clicks read the stored BrokerCenter, so they need a response to have
 * arrived first.
 */
package com.sylatec.ibroker.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.BrokerCenter;
import com.sylatec.ibroker.model.Estate;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

/**
 * Android calls onCreateView before onStart, so every view field is bound before
 * requestBrokerCenterDetail's callback writes into the views.
 */
public class FragmentBrokerCenter extends MyFragment {

    /**
     * Null until the first successful response. It is replaced on each later response and read by
     * both card click handlers and every rankList method.
     */
    BrokerCenter brokerCenter;

    /**
     * The observer comes from the scroll view. A new layout listener is added to it each time
     * onCreateView runs.
     */
    ViewTreeObserver observer;

    public BrokerCenter getBrokerCenter() {
        return brokerCenter;
    }

    /**
     * In the shown code, only onResponse calls this, passing the server's result object.
     */
    public void setBrokerCenter(BrokerCenter brokerCenter) {
        this.brokerCenter = brokerCenter;
    }

    /**
     * Runs on every start, not just on first creation, so the loading dialog and the detail
     * request repeat each time the fragment becomes visible again. The dialog cannot be dismissed
     * by touching outside it; only the end of the request, with a response or an error, closes it.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Uses MainActivity.instance as the dialog's context, so that activity must exist whenever
        // the fragment starts.
        dialog = new LoadingDialog(MainActivity.instance);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The call returns at once. The dialog stays up until the callback's onResponse or onError
        // runs.
        requestBrokerCenterDetail();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.broker_center, container, false);
        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.broker_center_custom_status_bar);
        // Below API 19, the custom status bar image keeps whatever visibility the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        btnBack = (ImageView) rootView.findViewById(R.id.broker_center_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button and onKeyBack both call hideFragmentBrokerCenter, so both paths
                // close the screen the same way.
                MainActivity.instance.extraViewsOperater.hideFragmentBrokerCenter();
            }
        });

        brokerCenterIcon = (ImageView) rootView.findViewById(R.id.broker_center_icon);
        // The header reads the cached user when the view is created, not from the server response.
        // A change to the user detail shows here only after the view is built again.
        String icon = MainActivity.user.getUserDetail().getIcon();
        if (icon != null) {
            // A null icon leaves the layout's default image. RGB_565 uses two bytes per pixel
            // instead of four for ARGB_8888. The image is cached in memory and on disk, so repeat
            // visits skip the download.
            ImageLoader.getInstance().displayImage(icon, brokerCenterIcon, new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                    .cacheOnDisk(true).build());
        }
        brokerCenterName = (TextView) rootView.findViewById(R.id.broker_center_name);
        final String name = MainActivity.user.getUserDetail().getName();
        // A null name keeps the layout's placeholder text.
        if (name != null) {
            brokerCenterName.setText(name);
        }
        brokerCenterSignature = (TextView) rootView.findViewById(R.id.broker_center_signature);
        final String signature = MainActivity.user.getUserDetail().getSignature();
        if (signature != null) {
            brokerCenterSignature.setText(signature);
        }
        // The signature cannot be edited here. A tap only shows a toast that points to the
        // personal info page.
        brokerCenterSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MainActivity.instance, "请在个人信息页面进行设定签名", Toast.LENGTH_SHORT).show();
            }
        });
        brokerCenterTel = (TextView) rootView.findViewById(R.id.broker_center_tel);
        brokerCenterTel.setText(MainActivity.user.getPhone());
        // The three menu entries only switch screens through
        // MainActivity.instance.extraViewsOperater. They need no data from the request.
        menuProjects = rootView.findViewById(R.id.broker_center_projects);
        menuProjects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 加载E经纪的项目列表
                MainActivity.instance.extraViewsOperater.showFragmentBrokerEstateList();
            }
        });
        menuOrders = rootView.findViewById(R.id.broker_center_orders);
        menuOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 加载E经纪的订单页面
                MainActivity.instance.extraViewsOperater.showFragmentBrokerOrder();
            }
        });
        menuMyWallet = rootView.findViewById(R.id.broker_center_mywallet);
        menuMyWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //加载我的钱包页面
                if (MainActivity.user.getPassWord().equals("")) {//如果没有密码则进入设置密码页面
                    MainActivity.instance.extraViewsOperater.showFragmentSetPassword(0);
                } else {
                    MainActivity.instance.extraViewsOperater.showFragmentMyWallet();
                }

            }
        });
        scrollView = (ScrollView) rootView.findViewById(R.id.broker_center_scrollview);
        // 添加观察者监听，在监听的方法中根据滚动视图和自己排榜的高度动态地设置楼盘控件的最小高度
        observer = scrollView.getViewTreeObserver();
        // onGlobalLayout fires after every layout pass, and the listener is never removed, so the
        // minimum heights are recomputed each time. The listener reads rankingSelf, hotHouse and
        // newHouse, which are assigned further down. That works because the callback first runs
        // after onCreateView has returned.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {// viewGroup布局结束以后，就会回调此方法
                // Splits the leftover height evenly between the two cards, using integer division.
                // Example with scroll view 1200px, own ranking row 300px and dip2px(25) = 50px at
                // density 2: (1200 - 300 - 50) / 2 = 425px each.
                int h = (scrollView.getHeight() - rankingSelf.getHeight() - Tools.dip2px(MainActivity.instance, 25)) / 2;
                hotHouse.setMinimumHeight(h);
                newHouse.setMinimumHeight(h);
            }
        });
        svContent = (LinearLayout) rootView.findViewById(R.id.broker_center_sv_LLayout);
        newHouse = rootView.findViewById(R.id.broker_center_new_house);
        newHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the new realty model into an Estate for the estate screen.
                // getAveragePrice and getRealtyType must hold numeric strings, or Float.parseFloat
                // and Integer.parseInt throw NumberFormatException on the tap. It also needs
                // brokerCenter to be set by a prior response.
                Estate estate = new Estate();
                estate.setRealtyId(getBrokerCenter().getNewRealtyModel().getRealtyId());
                estate.setName(getBrokerCenter().getNewRealtyModel().getRealtyName());
                estate.setPicture(getBrokerCenter().getNewRealtyModel().getRealtyDetailPictures());
                estate.setAvePrice(Float.parseFloat(getBrokerCenter().getNewRealtyModel().getAveragePrice()));
                estate.setRealtyDetailId(getBrokerCenter().getNewRealtyModel().getID());
                estate.setType(Integer.parseInt(getBrokerCenter().getNewRealtyModel().getRealtyType()));
                MainActivity.instance.extraViewsOperater.showFragmentEstate(estate);
            }
        });

        hotHouse = rootView.findViewById(R.id.broker_center_hot_house);
        hotHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same mapping as the new realty card, but read from the hot realty model, with
                // the same numeric-string requirements for average price and type.
                Estate estate = new Estate();
                estate.setRealtyId(getBrokerCenter().getHotRealtyModel().getRealtyId());
                estate.setName(getBrokerCenter().getHotRealtyModel().getRealtyName());
                estate.setPicture(getBrokerCenter().getHotRealtyModel().getRealtyDetailPictures());
                estate.setAvePrice(Float.parseFloat(getBrokerCenter().getHotRealtyModel().getAveragePrice()));
                estate.setRealtyDetailId(getBrokerCenter().getHotRealtyModel().getID());
                estate.setType(Integer.parseInt(getBrokerCenter().getHotRealtyModel().getRealtyType()));
                MainActivity.instance.extraViewsOperater.showFragmentEstate(estate);
            }
        });

        newRealtyPic = (ImageView) rootView.findViewById(R.id.broker_center_new_realty_pic);
        // hotRealtyPic gets its image in onResponse from getHotRealtyPic.
        hotRealtyPic = (ImageView) rootView.findViewById(R.id.broker_center_hot_realty_pic);
        // The own ranking row lives in the main layout, not in rankingList. Its children are
        // looked up inside it, so its ids only need to be unique within that row.
        rankingSelf = rootView.findViewById(R.id.broker_center_ranking_self);

        rankingSelfIcon = (ImageView) rankingSelf.findViewById(R.id.broker_center_self_icon);
        rankingSelfName = (TextView) rankingSelf.findViewById(R.id.broker_center_self_name);
        rankingSelfArea = (TextView) rankingSelf.findViewById(R.id.broker_center_self_area);
        rankingSelfMoney = (TextView) rankingSelf.findViewById(R.id.broker_center_self_money);
        rankingSelfNum = (TextView) rankingSelf.findViewById(R.id.broker_center_self_num);
        rankingSelfRank = (TextView) rankingSelf.findViewById(R.id.broker_center_self_rank);
        rankMore = rootView.findViewById(R.id.broker_ranking_self_more);
        rankMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rankingList is inflated without a parent. The getParent check appends it only on
                // the first tap; adding a view that already has a parent throws
                // IllegalStateException.
                if (rankingList.getParent() == null) {
                    svContent.addView(rankingList);
                }
                rankingList.setVisibility(View.VISIBLE);
                // The 100ms delay lets the newly added list be laid out before scrolling. The
                // target y is the two card heights plus 10dp. Example: 425 + 425 + 20 at density 2
                // gives 870px, which scrolls past both realty cards to the ranking.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, hotHouse.getHeight() + newHouse.getHeight() + Tools.dip2px(MainActivity.instance, 10));
                    }
                }, 100);
            }
        });

        // 初始化排榜单
        initRankingList();

        return rootView;
    }

    /**
     * 初始化排行榜界面
     */
    void initRankingList() {
        // The view is inflated with a null parent, so it stays detached until rankMore adds it to
        // svContent. setDataForRankList still writes into its rows while it is detached.
        rankingList = MainActivity.inflater.inflate(R.layout.broker_ranking, null);

        // 冠军
        ranking1st = rankingList.findViewById(R.id.broker_ranking_champion);
        // The champion block uses its own rank_champion ids and, unlike the other rows, has a rank
        // field.
        ranking1stIcon = (ImageView) ranking1st.findViewById(R.id.rank_champion_icon);
        ranking1stName = (TextView) ranking1st.findViewById(R.id.rank_champion_name);
        ranking1stArea = (TextView) ranking1st.findViewById(R.id.rank_champion_area);
        ranking1stMoney = (TextView) ranking1st.findViewById(R.id.rank_champion_money);
        ranking1stNum = (TextView) ranking1st.findViewById(R.id.rank_champion_num);
        ranking1stRank = (TextView) ranking1st.findViewById(R.id.rank_champion_rank);

        // 1st组
        View group1st = rankingList.findViewById(R.id.broker_ranking_group_first);
        // Each group header shows the first rank in its group: "2" for the group holding ranks 2
        // to 4, and "5" for the group below holding ranks 5 to 9.
        final TextView tvNumber = (TextView) group1st.findViewById(R.id.borker_ranking_group_number);
        tvNumber.setText("2");
        group1stContent = (LinearLayout) group1st.findViewById(R.id.broker_ranking_group_content);

        // 亚军
        ranking2nd = MainActivity.inflater.inflate(R.layout.broker_ranking_item, null);
        // Every item row comes from the same broker_ranking_item layout with the same ids. Lookups
        // are made on that row's own view, so the shared ids do not clash.
        ranking2ndIcon = (ImageView) ranking2nd.findViewById(R.id.rank_item_icon);
        ranking2ndName = (TextView) ranking2nd.findViewById(R.id.rank_item_name);
        ranking2ndArea = (TextView) ranking2nd.findViewById(R.id.rank_item_area);
        ranking2ndMoney = (TextView) ranking2nd.findViewById(R.id.rank_item_money);
        ranking2ndNum = (TextView) ranking2nd.findViewById(R.id.rank_item_num);
        // Rows are appended in order, so the group reads second, third, fourth from top to bottom.
        group1stContent.addView(ranking2nd);

        // 季军
        ranking3rd = MainActivity.inflater.inflate(R.layout.broker_ranking_item, null);
        ranking3rdIcon = (ImageView) ranking3rd.findViewById(R.id.rank_item_icon);
        ranking3rdName = (TextView) ranking3rd.findViewById(R.id.rank_item_name);
        ranking3rdArea = (TextView) ranking3rd.findViewById(R.id.rank_item_area);
        ranking3rdMoney = (TextView) ranking3rd.findViewById(R.id.rank_item_money);
        ranking3rdNum = (TextView) ranking3rd.findViewById(R.id.rank_item_num);
        group1stContent.addView(ranking3rd);

        // 第四名
        ranking4th = MainActivity.inflater.inflate(R.layout.broker_ranking_item, null);
        ranking4thIcon = (ImageView) ranking4th.findViewById(R.id.rank_item_icon);
        ranking4thName = (TextView) ranking4th.findViewById(R.id.rank_item_name);
        ranking4thArea = (TextView) ranking4th.findViewById(R.id.rank_item_area);
        ranking4thMoney = (TextView) ranking4th.findViewById(R.id.rank_item_money);
        ranking4thNum = (TextView) ranking4th.findViewById(R.id.rank_item_num);
        group1stContent.addView(ranking4th);

        // 2nd组
        View group2nd = rankingList.findViewById(R.id.broker_ranking_group_second);
        final TextView tvNumber2nd = (TextView) group2nd.findViewById(R.id.borker_ranking_group_number);
        tvNumber2nd.setText("5");
        // The second group reuses the first group's layout ids. It is told apart only by being
        // found under group2nd.
        group2ndContent = (LinearLayout) group2nd.findViewById(R.id.broker_ranking_group_content);

        // 第五名
        ranking5th = MainActivity.inflater.inflate(R.layout.broker_ranking_item, null);
        // Ranks five to nine follow the same pattern and are appended to group2ndContent in order.
        ranking5thIcon = (ImageView) ranking5th.findViewById(R.id.rank_item_icon);
        ranking5thName = (TextView) ranking5th.findViewById(R.id.rank_item_name);
        ranking5thArea = (TextView) ranking5th.findViewById(R.id.rank_item_area);
        ranking5thMoney = (TextView) ranking5th.findViewById(R.id.rank_item_money);
        ranking5thNum = (TextView) ranking5th.findViewById(R.id.rank_item_num);
        group2ndContent.addView(ranking5th);

        // 第六名
        ranking6th = MainActivity.inflater.inflate(R.layout.broker_ranking_item, null);
        ranking6thIcon = (ImageView) ranking6th.findViewById(R.id.rank_item_icon);
        ranking6thName = (TextView) ranking6th.findViewById(R.id.rank_item_name);
        ranking6thArea = (TextView) ranking6th.findViewById(R.id.rank_item_area);
        ranking6thMoney = (TextView) ranking6th.findViewById(R.id.rank_item_money);
        ranking6thNum = (TextView) ranking6th.findViewById(R.id.rank_item_num);
        group2ndContent.addView(ranking6th);

        // 第七名
        ranking7th = MainActivity.inflater.inflate(R.layout.broker_ranking_item, null);
        ranking7thIcon = (ImageView) ranking7th.findViewById(R.id.rank_item_icon);
        ranking7thName = (TextView) ranking7th.findViewById(R.id.rank_item_name);
        ranking7thArea = (TextView) ranking7th.findViewById(R.id.rank_item_area);
        ranking7thMoney = (TextView) ranking7th.findViewById(R.id.rank_item_money);
        ranking7thNum = (TextView) ranking7th.findViewById(R.id.rank_item_num);
        group2ndContent.addView(ranking7th);

        // 第八名
        ranking8th = MainActivity.inflater.inflate(R.layout.broker_ranking_item, null);
        ranking8thIcon = (ImageView) ranking8th.findViewById(R.id.rank_item_icon);
        ranking8thName = (TextView) ranking8th.findViewById(R.id.rank_item_name);
        ranking8thArea = (TextView) ranking8th.findViewById(R.id.rank_item_area);
        ranking8thMoney = (TextView) ranking8th.findViewById(R.id.rank_item_money);
        ranking8thNum = (TextView) ranking8th.findViewById(R.id.rank_item_num);
        group2ndContent.addView(ranking8th);

        // 第九名
        ranking9th = MainActivity.inflater.inflate(R.layout.broker_ranking_item, null);
        ranking9thIcon = (ImageView) ranking9th.findViewById(R.id.rank_item_icon);
        ranking9thName = (TextView) ranking9th.findViewById(R.id.rank_item_name);
        ranking9thArea = (TextView) ranking9th.findViewById(R.id.rank_item_area);
        ranking9thMoney = (TextView) ranking9th.findViewById(R.id.rank_item_money);
        ranking9thNum = (TextView) ranking9th.findViewById(R.id.rank_item_num);
        group2ndContent.addView(ranking9th);
    }

    @Override
    public void onKeyBack() {
        // Handles the hardware back key the same way as the on-screen back button.
        MainActivity.instance.extraViewsOperater.hideFragmentBrokerCenter();
    }

    /**
     * 请求E经纪首页信息
     */
    public void requestBrokerCenterDetail() {
        OkHttpClientManager.ResultCallback<MyResponse<BrokerCenter>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<BrokerCenter>>() {

            @Override
            public void onError(Request request, Exception e) {
                // On error, the request is printed to standard output and the dialog is closed.
                // brokerCenter and the views keep whatever the last successful response put there.
                System.out.println("result==" + request);
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<BrokerCenter> response) {
                // Stores the result before anything else, because the hot picture and every
                // rankList method read it back through getBrokerCenter.
                setBrokerCenter(response.getResultObj());
                //加载热门楼盘图片
                ImageLoader.getInstance().displayImage(getBrokerCenter().getHotRealtyPic(), hotRealtyPic, new DisplayImageOptions.Builder()
                        .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                        .cacheOnDisk(true).build());
                // The ranking rows are filled before the dialog closes, so the dialog stays up
                // until the data is shown.
                setDataForRankList();
                dialog.dismiss();
            }
        };
        // A POST to the server base address plus the API path, with a single form parameter ID
        // taken from the user detail. The response is parsed into MyResponse<BrokerCenter> for
        // resultCallback.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/GetBrokerCenterInfo", resultCallback
                , new OkHttpClientManager.Param("ID", MainActivity.user.getUserDetail().getID()));


    }

    /**
     * 为酬金排行榜页面赋值
     */
    private void setDataForRankList() {
        // Index 0 of the list is the broker's own entry, and indices 1 to 9 go to the champion
        // through the ninth row. A list of size n fills indices 0 to min(n, 10) - 1. Example with
        // size 4: indices 0 to 3 fill the own row, the champion, the second row and the third row.
        // The rows for fourth to ninth are not touched and keep their earlier text.
        switch (getBrokerCenter().getRankList().size()) {
            // An empty list leaves every row as it was.
            case 0:
                break;
            case 1:
                rankListSelf();
                break;
            case 2:
                rankListSelf();
                rankList1st();
                break;
            case 3:
                rankListSelf();
                rankList1st();
                rankList2nd();
                break;
            case 4:
                rankListSelf();
                rankList1st();
                rankList2nd();
                rankList3rd();
                break;
            case 5:
                rankListSelf();
                rankList1st();
                rankList2nd();
                rankList3rd();
                rankList4th();
                break;
            case 6:
                rankListSelf();
                rankList1st();
                rankList2nd();
                rankList3rd();
                rankList4th();
                rankList5th();
                break;
            case 7:
                rankListSelf();
                rankList1st();
                rankList2nd();
                rankList3rd();
                rankList4th();
                rankList5th();
                rankList6th();
                break;
            case 8:
                rankListSelf();
                rankList1st();
                rankList2nd();
                rankList3rd();
                rankList4th();
                rankList5th();
                rankList6th();
                rankList7th();
                break;
            case 9:
                rankListSelf();
                rankList1st();
                rankList2nd();
                rankList3rd();
                rankList4th();
                rankList5th();
                rankList6th();
                rankList7th();
                rankList8th();
                break;
            // Sizes of 10 or more fill all ten rows. Entries from index 10 on are not shown.
            default:
                rankListSelf();
                rankList1st();
                rankList2nd();
                rankList3rd();
                rankList4th();
                rankList5th();
                rankList6th();
                rankList7th();
                rankList8th();
                rankList9th();
                break;
        }
    }

    /**
     * 将第九位的经纪人的相关信息显示到9th布局中
     */
    private void rankList9th() {
        // Index 9 fills the ninth row. Example text for city "X", money 500 and number 3: "(X)",
        // "￥500" and "+3.套".
        String icon9th = getBrokerCenter().getRankList().get(9).getIcon();
        if (icon9th != null) {
            ImageLoader.getInstance().displayImage(icon9th, ranking9thIcon, new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                    .cacheOnDisk(true).build());
        }
        ranking9thName.setText(getBrokerCenter().getRankList().get(9).getName());
        ranking9thArea.setText("(" + getBrokerCenter().getRankList().get(9).getCityName() + ")");
        ranking9thMoney.setText("￥" + getBrokerCenter().getRankList().get(9).getMoney());
        ranking9thNum.setText("+" + getBrokerCenter().getRankList().get(9).getNumber() + ".套");
    }

    /**
     * 将第八位的经纪人的相关信息显示到8th布局中
     */
    private void rankList8th() {
        // Index 8 goes to the eighth row of the second group, formatted the same way as the other
        // item rows.
        String icon8th = getBrokerCenter().getRankList().get(8).getIcon();
        if (icon8th != null) {
            ImageLoader.getInstance().displayImage(icon8th, ranking8thIcon, new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                    .cacheOnDisk(true).build());
        }
        ranking8thName.setText(getBrokerCenter().getRankList().get(8).getName());
        ranking8thArea.setText("(" + getBrokerCenter().getRankList().get(8).getCityName() + ")");
        ranking8thMoney.setText("￥" + getBrokerCenter().getRankList().get(8).getMoney());
        ranking8thNum.setText("+" + getBrokerCenter().getRankList().get(8).getNumber() + ".套");

    }

    /**
     * 将第七位的经纪人的相关信息显示到7th布局中
     */
    private void rankList7th() {
        // Index 7 goes to the seventh row. A null icon leaves that row's previous or default
        // image.
        String icon7th = getBrokerCenter().getRankList().get(7).getIcon();
        if (icon7th != null) {
            ImageLoader.getInstance().displayImage(icon7th, ranking7thIcon, new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                    .cacheOnDisk(true).build());
        }
        ranking7thName.setText(getBrokerCenter().getRankList().get(7).getName());
        ranking7thArea.setText("(" + getBrokerCenter().getRankList().get(7).getCityName() + ")");
        ranking7thMoney.setText("￥" + getBrokerCenter().getRankList().get(7).getMoney());
        ranking7thNum.setText("+" + getBrokerCenter().getRankList().get(7).getNumber() + ".套");
    }

    /**
     * 将第六位的经纪人的相关信息显示到6th布局中
     */
    private void rankList6th() {
        // Index 6 goes to the sixth row.
        String icon6th = getBrokerCenter().getRankList().get(6).getIcon();
        if (icon6th != null) {
            ImageLoader.getInstance().displayImage(icon6th, ranking6thIcon, new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                    .cacheOnDisk(true).build());
        }
        ranking6thName.setText(getBrokerCenter().getRankList().get(6).getName());
        ranking6thArea.setText("(" + getBrokerCenter().getRankList().get(6).getCityName() + ")");
        ranking6thMoney.setText("￥" + getBrokerCenter().getRankList().get(6).getMoney());
        ranking6thNum.setText("+" + getBrokerCenter().getRankList().get(6).getNumber() + ".套");
    }

    /**
     * 将第五位的经纪人的相关信息显示到5th布局中
     */
    private void rankList5th() {
        // Index 5 fills the first row of the second group, whose header shows "5".
        String icon5th = getBrokerCenter().getRankList().get(5).getIcon();
        if (icon5th != null) {
            ImageLoader.getInstance().displayImage(icon5th, ranking5thIcon, new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                    .cacheOnDisk(true).build());
        }
        ranking5thName.setText(getBrokerCenter().getRankList().get(5).getName());
        ranking5thArea.setText("(" + getBrokerCenter().getRankList().get(5).getCityName() + ")");
        ranking5thMoney.setText("￥" + getBrokerCenter().getRankList().get(5).getMoney());
        ranking5thNum.setText("+" + getBrokerCenter().getRankList().get(5).getNumber() + ".套");
    }

    /**
     * 将第四位的经纪人的相关信息显示到4th布局中
     */
    private void rankList4th() {
        // Index 4 fills the last row of the first group.
        String icon4th = getBrokerCenter().getRankList().get(4).getIcon();
        if (icon4th != null) {
            ImageLoader.getInstance().displayImage(icon4th, ranking4thIcon, new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                    .cacheOnDisk(true).build());
        }
        ranking4thName.setText(getBrokerCenter().getRankList().get(4).getName());
        ranking4thArea.setText("(" + getBrokerCenter().getRankList().get(4).getCityName() + ")");
        ranking4thMoney.setText("￥" + getBrokerCenter().getRankList().get(4).getMoney());
        ranking4thNum.setText("+" + getBrokerCenter().getRankList().get(4).getNumber() + ".套");
    }

    /**
     * 将第三位的经纪人的相关信息显示到3rd布局中
     */
    private void rankList3rd() {
        // Index 3 fills the third row.
        String icon3rd = getBrokerCenter().getRankList().get(3).getIcon();
        if (icon3rd != null) {
            ImageLoader.getInstance().displayImage(icon3rd, ranking3rdIcon, new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                    .cacheOnDisk(true).build());
        }
        ranking3rdName.setText(getBrokerCenter().getRankList().get(3).getName());
        ranking3rdArea.setText("(" + getBrokerCenter().getRankList().get(3).getCityName() + ")");
        ranking3rdMoney.setText("￥" + getBrokerCenter().getRankList().get(3).getMoney());
        ranking3rdNum.setText("+" + getBrokerCenter().getRankList().get(3).getNumber() + ".套");
    }

    /**
     * 将第二位的经纪人的相关信息显示到2nd布局中
     */
    private void rankList2nd() {
        // Index 2 fills the first row of the first group, whose header shows "2".
        String icon2nd = getBrokerCenter().getRankList().get(2).getIcon();
        if (icon2nd != null) {
            ImageLoader.getInstance().displayImage(icon2nd, ranking2ndIcon, new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                    .cacheOnDisk(true).build());
        }
        ranking2ndName.setText(getBrokerCenter().getRankList().get(2).getName());
        ranking2ndArea.setText("(" + getBrokerCenter().getRankList().get(2).getCityName() + ")");
        ranking2ndMoney.setText("￥" + getBrokerCenter().getRankList().get(2).getMoney());
        ranking2ndNum.setText("+" + getBrokerCenter().getRankList().get(2).getNumber() + ".套");
    }

    /**
     * 将第一位的经纪人的相关信息显示到1st布局中
     */
    private void rankList1st() {
        // Index 1 fills the champion block.
        String icon1st = getBrokerCenter().getRankList().get(1).getIcon();
        if (icon1st != null) {
            ImageLoader.getInstance().displayImage(icon1st, ranking1stIcon, new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                    .cacheOnDisk(true).build());
        }
        ranking1stName.setText(getBrokerCenter().getRankList().get(1).getName());
        ranking1stArea.setText("(" + getBrokerCenter().getRankList().get(1).getCityName() + ")");
        // The champion's money is shown as a bare number without the ￥ prefix used in the item
        // rows.
        ranking1stMoney.setText(getBrokerCenter().getRankList().get(1).getMoney() + "");
        ranking1stNum.setText("+" + getBrokerCenter().getRankList().get(1).getNumber() + ".套");
        // The rank shown comes from the entry's rank field, not its position in the list. For
        // example, rank 1 displays "No.1".
        ranking1stRank.setText("No." + getBrokerCenter().getRankList().get(1).getRank());
    }

    /**
     * 将自己的相关信息显示到自己的排榜布局中
     */
    private void rankListSelf() {
        // Index 0 is shown in the own ranking row above the list. Its rank comes from the server,
        // so a broker ranked twelfth sees "No.12" even though the entry sits at index 0.
        String iconSelf = getBrokerCenter().getRankList().get(0).getIcon();
        if (iconSelf != null) {
            ImageLoader.getInstance().displayImage(iconSelf, rankingSelfIcon, new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                    .cacheOnDisk(true).build());
        }
        rankingSelfName.setText(getBrokerCenter().getRankList().get(0).getName());
        rankingSelfArea.setText("(" + getBrokerCenter().getRankList().get(0).getCityName() + ")");
        rankingSelfMoney.setText(getBrokerCenter().getRankList().get(0).getMoney() + "");
        rankingSelfNum.setText("+" + getBrokerCenter().getRankList().get(0).getNumber() + ".套");
        rankingSelfRank.setText("No." + getBrokerCenter().getRankList().get(0).getRank());
    }

    //*****************************************************************子模块定义
    View rootView;

    ImageView btnBack; // 返回按钮

    ImageView brokerCenterIcon; // 头像
    TextView brokerCenterName; // 姓名
    TextView brokerCenterSignature; // 签名
    TextView brokerCenterTel; // 电话

    View menuProjects; // 我的项目
    View menuOrders; // 我的订单
    View menuMyWallet;//我的钱包

    /**
     * Its height drives the realty card sizing, and it is scrolled after the ranking list is
     * revealed.
     */
    ScrollView scrollView;

    /**
     * The scroll view's child container. rankingList is appended here on the first tap on
     * rankMore.
     */
    LinearLayout svContent;

    View newHouse; // 新楼盘
    View hotHouse; // 热门楼盘

    ImageView newRealtyPic;
    ImageView hotRealtyPic;

    View rankingSelf; // 自己的排榜
    ImageView rankingSelfIcon;
    TextView rankingSelfName;
    TextView rankingSelfArea;
    TextView rankingSelfMoney;
    TextView rankingSelfNum;
    TextView rankingSelfRank;
    View rankMore; // 更多

    /**
     * Built once per onCreateView by initRankingList and shown only after rankMore is tapped.
     */
    View rankingList; // 排行榜的完整View

    ImageView ranking1stIcon; //冠军头像
    TextView ranking1stName;
    TextView ranking1stArea;
    TextView ranking1stMoney;
    TextView ranking1stNum;
    TextView ranking1stRank;

    ImageView ranking2ndIcon; // 亚军的头像
    TextView ranking2ndName;
    TextView ranking2ndArea;
    TextView ranking2ndMoney;
    TextView ranking2ndNum;

    ImageView ranking3rdIcon;  //第三名的头像
    TextView ranking3rdName;
    TextView ranking3rdArea;
    TextView ranking3rdMoney;
    TextView ranking3rdNum;

    ImageView ranking4thIcon; //第四名的头像
    TextView ranking4thName;
    TextView ranking4thArea;
    TextView ranking4thMoney;
    TextView ranking4thNum;

    ImageView ranking5thIcon; //第五名的头像
    TextView ranking5thName;
    TextView ranking5thArea;
    TextView ranking5thMoney;
    TextView ranking5thNum;

    ImageView ranking6thIcon; //第六名的头像
    TextView ranking6thName;
    TextView ranking6thArea;
    TextView ranking6thMoney;
    TextView ranking6thNum;

    ImageView ranking7thIcon; //第七名的头像
    TextView ranking7thName;
    TextView ranking7thArea;
    TextView ranking7thMoney;
    TextView ranking7thNum;

    ImageView ranking8thIcon; //第八名的头像
    TextView ranking8thName;
    TextView ranking8thArea;
    TextView ranking8thMoney;
    TextView ranking8thNum;

    ImageView ranking9thIcon; //第九名的头像
    TextView ranking9thName;
    TextView ranking9thArea;
    TextView ranking9thMoney;
    TextView ranking9thNum;

    View ranking1st; // 第一名（冠军）

    LinearLayout group1stContent; // 第1组

    /**
     * The item rows for ranks two to four, inside group1stContent.
     */
    View ranking2nd;
    View ranking3rd;
    View ranking4th;

    LinearLayout group2ndContent; // 第2组

    /**
     * The item rows for ranks five to nine, inside group2ndContent.
     */
    View ranking5th;
    View ranking6th;
    View ranking7th;
    View ranking8th;
    View ranking9th;
    /**
     * Created anew on each onStart and dismissed in onResponse or onError.
     */
    LoadingDialog dialog;
}
