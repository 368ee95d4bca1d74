/*
 * Application entry point that sets up process-wide state before any activity runs: a SQLite
 * helper and readable database exposed through static fields, the Universal Image Loader singleton
 * sized from the screen, system service handles, and the Hyphenate chat client. Chat setup happens
 * only in the app's main process. It registers listeners that store contact invitations and
 * broadcast them locally, refresh the contact list, push incoming messages into an open chat
 * screen or the conversation list, and log group events. Activities read the static context and
 * database directly, so onCreate must have completed first.
 */
package com.sylatec.ibroker.main;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.sylatec.ibroker.bean.IMUserInfo3;
import com.sylatec.ibroker.bean.InvationInfo;
import com.sylatec.ibroker.db.Model;
import com.sylatec.ibroker.fragment.EMContacts;
import com.sylatec.ibroker.main.emchat.ChatActivity;
import com.sylatec.ibroker.main.emchat.ChatMainActivity;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.Tools;
import com.sylatec.ibroker.util.mySQLiteDatabase;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMucSharedFile;
import com.hyphenate.chat.EMOptions;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.Iterator;
import java.util.List;

public class GMApplication extends Application {

	/**
	 * Set to true in onCreate; nothing in this class updates it afterwards.
	 */
	public static boolean netConnState;

	/**
	 * Application context, so holding it statically does not keep an activity alive; the listeners
	 * also use it for preferences and broadcasts.
	 */
	public static Context mPublicContext;

	/**
	 * Created once in onCreate from mDBStr and mSQLiteDatabaseversion; mPulibcSQLiteData is the
	 * database it opened.
	 */
	public static mySQLiteDatabase mmySQLiteHelper;
	private int mSQLiteDatabaseversion = 1;
	private String mDBStr = "mygreatmonkey.db3";

	public static SQLiteDatabase mPulibcSQLiteData;

	/**
	 * Screen size in dp, not pixels; used as the maximum decoded image size kept in the memory
	 * cache.
	 */
	private float screenHeight;
	private float screenWidth;

	private AudioManager mAudioMananger;
	private Vibrator mVibrator;

	public static int gmFlag = 0;

	private static final String TAG = "GMApplication";

	public NotificationManager manager;
	/**
	 * Id of the notification cleared on startup.
	 */
	public static final int NOTIFICATION_ID = 1;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private LocalBroadcastManager contactLBM;
	@Override
	public void onCreate() {
		super.onCreate();
		mPublicContext = getApplicationContext();
		// Local broadcasts stay inside this app; the contact listener sends invitations through
		// this manager.
		contactLBM = LocalBroadcastManager.getInstance(mPublicContext);
		mmySQLiteHelper = new mySQLiteDatabase(mPublicContext, mDBStr, null,
				mSQLiteDatabaseversion);
		// Opened once for the whole process and shared through the static field.
		mPulibcSQLiteData = mmySQLiteHelper.getReadableDatabase();

		DisplayMetrics metric = new DisplayMetrics();
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.getDefaultDisplay().getMetrics(metric);
		// Converted to dp before initImageLoader reads them, so this must run first.
		screenWidth = Tools.px2dip(this, metric.widthPixels);
		screenHeight = Tools.px2dip(this, metric.heightPixels);

		initImageLoader();

		netConnState = true;

		mAudioMananger = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears any leftover notification with this id when the process starts.
		manager.cancel(NOTIFICATION_ID);
		
		// Model is initialised after the chat listeners are registered; they use its database
		// manager only when events arrive.
		initEMChart();
		Model.getInstance().init(this);
	}



	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	private void initImageLoader() {
		// Three loader threads below normal priority; a 2 MB weak-reference memory cache holding
		// one size per image; a 50 MB, 100-file disk cache keyed by MD5 of the URI; newest
		// requests served first; 5 s connect and 30 s read timeouts; debug logs on.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.memoryCacheExtraOptions((int) screenWidth, (int) screenHeight)
				.threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
		
	}

	private void initEMChart() {
		int pid = android.os.Process.myPid();
		String processAppName=getAppName(pid);
		// Only initialize the chat SDK in the app's main process
		if(processAppName==null||!processAppName.equalsIgnoreCase(getPackageName())){
			return;
		}
		// isInitHX guards against a second initialisation by this instance.
		if (!isInitHX) {
			EMOptions options = new EMOptions();
			// Auto-login restores the last session, and read and delivery acknowledgements are
			// off. Contact invitations are not auto-accepted, which is why onContactInvited stores
			// them, while group invitations are.
			options.setAutoLogin(true);
			options.setRequireAck(false);
			options.setRequireDeliveryAck(false);
			options.setAcceptInvitationAlways(false);
			options.setAutoAcceptGroupInvitation(true);
			options.setDeleteMessagesAsExitGroup(true);
			options.allowChatroomOwnerLeave(true);
			EMClient.getInstance().init(this, options);
			// Debug logging follows the network layer's shared debug flag.
			EMClient.getInstance().setDebugMode(OkHttpClientManager.mxDebugStatus );
			addContactListener();
			addMessageListener();
			addGroupListener();
			isInitHX = true;
		}

	}

	private boolean isInitHX;
	private void addContactListener() {
		EMClient.getInstance().contactManager().setContactListener(new EMContactListener() {

			@Override
			public void onFriendRequestAccepted(String username) {
				// Called statically, without a reference to any screen.
				EMContacts.refresh();
			}

			@Override
			public void onFriendRequestDeclined(String s) {
			}


			@Override
			public void onContactInvited(String name, final String reason) {
				// Each incoming invitation is stored with status NEW_INVITE and a counter in
				// preferences is incremented. A local "contact_receiver" broadcast then carries
				// the sender as mxCode plus the reason.
				InvationInfo invitationInfo=new InvationInfo();
				invitationInfo.setUser(new IMUserInfo3(name));
				invitationInfo.setReason(reason);
				invitationInfo.setStatus(InvationInfo.InvitationStatus.NEW_INVITE);
				Model.getInstance().getDbManager().getInviteTableDao().addInvitation(invitationInfo);

				// Running count under CHATCONTACTNUMS, incremented once per invitation.
				int contactNums= SharedPreferencesUtil.getinstance(mPublicContext).
						getInt(SharedPreferencesUtil.CHATCONTACTNUMS);
				SharedPreferencesUtil.getinstance(mPublicContext).
						setInt(SharedPreferencesUtil.CHATCONTACTNUMS,contactNums+1);

				Intent updateIntent = new Intent("contact_receiver");
				updateIntent.putExtra("mxCode", name);
				updateIntent.putExtra("reason",reason);
				contactLBM.sendBroadcast(updateIntent);
			}

			@Override
			public void onContactDeleted(final String username) {
				EMContacts.refresh();
				// Also drops any stored invitation row for that user, so it no longer appears as
				// pending.
				Model.getInstance().getDbManager().getInviteTableDao().removeInvitation(username);
			}

			@Override
			public void onContactAdded(String username) {
				EMContacts.refresh();
			}

		});
	}

	private void addMessageListener() {
		EMMessageListener msgListener = new EMMessageListener() {

			// Command, read, delivery and change events are ignored; only onMessageReceived acts.
			public void onCmdMessageReceived(List<EMMessage> messages) {
			}

			public void onMessageRead(List<EMMessage> messages) {
			}

			@SuppressLint("RestrictedApi")
			@Override
			public void onMessageReceived(List<EMMessage> messageList) {
				// No open chat: only refresh the conversation list, if the chat tab was opened.
				if(ChatActivity.toChatUser==null){
					if(ChatMainActivity.instance!=null&&ChatMainActivity.instance.getSupportFragmentManager().getFragments()!=null){
						ChatMainActivity.instance.mEMHoneyLetter.refresh();
					}
				}else{
					// With a chat open, only messages for that conversation are appended:
					// one-to-one messages match on sender, other chat types on recipient. The rest
					// are ignored here.
					for (int i = 0; i < messageList.size(); i++) {
						final EMMessage msg = messageList.get(i);
						if (msg.getChatType() == EMMessage.ChatType.Chat) {
							if (msg.getFrom().equals(ChatActivity.toChatUser)) {
								// List, adapter and selection are changed inside runOnUiThread
								// because views may only be touched on the main thread. The
								// selection moves to the last row so the new message is visible.
								ChatActivity.instance.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ChatActivity.messages.add(msg);
										ChatActivity.messageAdapter.notifyDataSetChanged();
										ChatActivity.chatList.setSelection(ChatActivity.chatList
												.getCount() - 1);
									}
								});
							}
						}else if (msg.getTo().equals(ChatActivity.toChatUser)) {
							// Same UI update as above, for messages matched by recipient.
							ChatActivity.instance.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ChatActivity.messages.add(msg);
									ChatActivity.messageAdapter.notifyDataSetChanged();
									ChatActivity.chatList.setSelection(ChatActivity.chatList
											.getCount() - 1);
								}
							});
						}
					}
				}
			}

			public void onMessageDelivered(List<EMMessage> messages) {
			}

			public void onMessageChanged(EMMessage message, Object change) {
			}

		};

		EMClient.getInstance().chatManager().addMessageListener(msgListener);
	}

	public void addGroupListener() {
		// Every group callback only writes a verbose log line. None changes app state, so group
		// events have no visible effect beyond logs.
		EMClient.getInstance().groupManager().addGroupChangeListener(new EMGroupChangeListener(){

			@Override
			public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
				LogUtils.v("接收到群组加入邀请");
			}

			@Override
			public void onRequestToJoinReceived(String groupId, String groupName, String applicant, String reason) {
				LogUtils.v("用户申请加入群");
			}

			@Override
			public void onRequestToJoinAccepted(String groupId, String groupName, String accepter) {
				LogUtils.v("加群申请被同意");
			}

			@Override
			public void onRequestToJoinDeclined(String groupId, String groupName, String decliner, String reason) {
				LogUtils.v("加群申请被拒绝");
			}

			@Override
			public void onInvitationAccepted(String groupId, String invitee, String reason) {
				LogUtils.v("群组邀请被同意");
			}

			@Override
			public void onInvitationDeclined(String groupId, String invitee, String reason) {
				LogUtils.v("群组邀请被拒绝");
			}

			@Override
			public void onUserRemoved(String groupId, String groupName) {
				LogUtils.v("当前用户被管理员移除出群组");
			}

			@Override
			public void onGroupDestroyed(String groupId, String groupName) {
				LogUtils.v("群组被创建者解散");
			}

			@Override
			public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
				LogUtils.v("接收邀请时自动加入到群组的通知");
			}

			@Override
			public void onMuteListAdded(String groupId, List<String> mutes, long muteExpire) {
				LogUtils.v("成员禁言的通知");
			}

			@Override
			public void onMuteListRemoved(String groupId, List<String> mutes) {
				LogUtils.v("成员从禁言列表里移除通知");
			}

			@Override
			public void onAdminAdded(String groupId, String administrator) {
				LogUtils.v("增加管理员的通知");
			}

			@Override
			public void onAdminRemoved(String groupId, String administrator) {
				LogUtils.v("管理员移除的通知");
			}

			@Override
			public void onOwnerChanged(String groupId, String newOwner, String oldOwner) {
				LogUtils.v("群所有者变动通知");
			}

			@Override
			public void onMemberJoined(String groupId, String member) {
				LogUtils.v("群组加入新成员通知");
			}

			@Override
			public void onMemberExited(String groupId, String member) {
				LogUtils.v("群成员退出通知");
			}

			@Override
			public void onAnnouncementChanged(String groupId, String announcement) {
				LogUtils.v("群公告变动通知");
			}

			@Override
			public void onSharedFileAdded(String groupId, EMMucSharedFile sharedFile) {
				LogUtils.v("增加共享文件的通知");
			}

			@Override
			public void onSharedFileDeleted(String groupId, String fileId) {
				LogUtils.v("群共享文件删除通知");
			}

		});
	}
	

	/**
	 * Scans the running process list for the given pid and returns its process name, or null when
	 * none matches.
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
			try {
				if (info.pid == pID) {
					return info.processName;
				}
			} catch (Exception e) {

				e.printStackTrace();

			}
		}
		return processName;
	}
}
