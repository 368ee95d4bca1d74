/*
 * Runs one chat screen, one-to-one or group, on top of the Hyphenate chat SDK. onCreate reads the
 * chat target from the launching Intent and asks the server for push channel ids. It then builds
 * the input bar and emoticon pages, and fills the static message list from the SDK conversation on
 * the UI thread. Each send path (text, big emoticon, picture, video, location, voice, red bag)
 * builds an EMMessage, marks it as a group message when chatType is CHAT_TYPE_GROUP, hands it to
 * the SDK, appends it to messages and scrolls to the end. Text, picture, video and location sends
 * also push an offline notice through TestPushNotification to the collected Android and iOS
 * channel ids. Leaving the screen clears messages and toChatUser, which are static.
 */
package com.sylatec.ibroker.main.emchat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.BigEmoticonsAdapter;
import com.sylatec.ibroker.adapter.ExpressionAdapter;
import com.sylatec.ibroker.adapter.ExpressionPagerAdapter;
import com.sylatec.ibroker.adapter.HXMessageAdapter;
import com.sylatec.ibroker.bean.BigEmoticons;
import com.sylatec.ibroker.bean.BigEmoticonsList;
import com.sylatec.ibroker.bean.IMGroupDetailInfo2;
import com.sylatec.ibroker.bean.IMUserInfo3;
import com.sylatec.ibroker.bean.IMUserInfo4;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.MyResponse2;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.test.TestPushNotification;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.CommonUtils;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.PublicUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.SmileUtils;
import com.sylatec.ibroker.util.ToastShowUtils;
import com.sylatec.ibroker.util.Tools;
import com.sylatec.ibroker.util.VoicePlayClickListener;
import com.sylatec.ibroker.view.ExpandGridView;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.PathUtil;
import com.hyphenate.util.VoiceRecorder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Several fields are static (instance, messages, chatList, messageAdapter, chatBigImage,
 * toChatUser), so they can be read without a reference to the activity, for example by the static
 * showBigImage. They point at the most recently created instance.
 */
public class ChatActivity extends AppCompatActivity {

    /**
     * Set in onCreate to the newest instance and used as the Context for dialogs and toasts,
     * including from the static showBigImage; nothing in this class resets it.
     */
    public static ChatActivity instance;

    /**
     * The what value that mHandler treats as "list filled", on which it dismisses the loading
     * dialog shown by setAdapter.
     */
    private static final int DATA_LOADED = 0;

    /**
     * 获取到与聊天人的会话对象
     */
    public EMConversation conversation;
    /**
     * Backing list for the message adapter. setAdapter refills it from the conversation, every
     * send path appends to it, scrolling to the top prepends older pages, and finish, both back
     * paths and refresh clear it. Being static, it is shared by all instances.
     */
    public static List<EMMessage> messages = new ArrayList<EMMessage>();

    /**
     * 聊天类型，默认单聊
     */
    private int chatType;

    private ImageView btnBack;
    private Button chatMore, chatModeVoice, chatModeKeyboard;
    public static ListView chatList;
    public static HXMessageAdapter messageAdapter;
    private EditText chatTextEdit;
    private ImageView chatEmoticons;
    private ImageView handleEmoticons;
    private ImageView handleBigEmoticons;
    private LinearLayout chatEmoticonsContainer;
    private LinearLayout chatMoreContainer;
    private ViewPager chatEmoticonsContainerViewPager;
    private ViewPager chatBigEmoticonsContainerViewPager;
    private ImageView chatMicImage;
    private ImageView chatMoreTakePicture;
    private ImageView chatMoreVideo;
    private ImageView chatMorePicture;
    private ImageView chatMoreLocation;
    private ImageView chatUser;
    private TextView chatSend, chatRecordingHint;
    private LinearLayout chatPressToSpeak;
    private RelativeLayout chatRecordingContainer;
    private List<String> resList;
    private List<BigEmoticons> bigEmoticonsList;
    /**
     * Output file for the camera intent, created before the camera starts so that onActivityResult
     * can check the photo was written there; videoFile plays the same role for VIDEO_CAPTURE.
     */
    private File cameraFile;
    private File videoFile;
    /**
     * Fourteen recording animation frames; micImageHandler uses a message's what value directly as
     * the index into this array.
     */
    private Drawable[] micImages;// 话筒动画
    private VoiceRecorder voiceRecorder;   // 语音录制工具类
    public static ImageView chatBigImage;

    private TextView tittleName;
    private LinearLayout barBottom;

    /**
     * myName is the sender prefix of one-to-one push texts; onCreate falls back to the nickname
     * when the stored name is empty.
     */
    private String myName , myNickName;  // 当前登录用户名
    private String groupId,groupName; // 当前登录群号
    /**
     * dev_type "1" routes one-to-one pushes to androidChanels and "2" to iosChanels; any other
     * value sends no push in the text, picture, video and location paths.
     */
    private String dev_type; //用户登录的设备类型 1--Android 2--ios
    private String channel_id;   //当前用户的推送通道
    private String icon;  // 图像地址
    private String nickName;  // 昵称
    private FragmentManager fm;
    LoadingDialog dialog;
    private  LocalBroadcastManager localBroadcastManager;

    private LocalBroadcastManager groupBM;  //群组内删除人数自动退出消息
    private LocalBroadcastManager userBM;   //被好友删除自动退出消息
    /**
     * Conversation id passed to every EMMessage factory and to getConversation: the peer's user id
     * in one-to-one chat, the group id in group chat. finish and both back paths set it to null.
     */
    public static String toChatUser; // 与好友聊天 --用户临时id；群聊--群号

    private static final int VIDEO_CAPTURE = 20; //录制视频请求码

    public static final int CHAT_TYPE_NORMAL = 1;
    public static final int CHAT_TYPE_GROUP = 2;
    public static final int REQUEST_CODE_CAMERA = 18;
    public static final int REQUEST_CODE_LOCAL = 19;
    /**
     * Push targets. In one-to-one chat they hold at most the peer's single channel, added in
     * onCreate or by getUserInfo. In group chat getGroupInfo replaces both with the member
     * channels.
     */
    private List<String> iosChanels = new ArrayList<>();
    private List<String> androidChanels = new ArrayList<>();
    /**
     * Separate notifier objects, so the Android and iOS pushes each keep the listener set in
     * BaiduAndroidPush and BaiduIosPush.
     */
    public TestPushNotification pushAndroidNotification = new TestPushNotification();  //调用百度离线推送 ，安卓
    public TestPushNotification pushIosNotification = new TestPushNotification();  //调用百度离线推送， IOS
    static KeyguardManager mKeyguardManager;
    public com.sylatec.ibroker.main.ChatFragmentOperater chatFragmentOperater;

    public String playMsgId; //录音播放id

    /**
     * 录音动画
     */
    private Handler micImageHandler = new Handler() {
        // Indexes micImages with msg.what, so any what outside 0 to 13 would throw
        // ArrayIndexOutOfBoundsException.
        @Override
        public void handleMessage(android.os.Message msg) {
            // 切换msg切换图片
            chatMicImage.setImageDrawable(micImages[msg.what]);
        }
    };

    /**
     * A no-argument Handler binds to the looper of the thread that runs the field initializer, the
     * UI thread. Posting DATA_LOADED from any thread therefore dismisses the dialog on the UI
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DATA_LOADED:
                    dialog.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        androidChanels.clear();
        iosChanels.clear();
        setContentView(R.layout.fragment_chat);


        // getInstance returns the same process-wide manager for all three fields. groupBM and
        // userBM register the two finish receivers, which onDestroy unregisters, and
        // localBroadcastManager sends the leave notice.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);   //获取实例
        groupBM = LocalBroadcastManager.getInstance(this);   //获取广播实例
        groupBM.registerReceiver(groupDeleteFilter, new IntentFilter("group_delete"));  //群已被删除，退出聊天页面
        userBM = LocalBroadcastManager.getInstance(this);   //获取广播实例
        userBM.registerReceiver(userDeleteFilter, new IntentFilter("user_delete"));  //好友已已被删除，退出聊天页面


        // On API levels below KITKAT the status-bar placeholder view is hidden; on later levels it
        // keeps its layout.
        View StarterBar = findViewById(R.id.em_main_tittle_stater_bar_blue);  //状态栏占位视图，4.4以下隐藏
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (StarterBar != null) {
                StarterBar.setVisibility(View.GONE);
                LogUtils.v("Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT");
            }
        } else {
            LogUtils.v("Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT");
        }


        instance = this;
        myName = SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.MXNAME);
        myNickName = SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.MXNICKNAME);
        // If the stored name is empty but a nickname exists, the nickname is used instead; both
        // getString results must be non-null because length() is called on them.
        if (myName.length() <= 0 && myNickName.length() > 0) {
            myName = myNickName;
        }

        fm = getSupportFragmentManager();
        Intent intent = getIntent();
        channel_id = "";
        dev_type = "";
        // A missing chatType defaults to 1, CHAT_TYPE_NORMAL; any value other than 1 takes the
        // group branch, not only CHAT_TYPE_GROUP.
        chatType = intent.getIntExtra("chatType", 1);// 默认单聊
        if (chatType == CHAT_TYPE_NORMAL) {//单聊
            LogUtils.v("与好友聊天：chatType=" + chatType);
            toChatUser = intent.getStringExtra("chatUser");
            nickName = intent.getStringExtra("nickName");
            // When the Intent carries both dev_type and channel_id, the peer's channel is taken
            // directly; otherwise getUserInfo asks the server. Empty channel ids are not added,
            // and a dev_type other than "1" or "2" leaves both lists empty.
            if (intent.getStringExtra("dev_type") != null && intent.getStringExtra("channel_id") != null) {
                dev_type = intent.getStringExtra("dev_type");
                channel_id = intent.getStringExtra("channel_id");
                if ("1".equals(dev_type)) { //  Android
                    if (channel_id != null && channel_id.length() > 0) {
                        androidChanels.add(channel_id);
                    }
                } else if ("2".equals(dev_type)) {  //IOS
                    if (channel_id != null && channel_id.length() > 0) {
                        iosChanels.add(channel_id);
                    }
                }
            } else {
                // The reply arrives asynchronously, so a push attempted before it returns finds
                // empty channel lists and is skipped.
                getUserInfo(toChatUser);
            }
            icon = intent.getStringExtra("icon");
        } else {  //群聊
            LogUtils.v("在群内聊天：chatType=" + chatType);
            // In group chat the group id serves as both toChatUser and groupId; groupName may be
            // null here, and then getGroupInfo sets the title from the server reply.
            toChatUser = intent.getStringExtra("groupId");
            LogUtils.v("在群内聊天toChatUser=======" + toChatUser);
            groupId = toChatUser;
            groupName = intent.getStringExtra("groupName");
            try {
                getGroupInfo(toChatUser);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        dialog = new LoadingDialog(instance);
        // initViews has to run before initEvents, which attaches listeners to the views it looks
        // up. Both must come before setAdapter, which uses chatList and the dialog created just
        // above.
        initViews();
        initEvents();
        setAdapter();
    }

    /**
     * Posts the peer id to getMxUserInfos. On result 1 it reads the first IMUserInfo3, sets
     * dev_type and channel_id, and adds a non-empty channel to androidChanels when dev_type is "1"
     * and to iosChanels for any other value. An error only prints a stack trace. An empty list or
     * another result code leaves the push targets as they were.
     */
    private void getUserInfo(String toChatUser) {
        OkHttpClientManager.ResultCallback<MyResponse<List<IMUserInfo3>>> listener = new OkHttpClientManager.ResultCallback<MyResponse<List<IMUserInfo3>>>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(MyResponse<List<IMUserInfo3>> response) {
                if (response.getResult() == 1) {
                    if (response.getObj().size() > 0) {
                        IMUserInfo3 m = response.getObj().get(0);
                        dev_type = m.getDev_type();
                        channel_id = m.getChanel_id();
                        if ("1".equals(dev_type)) { //  Android
                            if (channel_id != null && channel_id.length() > 0) {
                                androidChanels.add(channel_id);
                            }
                        } else { //IOS
                            if (channel_id != null && channel_id.length() > 0) {
                                iosChanels.add(channel_id);
                            }
                        }
                    }
                }
            }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "getMxUserInfos", listener
                , new OkHttpClientManager.Param("mxCodeorTophone", toChatUser));
    }


    /**
     * 群组被删除，接收自动退出广播
     */
    private BroadcastReceiver groupDeleteFilter = new BroadcastReceiver() {
        // Finishes the screen on any "group_delete" local broadcast; the Intent's extras are not
        // checked against this group.
        @Override
        public void onReceive(Context context, Intent intent) {
            ChatActivity.this.finish();
        }
    };

    /**
     * 好友被删除，接收自动退出广播
     */
    private BroadcastReceiver userDeleteFilter = new BroadcastReceiver() {
        // Finishes the screen on any "user_delete" local broadcast, without checking which user
        // was deleted.
        @Override
        public void onReceive(Context context, Intent intent) {
            ChatActivity.this.finish();
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without it the LocalBroadcastManager singleton
        // would keep referencing both receivers, and through them this activity.
        groupBM.unregisterReceiver(groupDeleteFilter);
        userBM.unregisterReceiver(userDeleteFilter);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Looks up every view and sets the title icon and text by chat type. It loads the 14
     * microphone frames, builds two pages of small emoticons and three of big ones, and installs
     * the keyboard-height listener on the bottom bar. It needs chatType, nickName and groupName,
     * which onCreate sets first.
     */
    @SuppressLint("NewApi")
    private void initViews() {
        barBottom = (LinearLayout) findViewById(R.id.bar_bottom);
        btnBack = (ImageView) findViewById(R.id.chat_back);
        chatUser = (ImageView) findViewById(R.id.chat_user);
        if (chatType == CHAT_TYPE_NORMAL) {
            assert chatUser != null;
            chatUser.setImageResource(R.mipmap.imuserdetail);
        } else {
            assert chatUser != null;
            chatUser.setImageResource(R.mipmap.imflockicon);
        }
        tittleName = (TextView) findViewById(R.id.chat_name);
        if (chatType == CHAT_TYPE_NORMAL) {
            assert tittleName != null;
            tittleName.setText(nickName);
        } else {
            assert tittleName != null;
            tittleName.setText(groupName);
        }
        chatModeVoice = (Button) findViewById(R.id.chat_mode_voice);
        chatModeKeyboard = (Button) findViewById(R.id.chat_mode_keyboard);
        chatPressToSpeak = (LinearLayout) findViewById(R.id.chat_press_to_speak);
        chatTextEdit = (EditText) findViewById(R.id.chat_text_edit);
        chatEmoticons = (ImageView) findViewById(R.id.chat_emoticons);
        chatMore = (Button) findViewById(R.id.chat_more);
        chatSend = (TextView) findViewById(R.id.chat_send);
        chatEmoticonsContainer = (LinearLayout) findViewById(R.id.chat_emoticons_container);
        chatEmoticonsContainerViewPager = (ViewPager) findViewById(R.id.chat_emoticons_container_view_pager);
        chatBigEmoticonsContainerViewPager = (ViewPager) findViewById(R.id.chat_big_emoticons_container_view_pager);
        handleEmoticons = (ImageView) findViewById(R.id.handle_emoticons);
        handleBigEmoticons = (ImageView) findViewById(R.id.handle_big_emoticons);
        chatMoreContainer = (LinearLayout) findViewById(R.id.chat_more_container);
        chatMoreTakePicture = (ImageView) findViewById(R.id.chat_more_take_picture);
        chatMoreVideo = (ImageView) findViewById(R.id.chat_more_video);
        chatMorePicture = (ImageView) findViewById(R.id.chat_more_picture);
        chatMoreLocation = (ImageView) findViewById(R.id.chat_more_location);
        chatList = (ListView) findViewById(R.id.chat_list);
        chatRecordingContainer = (RelativeLayout) findViewById(R.id.chat_recording_container);
        chatMicImage = (ImageView) findViewById(R.id.chat_mic_image);
        chatRecordingHint = (TextView) findViewById(R.id.chat_recording_hint);
        // The frames are listed 01 to 14 in the order the recording animation steps through them
        // via micImageHandler.
        micImages = new Drawable[]{
                getResources().getDrawable(R.mipmap.record_animate_01),
                getResources().getDrawable(R.mipmap.record_animate_02),
                getResources().getDrawable(R.mipmap.record_animate_03),
                getResources().getDrawable(R.mipmap.record_animate_04),
                getResources().getDrawable(R.mipmap.record_animate_05),
                getResources().getDrawable(R.mipmap.record_animate_06),
                getResources().getDrawable(R.mipmap.record_animate_07),
                getResources().getDrawable(R.mipmap.record_animate_08),
                getResources().getDrawable(R.mipmap.record_animate_09),
                getResources().getDrawable(R.mipmap.record_animate_10),
                getResources().getDrawable(R.mipmap.record_animate_11),
                getResources().getDrawable(R.mipmap.record_animate_12),
                getResources().getDrawable(R.mipmap.record_animate_13),
                getResources().getDrawable(R.mipmap.record_animate_14),
        };
        chatBigImage = (ImageView) findViewById(R.id.chat_big_image);

        // Yields ee_1 to ee_35. getGridChildView puts the first 20 on page 1 and the remaining 15
        // on page 2, so the count must stay at least 20 or subList(0, 20) throws.
        resList = getExpressionRes(35);

        List<View> views = new ArrayList<View>();
        View gv1 = getGridChildView(1);
        View gv2 = getGridChildView(2);
        views.add(gv1);
        views.add(gv2);
        chatEmoticonsContainerViewPager.setAdapter(new ExpressionPagerAdapter(views));

        // The big emoticon pages take 8 items, 8 items and the rest, so bigEmoticonsList needs at
        // least 16 entries or subList throws IndexOutOfBoundsException.
        BigEmoticonsList emoticonsList = new BigEmoticonsList();
        bigEmoticonsList = emoticonsList.getBigEmoticonsList();
        List<View> bigEmoticonsViews = new ArrayList<View>();
        View bigEmoticonsView1 = getBigEmoticonsChildView(1);
        View bigEmoticonsView2 = getBigEmoticonsChildView(2);
        View bigEmoticonsView3 = getBigEmoticonsChildView(3);
        bigEmoticonsViews.add(bigEmoticonsView1);
        bigEmoticonsViews.add(bigEmoticonsView2);
        bigEmoticonsViews.add(bigEmoticonsView3);
        chatBigEmoticonsContainerViewPager.setAdapter(new ExpressionPagerAdapter(bigEmoticonsViews));

        resetSendMsgRl(barBottom);

    }

    /**
     * Shows the loading dialog and creates the adapter on a worker thread; the one-to-one adapter
     * also receives the peer icon. On the UI thread it then attaches the adapter, replaces
     * messages with everything the SDK holds for toChatUser, scrolls to the last row and posts
     * DATA_LOADED to close the dialog. With no conversation the list keeps its contents and only
     * the dialog closes.
     */
    private void setAdapter() {
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (chatType == CHAT_TYPE_NORMAL) {
                    messageAdapter = new HXMessageAdapter(ChatActivity.this, messages, icon, CHAT_TYPE_NORMAL);
                } else {
                    messageAdapter = new HXMessageAdapter(ChatActivity.this, messages, CHAT_TYPE_GROUP);
                }
                // Views may only be touched on the UI thread, so attaching the adapter, reloading
                // and scrolling run inside runOnUiThread rather than on the worker.
                instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chatList.setAdapter(messageAdapter);
                        conversation = EMClient.getInstance().chatManager().getConversation(toChatUser);
                        if (conversation != null) {
                            messages.clear();
                            messages.addAll(conversation.getAllMessages());
                            messageAdapter.notifyDataSetChanged();

                            chatList.setSelection(chatList.getCount() - 1);

                            mHandler.sendEmptyMessage(DATA_LOADED);
                        } else {
                            mHandler.sendEmptyMessage(DATA_LOADED);
                        }
                    }
                });
            }
        }).
                start();
    }

    /**
     * Wires every control of the input bar. The mode buttons switch between text entry and
     * press-to-speak and close both panels. The emoticon and more buttons toggle their own panel
     * and close the other. The text watcher swaps more for send once text exists. The list
     * listeners hide panels on touch and page older messages in at the top.
     */
    private void initEvents() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the back key in onKeyDown: clear the shared list and target,
                // finish, mark the conversation read and send the local "honeyletter_receiver"
                // broadcast. finish clears messages and toChatUser a second time.
                messages.clear();
                toChatUser = null;
                hideKeyboardIfActiveChat();
                finish();
                if (conversation != null) {
                    conversation.markAllMessagesAsRead();
                    conversation = null;
                }
                localBroadcastManager.sendBroadcast(new Intent("honeyletter_receiver"));

            }
        });
        chatUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboardIfActiveChat();
                // Opens the detail screen for the peer or for the group; in one-to-one chat the
                // peer id is passed as "mxCode" together with nickname and icon.
                if (chatType == CHAT_TYPE_NORMAL) {
                    Intent intent = new Intent(ChatActivity.this, ChatSingleDetailActivity.class);
                    intent.putExtra("nickName", nickName);
                    intent.putExtra("icon", icon);
                    intent.putExtra("mxCode", toChatUser);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ChatActivity.this, ChatGroupDetailActivity.class);
                    intent.putExtra("groupId", groupId);
                    startActivity(intent);
                }
            }
        });
        chatModeVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboardIfActiveChat();
                chatModeVoice.setVisibility(View.GONE);
                chatModeKeyboard.setVisibility(View.VISIBLE);
                chatTextEdit.setVisibility(View.GONE);
                chatPressToSpeak.setVisibility(View.VISIBLE);
                chatEmoticonsContainer.setVisibility(View.GONE);
                chatMoreContainer.setVisibility(View.GONE);
            }
        });
        chatModeKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatModeKeyboard.setVisibility(View.GONE);
                chatModeVoice.setVisibility(View.VISIBLE);
                chatPressToSpeak.setVisibility(View.GONE);
                chatTextEdit.setVisibility(View.VISIBLE);
                chatEmoticonsContainer.setVisibility(View.GONE);
                chatMoreContainer.setVisibility(View.GONE);
            }
        });
        chatTextEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatModeVoice.setVisibility(View.VISIBLE);
                chatEmoticonsContainer.setVisibility(View.GONE);
                chatMoreContainer.setVisibility(View.GONE);
            }
        });
        chatTextEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.v("onTextChanged:" + s.toString());
                // In group chat, text ending in @ opens the member picker for request 1101, and
                // onActivityResult appends the chosen name. In one-to-one chat the @ stays plain
                // text. The check runs on every change, so deleting back to a trailing @ opens the
                // picker again.
                if (s.toString().endsWith("@")) {
                    if (chatType != CHAT_TYPE_NORMAL) { //群聊
                        LogUtils.v("-----------------群聊-------- if(text.equals(\"@\")){-------------");
                        //跳转选择要@的群成员
                        Intent intent = new Intent(ChatActivity.this, ChatToSelectList.class);
                        intent.putExtra("groupId", groupId);
                        startActivityForResult(intent, 1101);
                    }
                }
                // Non-empty text shows send and hides more; an empty field, including after the
                // setText("") that follows a send, brings more back.
                if (!TextUtils.isEmpty(s)) {
                    chatMore.setVisibility(View.GONE);
                    chatSend.setVisibility(View.VISIBLE);
                } else {
                    chatMore.setVisibility(View.VISIBLE);
                    chatSend.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.v("afterTextChanged:" + s.toString());
            }
        });
        chatEmoticons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboardIfActiveChat();
                chatMoreContainer.setVisibility(View.GONE);
                chatModeVoice.setVisibility(View.VISIBLE);
                chatModeKeyboard.setVisibility(View.GONE);
                chatTextEdit.setVisibility(View.VISIBLE);
                chatPressToSpeak.setVisibility(View.GONE);
                // Toggles the emoticon panel and forces text-entry mode while closing the more
                // panel, so at most one bottom panel is visible.
                if (chatEmoticonsContainer.getVisibility() == View.VISIBLE){
                    chatEmoticonsContainer.setVisibility(View.GONE);
                }else{
                    chatEmoticonsContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        chatMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboardIfActiveChat();
                chatModeVoice.setVisibility(View.VISIBLE);
                chatModeKeyboard.setVisibility(View.GONE);
                chatTextEdit.setVisibility(View.VISIBLE);
                chatPressToSpeak.setVisibility(View.GONE);
                chatEmoticonsContainer.setVisibility(View.GONE);
                if (chatMoreContainer.getVisibility() == View.VISIBLE){
                    chatMoreContainer.setVisibility(View.GONE);
                }else{
                    chatMoreContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        chatSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = chatTextEdit.getText().toString();
                EMMessage message = EMMessage.createTxtSendMessage(text, toChatUser);
                // In group chat, non-empty text containing @ sets toFlag and other non-empty text
                // clears it. Empty text leaves toFlag as it was, for example as set by
                // onActivityResult after an @ pick.
                if (chatType == CHAT_TYPE_GROUP) {   //群聊
                    LogUtils.v("-----------------群聊---------------------");
                    if (text.isEmpty() || text.length() <= 0) {
                    } else {
                        boolean toContains = text.contains("@");
                        LogUtils.v("发送文字及表情消息:发生了@：toContains=" + toContains);
                        if (toContains) {
                            toFlag = true;
                            LogUtils.v("发送文字及表情消息:发生了@：toFlag=" + toFlag);
                        } else {
                            toFlag = false;
                            LogUtils.v("发送文字及表情消息:发生了@：toFlag=" + toFlag);
                        }
                    }

                    message.setChatType(EMMessage.ChatType.GroupChat);

                    /** 判断@是否提醒  begin**/
                    if (toFlag) {
                        LogUtils.v("--------群聊--------发生@了-------------推送");
                        // @-picked members collected in onActivityResult get a push made of the
                        // group name and the trimmed text. Example: group "G" and text " hi @Bo "
                        // give "G:hi @Bo". Both @ lists are emptied afterwards, whether or not a
                        // push went out, so a pick only applies to this one send.
                        if (toCallAndroid != null && toCallAndroid.size() > 0) {
                            BaiduAndroidPush("小猴找房", groupName + ":" + text.trim(), toCallAndroid);
                            LogUtils.v("--------群聊--------发生@了-------------Android推送");
                        }
                        if (toCallIos != null && toCallIos.size() > 0) {
                            BaiduIosPush("小猴找房", groupName + ":" + text.trim(), toCallIos);
                            LogUtils.v("--------群聊--------发生@了-------------IOS推送");
                        }
                        toFlag = false;
                        toCallAndroid.clear();
                        toCallIos.clear();
                    } else {
                        LogUtils.v("--------群聊--------没有发生@-------------");
                        toCallAndroid.clear();
                        toCallIos.clear();
                    }
                    /** 判断@是否提醒  end**/

                    if (iosChanels != null && iosChanels.size() > 0) {
                        // The same push also goes to every member channel loaded by getGroupInfo.
                        // onActivityResult keeps channels already in these lists out of the @
                        // lists, so one send does not push twice to the same channel.
                        LogUtils.v("--------群聊---------------------ios推送个数：" + iosChanels.size());
                        BaiduIosPush("小猴找房", groupName + ":" + text.trim(), iosChanels);
                    }
                    if (androidChanels != null && androidChanels.size() > 0) {
                        LogUtils.v("--------群聊---------------------android推送个数：" + androidChanels.size());
                        BaiduAndroidPush("小猴找房", groupName + ":" + text.trim(), androidChanels);
                    }
                } else {  //单聊
                    LogUtils.v("-----------------单聊---------------------");
                    // One-to-one pushes use myName as the prefix: myName "user1" and text " ok "
                    // give "user1:ok". Only the list matching dev_type is used.
                    if (dev_type != null && "1".equals(dev_type)) { //  Android
                        if (androidChanels != null && androidChanels.size() > 0) {
                            BaiduAndroidPush("小猴找房", myName + ":" + text.trim(), androidChanels);
                        }
                    } else if (dev_type != null && "2".equals(dev_type)) {  //IOS
                        if (iosChanels != null && iosChanels.size() > 0) {
                            BaiduIosPush("小猴找房", myName + ":" + text.trim(), iosChanels);
                        }
                    }
                }

                // The message is handed to the SDK and then appended and shown straight away; the
                // list does not wait for the send to complete.
                EMClient.getInstance().chatManager().sendMessage(message);
                chatTextEdit.setText("");

                messages.add(message);
                messageAdapter.notifyDataSetChanged();
                chatList.setSelection(chatList.getCount() - 1);
            }
        });

        // The recorder reports to micImageHandler, which swaps the mic frames. PressToSpeakListen
        // starts and stops it, and onPause discards an unfinished recording.
        voiceRecorder = new VoiceRecorder(micImageHandler);
        chatPressToSpeak.setOnTouchListener(new PressToSpeakListen());

        handleEmoticons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatBigEmoticonsContainerViewPager.setVisibility(View.GONE);
                chatEmoticonsContainerViewPager.setVisibility(View.VISIBLE);
            }
        });
        handleBigEmoticons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatEmoticonsContainerViewPager.setVisibility(View.GONE);
                chatBigEmoticonsContainerViewPager.setVisibility(View.VISIBLE);
            }
        });
        chatMoreTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicFromCamera();
            }
        });
        chatMoreVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(instance);
                builder.setTitle("是否发送视频消息？");
                builder.setMessage("视频消息最大支持10M,届时将自动停止！");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // The video goes to a timestamped .mp4 under the SDK video path. Its
                        // directory is created first so the capture app can write there, and
                        // onActivityResult reads the same videoFile.
                        videoFile = new File(PathUtil.getInstance().getVideoPath(), System.currentTimeMillis() + ".mp4");
                        videoFile.getParentFile().mkdirs();
                        Intent startVideoActivityIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        startVideoActivityIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
                        // 10 * 1024 * 1024 with the l suffix is the long 10485760 bytes, the 10 MB
                        // cap announced in the dialog; EXTRA_SIZE_LIMIT takes a long.
                        startVideoActivityIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 10 * 1024 * 1024l);
                        startActivityForResult(startVideoActivityIntent, VIDEO_CAPTURE);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        chatMorePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicFromLocal();
            }
        });

        chatMoreLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatActivity.this, ChatLocationAddress.class);
                intent.putExtra("type", 0);
                // Request 10001 returns address, lat and lan as string extras, which
                // onActivityResult turns into a location message; "type" 0 goes to the picker.
                startActivityForResult(intent, 10001);
            }
        });
        chatList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboardIfActiveChat();
                chatEmoticonsContainer.setVisibility(View.GONE);
                chatMoreContainer.setVisibility(View.GONE);
                // Returning false leaves the touch to the ListView so it still scrolls; the
                // listener only closes the keyboard and the panels.
                return false;
            }
        });
        chatList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 判断滚动到顶部
                if (firstVisibleItem == 0 && messages.size() > 0) {
                    // While the first row is visible, up to 10 messages older than the current
                    // first one are read from the SDK database and put in front. onScroll keeps
                    // firing while row 0 is showing, so each call uses the new first id and may
                    // fetch another page until the database returns none.
                    String startMsgId = messages.get(0).getMsgId();
                    // 加载更多消息
                    if (conversation != null) {
                        List<EMMessage> loadMessages = conversation.loadMoreMsgFromDB(startMsgId, 10);
                        if (loadMessages.size() != 0) {
                            // Inserting at index 0 keeps the list in chronological order, oldest
                            // first.
                            messages.addAll(0, loadMessages);
                            messageAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });

        chatBigImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatBigImage.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Builds one small-emoticon page. Page 1 gets ee_1 to ee_20 and page 2 ee_21 to the end, each
     * followed by the delete_expression item, so 35 names give 21 and 16 cells; any other page
     * number gets only the delete item. Taps act only in text mode, while the keyboard-mode button
     * is hidden.
     */
    @Nullable
    private View getGridChildView(int i) {

        View view = View.inflate(this, R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        if (i == 1) {
            list.addAll(resList.subList(0, 20));
        } else if (i == 2) {
            list.addAll(resList.subList(20, resList.size()));
        }
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = expressionAdapter.getItem(position);
                try {
                    // 文字输入框可见时，才可输入表情
                    // 按住说话可见，不让输入表情
                    if (chatModeKeyboard.getVisibility() != View.VISIBLE) {

                        if (filename != "delete_expression") { // 不是删除键，显示表情
                            // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                            Class<?> clz = Class.forName("com.sylatec.ibroker.util.SmileUtils");
                            Field field = clz.getField(filename);
                            chatTextEdit.append(SmileUtils.getSmiledText(ChatActivity.this, (String) field.get(null)));
                        } else { // 删除文字或者表情
                            if (!TextUtils.isEmpty(chatTextEdit.getText())) {

                                // Delete removes a whole emoticon code when the text from the last
                                // [ up to the cursor is a SmileUtils key, otherwise one character.
                                // Example: body "ab[x]" with the cursor at 5 gives tempStr
                                // "ab[x]", i 2 and cs "[x]". A key deletes range 2 to 5, a non-key
                                // only 4 to 5. Without a [ one character goes, and at cursor 0
                                // nothing changes.
                                int selectionStart = chatTextEdit.getSelectionStart();// 获取光标的位置
                                if (selectionStart > 0) {
                                    String body = chatTextEdit.getText().toString();
                                    String tempStr = body.substring(0, selectionStart);
                                    int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                                    if (i != -1) {
                                        CharSequence cs = tempStr.substring(i, selectionStart);
                                        if (SmileUtils.containsKey(cs.toString()))
                                            chatTextEdit.getEditableText().delete(i, selectionStart);
                                        else
                                            chatTextEdit.getEditableText().delete(selectionStart - 1, selectionStart);
                                    } else {
                                        chatTextEdit.getEditableText().delete(selectionStart - 1, selectionStart);
                                    }
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        return view;
    }

    /**
     * 大表情
     */

    private View getBigEmoticonsChildView(int i) {

        // Page 1 shows big emoticons 0 to 7, page 2 8 to 15 and page 3 16 to the end; any other
        // page number gives an empty grid.
        View view = View.inflate(this, R.layout.big_emoticons_gridview, null);
        GridView gv = (GridView) view.findViewById(R.id.big_emoticons_gv);
        final List<BigEmoticons> list = new ArrayList<BigEmoticons>();
        if (i == 1) {
            list.addAll(bigEmoticonsList.subList(0, 8));
        } else if (i == 2) {
            list.addAll(bigEmoticonsList.subList(8, 16));
        } else if (i == 3) {
            list.addAll(bigEmoticonsList.subList(16, bigEmoticonsList.size()));
        }
        BigEmoticonsAdapter bigEmoticonsAdapter = new BigEmoticonsAdapter(list);
        gv.setAdapter(bigEmoticonsAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A big emoticon is sent as a text message whose body is the emoticon name,
                // carrying em_expression_id and em_is_big_expression "1" attributes. Unlike typed
                // text it sends no push and leaves the input field alone.
                EMMessage message = EMMessage.createTxtSendMessage(list.get(position).getEmoticonsName(), toChatUser);
                message.setAttribute("em_expression_id", list.get(position).getIdentification());
                message.setAttribute("em_is_big_expression", "1");
                if (chatType == CHAT_TYPE_GROUP) {
                    message.setChatType(EMMessage.ChatType.GroupChat);
                }

                EMClient.getInstance().chatManager().sendMessage(message);
                messages.add(message);
                messageAdapter.notifyDataSetChanged();
                chatList.setSelection(chatList.getCount() - 1);

            }
        });
        return view;
    }

    /**
     * 生成表情资源名列表（ee_1 ... ee_getSum）
     */
    public List<String> getExpressionRes(int getSum) {
        // getSum 3 yields ee_1, ee_2, ee_3; zero or a negative count yields an empty list.
        List<String> resList = new ArrayList<String>();
        for (int x = 1; x <= getSum; x++) {
            String filename = "ee_" + x;
            resList.add(filename);
        }
        return resList;
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboardIfActiveChat() {
        // The keyboard is hidden only when the input method is active and a focused view with a
        // window token exists. HIDE_NOT_ALWAYS keeps a keyboard that was forced open.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 从图库选择图片
     */
    public void selectPicFromLocal() {
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1101 returns the member picked after typing @. The real name, else the nickname,
        // is appended with a trailing space to the trimmed current text, and the cursor moves to
        // the end. Example: "hi @" and name "Bo" give "hi @Bo ". getName and getNickName must be
        // non-null here.
        if (requestCode == 1101 && resultCode == RESULT_OK) {
            IMUserInfo4 m;
            LogUtils.v("返回@数据人员");
            m = (IMUserInfo4) data.getSerializableExtra("userInfo");
            LogUtils.v("返回@数据人员m.getChanel_id()=" + m.getChanel_id());
            LogUtils.v("返回@数据人员m.getDev_type()=" + m.getDev_type());
            String content;
            if (m.getName().length() > 0) {  //有真实姓名
                content = chatTextEdit.getText().toString().trim() + m.getName() + " ";
            } else {
                if (m.getNickName().length() > 0) {  //有网络昵称
                    content = chatTextEdit.getText().toString().trim() + m.getNickName() + " ";
                } else {  //即没有真实姓名又没有网络昵称
                    content = chatTextEdit.getText().toString().trim() + " ";
                }
            }
            chatTextEdit.setText(content);
            chatTextEdit.setSelection(content.length());

            // toFlag makes the next group text send push to the @ lists. The channel joins
            // toCallAndroid or toCallIos only if absent from the same platform's member list. With
            // androidChanels ["a","b"], channel "c" is added and "b" stops the scan with toAdd
            // false. An empty member list adds it directly, and another dev_type adds nothing.
            toFlag = true;
            boolean toAdd = false;
            if ("1".equals(m.getDev_type())) { //  Android
                if (androidChanels != null && androidChanels.size() > 0) {
                    for (int i = 0; i < androidChanels.size(); i++) {
                        if (androidChanels.get(i).equals(m.getChanel_id())) {
                            LogUtils.v("包括iosChanels在内，结束查找，不用重复添加");
                            toAdd = false;
                            break;
                        } else {
                            toAdd = true;
                        }
                    }
                    if (toAdd) {
                        toCallAndroid.add(m.getChanel_id());
                    }
                } else {
                    toCallAndroid.add(m.getChanel_id());
                }
                LogUtils.v("返回@数据人员toCallAndroid.size()=" + toCallAndroid.size());
            } else if ("2".equals(m.getDev_type())) {  //IOS
                if (iosChanels != null && iosChanels.size() > 0) {
                    for (int i = 0; i < iosChanels.size(); i++) {
                        if (iosChanels.get(i).equals(m.getChanel_id())) {
                            LogUtils.v("包括iosChanels在内，结束查找，不用重复添加");
                            toAdd = false;
                            break;
                        } else {
                            toAdd = true;
                        }
                    }
                    if (toAdd) {
                        toCallIos.add(m.getChanel_id());
                    }
                } else {
                    toCallIos.add(m.getChanel_id());
                }
                LogUtils.v("返回@数据人员toCallIos.size()=" + toCallIos.size());
            }
        }

        // An empty address sends nothing. Otherwise both coordinates go through
        // Double.parseDouble, so a non-numeric lat or lan throws NumberFormatException.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            if (!"".equals(data.getStringExtra("address")) && data.getStringExtra("address").length() > 0) {
                LogUtils.v("返回地址=" + data.getStringExtra("address"));
                Double lat = Double.parseDouble(data.getStringExtra("lat"));
                Double lan = Double.parseDouble(data.getStringExtra("lan"));
                sendLocationMessage(lat, lan, data.getStringExtra("address"));
            } else {
                LogUtils.v("返回地址" + data.getStringExtra("返回地址为空"));
            }
        }
        // Camera and video results are used only on RESULT_OK and only if the output file named
        // before launch exists.
        if (resultCode == RESULT_OK) {
            // 拍照
            if (requestCode == REQUEST_CODE_CAMERA) {
                if (cameraFile != null && cameraFile.exists())
                    sendPicture(cameraFile.getAbsolutePath());
            }
            // 视频
            if (requestCode == VIDEO_CAPTURE) {
                if (videoFile != null && videoFile.exists()) {
                    MediaMetadataRetriever retriever=new MediaMetadataRetriever();
                    retriever.setDataSource(videoFile.getPath());
                    // The duration is a millisecond string; at the send call "12500" becomes 12
                    // seconds by integer division. A missing duration makes Integer.parseInt
                    // throw.
                    String  time=retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    Bitmap bitmap = null;
                    FileOutputStream fos = null;
                    // A thumbnail from the video is written as JPEG at quality 100 to a
                    // timestamped file under the SDK image path, and its path is sent along with
                    // the video. If no thumbnail can be made the file is still created, empty. The
                    // stream is closed and the bitmap recycled in finally.
                    File file = new File(PathUtil.getInstance().getImagePath(), System.currentTimeMillis() + ".jpg");
                    bitmap = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(), 2);
                    try {
                        // 判断文件夹是否存在
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        fos = new FileOutputStream(file);
                        if (bitmap != null) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        }
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    } finally {
                        try {
                            if (fos != null) { // 关闭文件输出流
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (bitmap != null) {
                            bitmap.recycle();// 释放bitmap图片内存
                            bitmap = null;
                        }
                    }
                    sendVideoMessage(videoFile.getAbsolutePath(), file.getAbsolutePath(), Integer.parseInt(time)/1000);
                }
            }
        }
        // Gallery results are read without checking resultCode; a null data or a null Uri is
        // skipped.
        if (requestCode == REQUEST_CODE_LOCAL) { // 图库选择图片
            if (data != null) {
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    sendPicByUri(selectedImage);
                }
            }
        }
    }

    /***
     * 发送视频消息
     */
    private void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
        EMMessage message = EMMessage.createVideoSendMessage(videoPath, thumbPath, videoLength, toChatUser);
        if (chatType == CHAT_TYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
            /****添加推送消息Begin*******/
            if (iosChanels != null && iosChanels.size() > 0) {
                LogUtils.v("ios推送");
                BaiduIosPush("小猴找房", "" + groupName + ":[视频消息]", iosChanels);
            }
            if (androidChanels != null && androidChanels.size() > 0) {
                LogUtils.v("android推送");
                BaiduAndroidPush("小猴找房", "" + groupName + ":[视频消息]", androidChanels);
            }
            /****添加推送消息END*******/
        } else if (dev_type != null && "1".equals(dev_type)) { //  Android
            LogUtils.v("-----------------单聊---------------------");
            if (androidChanels != null && androidChanels.size() > 0) {
                BaiduAndroidPush("小猴找房", "" + myName + ":[视频消息]", androidChanels);
            }
        } else if (dev_type != null && "2".equals(dev_type)) {  //IOS
            if (iosChanels != null && iosChanels.size() > 0) {
                BaiduIosPush("小猴找房", "" + myName + ":[视频消息]", iosChanels);
            }
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        messages.add(message);
        messageAdapter.notifyDataSetChanged();
        chatList.setSelection(chatList.getCount() - 1);
    }


    /**
     * 根据图库图片uri发送图片
     *
     * @param selectedImage 图片uri
     */
    private void sendPicByUri(Uri selectedImage) {
        // Resolves the picked Uri to a file path through the "_data" column of the first row. When
        // the query returns no cursor, the Uri's own path is taken as a file path. A null path,
        // the string "null" or a missing file shows a centred toast and sends nothing.
        Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex("_data");
            String picturePath = null;
            if (cursor.moveToFirst() && columnIndex >= 0) {
                picturePath = cursor.getString(columnIndex);
            }
            cursor.close();
            cursor = null;

            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            sendPicture(picturePath);
        } else {
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;

            }
            sendPicture(file.getAbsolutePath());
        }

    }

    public void selectPicFromCamera() {
        // Without external storage no photo is taken and only a toast is shown.
        if (!CommonUtils.isExitsSdcard()) {
            Toast.makeText(instance, "SD卡不存在，不能拍照", Toast.LENGTH_SHORT).show();
            return;
        }

        // The timestamped target file and its directory are set up before the camera starts;
        // EXTRA_OUTPUT tells the camera app to write the photo to it.
        cameraFile = new File(PathUtil.getInstance().getImagePath(), System.currentTimeMillis() + ".jpg");
        cameraFile.getParentFile().mkdirs();
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(cameraFile)), REQUEST_CODE_CAMERA);
    }

    /**
     * false is the SDK's send-full-size flag, so the image may be sent compressed. Push routing
     * matches sendVideoMessage and sendLocationMessage: group name in group chat, myName by
     * dev_type in one-to-one chat, followed by a fixed image label.
     */
    private void sendPicture(final String filePath) {
        EMMessage message = EMMessage.createImageSendMessage(filePath, false, toChatUser);
        if (chatType == CHAT_TYPE_GROUP) {   //群聊
            message.setChatType(EMMessage.ChatType.GroupChat);

            /****添加推送消息Begin*******/
            if (iosChanels != null && iosChanels.size() > 0) {
                LogUtils.v("ios推送");
                BaiduIosPush("小猴找房", "" + groupName + ":[图片消息]", iosChanels);
            }

            if (androidChanels != null && androidChanels.size() > 0) {
                LogUtils.v("android推送");
                BaiduAndroidPush("小猴找房", "" + groupName + ":[图片消息]", androidChanels);
            }
            /****添加推送消息END*******/

        } else if (dev_type != null && "1".equals(dev_type)) { //单聊  Android
            LogUtils.v("-----------------单聊---------------------");
            if (androidChanels != null && androidChanels.size() > 0) {
                BaiduAndroidPush("小猴找房", "" + myName + ":[图片消息]", androidChanels);
            }
        } else if (dev_type != null && "2".equals(dev_type)) {  //单聊  IOS
            if (iosChanels != null && iosChanels.size() > 0) {
                BaiduIosPush("小猴找房", "" + myName + ":[图片消息]", iosChanels);
            }
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        messages.add(message);
        messageAdapter.notifyDataSetChanged();
        chatList.setSelection(chatList.getCount() - 1);

    }

    public static void showBigImage(final String localPath, final String path) {
        chatBigImage.setVisibility(View.VISIBLE);
        if (localPath != null && new File(localPath).exists()) {
            int degree = Tools.readPictureDegree(localPath);
            if (degree != 0) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // inSampleSize 2 keeps every second pixel in each direction: a 4000x3000 photo
                // decodes to 2000x1500, a quarter of the memory, before rotation.
                opts.inSampleSize = 2;
                Bitmap b = BitmapFactory.decodeFile(localPath, opts);
                Bitmap newBitmap = Tools.rotaingImageView(degree, b);
                chatBigImage.setImageBitmap(newBitmap);
            } else {
                ImageLoader.getInstance().displayImage("file://" + localPath, chatBigImage);
            }
        } else {
            Tools.displayImageByImageLoader(path, chatBigImage);
        }
        // The long-press listener is replaced on every call, so it captures the localPath and path
        // of the image currently shown.
        chatBigImage.setOnLongClickListener(new View.OnLongClickListener() {


            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(instance);
                builder.setMessage("保存到本地！");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Saving decodes the full-size local file, or loads the remote image
                        // synchronously with memory and disk caching in RGB_565.
                        Bitmap b = null;
                        if (localPath != null && new File(localPath).exists()) {
                            b = BitmapFactory.decodeFile(localPath);
                        } else
                            b = ImageLoader.getInstance().loadImageSync(path, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build());
                        //保存图片到指定路径
                        String name = System.currentTimeMillis() + ".jpg";
                        // The image is stored as PNG under a timestamped name in a fixed folder at
                        // the root of external storage, which is created on first use.
                        String fn = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GreatMonkey";
                        File file = new File(fn);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        File im = new File(file, name);
                        try {
                            FileOutputStream out = new FileOutputStream(im);
                            b.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                            out.close();
                            Toast.makeText(instance, "已经保存", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On any failure the partly written file is deleted, a failure toast
                            // is shown, and the return skips the scan broadcast.
                            im.delete();
                            Toast.makeText(instance, "保存失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //发送广播通知图片更新
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(im);
                        intent.setData(uri);
                        instance.sendBroadcast(intent);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                return true;
            }
        });
    }

    /**
     * Leaving the foreground stops a voice message that is playing and discards a recording in
     * progress, hiding the recording overlay; recorder errors are only printed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayListener != null) {
            // 停止语音播放
            VoicePlayClickListener.currentPlayListener.stopPlayVoice();
        }
        try {
            // 停止录音
            if (voiceRecorder.isRecording()) {
                voiceRecorder.discardRecording();
                chatRecordingContainer.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 更改标题
     */
    public void setTittleName(String changeTittleName) {
        tittleName.setText(changeTittleName);
    }

    /**
     * 监听返回键，与关闭按钮的处理一致
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the same steps as the back button, and super.onKeyDown then runs the default
        // back handling as well; other keys only reach super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:   //点击返回按钮时，
                messages.clear();
                toChatUser = null;
                hideKeyboardIfActiveChat();
                finish();
                if (conversation != null) {
                    conversation.markAllMessagesAsRead();
                    conversation = null;
                }
                localBroadcastManager.sendBroadcast(new Intent("honeyletter_receiver"));
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 清空消息
     */
    public void refresh() {
        // Only the displayed list is emptied and redrawn; the SDK conversation is not changed
        // here.
        messages.clear();
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * 发送位置信息
     */
    public void sendLocationMessage(double latitude, double longitude, String locationAddress) { // 地址
        // Push routing matches sendPicture with a location label. onActivityResult calls it with
        // the coordinates parsed from the picker.
        EMMessage message = EMMessage.createLocationSendMessage(latitude, longitude, locationAddress, toChatUser);
        if (chatType == CHAT_TYPE_GROUP) { //群聊
            message.setChatType(EMMessage.ChatType.GroupChat);

            /****添加推送消息Begin*******/
            if (iosChanels != null && iosChanels.size() > 0) {
                LogUtils.v("ios推送");
                BaiduIosPush("小猴找房", "" + groupName + ":[位置消息]", iosChanels);
            }
            if (androidChanels != null && androidChanels.size() > 0) {
                LogUtils.v("android推送");
                BaiduAndroidPush("小猴找房", "" + groupName + ":[位置消息]", androidChanels);
            }
            /****添加推送消息END*******/
        } else if (dev_type != null && "1".equals(dev_type)) { //单聊  Android
            LogUtils.v("-----------------单聊---------------------");
            if (androidChanels != null && androidChanels.size() > 0) {
                BaiduAndroidPush("小猴找房", "" + myName + ":[位置消息]", androidChanels);
            }
        } else if (dev_type != null && "2".equals(dev_type)) {  //单聊  IOS
            if (iosChanels != null && iosChanels.size() > 0) {
                BaiduIosPush("小猴找房", "" + myName + ":[位置消息]", iosChanels);
            }
        }

        EMClient.getInstance().chatManager().sendMessage(message);
        messages.add(message);
        messageAdapter.notifyDataSetChanged();
        chatList.setSelection(chatList.getCount() - 1);
    }

    /**
     * 发送红包
     */
    public void sendRedBag(String redBagCount) {
        // The amount text is both the message body and the message_expression_red attribute. Like
        // big emoticons it sends no push, but it clears the input field.
        EMMessage message = EMMessage.createTxtSendMessage(redBagCount, toChatUser);
        message.setAttribute("message_expression_red", redBagCount);
        if (chatType == CHAT_TYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        chatTextEdit.setText("");
        messages.add(message);
        messageAdapter.notifyDataSetChanged();
        chatList.setSelection(chatList.getCount() - 1);
    }

    /**
     * The delete receivers and both back paths all call finish, so the shared list and target are
     * reset even when the screen is closed by a broadcast.
     */
    @Override
    public void finish() {
        super.finish();
        messages.clear();
        toChatUser = null;
    }


    /**
     * 根据软键盘高度调整底部输入栏的下边距
     */
    private void resetSendMsgRl(final LinearLayout rlContent) {
        // Adjusts the bottom input bar so it sits above the soft keyboard. The listener runs on
        // every global layout pass of the window and is never removed, so it stays active for the
        // life of the activity; it asks for a new layout only when the keyboard height changed.
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //判断窗口可见区域大小
                        Rect rect = new Rect();
                        decorView.getWindowVisibleDisplayFrame(rect);
                        //获取屏幕的高度
                        int screenHeight = getScreenHeight();
                        //获取键盘高度
                        int keyboardHeight = screenHeight - rect.bottom;

                        // Example: screen height 1920 and visible bottom 1200 give keyboardHeight
                        // 720, which becomes the bottom margin; with the keyboard gone and bottom
                        // 1920 it drops to 0. The cast requires barBottom's parent to be a
                        // RelativeLayout. The inequality check matters because requestLayout
                        // triggers another global layout pass, and relayouting on each pass would
                        // never settle.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlContent.getLayoutParams();
                        if (layoutParams.bottomMargin != keyboardHeight) {
                            layoutParams.setMargins(0, 0, 0, keyboardHeight);
                            rlContent.requestLayout();
                        }

                    }
                });
    }

    //获取屏幕的高度
    private int getScreenHeight() {
        // heightPixels of the default display, in pixels, the same unit as the visible frame it is
        // compared with in resetSendMsgRl.
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 收到群组得群名称
     *
     * @param conversationId 群号
     */
    private void getGroupInfo(final String conversationId) throws UnsupportedEncodingException {
        // Sends groupids to getMxUserGroupInfo. On result 1 with a non-empty list it clears both
        // channel lists and takes the title from the first group if the Intent gave none. It then
        // rebuilds androidChanels and iosChanels from the comma-separated channel strings,
        // removing ids that contain the user's own channel as it scans them. An empty list shows a
        // toast; errors are logged.
        LogUtils.v("------getGroupInfo--ChatActivity---");
        // The user's own push channel, read up front so the callback can keep the sender out of
        // the group's push lists.
        final String myChannel = SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.CHANNELID);

        OkHttpClientManager.ResultCallback<MyResponse2<IMGroupDetailInfo2>> listener = new OkHttpClientManager.ResultCallback<MyResponse2<IMGroupDetailInfo2>>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.v("------getGroupInfo-----ChatActivity-------error");
            }

            @Override
            public void onResponse(MyResponse2<IMGroupDetailInfo2> response) {
                if (response.getResult() == 1) {
                    try {
                        if (response.getObj().size() > 0) {
                            androidChanels.clear();
                            iosChanels.clear();
                            IMGroupDetailInfo2 m = response.getObj().get(0);
                            if (groupName == null || groupName.length() <= 0) {
                                groupName = m.getName();
                                tittleName.setText(groupName);
                            }

                            String androidStrs = m.getAndroidChanels();
                            String iosStrs = m.getIosChanels();
                            LogUtils.v("群组AndroidChannels=" + androidStrs);
                            LogUtils.v("群组IosChanels=" + iosStrs);
                            if (androidStrs.length() > 0) {
                                // A split happens only when a comma sits at index 1 or later:
                                // "a,b,c" gives three ids, while a single id "abc" is added whole.
                                // trim runs before the split, so spaces inside the string stay on
                                // the ids.
                                if (androidStrs.indexOf(",") >= 1) {
                                    String[] as = androidStrs.trim().split(",");
                                    for (int i = 0; i < as.length; i++) {
                                        androidChanels.add(as[i]);
                                    }
                                } else {
                                    androidChanels.add(androidStrs);
                                }

                                for (int j = 0; j < androidChanels.size(); j++) {
                                    if (androidChanels.get(j).indexOf(myChannel) >= 0) {
                                        androidChanels.remove(j);
                                    }
                                    LogUtils.v("androidChanels查找到自己了，踢出集合");
                                }
                            }

                            // iOS ids are split and filtered the same way as the Android ids
                            // above.
                            if (iosStrs.length() > 0) {
                                if (iosStrs.indexOf(",") >= 1) {
                                    String[] is = iosStrs.trim().split(",");
                                    for (int i = 0; i < is.length; i++) {
                                        iosChanels.add(is[i]);
                                    }
                                } else {
                                    iosChanels.add(iosStrs);
                                }

                                for (int j = 0; j < iosChanels.size(); j++) {
                                    if (iosChanels.get(j).indexOf(myChannel) >= 0) {
                                        iosChanels.remove(j);
                                    }
                                    LogUtils.v("iosChanels查找到自己了，踢出集合");
                                }
                            }

                            LogUtils.v("群组androidChanels.size()=" + androidChanels.size());
                            LogUtils.v("群组iosChanels.size()=" + iosChanels.size());

                        } else {
                            ToastShowUtils.show(ChatActivity.this, "未查找到相关信息！", 5);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // A GET with one groupids parameter holding this group's id; the reply is handled by the
        // listener above.
        ArrayList<NameValuePair> baseParams = new ArrayList<>();
        baseParams.add(new BasicNameValuePair("groupids", (conversationId)));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "getMxUserGroupInfo", baseParams, listener);

    }


    /**
     * 功能描述:百度推送消息 调用方法,android
     *
     * @param title       标题
     * @param content     内容
     * @param channelIds  推送通道
     */
    public void BaiduAndroidPush(String title, String content, List<String> channelIds) {
        // Sends title and content to the given channel ids through pushAndroidNotification, then
        // installs a listener that only logs success or failure. The final argument "1" matches
        // the Android dev_type code; BaiduIosPush passes "2".
        LogUtils.v("百度推送信息android->BaiduAndroidPush");
        pushAndroidNotification.PushNotificationToBatch(title, content, channelIds, "2", "1");
        pushAndroidNotification.setOnPushListener(new TestPushNotification.OnPushListener() {
            @Override
            public void sendSuccess() {
                LogUtils.v("百度推送信息到android设备，推送成功!");
            }

            @Override
            public void sendFailed() {
                LogUtils.v("百度推送信息到android设备，推送失败!");
            }
        });
    }

    /**
     * 功能描述:百度推送消息 调用方法,IOS
     *
     * @param title       标题
     * @param content     内容
     * @param channelIds  推送通道
     */
    public void BaiduIosPush(String title, String content, List<String> channelIds) {
        // 调用百度离线推送，发送消息
        pushIosNotification.PushNotificationToBatch(title, content, channelIds, "2", "2");
        // Same as the Android push but through the iOS notifier; the logging listener is replaced
        // on every call.
        pushIosNotification.setOnPushListener(new TestPushNotification.OnPushListener() {
            @Override
            public void sendSuccess() {
                LogUtils.v("百度推送信息到Ios设备，推送成功!");
            }

            @Override
            public void sendFailed() {
                LogUtils.v("百度推送信息到Ios设备，推送失败!");
            }
        });
    }


    /**
     * Set by an @ pick or by sending group text containing @; the next group text send reads it
     * and resets it.
     */
    private boolean toFlag = false;  // @消息推送flag
    /**
     * Per-platform channel ids of @-picked members that are not already in the group's channel
     * lists; emptied after every group text send.
     */
    private List<String> toCallAndroid = new ArrayList<>(); // @消息推送 android
    private List<String> toCallIos = new ArrayList<>(); // @消息推送 ios

    /**
     * Drives press-to-speak. Down starts recording and shows the overlay, and moving above the
     * button's top edge switches the hint to cancel. Lifting there discards the recording; lifting
     * elsewhere stops it and sends. Any other action discards.
     */
    class PressToSpeakListen implements View.OnTouchListener {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Without external storage recording is refused; returning false from
                    // ACTION_DOWN means the rest of this gesture is not delivered here.
                    if (!PublicUtils.isExitsSdcard()) {
                        Toast.makeText(instance, "发送语音需要sdcard支持！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    try {
                        v.setPressed(true);
                        // A playing voice message is stopped first, so playback and recording do
                        // not run together.
                        if (VoicePlayClickListener.isPlaying)
                            VoicePlayClickListener.currentPlayListener.stopPlayVoice();
                        chatRecordingContainer.setVisibility(View.VISIBLE);
                        chatRecordingHint.setText("手指上划，取消发送");
                        chatRecordingHint.setBackgroundColor(Color.TRANSPARENT);
                        // The recording is started for toChatUser. On any exception the button is
                        // released, the recording discarded and the overlay hidden, and false ends
                        // the gesture.
                        voiceRecorder.startRecording(null, toChatUser, ChatActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        v.setPressed(false);
                        if (voiceRecorder != null)
                            voiceRecorder.discardRecording();

                        chatRecordingContainer.setVisibility(View.INVISIBLE);
                        Toast.makeText(instance, "录音失败，请重试", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // getY is relative to the button, so a negative value means the finger is
                    // above its top edge.
                    if (event.getY() < 0) {
                        chatRecordingHint.setText("松开手指，取消发送");
                        chatRecordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
                    } else {
                        chatRecordingHint.setText("手指上划，取消发送");
                        chatRecordingHint.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);
                    chatRecordingContainer.setVisibility(View.INVISIBLE);
                    if (event.getY() < 0) {
                        // 放弃录音
                        voiceRecorder.discardRecording();

                    } else {
                        // 录音发送
                        try {
                            // stopRecoding's result picks the outcome. 401 means no recording
                            // permission, going by the toast. Any other positive value is the
                            // duration to send, and zero or less is too short.
                            int length = voiceRecorder.stopRecoding();
                            if (length > 0 && length != 401) {
                                Log.e("hx", "================" + length);
                                // The voice message uses the recorder's file path and the returned
                                // length; voice sends push no notification.
                                EMMessage message = EMMessage.createVoiceSendMessage(voiceRecorder.getVoiceFilePath(), length, toChatUser);
                                if (chatType == CHAT_TYPE_GROUP) {
                                    message.setChatType(EMMessage.ChatType.GroupChat);
                                }
                                EMClient.getInstance().chatManager().sendMessage(message);
                                messages.add(message);
                                messageAdapter.notifyDataSetChanged();
                                chatList.setSelection(chatList.getCount() - 1);
                            } else if (length == 401) {
                                Toast.makeText(instance, "无录音权限", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(instance, "录音时间太短", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(instance, "发送失败，请检测服务器是否连接", Toast.LENGTH_SHORT).show();
                        }
                    }
                    return true;
                default:
                    // Any other action, such as ACTION_CANCEL when a parent takes over the
                    // gesture, hides the overlay and discards the recording.
                    chatRecordingContainer.setVisibility(View.INVISIBLE);
                    if (voiceRecorder != null)
                        voiceRecorder.discardRecording();
                    return false;

            }
        }
    }

}
