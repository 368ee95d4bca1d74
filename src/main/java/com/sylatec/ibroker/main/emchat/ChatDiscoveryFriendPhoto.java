/*
 * Shows one person's photo album, chosen by the "mxCode" intent extra, as a paged pull-to-refresh
 * list with a header holding that person's name, avatar and a message entry. initData works out
 * whether the album is the signed-in user's own and asks the server for the person's profile. That
 * reply fills mxPhone, draws the header, fetches the cover picture and loads page 1 through
 * initGetInfo, which later pull-ups and onResume call again. The owner can tap the cover to take
 * or pick a picture, which comes back through takeSuccess, is uploaded by setBackgroudPicture and
 * then fetched again by checkBackgroudStatus. The shared list, page counters, findPhotoOver and
 * mxPhone link these asynchronous callbacks.
 */
package com.sylatec.ibroker.main.emchat;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylatec.ibroker.adapter.ChatPhotoListAdapter;
import com.sylatec.ibroker.bean.IMPhotoBean;
import com.sylatec.ibroker.bean.IMPhotoContentBean;
import com.sylatec.ibroker.bean.IMPhotoImages;
import com.sylatec.ibroker.bean.IMPhotoListBean;
import com.sylatec.ibroker.bean.IMUserInfo3;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.ResultBean;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.TakePictureUtil;
import com.sylatec.ibroker.util.Tools;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Request;

/**
 * Implements the TakePhoto result and permission listeners so the picker library reports picked
 * images to takeSuccess/takeFail and routes its permission checks through invoke.
 */
public class ChatDiscoveryFriendPhoto extends AppCompatActivity implements TakePhoto.TakeResultListener, InvokeListener {

    /**
     * Title bar views: backHome closes the screen, and right, which is hidden in initWeb, is the
     * only view that opens showIconSetMenu.
     */
    private ImageView backHome, right;
    private TextView tittle;

    private PullToRefreshListView friendphoto;
    /**
     * One list instance is handed to the adapter and changed in place by initGetInfo; page 1
     * replaces its contents and later pages are appended to it.
     */
    private List<IMPhotoListBean> list = new ArrayList<IMPhotoListBean>();
    private ChatPhotoListAdapter mChatPhotoListAdapter;
    private LoadingDialog loadingDialog;
    private TakePhoto takePhoto;
    /**
     * Holds the pending picker call when invoke reports WAIT, so that onRequestPermissionsResult
     * can resume it once the user answers.
     */
    private InvokeParam invokeParam;
    /**
     * Set to "1" (camera) or "2" (gallery) just before the picker starts; takeSuccess reads it to
     * choose how to decode the result.
     */
    private String callCamera = "1";
    /**
     * Sent as the page size of each request and then replaced by the pageSize the server returns,
     * so later requests use the server's value.
     */
    private int pageSize = 30;
    /**
     * page is the number asked for next, currentPage is the pageNo the server reported, and
     * pageNums is computed from count and pageSize in initGetInfo.
     */
    private int currentPage, count, page = 1, pageNums;
    /**
     * Starts true so the first pull-up may load.
     */
    private boolean findPhotoOver = true;
    /**
     * mxCode is replaced by the intent extra in initData; the other fields keep these empty
     * defaults until getUserInfo's reply fills them, which is why callers test mxPhone for length
     * before using it.
     */
    private String mxCode = "", mxPhone = "", mxNickName = "", mxName = "", mxIcon = "", dev_type = "", chanel_id = "";
    private ImageView mDiscoveryBack;
    /**
     * True only when the album belongs to the signed-in user; it is passed to the adapter and
     * decides whether initGetInfo adds the placeholder entry at the top.
     */
    private boolean flag = false;


    private View header;
    private ListView listView;


    private RelativeLayout messageFlag;
    private ImageView messageIcon, myIcon;
    private TextView myName, messageNums;

    /**
     * A second loading dialog that the background-picture callbacks dismiss when it exists.
     */
    private LoadingDialog ld;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The TakePhoto helper is created and given the saved bundle before the activity's own
        // restore, so it can bring back its own saved state.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chat_discovery_friend_photo);

        // initWeb must run first, since initData sets the adapter and listeners on the views it
        // finds.
        initWeb();
        initData();

        // Keeps the keyboard hidden when the screen opens and lets the window shrink instead of
        // being covered when it does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }


    //   初始化控件
    private void initWeb() {
        backHome = (ImageView) findViewById(R.id.em_main_normal_tittle_blue_left_iv);
        tittle = (TextView) findViewById(R.id.em_main_normal_tittle_blue_center_tv);
        right = (ImageView) findViewById(R.id.em_main_normal_tittle_blue_right_iv);

        tittle.setText("相册");
        backHome.setVisibility(View.VISIBLE);
        right.setImageResource(R.mipmap.imcallphoto);
        right.setVisibility(View.GONE);


        backHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIconSetMenu();
            }
        });


        friendphoto = (PullToRefreshListView) findViewById(R.id.chat_discovery_photo_list);

        // The header goes into the inner ListView of the pull-to-refresh widget, and it is added
        // before initData sets the adapter, which older ListView versions require.
        listView = friendphoto.getRefreshableView();
        header = View.inflate(this, R.layout.chat_photo_list_head, null);
        listView.addHeaderView(header);

        // The cover picture is looked up in the activity layout, while the name, avatar and
        // message views below come from the header.
        mDiscoveryBack = (ImageView) findViewById(R.id.discovery_photo_backgroud);

        myName = (TextView) header.findViewById(R.id.em_discovery_photo_my_name);
        myIcon = (ImageView) header.findViewById(R.id.em_discovery_photo_my_icon);
        messageFlag = (RelativeLayout) header.findViewById(R.id.em_discovery_photo_my_messages_flag);
        messageIcon = (ImageView) header.findViewById(R.id.em_discovery_photo_my_messages_icon);
        messageNums = (TextView) header.findViewById(R.id.em_discovery_photo_my_messages_nums);

    }


    //   加载数据
    private void initData() {

        // This extra decides which album is shown and is also sent to getUserInfo.
        mxCode = getIntent().getStringExtra("mxCode");

//        判断是否是自己相册
        String myCode = SharedPreferencesUtil.getinstance(ChatDiscoveryFriendPhoto.this).getString(SharedPreferencesUtil.MXCODE);
        // Calling equals on the stored code means a missing extra simply gives false, so the
        // screen then behaves as someone else's album.
        if (myCode.equals(mxCode)) {
            flag = true;
        } else {
            flag = false;
        }

        // getUserInfo only starts an asynchronous request; the profile fields, the cover and the
        // first page all arrive later in its callback.
        try {
            getUserInfo(mxCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Paging starts at page 1 with one known page, so pull-up stays blocked until a server
        // reply sets the real counts.
        currentPage = 1;
        count = 0;
        pageNums = 1;
        page = 1;

        loadingDialog = new LoadingDialog(this);

        list.clear();

        // The adapter gets the same list object that initGetInfo changes, together with the
        // ownership flag.
        mChatPhotoListAdapter = new ChatPhotoListAdapter(this, list, flag);
        friendphoto.setAdapter(mChatPhotoListAdapter);



        ld = new LoadingDialog(this);






        //   修改list的背景图
        mDiscoveryBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a viewer whose stored phone equals the album's phone gets the background
                // menu; before getUserInfo replies, mxPhone is empty and taps do nothing.
                String phone = SharedPreferencesUtil.getinstance(ChatDiscoveryFriendPhoto.this).getString(SharedPreferencesUtil.PHONE);
                if (mxPhone != null && mxPhone.equals(phone)) {
                    updateBackgroudIcon();
                }

            }
        });


        //  点击进入消息列表
        messageFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatDiscoveryFriendPhoto.this, UnreadMessageList.class);
                startActivity(intent);
            }
        });

//        进入个人头像详情
        myIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These extras are the values loaded so far; before the profile reply arrives, all
                // of them except mxCode are still empty strings.
                Intent intent = new Intent(ChatDiscoveryFriendPhoto.this, ChatUserDetail.class);
                intent.putExtra("mxCode", mxCode);
                intent.putExtra("mxPhone", mxPhone);
                intent.putExtra("mxNickName", mxNickName);
                intent.putExtra("mxIcon", mxIcon);
                intent.putExtra("mxName", mxName);
                intent.putExtra("dev_type", dev_type);
                intent.putExtra("chanel_id", chanel_id);
                intent.putExtra("flag", true);
                startActivity(intent);
            }
        });






//      列表上拉加载更多
        friendphoto.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down only logs; it neither reloads nor resets the list.
                LogUtils.v("列表上划显示");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // findPhotoOver stays false while a page request is in flight, so a second pull-up
                // cannot send the same page twice. Both callbacks of initGetInfo set it back to
                // true. currentPage comes from the server's pageNo, so loading stops once the last
                // computed page has arrived.
                if (findPhotoOver && currentPage < pageNums) {
                    // page is raised before the request, so with pageNums 3 and currentPage 1 a
                    // pull-up asks for page 2.
                    page = page + 1;
                    LogUtils.v("page===" + page);

                    try {
                        // mxPhone is filled in only by getUserInfo's response. Before that reply
                        // arrives, page is still raised but no request is sent and findPhotoOver
                        // is still set to false, which blocks later pull-ups until a load callback
                        // runs.
                        if (mxPhone != null && mxPhone.length() > 0) {
                            initGetInfo(mxPhone);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    findPhotoOver = false;
                } else {
                    // With nothing to load, the refresh indicator is still closed so the list does
                    // not stay stuck in loading.
                    refreshComplete();
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        try {
            // On the first resume the profile has not arrived and mxPhone is still empty, so
            // nothing is sent; each later resume reloads page 1 and replaces the list.
            if (mxPhone != null && mxPhone.length() > 0) {
                page = 1;
                initGetInfo(mxPhone);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and gallery results come back here and are forwarded to TakePhoto, which then
        // calls takeSuccess or takeFail.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets TakePhoto store its own state in the same bundle it reads back in onCreate.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }



    /**
     * Opens a bottom sheet that offers camera, gallery or cancel for the cover picture; each
     * choice records callCamera before starting the picker so takeSuccess knows where the image
     * came from.
     */
    private void updateBackgroudIcon() {
        View iconSetMenu = LayoutInflater.from(this).inflate(R.layout.icon_set_menu, null);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(iconSetMenu);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        Rect rect = new Rect();
        View view = window.getDecorView();

        view.getWindowVisibleDisplayFrame(rect);
        // The dialog spans the full width at the bottom with a transparent window background;
        // setAttributes applies the changed width and height.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.my_bottom_dialog_anim);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(lp);
        dialog.show();

        TextView menuTakePhoto = (TextView) iconSetMenu.findViewById(R.id.icon_set_take_photo);
        menuTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCamera = "1";
                sendPhotoGraph("1");
                dialog.dismiss();
            }
        });

        TextView menuViewPhotos = (TextView) iconSetMenu.findViewById(R.id.icon_set_browser_gallery);
        menuViewPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCamera = "2";
                sendPhotoGraph("2");
                dialog.dismiss();
            }
        });

        TextView cancel = (TextView) iconSetMenu.findViewById(R.id.icon_set_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Uses the same bottom sheet layout, but each option opens ChatDiscoveryIssueInfo with a
     * "camera" extra of "1", "2" or "3" instead of starting the picker here.
     */
    private void showIconSetMenu() {
        View iconSetMenu = LayoutInflater.from(this).inflate(R.layout.icon_set_menu, null);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(iconSetMenu);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        Rect rect = new Rect();
        View view = window.getDecorView();

        view.getWindowVisibleDisplayFrame(rect);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.my_bottom_dialog_anim);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(lp);
        dialog.show();

        TextView menuTakePhoto = (TextView) iconSetMenu.findViewById(R.id.icon_set_take_photo);
        menuTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatDiscoveryFriendPhoto.this, ChatDiscoveryIssueInfo.class);
                intent.putExtra("camera", "1");
                startActivity(intent);
                dialog.dismiss();
            }
        });

        TextView menuViewPhotos = (TextView) iconSetMenu.findViewById(R.id.icon_set_browser_gallery);
        menuViewPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatDiscoveryFriendPhoto.this, ChatDiscoveryIssueInfo.class);
                intent.putExtra("camera", "2");
                startActivity(intent);
                dialog.dismiss();
            }
        });

        TextView menuContent = (TextView) iconSetMenu.findViewById(R.id.icon_set_content_friend);
        // The third entry is made visible only in this menu; updateBackgroudIcon leaves it as the
        // layout defines it.
        menuContent.setVisibility(View.VISIBLE);
        menuContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatDiscoveryFriendPhoto.this, ChatDiscoveryIssueInfo.class);
                intent.putExtra("camera", "3");
                startActivity(intent);
                dialog.dismiss();
            }
        });

        TextView cancel = (TextView) iconSetMenu.findViewById(R.id.icon_set_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }




    /**
     * Posts page, pageSize and phone to the album endpoint and shows loadingDialog until either
     * callback dismisses it; both callbacks also reset findPhotoOver and close the refresh
     * indicator.
     */
    private void initGetInfo(String mxPhone) throws UnsupportedEncodingException {

        loadingDialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<IMPhotoBean>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<IMPhotoBean>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        loadingDialog.dismiss();
                        findPhotoOver = true;
                        refreshComplete();
                        LogUtils.v("网络异常!");
                        Toast.makeText(ChatDiscoveryFriendPhoto.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(MyResponse<IMPhotoBean> response) {
                        loadingDialog.dismiss();
                        findPhotoOver = true;
                        refreshComplete();
                        // A result of 1 means success; any other result only shows a toast and
                        // leaves the list and page counts as they were.
                        if (response.getResult() == 1) {
                            // page is read when the reply arrives, not when the request was sent,
                            // and page 1 replaces the list while any other page is appended.
                            if (page == 1) {
                                list.clear();
                                list.addAll(response.getObj().getList());
                            } else {
                                list.addAll(response.getObj().getList());
                            }

                            // Today's date is compared with the first group's date; Calendar
                            // months start at 0, so March is read as 2 and becomes 3.
                            Calendar now = Calendar.getInstance();
                            int year = now.get(Calendar.YEAR);
                            int month = now.get(Calendar.MONTH); // 注意月份是从0开始的
                            month += 1;
                            int day = now.get(Calendar.DAY_OF_MONTH);


                            //                                                是否在列表添加条目
                            if (flag && page == 1) {
                                if (!list.isEmpty() && (year == Integer.valueOf(list.get(0).getYear())) && (month == Integer.valueOf(list.get(0).getMonth())) && (day == Integer.valueOf(list.get(0).getDay()))) {
                                    // If the first entry of today's group already has id "0", no
                                    // second placeholder is added.
                                    if (!"0".equals(list.get(0).getContent().get(0).getId())) {
                                        List<IMPhotoImages> images = new ArrayList<IMPhotoImages>();
                                        IMPhotoContentBean impcb = new IMPhotoContentBean("", "0", "", images);
                                        list.get(0).getContent().add(0, impcb);
                                    }

                                } else {
                                    // The new group is given only its content list, so its year,
                                    // month and day keep whatever IMPhotoListBean sets by default.
                                    IMPhotoListBean userInfoNew = new IMPhotoListBean();
                                    List<IMPhotoImages> images = new ArrayList<IMPhotoImages>();
                                    IMPhotoContentBean impcb = new IMPhotoContentBean("", "0", "", images);
                                    List<IMPhotoContentBean> listIMP = new ArrayList<IMPhotoContentBean>();
                                    listIMP.add(0, impcb);
                                    userInfoNew.setContent(listIMP);
                                    list.add(0, userInfoNew);
                                }
                            }

                            mChatPhotoListAdapter.refresh(list, flag);

                            // The page count is the ceiling of count over pageSize: count 61 with
                            // pageSize 30 gives 2 with remainder 1, so pageNums is 3, and count 60
                            // gives exactly 2.
                            pageSize = response.getObj().getPageSize();
                            count = response.getObj().getCount();
                            // With count 0, pageNums becomes 0, so the test currentPage < pageNums
                            // fails and every pull-up only closes the indicator.
                            currentPage = response.getObj().getPageNo();
                            if (count % pageSize == 0) {
                                pageNums = count / pageSize;
                            } else {
                                pageNums = (count / pageSize) + 1;
                            }
                            LogUtils.v("pageNums=" + pageNums);

                        } else {
                            Toast.makeText(ChatDiscoveryFriendPhoto.this, "获取数据为空！", Toast.LENGTH_SHORT).show();
                        }
                    }
                };
        // The request runs asynchronously, and the callbacks above change the list, the counters
        // and findPhotoOver when it finishes.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "getMxcontentByDatePhone", resultCallback,
                new OkHttpClientManager.Param("pageNo", page + ""),
                new OkHttpClientManager.Param("pageSize", pageSize + ""),
                new OkHttpClientManager.Param("phone", mxPhone));
    }


    //  拍照框相关------------------------------------------------------------
    @Override
    public void takeSuccess(TResult result) {
        // A null result is ignored, and a callCamera value other than "1" or "2" only writes a log
        // line.
        if (result != null) {
            if ("1".equals(callCamera)) {
                try {
                    Bitmap mBitmap = null;
                    // The camera branch uses the compressed file when a non-empty compressed path
                    // exists and otherwise falls back to the original file.
                    if (result.getImage().getCompressPath() != null && result.getImage().getCompressPath().length() > 0) {
                        mBitmap = BitmapFactory.decodeFile(result.getImage().getCompressPath());
                    } else {
                        mBitmap = BitmapFactory.decodeFile(result.getImage().getOriginalPath());
                    }
                    // The upload starts only when the file could be decoded and the album's phone
                    // is known; any exception is printed and the cover stays as it was.
                    if (mBitmap != null && mxPhone != null && mxPhone.length() > 0) {
                        setBackgroudPicture(Tools.bitmap2BaseArray(mBitmap), mxPhone);                       //数据保存到服务器
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("2".equals(callCamera)) {
                try {
                    // The gallery branch decodes only the compressed path, and both the length
                    // check and the upload call bitmap2BaseArray on the bitmap.
                    Bitmap bitmap = BitmapFactory.decodeFile(result.getImage().getCompressPath());
                    if (Tools.bitmap2BaseArray(bitmap).length() > 0 && mxPhone != null && mxPhone.length() > 0) {
                        setBackgroudPicture(Tools.bitmap2BaseArray(bitmap), mxPhone);                       //数据保存到服务器
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                LogUtils.v("3-----------------");
            }
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // Any failure from the picker, including a refused camera permission, ends in this toast
        // and nothing is uploaded.
        LogUtils.v("拍照失败！");
        Toast.makeText(ChatDiscoveryFriendPhoto.this, "拍照失败,请查看是否允许本软件拍照！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void takeCancel() {
    }

    /**
     * Uses the takePhoto field directly; onCreate has already created it through getTakePhoto.
     */
    private void sendPhotoGraph(String type) {
        if ("1".equals(type)) {
            new TakePictureUtil().takePicture22(takePhoto);//从相机获取
        } else if ("2".equals(type)) {
            new TakePictureUtil().takePicture20(takePhoto);//从相册获取
        } else {
            LogUtils.v("3");
        }
    }

    //    拍照相关--------------------------------------------------------------------------------------------------------------------------
    public TakePhoto getTakePhoto() {
        // Created on first use and bound through TakePhotoInvocationHandler, so calls on it go
        // through this activity's invoke check first.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the system's permission answer into a TakePhoto permission type and resumes the
        // stored invokeParam with it.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);

    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // WAIT means a system permission request is still pending, so the call is kept for
        // onRequestPermissionsResult; any other type is returned as it is.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }


    /**
     * Asks the background endpoint with type "0" for the stored cover path of the given phone and
     * shows it in mDiscoveryBack.
     */
    public void checkBackgroudStatus(String phone) {
        OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (ld != null) {
                            ld.dismiss();
                        }

                        LogUtils.v("网络异常!");
                        Toast.makeText(ChatDiscoveryFriendPhoto.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(MyResponse<ResultBean> response) {
                        // A screen already left has no window for the dialog or the cover.
                        if (isDestroyed()) return;
                        if (ld != null) {
                            ld.dismiss();
                        }

                        if (response.getResult() == 1) {
                            LogUtils.v("---------------获取背景图---------------------");
                            // An empty or missing path keeps whatever the cover view already
                            // shows.
                            if (response.getObj().getStr() != null && response.getObj().getStr().length() > 0) {
                                // Disk and memory caching are both off, so each call loads the
                                // image from the server again rather than reusing an earlier copy
                                // of the same path.
                                Glide.with(ChatDiscoveryFriendPhoto.this)
                                        .load(OkHttpClientManager.photoip + response.getObj().getStr())
                                        .centerCrop()
                                        .placeholder(R.mipmap.im_friend_backgroud1)
                                        .error(R.mipmap.im_friend_backgroud1)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .into(mDiscoveryBack);
                            }
                        }
                    }
                };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "mxFriendCircleBgManagert", resultCallback,
                new OkHttpClientManager.Param("ios", "0"),
                new OkHttpClientManager.Param("type", "0"),
                new OkHttpClientManager.Param("phone", phone));
    }


    /**
     * Uploads the converted picture to the same endpoint with type "1"; on success
     * checkBackgroudStatus reads the new path back and shows it.
     */
    public void setBackgroudPicture(String photo, final String mxPhone) {
        OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (ld != null) {
                            ld.dismiss();
                        }

                        LogUtils.v("网络异常!");
                        Toast.makeText(ChatDiscoveryFriendPhoto.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(MyResponse<ResultBean> response) {
                        if (ld != null) {
                            ld.dismiss();
                        }

                        if (response.getResult() == 1) {
                            // Uses the mxPhone parameter passed to this method, not the activity
                            // field of the same name.
                            if (mxPhone != null && mxPhone.length() > 0) {
                                checkBackgroudStatus(mxPhone);
                            }
                        }
                    }
                };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "mxFriendCircleBgManagert", resultCallback,
                new OkHttpClientManager.Param("ios", "0"),
                new OkHttpClientManager.Param("photo", photo),
                new OkHttpClientManager.Param("type", "1"),
                new OkHttpClientManager.Param("phone", mxPhone));
    }

    /**
     * onRefreshComplete is posted 100 ms later rather than called directly, so it runs after the
     * refresh callback that triggered it has returned.
     */
    private void refreshComplete() {
        friendphoto.postDelayed(new Runnable() {
            @Override
            public void run() {
                friendphoto.onRefreshComplete();
            }
        }, 100);
    }

    /**
     * Looks up the person by mxCode and uses only the first entry of the reply; that reply is the
     * only place that sets mxPhone and the other profile fields.
     */
    private void getUserInfo(String mxCode) {
        OkHttpClientManager.ResultCallback<MyResponse<List<IMUserInfo3>>> resultCallback =
                new OkHttpClientManager.ResultCallback<MyResponse<List<IMUserInfo3>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(MyResponse<List<IMUserInfo3>> response) {
                        if (response.getResult() == 1 && response.getObj().size() > 0) {
                            try {
                                mxPhone = response.getObj().get(0).getPhone();
                                mxNickName = response.getObj().get(0).getNickName();
                                mxName = response.getObj().get(0).getName();
                                mxIcon = response.getObj().get(0).getPhoto();
                                dev_type = response.getObj().get(0).getDev_type();
                                chanel_id = response.getObj().get(0).getChanel_id();

                                // An empty real name falls back to the nickname when the nickname
                                // is non-empty; a non-empty or null real name is shown as it is.
                                if (mxName != null && mxName.length() <= 0) {
                                    if (mxNickName != null && mxNickName.length() > 0) {
                                        myName.setText(mxNickName);
                                    } else {
                                        myName.setText(mxName);
                                    }
                                } else {
                                    myName.setText(mxName);
                                }

                                // The avatar is cached on disk and in memory, unlike the cover
                                // picture, which is always fetched again.
                                Glide.with(ChatDiscoveryFriendPhoto.this)
                                        .load(OkHttpClientManager.photoip + mxIcon)
                                        .centerCrop()
                                        .placeholder(R.mipmap.default_avatar)
                                        .error(R.mipmap.default_avatar)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(myIcon);

                                checkBackgroudStatus(mxPhone);

                                // onResume skipped loading while mxPhone was empty, so this is
                                // where page 1 is first requested; if some other load has already
                                // filled the list, this step is skipped.
                                if (list.size() == 0) {
                                    LogUtils.v("list.size()==0");
                                    page = 1;
                                    initGetInfo(mxPhone);
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "getMxUserInfos", resultCallback,
                new OkHttpClientManager.Param("mxCodeorTophone", mxCode));
    }


}
