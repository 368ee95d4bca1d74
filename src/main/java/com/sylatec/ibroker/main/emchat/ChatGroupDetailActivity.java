/*
 * Shows and manages one chat group's detail screen: name, id, description, member grid and mute
 * switch, plus actions to leave, dissolve, add or remove members and clear history. The group id
 * comes from the launching intent. Each server call posts it to an endpoint under
 * OkHttpClientManager.ip and handles the reply in an async callback that checks getResult() == 1.
 * Each onResume reloads the detail, which sets the shared groupStore and groupOwner flags and
 * rebuilds the grid adapter; the click handlers read those flags to decide what is allowed. A
 * successful leave, dissolve or removal closes the screen and sends a local "group_delete"
 * broadcast.
 */
package com.sylatec.ibroker.main.emchat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.ChatGroupDetailGridAdapter;
import com.sylatec.ibroker.bean.IMGroupDetailInfo;
import com.sylatec.ibroker.bean.IMUserInfo3;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.MyResponse2;
import com.sylatec.ibroker.bean.ResultBean;
import com.sylatec.ibroker.db.Model;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.util.ToastShowUtils;
import com.sylatec.ibroker.view.ExpandGridView;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.view.SwitchButton;
import com.hyphenate.chat.EMClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;

/**
 * Expects a "groupId" string extra. When it is null or empty, onResume loads nothing and the owner
 * and store flags keep their defaults.
 */
public class ChatGroupDetailActivity extends AppCompatActivity {
    private ImageView returnImageView;
    private TextView groupTitle;
    private TextView groupId;
    private TextView groupContent;
    private ExpandGridView gridView;
    private TextView groupExit;

    private TextView titile;
    private String groupIdStr;

    private LinearLayout showMoreMember;
    private LinearLayout UpdataGroupName;
    private LinearLayout groupClearInfo;
    /**
     * Set from the detail reply by comparing the stored MXCODE with the group's owner. It stays
     * false until that reply arrives, so owner-only actions are refused before then.
     */
    private boolean groupOwner = false;
    /**
     * Starts true, so leave and edit actions are refused as for a store group until the detail
     * reply arrives. After that it is true only when getStoreGroup() is "1".
     */
    private boolean groupStore = true;
    /**
     * Member count shown in the title. The detail callback first sets it to the reply's object
     * count, and initGridview then overwrites it with the member list size.
     */
    private int nums;
    private List<IMUserInfo3> IMUserInfo;
    /**
     * Members handed to the grid adapter, at most eight. The list is cleared and refilled when a
     * load brings members.
     */
    private List<IMUserInfo3> IMUserInfoList;
    private IMGroupDetailInfo mIMGroupDetailInfo;
    private SwitchButton chatTop;
    private SwitchButton messageDisturb;
    /**
     * Null until the first successful detail load, and replaced by a new adapter on each later
     * load.
     */
    private ChatGroupDetailGridAdapter gridAdapter;
    /**
     * 网格适配器的点击事件：
     * 1.点击在不同状态下实现不同的操作；
     * 2.在点击删除按钮上实现不同的网络请求；
     */
    private ChatGroupDetailGridAdapter.OnGroupDetailListener mOnGroupDetailListener = new ChatGroupDetailGridAdapter.OnGroupDetailListener() {
        /**
         * 点击gridview加号的监听事件
         * 网络请求添加群人员；
         */
        @Override
        public void onAddMembers() {
            // Request code 2 is not checked on return. onActivityResult treats any RESULT_OK reply
            // that carries a "members" array as the contacts to add.
            Intent intent = new Intent(ChatGroupDetailActivity.this, PickContactActivity.class);
            intent.putExtra("groupId", groupIdStr);
            startActivityForResult(intent, 2);
        }

        /**
         * 点击gridview减号的监听事件
         * 网络请求删除群人员；
         */
        @Override
        public void onDeleteMember(IMUserInfo3 user) {
            LogUtils.v("--------------------删除群成员方法--------------------");
            // Passes the current groupOwner flag along, so deleteItemGroup refuses the removal
            // unless the last detail reply marked this user as owner.
            deleteItemGroup(groupOwner, user.getMxCode());
        }
    };
    /**
     * Sends the "group_delete" broadcast after leaving, dissolving or removing. It is obtained at
     * the end of initData, before onResume can start any request.
     */
    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The init steps must run in this order, because initData and initListener attach handlers
        // to the views looked up in initWeb.
        setContentView(R.layout.chat_group_detailed);
        initWeb();
        initData();
        initListener();
    }

    /**
     * Only looks up views. The fixed title set here is replaced by a title with the member count
     * once details load.
     */
    private void initWeb() {
        returnImageView = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        titile = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        titile.setText("群聊信息");
        groupTitle = (TextView) findViewById(R.id.group_detailed_name);
        groupId = (TextView) findViewById(R.id.group_detailed_id);
        groupContent = (TextView) findViewById(R.id.group_detailed_desc);
        gridView = (ExpandGridView) findViewById(R.id.chat_groupdetail_grid);
        groupExit = (TextView) findViewById(R.id.chat_group_detail_submit_exit);
        showMoreMember = (LinearLayout) findViewById(R.id.group_detailed_group_members);
        UpdataGroupName = (LinearLayout) findViewById(R.id.group_detailed_name_layout);
        groupClearInfo = (LinearLayout) findViewById(R.id.group_detailed_clean_info);
        chatTop = (SwitchButton) findViewById(R.id.group_detailed_chattop);
        messageDisturb = (SwitchButton) findViewById(R.id.group_detailed_message_disturb);
    }

    private void initData() {
        IMUserInfo = new ArrayList<IMUserInfo3>();
        IMUserInfoList = new ArrayList<IMUserInfo3>();
        returnImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Read before any handler can run. Every request and the clear-history action use this id.
        groupIdStr = getIntent().getStringExtra("groupId");

        messageDisturb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageDisturb.isSwitchOpen()) {//开启状态
                    messageDisturb.closeSwitch();//设置为关闭状态
                    // Turning the switch off sends flag 0 and turning it on sends flag 1. The
                    // switch changes before the request, and the reply only produces a toast.
                    settingDistrubing(0);
                } else {
                    messageDisturb.openSwitch();//设置为开启状态
                    settingDistrubing(1);
                }
            }
        });

        chatTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the switch's own displayed state changes here; no request or stored setting
                // follows.
                if (chatTop.isSwitchOpen()) {//开启状态
                    chatTop.closeSwitch();//设置为关闭状态
                } else {
                    chatTop.openSwitch();//设置为开启状态
                }
            }
        });

        /**
         * 点击跳转到群成员页面,可以查看更多
         */
        showMoreMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatGroupDetailActivity.this, ChatGroupMoreItemActivity.class);
                intent.putExtra("groupId", groupIdStr);
                startActivity(intent);
            }
        });

        /**
         * Button事件操作：
         * 1.门店群不可退群；
         * 2.群主，解散群组；
         * 3.非群主，群成员主动退出；
         */
        groupExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: store group first, then owner. The owner dissolves the
                // whole group, while any other member removes their own stored MXCODE from it.
                if (groupStore) {
                    ToastShowUtils.show(ChatGroupDetailActivity.this, "门店群不可退群！", 5);
                } else {
                    if (groupOwner) {
                        //先判断群组是否群主
                        ExitGroupOwner(groupOwner);
                    } else {
                        ExitGroup(groupOwner, SharedPreferencesUtil.getinstance(ChatGroupDetailActivity.this).getString(SharedPreferencesUtil.MXCODE));
                    }
                }
            }
        });
        /**
         * 群描述：
         * 1.只有群主才能修改群描述；
         * 2.非群主，不能修改群描述；
         */
        groupContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupStore) {
                    ToastShowUtils.show(ChatGroupDetailActivity.this, "门店群不可更改！", 5);
                } else {
                    // The !groupStore part always holds in this branch. Type 1 is sent from the
                    // description row and type 0 from the name row, both to the same screen.
                    if (groupOwner && !groupStore) {
                        Intent intent = new Intent(ChatGroupDetailActivity.this, ChatUpdateGroupName.class);
                        intent.putExtra("groupId", groupIdStr);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    } else {
                        ToastShowUtils.show(ChatGroupDetailActivity.this, "您不是群主，无权修改群公告！", 5);
                    }
                }
            }
        });

        /**
         * 群名称：
         * 1.只有群主才能修改群名称；
         * 2.非群主，不能修改群名称；
         */
        UpdataGroupName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupStore) {
                    ToastShowUtils.show(ChatGroupDetailActivity.this, "门店群不可更改！", 5);
                } else {
                    // Same two guards as the description row. Only the type value differs.
                    if (groupOwner && !groupStore) {
                        Intent intent = new Intent(ChatGroupDetailActivity.this, ChatUpdateGroupName.class);
                        intent.putExtra("groupId", groupIdStr);
                        intent.putExtra("type", 0);
                        startActivity(intent);
                    } else {
                        ToastShowUtils.show(ChatGroupDetailActivity.this, "您不是群主，无权修改群名称！", 5);
                    }
                }
            }
        });

        groupClearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ChatGroupDetailActivity.this);
                builder.setMessage("是否清除聊天记录！");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // The chat screen's static messages and adapter are cleared in memory only
                        // when this group's chat is open; the stored conversation is deleted on the
                        // pool thread so the dialog is not held up.
                        if (groupIdStr != null && groupIdStr.length() > 0) {
                            if (groupIdStr.equals(ChatActivity.toChatUser)) {
                                ChatActivity.messages.clear();
                                ChatActivity.messageAdapter.notifyDataSetChanged();
                            }
                            //删除和群聊天记录
                            Model.getInstance().getGlobalThreadPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    EMClient.getInstance().chatManager().deleteConversation(groupIdStr, true);
                                }
                            });
                        }
                        // The screen closes after confirming, even when the id is empty and
                        // nothing was cleared.
                        finish();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });
                builder.create().show();
            }
        });
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    /**
     * Exit群聊的网络请求（群主退群：在后台把群解散，成功后删除群聊天记录。）
     *
     * @param groupOwner：ture,群主；false,非群主；
     */
    private void ExitGroupOwner(boolean groupOwner) {
        // Checked again here, so a call for a store group or a non-owner shows no dialog and sends
        // no request.
        if (groupOwner && !groupStore) {
            final LoadingDialog ld = new LoadingDialog(this);
            ld.show();
            OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {
                @Override
                public void onError(Request request, Exception e) {
                    ld.dismiss();
                    Toast.makeText(ChatGroupDetailActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
                    // On a network error the screen closes after the toast, and the group is left
                    // as it was on the server.
                    finish();
                }

                @Override
                public void onResponse(MyResponse<ResultBean> response) {
                    ld.dismiss();
                    // Only result 1 counts as success. Any other value shows the server's message
                    // and keeps the screen open.
                    if (response.getResult() == 1) {
                        LogUtils.v("-----------------群主，删除并解散------得到数据------------");
                        ToastShowUtils.show(ChatGroupDetailActivity.this, response.getMessage(), 5);
                        // On success the local conversation for the group is deleted before the
                        // screen closes and the "group_delete" broadcast goes out.
                        EMClient.getInstance().chatManager().deleteConversation(groupIdStr, true);
                        finish();
                        Intent intent = new Intent("group_delete");
                        localBroadcastManager.sendBroadcast(intent);
                    } else {
                        LogUtils.v("-----------------群主，删除并解散------没有数据-------------");
                        ToastShowUtils.show(ChatGroupDetailActivity.this, response.getMessage(), 5);
                    }
                }
            };
            // Dissolving posts only the group id, to a different endpoint than member removal.
            OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "deleteMxUserGroup", resultCallback,
                    new OkHttpClientManager.Param("groupid", groupIdStr));
        }

    }

    /**
     * Exit群聊的网络请求（非群主退群；）
     *
     * @param DEL_MX_USER_GROUP：非群主，当前用户的终端ID
     */
    private void ExitGroup(boolean groupOwner, final String DEL_MX_USER_GROUP) {
        // Runs only for a non-owner in a non-store group. The code passed in is the current user's
        // own MXCODE, read by the exit handler.
        if (!groupOwner && !groupStore) {
            final LoadingDialog ld = new LoadingDialog(this);
            ld.show();
            OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {
                @Override
                public void onError(Request request, Exception e) {
                    ld.dismiss();
                    // A network error dismisses the dialog and closes the screen; the toast still
                    // shows after finish.
                    finish();
                    Toast.makeText(ChatGroupDetailActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(MyResponse<ResultBean> response) {
                    ld.dismiss();
                    if (response.getResult() == 1) {
                        LogUtils.v("-----------------获取群详情信息------得到数据------------");
                        ToastShowUtils.show(ChatGroupDetailActivity.this, response.getMessage(), 5);
                        finish();
                        Intent intent = new Intent("group_delete");
                        localBroadcastManager.sendBroadcast(intent);
                        EMClient.getInstance().chatManager().deleteConversation(groupIdStr, true);
                    } else {
                        LogUtils.v("-----------------获取群详情信息------没有数据-------------");
                        ToastShowUtils.show(ChatGroupDetailActivity.this, response.getMessage(), 5);
                    }
                }
            };
            // Leaving uses the same removal endpoint as removing another member. Here the current
            // user's code goes in mxCodeorTophone.
            OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "removeMxUserToGroup", resultCallback,
                    new OkHttpClientManager.Param("groupid", groupIdStr),
                    new OkHttpClientManager.Param("mxCodeorTophone", DEL_MX_USER_GROUP));
        }
    }

    /**
     * deleteItemGroup群聊的网络请求（终端ID：1.删除的人不能是自己；2.被删除的人不能是群主；）
     *
     * @param DEL_MX_USER_GROUP：被删除者的终端ID；
     * @param groupOwner：1.true，群主才可以删除；
     */
    private void deleteItemGroup(boolean groupOwner, final String DEL_MX_USER_GROUP) {
        // Three conditions must hold: the user is owner, the group is not a store group, and the
        // target code differs from the stored MXCODE. Otherwise only a log line is written. For
        // example, an owner tapping delete on their own cell sends no request.
        if (groupOwner && !groupStore && !DEL_MX_USER_GROUP.equals(SharedPreferencesUtil.getinstance(ChatGroupDetailActivity.this).getString(SharedPreferencesUtil.MXCODE))) {
            final LoadingDialog ld = new LoadingDialog(this);
            ld.show();
            OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {
                @Override
                public void onError(Request request, Exception e) {
                    ld.dismiss();
                    finish();
                    Toast.makeText(ChatGroupDetailActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(MyResponse<ResultBean> response) {
                    ld.dismiss();
                    if (response.getResult() == 1) {
                        LogUtils.v("-----------------获取群详情信息------得到数据------------");
                        ToastShowUtils.show(ChatGroupDetailActivity.this, response.getMessage(), 5);
                        finish();
                        Intent intent = new Intent("group_delete");
                        localBroadcastManager.sendBroadcast(intent);
                        EMClient.getInstance().chatManager().deleteConversation(DEL_MX_USER_GROUP, true);
                    } else {
                        LogUtils.v("-----------------获取群详情信息------没有数据-------------");
                        ToastShowUtils.show(ChatGroupDetailActivity.this, response.getMessage(), 5);
                    }
                }
            };
            // Removes exactly one member by code. On success this screen closes, so the smaller
            // member list appears only on the next visit.
            OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "removeMxUserToGroup", resultCallback,
                    new OkHttpClientManager.Param("groupid", groupIdStr),
                    new OkHttpClientManager.Param("mxCodeorTophone", DEL_MX_USER_GROUP));
        } else {
            LogUtils.v("-------deleteItemGroup----------不能删除自己-------------");
        }
    }

    /**
     * 按下网格时退出删除模式
     */
    private void initListener() {
        // A touch-down anywhere on the grid leaves delete mode. Returning false lets the grid
        // still handle the touch, so item taps work as usual.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // gridAdapter is only created in initGridview after the detail request
                        // succeeds, so a touch on the grid before that is ignored.
                        if (gridAdapter != null && gridAdapter.ismIsDeleteModel()) {
                            gridAdapter.setmIsDeleteModel(false);
                            gridAdapter.notifyDataSetChanged();
                        }
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so changes made on the rename screen show when the user comes
        // back. A missing or empty id skips both requests.
        if (groupIdStr != null && groupIdStr.length() > 0) {
            try {
                getGroupDetailInfo(groupIdStr);
                // getDistrubingInfo declares UnsupportedEncodingException, which is why both calls
                // sit in the try block. Any exception is only printed.
                getDistrubingInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取群组详情信息！
     */
    private void getGroupDetailInfo(String groupIdStr) {
        // The dialog is dismissed in both callbacks, including when the result is not 1.
        final LoadingDialog ld = new LoadingDialog(this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse2<IMGroupDetailInfo>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse2<IMGroupDetailInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
                Toast.makeText(ChatGroupDetailActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse2<IMGroupDetailInfo> response) {
                ld.dismiss();
                if (response.getResult() == 1) {
                    LogUtils.v("-----------------获取群详情信息------得到数据------------");
                    // Only the first object of the reply is used as the group. A null or empty
                    // list leaves all views, flags and the grid unchanged.
                    if (response.getObj() != null && response.getObj().size() > 0) {
                        mIMGroupDetailInfo = response.getObj().get(0);
                        nums = response.getObj().size();
                        titile.setText("群聊信息(" + nums + "人)");
                        LogUtils.v("获取群详情信息:门店群" + mIMGroupDetailInfo.getStoreGroup());
                        // The group counts as a store group only when getStoreGroup() is exactly
                        // "1". Any other value, null included, means an ordinary group.
                        if ("1".equals(mIMGroupDetailInfo.getStoreGroup())) {
                            groupStore = true;
                        } else {
                            groupStore = false;
                        }
                        groupContent.setText(mIMGroupDetailInfo.getDescription());
                        groupId.setText(mIMGroupDetailInfo.getId());
                        groupTitle.setText(mIMGroupDetailInfo.getName());
                        IMUserInfo = response.getObj().get(0).getAffiliations();
                        LogUtils.v("群详情-群名称：" + mIMGroupDetailInfo.getName());
                        String mxCodeStr = SharedPreferencesUtil.getinstance(ChatGroupDetailActivity.this).getString(SharedPreferencesUtil.MXCODE);
                        // One owner check sets both the flag read by the exit handler and the exit
                        // button's text: dissolve for the owner, leave otherwise.
                        if (mxCodeStr.equals(mIMGroupDetailInfo.getOwner())) {
                            groupOwner = true;
                            groupExit.setText("删除并解散");
                        } else {
                            groupOwner = false;
                            groupExit.setText("删除并退出");
                        }
                        // The grid is built last, after the flags and text views are set from the
                        // same reply.
                        initGridview(mIMGroupDetailInfo);
                    }
                } else {
                    LogUtils.v("-----------------获取群详情信息------没有数据-------------");
                }
            }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "getMxUserGroupInfo", resultCallback,
                new OkHttpClientManager.Param("groupids", groupIdStr));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The picker returns member codes in the "members" extra. An empty array sends
            // nothing.
            String[] memberses = data.getStringArrayExtra("members");
            if (memberses.length > 0) {
                sendAddMxUserToGroup(memberses);
            }
        }
    }

    /**
     * 添加群成员后，向后台发送添加群成员的请求
     *
     * @param memberses 终端ID组成的字符串数组
     */
    private void sendAddMxUserToGroup(String[] memberses) {
        // Joins the codes with commas. For example, ["a","b","c"] gives "a" on the first pass,
        // then "a,b" and "a,b,c"; a single code is sent as is.
        String str = "";
        for (int i = 0; i < memberses.length; i++) {
            if (i == 0) {
                str = memberses[0];
            } else {
                str = str + "," + memberses[i];
            }
        }

        LogUtils.v("memberses.toString()===str=" + str);
        final LoadingDialog ld = new LoadingDialog(this);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
                finish();
                Toast.makeText(ChatGroupDetailActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MyResponse<ResultBean> response) {
                ld.dismiss();
                if (response.getResult() == 1) {
                    LogUtils.v("-----------------添加人员入群------得到数据------------");
                    ToastShowUtils.show(ChatGroupDetailActivity.this, response.getMessage(), 5);
                    // After members are added, the screen closes rather than reloading the grid.
                    finish();
                } else {
                    LogUtils.v("-----------------添加人员入群------没有数据-------------");
                    ToastShowUtils.show(ChatGroupDetailActivity.this, response.getMessage(), 5);
                }
            }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "addMxUserToGroup", resultCallback,
                new OkHttpClientManager.Param("groupid", groupIdStr),
                new OkHttpClientManager.Param("mxCodeorTophone", str));
    }

    private void initGridview(final IMGroupDetailInfo mIMGroupDetailInfo) {
        // Owner rights are computed again from the stored MXCODE. A null stored code means the
        // grid gets no modify rights.
        boolean isCanModify = false;
        String owner = mIMGroupDetailInfo.getOwner();
        String mxCode = SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.MXCODE);
        if (mxCode != null && mxCode.equals(owner)) {
            isCanModify = true;
        }
        LogUtils.v("当前用户是群主:" + isCanModify);
        // A new adapter is made on every load, which also drops any delete mode the old adapter
        // was in.
        gridAdapter = new ChatGroupDetailGridAdapter(this, isCanModify, mOnGroupDetailListener);
        gridView.setAdapter(gridAdapter);
        // A null member list is counted as no members.
        nums = mIMGroupDetailInfo.getAffiliations() != null ? mIMGroupDetailInfo.getAffiliations().size() : 0;
        // The title now shows the member list size, replacing the value set in the detail
        // callback.
        titile.setText("群聊信息(" + nums + "人)");
        if (mIMGroupDetailInfo.getAffiliations() != null && mIMGroupDetailInfo.getAffiliations().size() > 0) {
            IMUserInfoList.clear();
            for (int i = 0; i < mIMGroupDetailInfo.getAffiliations().size(); i++) {
                // Only the first eight members go to the grid. For example, with 12 members the
                // grid gets 8 while the title reads 12; the full list is on the more-members
                // screen.
                if (i < 8) {
                    IMUserInfoList.add(mIMGroupDetailInfo.getAffiliations().get(i));
                }
            }
        }
        // Hands the adapter the same IMUserInfoList instance that is cleared and refilled on later
        // loads.
        gridAdapter.refresh(IMUserInfoList);
    }

    /**
     * 设置群聊屏蔽
     */
    private void settingDistrubing(int flag) {
        // Errors are only printed. The switch keeps the state it was given on click.
        OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(MyResponse<ResultBean> response) throws JSONException {

                // No loading dialog is shown for this request. The reply only produces a success
                // or failure toast.
                if (response.getResult() == 1) {
                    ToastShowUtils.show(ChatGroupDetailActivity.this, "设置成功！", 5);
                } else {
                    ToastShowUtils.show(ChatGroupDetailActivity.this, "设置失败！", 5);
                }
            }
        };
        // Sent with type 1 plus hiddenContent, the group id and the stored PHONE.
        // getDistrubingInfo posts type 0 to the same endpoint without hiddenContent.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "mxHiddenSingleGroup", resultCallback, new OkHttpClientManager.Param("type", 1 + ""),
                new OkHttpClientManager.Param("hiddenContent", flag + ""), new OkHttpClientManager.Param("groupId", groupIdStr), new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)));
    }


    /**
     * 查询会话屏蔽状态
     */
    private void getDistrubingInfo() throws UnsupportedEncodingException {
        OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                // On error the switch keeps whatever state it already had.
                e.printStackTrace();
            }

            @Override
            public void onResponse(MyResponse<ResultBean> response) {
                // Result 1 opens the switch and any other result closes it. Because this runs on
                // each resume, the switch follows the server's reply every time the screen
                // returns.
                if (response.getResult() == 1) {
                    LogUtils.v("已屏蔽：" + response.getMessage());
                    messageDisturb.openSwitch();

                } else {
                    LogUtils.v("未屏蔽：" + response.getMessage());
                    messageDisturb.closeSwitch();
                }
            }
        };
        // The query sends type 0 with the group id and the stored PHONE, and no hiddenContent.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "mxHiddenSingleGroup", resultCallback, new OkHttpClientManager.Param("type", 0 + ""),
                new OkHttpClientManager.Param("groupId", groupIdStr), new OkHttpClientManager.Param("phone", SharedPreferencesUtil.getinstance(this).getString(SharedPreferencesUtil.PHONE)));

    }
}
