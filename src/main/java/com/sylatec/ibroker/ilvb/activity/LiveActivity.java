/*
 * Shows the live-streaming home screen: a profile header, six tabs of rooms or hosts fetched page
 * by page from the backend, and the path by which a viewer joins a live room. Tab clicks and pull
 * gestures set liveInfoType and page, then post a request through OkHttpClientManager. Each
 * callback reads those fields when it runs to decide whether to replace or extend list (rooms,
 * shown by liveAdapter) or list2 (hosts, shown by a fresh LiveStarAdapter2). Joining a room goes
 * audienceEnterRoom, then createRoom, which asks QavsdkControl to enter the room. When the
 * room-create-complete broadcast arrives, the receiver opens AvActivity and calls enterRoom, whose
 * success triggers joinILVBRoom.
 */
package com.sylatec.ibroker.ilvb.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.LiveStarAdapter;
import com.sylatec.ibroker.adapter.LiveStarAdapter2;
import com.sylatec.ibroker.ilvb.HostInfo;
import com.sylatec.ibroker.ilvb.UserInfo;
import com.sylatec.ibroker.ilvb.Util;
import com.sylatec.ibroker.ilvb.control.QavsdkControl;
import com.sylatec.ibroker.main.IBrokerApplication;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.ILVBRoom;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also implements SwipeRefreshLayout.OnRefreshListener, but the pull-to-refresh list below uses
 * its own OnRefreshListener2; onRefresh only posts a delayed message.
 */
public class LiveActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "LiveActivity";

    /**
     * Posted by mUpdateLiveListTimerTask; mHandler's switch has no case for it, so it falls to
     * default.
     */
    public static final int UPDATE_LIVE_TIMER_TASK = 4;
    public static final int UPDATE_USER_LOGO = 8;

    private static final int DIALOG_LOGIN = 0;
    private static final int DIALOG_LOGOUT = 1;
    /**
     * The dialog id startContext shows when starting the AV context returns a nonzero code.
     */
    private static final int DIALOG_LOGIN_ERROR = 2;


    public static final int REFRESH_ING = 1;
    public static final int REFRESH_COMPLETE = 2;

    /**
     * Tab ids held in liveInfoType. The four room tabs map to the backend type parameter as
     * FAVOUR→3, HOT→1, NEW→2, VIDEOS→0; FAVOUR2 and FANS call the like-list endpoints instead.
     */
    public static final int LIVE_INFO_TYPE_FAVOUR = 0;
    public static final int LIVE_INFO_TYPE_HOT = 1;
    public static final int LIVE_INFO_TYPE_NEW = 2;
    public static final int LIVE_INFO_TYPE_VIDEOS = 3;
    public static final int LIVE_INFO_TYPE_FAVOUR2 = 4;
    public static final int LIVE_INFO_TYPE_FANS = 5;

    /**
     * Starts on the favour tab, matching tabCurrent = tabFavour in onCreate, so the first
     * reductionTab restyles the right view.
     */
    int liveInfoType = LIVE_INFO_TYPE_FAVOUR;

    /**
     * Filled by audienceEnterRoom and read later by the broadcast receiver and enterRoom, so they
     * describe the room most recently chosen.
     */
    private String roomId, roomOwner, anchorId, groupId;

    /**
     * Result of the last startContext call; 0 means success.
     */
    private int mLoginErrorCode = 0;

    private Context ctx = null;


    /**
     * Rooms for the four room tabs (bound to liveAdapter), while list2 holds hosts for the follow
     * and fans tabs (bound to liveAdapter2). Page 0 responses clear them; later pages append.
     */
    private List<ILVBRoom> list = new ArrayList<>();
    private List<HostInfo> list2 = new ArrayList<>();
    TextView name, tel, score;
    TextView tabHot;
    TextView tabNew;
    TextView tabFavour;
    TextView tabVideo;
    TextView tabFavour2;
    TextView tabFans;
    /**
     * The highlighted tab view; reductionTab restyles it using the old liveInfoType, so it must
     * stay in step with that field.
     */
    TextView tabCurrent;
    ImageView btnBack;
    ImageView btnSearchStar;
    ImageView avatar;
    LinearLayout head;
    ImageView btnCreateLive;
    private LiveStarAdapter liveAdapter;
    private LiveStarAdapter2 liveAdapter2;
    private PullToRefreshListView live_refreshListview;
    private View headView;
    IBrokerApplication mIBrokerApplication;
    UserInfo mSelfUserInfo;
    QavsdkControl mQavsdkControl;

    /**
     * Each run posts UPDATE_LIVE_TIMER_TASK so the work happens on mHandler's thread rather than
     * the timer's.
     */
    private TimerTask mUpdateLiveListTimerTask = new TimerTask() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(UPDATE_LIVE_TIMER_TASK);
        }
    };

    /**
     * Built with a Callback on the thread creating the activity, the main thread. It is passed to
     * every LiveStarAdapter2, so messages can come from those list rows.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // On 100, refreshes the three count labels and, only when the follow or fans tab
                // is shown, reloads that list from page 0; room tabs are left as they are.
                case 100:
                    getILVBLikeUserCount();
                    switch (liveInfoType) {
                        case LIVE_INFO_TYPE_FAVOUR2:
                            showFavour2();
                            break;
                        case LIVE_INFO_TYPE_FANS:
                            showFans();
                            break;
                    }
                    break;

                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too, as the Handler API
            // defines for a Callback.
            return false;
        }
    });

    /**
     * Zero-based page of the shown tab. Each showX resets it to 0 and a pull-up increments it
     * before the request, e.g. two pull-ups send index 2 with count 20.
     */
    private int page;
    /**
     * Makes only the first create-complete broadcast seen by this activity wait one second before
     * AvActivity is started.
     */
    private boolean isFirst = true;


    /**
     * 注册广播
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Acts only when the user is not the room creator; audienceEnterRoom clears that flag
            // before entering a room so its broadcasts get through.
            if (!mSelfUserInfo.isCreater()) {
                if (action.equals("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE")) {
                    Log.d(TAG, "liveAcitivity onReceive ACTION_ROOM_CREATE_COMPLETE");
                    // A missing extra reads as 0 and so counts as success.
                    int mCreateRoomErrorCode = intent.getIntExtra(
                            "av_error_result", 0);
                    if (isFirst) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        isFirst = false;
                    }

                    if (mCreateRoomErrorCode == 0) { // 创建房间成功
                        // Passes the ids stored by audienceEnterRoom, with a starting praise count
                        // of 0, to the room screen.
                        startActivity(new Intent(LiveActivity.this, AvActivity.class).putExtra
                                ("roomnum", roomNum).putExtra("roomId", roomId).putExtra
                                ("selfIdentifier", roomOwner).putExtra("ANCHORID", anchorId).putExtra("groupid", groupId).putExtra("praisenum", 0));
                        // Runs after AvActivity is started, so the viewer report and the join
                        // request go out while the room screen opens.
                        enterRoom();
                    }
                } else if (action.equals("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE")) {
                }
                // Logged for both handled actions while not creator; the close-room branch does
                // nothing else.
                Log.d(TAG, "WL_DEBUG ANR  onReceive action = " + action + " Out");
            }
        }
    };
    /**
     * Room number parsed in audienceEnterRoom and passed to AvActivity and enterRoom.
     */
    private int roomNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_home);

        ctx = this;

        // 注册广播按事件
        IntentFilter intentFilter = new IntentFilter();
        // Paired with unregisterReceiver in onDestroy; the receiver handles only these two
        // actions.
        intentFilter.addAction("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE");
        intentFilter.addAction("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE");
        registerReceiver(mBroadcastReceiver, intentFilter);

        IBrokerApplication mIBrokerApplication = (IBrokerApplication) getApplication();
        mQavsdkControl = mIBrokerApplication.getQavsdkControl();
        mSelfUserInfo = mIBrokerApplication.getMyselfUserInfo();


        // The status-bar spacer is shown only on KitKat and later; on earlier versions it keeps
        // its layout visibility.
        ImageView customStatusBar = (ImageView) findViewById(R.id.live_home_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        btnBack = (ImageView) findViewById(R.id.live_home_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnSearchStar = (ImageView) findViewById(R.id.live_home_search_star);
        btnSearchStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx, LiveStarSearchActivity.class);
                startActivity(intent);
            }
        });


        tabFavour = (TextView) findViewById(R.id.live_home_tab_favour);
        // The favour tab starts highlighted: underline set here, its colour coming from the
        // layout.
        tabFavour.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tabFavour.getPaint().setAntiAlias(true);
        tabCurrent = tabFavour;
        tabFavour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab listener returns early when its tab is already shown. Otherwise it
                // un-highlights the old tab, loads the new one from page 0 and highlights the new
                // view; reductionTab must come before showX, as showX overwrites liveInfoType.
                if (liveInfoType == LIVE_INFO_TYPE_FAVOUR) {
                    return;
                }
                reductionTab();
                showFavour();
                tabCurrent = tabFavour;
                tabCurrent.setTextColor(getResources().getColor(R.color.colorLightBlue));
                // Only the three room tabs favour, hot and new get an underline; reductionTab
                // clears it by replacing their paint flags.
                tabCurrent.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tabCurrent.getPaint().setAntiAlias(true);
            }
        });
        tabHot = (TextView) findViewById(R.id.live_home_tab_hot);
        tabHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (liveInfoType == LIVE_INFO_TYPE_HOT) {
                    return;
                }
                reductionTab();
                showHot();
                tabCurrent = tabHot;
                tabCurrent.setTextColor(getResources().getColor(R.color.colorLightBlue));
                tabCurrent.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tabCurrent.getPaint().setAntiAlias(true);
            }
        });
        tabNew = (TextView) findViewById(R.id.live_home_tab_new);
        tabNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (liveInfoType == LIVE_INFO_TYPE_NEW) {
                    return;
                }
                reductionTab();
                showNew();
                tabCurrent = tabNew;
                tabCurrent.setTextColor(getResources().getColor(R.color.colorLightBlue));
                tabCurrent.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tabCurrent.getPaint().setAntiAlias(true);
            }
        });
        tabVideo = (TextView) findViewById(R.id.live_home_tab_video);
        tabVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (liveInfoType == LIVE_INFO_TYPE_VIDEOS) {
                    return;
                }
                reductionTab();
                // Video, follow and fans tabs are highlighted by colour only, and reductionTab
                // greys them again.
                showVideo();
                tabCurrent = tabVideo;
                tabCurrent.setTextColor(getResources().getColor(R.color.colorLightBlue));
            }
        });
        tabFavour2 = (TextView) findViewById(R.id.live_home_tab_favour2);
        tabFavour2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (liveInfoType == LIVE_INFO_TYPE_FAVOUR2) {
                    return;
                }
                reductionTab();
                showFavour2();
                tabCurrent = tabFavour2;
                tabCurrent.setTextColor(getResources().getColor(R.color.colorLightBlue));
            }
        });
        tabFans = (TextView) findViewById(R.id.live_home_tab_fans);
        tabFans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (liveInfoType == LIVE_INFO_TYPE_FANS) {
                    return;
                }
                reductionTab();
                showFans();
                tabCurrent = tabFans;
                tabCurrent.setTextColor(getResources().getColor(R.color.colorLightBlue));
            }
        });

        avatar = (ImageView) findViewById(R.id.live_home_avatar);
        // Profile fields come from the logged-in user held statically by MainActivity, so it must
        // be set before this screen opens.
        Tools.displayImageByImageLoader(MainActivity.user.getUserDetail().getIcon(), avatar);

        name = (TextView) findViewById(R.id.live_home_name);
        name.setText(MainActivity.user.getUserDetail().getName());
        tel = (TextView) findViewById(R.id.live_home_tel);
        tel.setText("Tel:" + MainActivity.user.getPhone());
        // Its visibility and text are set later by getILVBPermission and getILVBUserInfo.
        score = (TextView) findViewById(R.id.live_home_score);
        // Shown or hidden by getILVBPermission depending on whether the user may broadcast.
        btnCreateLive = (ImageView) findViewById(R.id.live_home_create_video);

        btnCreateLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LiveActivity.this, LiveCreateActivity.class));
            }
        });

        live_refreshListview = (PullToRefreshListView) findViewById(R.id.live_refreshListView);
        headView = View.inflate(LiveActivity.this, R.layout.live_star_large, null);
        head = (LinearLayout) headView.findViewById(R.id.header_view);
        // The header is added before setAdapter, which ListView needs on platform versions before
        // KitKat.
        live_refreshListview.getRefreshableView().addHeaderView(headView);

        liveAdapter = new LiveStarAdapter(this);
        live_refreshListview.setAdapter(liveAdapter);
        // BOTH enables pull-down to reload and pull-up to load the next page.
        live_refreshListview.setMode(PullToRefreshBase.Mode.BOTH);
        live_refreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                showCurrentTab();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request so the callback, reading page when it runs,
                // appends rather than replaces. Each case mirrors the type used by the matching
                // showX.
                page++;
                switch (liveInfoType) {
                    case LIVE_INFO_TYPE_FAVOUR:
                        getILVBRoom(page, 20, 3);
                        break;
                    case LIVE_INFO_TYPE_HOT:
                        getILVBRoom(page, 20, 1);
                        break;
                    case LIVE_INFO_TYPE_NEW:
                        getILVBRoom(page, 20, 2);
                        break;
                    case LIVE_INFO_TYPE_VIDEOS:
                        getILVBRoom(page, 20, 0);
                        break;
                    case LIVE_INFO_TYPE_FAVOUR2:
                        getILVBLikeUserList(MainActivity.user.getUserDetail().getID(), page, 20);
                        break;
                    case LIVE_INFO_TYPE_FANS:
                        getILVBBeLikeUserList(MainActivity.user.getUserDetail().getID(), page, 20);
                        break;
                }
            }
        });

        // 开始上下文
        startContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to the screen, so permission, counts and the shown tab are refetched
        // after creating a live room or leaving one.
        getILVBPermission(MainActivity.user.getPhone());
        getILVBLikeUserCount();
        showCurrentTab();
        visibleHeaderView();
    }

    /** Reloads the tab that is shown from its first page, as a pull-down does. */
    private void showCurrentTab() {
        switch (liveInfoType) {
            case LIVE_INFO_TYPE_FAVOUR:
                showFavour();
                break;
            case LIVE_INFO_TYPE_HOT:
                showHot();
                break;
            case LIVE_INFO_TYPE_NEW:
                showNew();
                break;
            case LIVE_INFO_TYPE_VIDEOS:
                showVideo();
                break;
            case LIVE_INFO_TYPE_FAVOUR2:
                showFavour2();
                break;
            case LIVE_INFO_TYPE_FANS:
                showFans();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 开始上下文
     */
    private void startContext() {
        Log.i(TAG, "initAVSDKStep -1 : ProgramListActivity " + mQavsdkControl.hasAVContext());
        if (!mQavsdkControl.hasAVContext()) {

            String phone = mSelfUserInfo.getUserPhone();
            Log.e(TAG, "import phone: " + phone);
            mLoginErrorCode = mQavsdkControl.startContext("acc" + phone, "12345678");
            Log.i(TAG, "startContext mLoginErrorCode   " + mLoginErrorCode);
            if (mLoginErrorCode != 0) {
                Log.e(TAG, "startContext mLoginErrorCode   " + mLoginErrorCode);
                showDialog(DIALOG_LOGIN_ERROR);
            }
            refreshWaitingDialog();
        }
    }

    /**
     * Restores the look of tabCurrent according to the tab being left: the three room tabs go
     * white with the underline removed, the other three go grey. Must run while liveInfoType still
     * names the old tab.
     */
    void reductionTab() {
        switch (liveInfoType) {
            case LIVE_INFO_TYPE_FAVOUR:
                tabCurrent.setTextColor(getResources().getColor(R.color.colorWhite));
                // Setting the flags replaces them all, which drops UNDERLINE_TEXT_FLAG and keeps
                // anti-aliasing.
                tabCurrent.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
                break;
            case LIVE_INFO_TYPE_HOT:
                tabCurrent.setTextColor(getResources().getColor(R.color.colorWhite));
                tabCurrent.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
                break;
            case LIVE_INFO_TYPE_NEW:
                tabCurrent.setTextColor(getResources().getColor(R.color.colorWhite));
                tabCurrent.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
                break;
            case LIVE_INFO_TYPE_VIDEOS:
                tabCurrent.setTextColor(getResources().getColor(R.color.gray_text));
                break;
            case LIVE_INFO_TYPE_FAVOUR2:
                tabCurrent.setTextColor(getResources().getColor(R.color.gray_text));
                break;
            case LIVE_INFO_TYPE_FANS:
                tabCurrent.setTextColor(getResources().getColor(R.color.gray_text));
                break;
        }
    }

    /**
     * Each showX resets page, records the tab and requests its first 20 items; the callbacks see
     * page == 0 and replace the list.
     */
    void showFavour() {
        page = 0;
        liveInfoType = LIVE_INFO_TYPE_FAVOUR;
        getILVBRoom(0, 20, 3);
    }

    void showHot() {
        page = 0;
        liveInfoType = LIVE_INFO_TYPE_HOT;
        getILVBRoom(0, 20, 1);
    }

    void showNew() {
        page = 0;
        liveInfoType = LIVE_INFO_TYPE_NEW;
        getILVBRoom(0, 20, 2);
    }

    void showVideo() {
        page = 0;
        liveInfoType = LIVE_INFO_TYPE_VIDEOS;
        getILVBRoom(0, 20, 0);
    }

    void showFavour2() {
        page = 0;
        liveInfoType = LIVE_INFO_TYPE_FAVOUR2;
        getILVBLikeUserList(MainActivity.user.getUserDetail().getID(), 0, 20);
    }

    void showFans() {
        page = 0;
        liveInfoType = LIVE_INFO_TYPE_FANS;
        getILVBBeLikeUserList(MainActivity.user.getUserDetail().getID(), 0, 20);
    }

    /**
     * Posts index, count, the user's detail id and the tab type. On error it only ends the refresh
     * spinner; on status 0 it rebinds liveAdapter, because the follow and fans tabs swap
     * liveAdapter2 into the list view.
     */
    private void getILVBRoom(int index, int count, int type) {
        OkHttpClientManager.ResultCallback<MyResponse<List<ILVBRoom>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<ILVBRoom>>>() {
            @Override
            public void onError(Request request, Exception e) {
                if (live_refreshListview.isRefreshing())
                    live_refreshListview.onRefreshComplete();
            }

            @Override
            public void onResponse(MyResponse<List<ILVBRoom>> response) throws JSONException {
                Log.i("ibroker", "response==" + response.getResultObj());
                if (response.getStatus() == 0) {
                    List<ILVBRoom> rooms = response.getResultObj();
                    visibleHeaderView();
                    live_refreshListview.getRefreshableView().setAdapter(liveAdapter);
                    // On the first page the first room fills the header card and the rest fill the
                    // list; e.g. 5 rooms give a header plus 4 rows. Later pages append all rooms
                    // with no header change.
                    if (page == 0) {
                        // 请求分页数据列表
                        if (rooms == null || rooms.size() == 0) {
                            goneHeaderView();
                            live_refreshListview.setVisibility(View.GONE);
                            return;
                        } else {
                            visibleHeaderView();
                            live_refreshListview.setVisibility(View.VISIBLE);
                        }
                        // 添加头部视图,并加载头部数据
                        ILVBRoom headerRoom = rooms.get(0);
                        // Removed so the header room is not repeated as a row.
                        rooms.remove(0);
                        visibleHeaderView();
                        // The room is kept on the view's tag so the click listener reads whichever
                        // room the header shows when it is clicked.
                        headView.setTag(headerRoom);
                        ImageView headerAvatar = (ImageView) headView.findViewById(R.id.live_star_large_avatar);
                        Tools.displayImageByImageLoader(headerRoom.getIcon(), headerAvatar);
                        TextView headerName = (TextView) headView.findViewById(R.id.live_star_large_name);
                        headerName.setText(headerRoom.getName());
                        TextView headerPosition = (TextView) headView.findViewById(R.id.live_star_large_position);
                        headerPosition.setText("" + headerRoom.getiLVBrealtyName());
                        TextView headerAudiences = (TextView) headView.findViewById(R.id.live_star_large_audiences);
                        headerAudiences.setText(headerRoom.getWatchNums() + "人在观看");
                        ImageView headerCover = (ImageView) headView.findViewById(R.id.live_star_large_cover);
                        Tools.displayImageByImageLoader(headerRoom.getIcon(), headerCover);
                        TextView headerPlay = (TextView) headView.findViewById(R.id.live_star_large_play);
                        // Status 0 is treated as recorded playback and 1 as live; any other status
                        // keeps the label text from before.
                        if (headerRoom.getIlVBRoomStatus() == 0) {
                            headerPlay.setText("回放");
                        } else if (headerRoom.getIlVBRoomStatus() == 1) {
                            headerPlay.setText("直播");
                        }
                        headerPlay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ILVBRoom iLVBRoom = (ILVBRoom) headView.getTag();
                                // A recorded room is opened in an external player via ACTION_VIEW
                                // with type video/mp4; a live room is joined as audience.
                                if (iLVBRoom.getIlVBRoomStatus() == 0) {
                                    Toast.makeText(LiveActivity.this, "播放视频", Toast.LENGTH_SHORT).show();
                                    //我们用uri设置视频的路径
                                    Uri uri = Uri.parse(iLVBRoom.getRecVideoURL());
                                    //调用系统自带的播放器
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    Log.v("URI:::::::::", uri.toString());
                                    intent.setDataAndType(uri, "video/mp4");
                                    startActivity(intent);
                                } else if (iLVBRoom.getIlVBRoomStatus() == 1) {
                                    audienceEnterRoom(iLVBRoom);
                                }
                            }
                        });
                        // Cleared only here, so the old page-0 rows are dropped just when a new
                        // non-empty first page arrives.
                        list.clear();
                    }
                    list.addAll(rooms);
                    liveAdapter.setData(list);
                    liveAdapter.notifyDataSetChanged();
                    // Ends the spinner only for status 0; other statuses leave the list untouched.
                    if (live_refreshListview.isRefreshing())
                        live_refreshListview.onRefreshComplete();
                }

            }
        };

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/ILVB/GetILVBRoom",
                resultCallback,
                new OkHttpClientManager.Param("index", "" + index),
                new OkHttpClientManager.Param("count", "" + count),
                new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()),
                new OkHttpClientManager.Param("type", "" + type));
    }


    /**
     * Copies the room's ids into fields read later by the broadcast receiver and enterRoom, marks
     * the user as a non-creator so the receiver reacts, then enters the room.
     */
    public void audienceEnterRoom(ILVBRoom iLVBRoom) {

        groupId = iLVBRoom.getGroup();
        // parseInt throws NumberFormatException if the room field is not a whole number, before
        // any field after it is set.
        roomNum = Integer.parseInt(iLVBRoom.getiLVBRoom());
        roomOwner = iLVBRoom.getiLVBRoomOwner();
        roomId = iLVBRoom.getIlVBRoomId();
        anchorId = iLVBRoom.getID();


        mSelfUserInfo.setIsCreater(false);
        Log.i("ibroker", "audienceEnterRoom::" + "\n" +
                "groupId==" + groupId + "\n" +
                "roomNum==" + roomNum + "\n" +
                "roomOwner==" + roomOwner + "\n" +
                "roomId==" + roomId + "\n" +
                "anchorId==" + anchorId);
        createRoom(roomNum);
    }

    /**
     * Tells the backend that this user joined the room; the reply is only logged and errors are
     * ignored.
     */
    private void joinILVBRoom(String iLVBRoomId, String userDetailId) {
        OkHttpClientManager.ResultCallback<String> resultCallback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) throws JSONException {
                Log.i("ibroker", "response==" + response);
            }
        };

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/ILVB/JoinILVBRoom",
                resultCallback,
                new OkHttpClientManager.Param("iLVBRoomId", iLVBRoomId),
                new OkHttpClientManager.Param("userDetailId", userDetailId));

    }


    /**
     * Fills the video, follow and fans tab labels with the user's open-room, follow and follower
     * counts; on error the labels keep their last text.
     */
    private void getILVBLikeUserCount() {
        OkHttpClientManager.ResultCallback<MyResponse<HostInfo>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<HostInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(MyResponse<HostInfo> response) throws JSONException {
                tabVideo.setText("直播  " + response.getResultObj().getIlVBOpenRoomNum());
                tabFavour2.setText("关注  " + response.getResultObj().getIlVBLikeNums());
                tabFans.setText("粉丝  " + response.getResultObj().getIlVBBeLikeNums());
                Log.i("ibroker", "response==" + response);
            }
        };

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/ILVB/GetILVBLikeUserCount",
                resultCallback,
                new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()));
    }

    /**
     * Loads the hosts the user follows. Each response hides the header card, clears list2 on page
     * 0, appends the page and binds a new LiveStarAdapter2 carrying mHandler so rows can post
     * back.
     */
    private void getILVBLikeUserList(String userDetailId, int index, int count) {
        OkHttpClientManager.ResultCallback<MyResponse<List<HostInfo>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<HostInfo>>>() {
            @Override
            public void onError(Request request, Exception e) {
                if (live_refreshListview.isRefreshing())
                    live_refreshListview.onRefreshComplete();
            }

            @Override
            public void onResponse(MyResponse<List<HostInfo>> response) throws JSONException {
                goneHeaderView();
                live_refreshListview.setVisibility(View.VISIBLE);
                if (page == 0) {
                    list2.clear();
                }
                list2.addAll(response.getResultObj());
                // A new adapter is created on every response, including appended pages, and
                // replaces liveAdapter in the list view.
                liveAdapter2 = new LiveStarAdapter2(LiveActivity.this, mHandler);
                live_refreshListview.getRefreshableView().setAdapter(liveAdapter2);
                liveAdapter2.setData(list2);
                liveAdapter2.notifyDataSetChanged();
                if (live_refreshListview.isRefreshing())
                    live_refreshListview.onRefreshComplete();
            }
        };

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/ILVB/getILVBLikeUserList",
                resultCallback,
                new OkHttpClientManager.Param("userDetailId", userDetailId),
                new OkHttpClientManager.Param("index", "" + index),
                new OkHttpClientManager.Param("count", "" + count));
    }

    /**
     * Loads the user's followers the same way as getILVBLikeUserList, sharing list2 and the
     * handler-backed adapter.
     */
    private void getILVBBeLikeUserList(String userDetailId, int index, int count) {
        OkHttpClientManager.ResultCallback<MyResponse<List<HostInfo>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<HostInfo>>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(MyResponse<List<HostInfo>> response) throws JSONException {
                Log.i("ibroker", "response==" + response);
                goneHeaderView();
                live_refreshListview.setVisibility(View.VISIBLE);
                if (page == 0) {
                    list2.clear();
                }
                list2.addAll(response.getResultObj());
                liveAdapter2 = new LiveStarAdapter2(LiveActivity.this, mHandler);
                live_refreshListview.getRefreshableView().setAdapter(liveAdapter2);
                liveAdapter2.setData(list2);
                liveAdapter2.notifyDataSetChanged();
                if (live_refreshListview.isRefreshing())
                    live_refreshListview.onRefreshComplete();
            }
        };

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/ILVB/GetILVBBeLikeUserList",
                resultCallback,
                new OkHttpClientManager.Param("userDetailId", userDetailId),
                new OkHttpClientManager.Param("index", "" + index),
                new OkHttpClientManager.Param("count", "" + count));
    }

    /**
     * Searches permission by phone: status 1 hides the score and create-live button, status 0
     * shows both and fetches the score; other statuses change nothing. getInt throws JSONException
     * if status is absent.
     */
    private void getILVBPermission(String phone) {
        OkHttpClientManager.ResultCallback<String> resultCallback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getInt("status") == 1) {
                    score.setVisibility(View.GONE);
                    btnCreateLive.setVisibility(View.GONE);
                } else if (jsonObject.getInt("status") == 0) {
                    score.setVisibility(View.VISIBLE);
                    btnCreateLive.setVisibility(View.VISIBLE);
                    getILVBUserInfo();
                }
            }
        };

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/ILVB/GetILVBPermission",
                resultCallback,
                new OkHttpClientManager.Param("searchKey", phone));
    }

    /**
     * Sets the score label to the gift points received; a null result leaves the label as it was.
     */
    void getILVBUserInfo() {
        OkHttpClientManager.ResultCallback<MyResponse<HostInfo>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<HostInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(MyResponse<HostInfo> response) {
                HostInfo hostInfo = response.getResultObj();
                if (hostInfo != null) {
                    score.setText("收到积分:" + hostInfo.getReceiveGift());
                }
            }
        };

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/ILVB/ILVBUserInfo",
                resultCallback,
                new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID()));
    }


    /**
     * Posts a phone and like count to the backend, handing the request OkHttpClientManager's
     * shared resultCallback.
     */
    private void addLikeToILVBUser(String phone, int likeNum) {
        new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) throws JSONException {
                Log.i("ibroker", "response==" + response);
            }
        };

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/ILVB/AddLikeToILVBUser",
                OkHttpClientManager.resultCallback,
                new OkHttpClientManager.Param("phone", phone),
                new OkHttpClientManager.Param("likeNum", "" + likeNum));
    }

    @Override
    public void onRefresh() {
        // 下拉刷新动作
        mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 2000);
    }

    /**
     * Posts a multipart form with a single viewerdata field holding JSON of the room number and
     * the user's phone. Once any HTTP response arrives it records the join with the backend; a
     * network failure stops here.
     */
    private void enterRoom() {
        MultipartBuilder builder = new MultipartBuilder()
                .type(MultipartBuilder.FORM);
        JSONObject object = new JSONObject();
        try {
            // roomNum and the other ids were stored by audienceEnterRoom before the broadcast that
            // leads here.
            object.put("roomnum", roomNum);
            object.put("userphone", mSelfUserInfo.getUserPhone());
            builder.addFormDataPart("viewerdata", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                .url("http://203.0.113.34/enter_room.php")
                .post(builder.build())
                .build();

        Callback callback = new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // OkHttp calls onResponse for any completed exchange, including error status
                // codes, so joinILVBRoom runs whenever the server answered.
                Log.i("ibroker", "response==" + response.toString());
                joinILVBRoom("" + roomId, MainActivity.user.getUserDetail().getID());
            }
        };

        // A fresh client is built for this one call instead of going through OkHttpClientManager.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(callback);
    }


    /**
     * Without network shows a toast and stops; a room number of 0 stops silently. Otherwise asks
     * QavsdkControl to enter the room, with the receiver taking over on the create-complete
     * broadcast.
     */
    private void createRoom(int num) {
        if (!Util.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(ctx, getString(R.string.notify_no_network),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        else if (num == 0) {
            return;
        }
        int nums = num;
        // In environment 1 the room number is replaced by the first five characters of the user's
        // phone, e.g. "1234567890" gives 12345; a phone shorter than five characters throws in
        // substring.
        if (mSelfUserInfo.getEnv() == 1)
        {
            nums = Integer.parseInt(mSelfUserInfo.getUserPhone().substring(0, 5));
        }
        Toast.makeText(ctx, "正在进入直播中...", Toast.LENGTH_LONG).show();

        mQavsdkControl.enterRoom(nums);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    private void refreshWaitingDialog() {
    }

    /**
     * Hides only the inner header layout, not headView, which stays a header row of the list.
     */
    private void goneHeaderView() {
        head.setVisibility(View.GONE);
    }

    private void visibleHeaderView() {
        head.setVisibility(View.VISIBLE);
    }
}
