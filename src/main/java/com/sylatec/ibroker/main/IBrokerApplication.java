/*
 * Sets up process-wide state when the app starts: a static handle to itself and its context, a
 * QavsdkControl, a default self UserInfo, crash reporting, and the Easemob EMClient chat SDK. The
 * chat SDK is initialised only in the main process and only once. The rest of the class holds
 * shared live-room state (host info, enter and exit counters, a success flag) behind getters and
 * setters, and reports whether the app is in the foreground.
 */
package com.sylatec.ibroker.main;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.widget.TabHost;

import com.sylatec.ibroker.ilvb.MemberInfo;
import com.sylatec.ibroker.ilvb.UserInfo;
import com.sylatec.ibroker.ilvb.control.QavsdkControl;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.tencent.bugly.imsdk.crashreport.CrashReport;

import java.util.Iterator;
import java.util.List;

/**
 * Application 配置
 */
public class IBrokerApplication extends Application {
    private static final String TAG = "IBrokerApplication";
    /**
     * Set in onCreate; getInstance returns null before that runs.
     */
    private static IBrokerApplication instance;
    public static Context applicationContext;
    private QavsdkControl mQavsdkControl = null;
    private String roomName = "";
    private String roomCoverPath = "";
    private boolean enableBeauty = false;
    private MemberInfo hostInfo;
    private UserInfo mSelfUserInfo;
    private boolean handleMemberRoomSuccess = false;
    /**
     * enterIndex and exitIndex only grow, through enterPlusPlus and exitPlusPlus; nothing in this
     * class resets them.
     */
    private int enterIndex = 0;
    private int exitIndex = 0;

    private TabHost appTabHost;
    private int count;
    private int requestCount = 0;
    /**
     * Guards initEasemob so that EMClient.init runs at most once per Application object.
     */
    private boolean isInit = false;

    boolean regionalismInit; // true 时为已初始化Regionalism

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "WL_DEBUG onConfigurationChanged");

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static handles are set first, so anything called later in onCreate can already use
        // getInstance and applicationContext.
        applicationContext = this;
        instance = this;
        mQavsdkControl = new QavsdkControl(this);
        // The self user starts with fixed values, which getMyselfUserInfo returns.
        mSelfUserInfo = new UserInfo("123", 10, R.drawable.user, 1000);
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true);

        Log.d(TAG, "WL_DEBUG onCreate");

        initEasemob();

    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install loads the secondary dex files; it must run here, before onCreate, so
        // that classes kept in those files can load.
        MultiDex.install(this);
    }

    private void initEasemob() {
        int pid = android.os.Process.myPid();
        String processAppName = getAppName(pid);
        // 如果APP启用了远程的service，此application:onCreate会被调用2次
        // 为了防止环信SDK被初始化2次，加此判断会保证SDK被初始化1次
        // 默认的APP会在以包名为默认的process name下运行，如果查到的process name不是APP的process name就立即返回
        if (processAppName == null || !processAppName.equalsIgnoreCase(this.getPackageName())) {
            return;
        }
        if(!isInit){
            EMOptions options = new EMOptions();
            options.setAutoLogin(true);
            options.setRequireAck(false);
            //设置是否需要送达回执
            options.setRequireDeliveryAck(false);
            //设置是否需要服务器收到消息确认
            options.setRequireServerAck(true);
            // set if accept the invitation automatically
            options.setAcceptInvitationAlways(false);
            // Group invitations are accepted automatically, unlike the contact invitations
            // configured just above.
            options.setAutoAcceptGroupInvitation(true);
            // set if need delete message as exit group
            options.setDeleteMessagesAsExitGroup(false);
            // set if allow chat room owner leave
            options.allowChatroomOwnerLeave(true);
            // 环信初始化
            EMClient.getInstance().init(this, options);
            EMClient.getInstance().setDebugMode(true);
            // Set only after init succeeds in the main process, so a second call in the same
            // object skips the whole block.
            isInit = true;

        }
    }
    public static IBrokerApplication getInstance(){
        return  instance;
    }

    /**
     * Finds the process name for a pid by scanning the running app processes. Returns null when no
     * entry matches, which makes initEasemob skip initialisation.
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
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
               e.printStackTrace();
            }
        }
        return processName;
    }

    public boolean isHandleMemberRoomSuccess() {
        return handleMemberRoomSuccess;
    }

    public void setHandleMemberRoomSuccess(boolean handleMemberRoomSuccess) {
        this.handleMemberRoomSuccess = handleMemberRoomSuccess;
    }

    

    public void enterPlusPlus() {
        enterIndex++;
    }

    public void exitPlusPlus() {
        exitIndex++;
    }

    public int getEnterIndex() {
        return enterIndex;
    }

    public int getExitIndex() {
        return exitIndex;
    }

    public QavsdkControl getQavsdkControl() {
        return mQavsdkControl;
    }


    // 返回当前登录用户信息
    public UserInfo getMyselfUserInfo() {
        return mSelfUserInfo;
    }

    public String getRoomName() {
        return roomName;
    }

    public MemberInfo getHostInfo() {
        return hostInfo;
    }

    public void setHostInfo(MemberInfo hostInfo) {
        this.hostInfo = hostInfo;
    }

    /**
     * True only when a running process named exactly like this package has IMPORTANCE_FOREGROUND;
     * a null process list gives false.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        boolean isInForeground = false;
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isInForeground = true;
                break;
            }
        }
        return isInForeground;
    }


}
