package com.sylatec.ibroker.main.emchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.bean.MXUnreadNum;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.fragment.EMContacts;
import com.sylatec.ibroker.fragment.EMDiscovery;
import com.sylatec.ibroker.fragment.EMHoneyLetter;
import com.sylatec.ibroker.fragment.EMMyInfo;
import com.sylatec.ibroker.main.LoginActivity;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.ToastShowUtils;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.io.UnsupportedEncodingException;

import okhttp3.Request;

/**
 * 即时通讯主页面 Chat
 */
public class ChatMainActivity extends FragmentActivity {
    /**
     * Static references to the activity and an inflater from the application context, set in
     * onCreate so other classes can reach this screen; they keep pointing at the last created
     * instance.
     */
    public static LayoutInflater inflater;
    public static ChatMainActivity instance;
    private MainActivity mainActivity;
    public EMHoneyLetter mEMHoneyLetter;
    public EMContacts mEMContacts;
    public EMDiscovery mEMDiscovery;
    private EMMyInfo mEMMyInfo;
    private LocalBroadcastManager mHoneyLBM, mContactLBM;
    private TextView unreadLabel;
    private TextView unreadAddressLable;
    private Button[] mTabs;
    private Fragment[] fragments;
    private int index;
    private int currentTabIndex; // 当前选择的Tab
    private ImageView backHome, right;
    private TextView tittle;
    public boolean isConflict = false;
    private boolean isCurrentAccountRemoved = false;
    private TextView discoveryLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_main);
        instance = this;
        inflater = LayoutInflater.from(this.getApplicationContext());
        initTittle();
        initFragment();
        // signIn may start the login screen and finish this activity, yet onCreate still goes on
        // to register receivers, which onDestroy then unregisters.
        signIn();
        initData();
        getContactNums();
    }

    private void initData() {
        mContactLBM = LocalBroadcastManager.getInstance(this);
        // Both managers are the same LocalBroadcastManager instance; each receiver rereads its
        // count from preferences, so senders must store the count before broadcasting.
        mContactLBM.registerReceiver(mContactListener, new IntentFilter("contact_receiver"));
        mHoneyLBM = LocalBroadcastManager.getInstance(this);
        mHoneyLBM.registerReceiver(mHoneyLetterListener, new IntentFilter("honeyletter_receiver"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so the discovery badge is refreshed, and a loading dialog
            // shown, each time the screen returns.
            getDiscoveryUnreadInfo();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void getContactNums() {
        setContactNums(SharedPreferencesUtil.getinstance(this).getInt(SharedPreferencesUtil.CHATCONTACTNUMS));
    }

    private void getHoneyLetterNums() {
        setHoneyLetterNums(SharedPreferencesUtil.getinstance(this).getInt(SharedPreferencesUtil.CHATHONEYLETTERNUMS));
    }

    private void getDiscoveryUnreadInfo() throws UnsupportedEncodingException {
        final LoadingDialog ld = new LoadingDialog(this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<MXUnreadNum>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<MXUnreadNum>>() {
            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
                Toast.makeText(ChatMainActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<MXUnreadNum> response) {
                ld.dismiss();
                // Only a result of 1 updates the badge; any other result leaves the previous badge
                // state as it was.
                if (response.getResult() == 1) {
                    if (response.getObj().getSum() > 0) {
                        discoveryLabel.setText(response.getObj().getSum() + "");
                        discoveryLabel.setVisibility(View.VISIBLE);
                    } else {
                        discoveryLabel.setVisibility(View.GONE);
                    }
                }
            }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "countUnread", resultCallback, new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(ChatMainActivity.this).getString(SharedPreferencesUtil.PHONE)));
    }

    public void setRightImageGone() {
        right.setVisibility(View.GONE);
    }

    public void setRightImageVisible() {
        right.setVisibility(View.VISIBLE);
    }

    private void initFragment() {
        mEMHoneyLetter = new EMHoneyLetter();
        mEMContacts = new EMContacts();
        mEMDiscovery = new EMDiscovery();
        mEMMyInfo = new EMMyInfo();
        // The array order must match the tab indices set in onTabClicked: 0 letters, 1 contacts, 2
        // discovery, 3 my info.
        fragments = new Fragment[]{mEMHoneyLetter, mEMContacts, mEMDiscovery, mEMMyInfo};
        // All four fragments are added at once with only the first shown; tab switches then just
        // hide and show, keeping each fragment's state.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, mEMHoneyLetter)
                .add(R.id.fragment_container, mEMContacts)
                .hide(mEMContacts)
                .add(R.id.fragment_container, mEMDiscovery)
                .hide(mEMDiscovery)
                .add(R.id.fragment_container, mEMMyInfo)
                .hide(mEMMyInfo)
                .show(mEMHoneyLetter).commit();
    }

    private void initTittle() {
        View StarterBar = findViewById(R.id.tittle_stater_bar_blue);
        // Below API 19 the status-bar spacer view is hidden, since the layout cannot draw under
        // the status bar there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (StarterBar != null)
                StarterBar.setVisibility(View.GONE);
        }
        backHome = (ImageView) this.findViewById(R.id.normal_tittle_blue_left_iv);
        tittle = (TextView) this.findViewById(R.id.normal_tittle_blue_center_tv);
        right = (ImageView) this.findViewById(R.id.normal_tittle_blue_right_iv);
        unreadLabel = (TextView) findViewById(R.id.unread_msg_number);
        unreadAddressLable = (TextView) findViewById(R.id.unread_address_number);
        discoveryLabel = (TextView) findViewById(R.id.unread_discovery_number);
        backHome.setVisibility(View.VISIBLE);
        right.setVisibility(View.VISIBLE);
        backHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When hosted inside MainActivity as a tab, back switches the parent to the
                // housing tab instead of finishing this activity.
                if (getParent() != null) {
                    mainActivity = (MainActivity) getParent();
                    mainActivity.radioGroup.check(R.id.main_tab_housing);
                } else {
                    finish();
                }
            }
        });

        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatMainActivity.this, ChatAddFriend.class);
                startActivity(intent);
            }
        });
        initButton();
    }

    private void initButton() {
        mTabs = new Button[4];
        mTabs[0] = (Button) findViewById(R.id.btn_conversation);
        mTabs[1] = (Button) findViewById(R.id.btn_address_list);
        mTabs[2] = (Button) findViewById(R.id.btn_discovery);
        mTabs[3] = (Button) findViewById(R.id.btn_my);
        // 把第一个tab设为选中状态
        mTabs[0].setSelected(true);
        tittle.setText("蜜信");
    }

    /**
     * Called from the layout for each tab button; an unknown view id leaves index unchanged, so
     * the current tab stays selected.
     */
    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_address_list:
                tittle.setText("通讯录");
                index = 1;
                break;
            case R.id.btn_conversation:
                index = 0;
                tittle.setText("蜜信");
                break;
            case R.id.btn_discovery:
                tittle.setText("发现");
                index = 2;
                break;
            case R.id.btn_my:
                tittle.setText("我的");
                index = 3;
                break;
        }
        // Re-clicking the current tab commits no transaction, but the title is still reset above.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }
        // Selection is moved before currentTabIndex is updated so the old tab's button is the one
        // cleared.
        mTabs[currentTabIndex].setSelected(false);
        // 把当前tab设为选中状态
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }

    public void setHoneyLetterNums(int nums) {
        // Zero and negative counts both hide the badge.
        if (nums > 0) {
            unreadLabel.setVisibility(View.VISIBLE);
            unreadLabel.setText(String.valueOf(nums));
        } else {
            unreadLabel.setVisibility(View.GONE);
        }
    }

    public void setContactNums(int nums) {
        if (nums > 0) {
            unreadAddressLable.setVisibility(View.VISIBLE);
            unreadAddressLable.setText(String.valueOf(nums));
        } else {
            unreadAddressLable.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHoneyLBM.unregisterReceiver(mHoneyLetterListener);
        mContactLBM.unregisterReceiver(mContactListener);
    }

    private BroadcastReceiver mHoneyLetterListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setHoneyLetterNums(SharedPreferencesUtil.getinstance(ChatMainActivity.this).getInt(SharedPreferencesUtil.CHATHONEYLETTERNUMS));
        }
    };

    private BroadcastReceiver mContactListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setContactNums(SharedPreferencesUtil.getinstance(ChatMainActivity.this).getInt(SharedPreferencesUtil.CHATCONTACTNUMS));
        }
    };

    private void signIn() {
        try {
            String user = SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.MXCODE);
            String password = SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.MXPASSWORD);
            // Without a stored chat account the user is sent to the login screen and this activity
            // closes.
            if (user == null || user.length() == 0) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                return;
            }
            if (user != null && user.length() > 0) {
                EMClient.getInstance().login(user, password, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // 加载所有会话到内存
                                EMClient.getInstance().chatManager().loadAllConversations();
                                // 加载所有群聊
                                EMClient.getInstance().groupManager().loadAllGroups();
                                LogUtils.v("蜜信登录成功");
                            }
                        });
                    }

                    @Override
                    public void onError(final int i, final String s) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                LogUtils.v("蜜信登录状态：登录失败 Error code:" + i + ", message:" + s);
                                // Each known login error code gets its own toast; other codes are
                                // only logged.
                                switch (i) {
                                    // 网络异常 2
                                    case 2:
                                        Toast.makeText(ChatMainActivity.this, "网络错误 code: " + i + ", message:" + s, Toast.LENGTH_LONG).show();
                                        break;
                                    // 无效的用户名 101
                                    case 101:
                                        Toast.makeText(ChatMainActivity.this, "无效的用户名 code: " + i + ", message:" + s, Toast.LENGTH_LONG).show();
                                        break;
                                    // 无效的密码 102
                                    case 102:
                                        Toast.makeText(ChatMainActivity.this, "无效的密码 code: " + i + ", message:" + s, Toast.LENGTH_LONG).show();
                                        break;
                                    // 用户认证失败，用户名或密码错误 202
                                    case 202:
                                        Toast.makeText(ChatMainActivity.this, "用户认证失败，用户名或密码错误 code: " + i + ", message:" + s, Toast.LENGTH_LONG).show();
                                        break;
                                    // 用户不存在 204
                                    case 204:
                                        Toast.makeText(ChatMainActivity.this, "用户不存在 code: " + i + ", message:" + s, Toast.LENGTH_LONG).show();
                                        break;
                                    // 无法访问到服务器 300
                                    case 300:
                                        Toast.makeText(ChatMainActivity.this, "无法访问到服务器 code: " + i + ", message:" + s, Toast.LENGTH_LONG).show();
                                        break;
                                    // 等待服务器响应超时 301
                                    case 301:
                                        Toast.makeText(ChatMainActivity.this, "等待服务器响应超时 code: " + i + ", message:" + s, Toast.LENGTH_LONG).show();
                                        break;
                                    // 服务器繁忙 302
                                    case 302:
                                        Toast.makeText(ChatMainActivity.this, "服务器繁忙 code: " + i + ", message:" + s, Toast.LENGTH_LONG).show();
                                        break;
                                    // 未知 Server 异常 303
                                    case 303:
                                        Toast.makeText(ChatMainActivity.this, "未知的服务器异常 code: " + i + ", message:" + s, Toast.LENGTH_LONG).show();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }

                });
            } else {
                ToastShowUtils.show(this, "账号为空,请联系管理员!", 5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
