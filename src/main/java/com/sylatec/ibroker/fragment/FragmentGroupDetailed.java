/*
 * Shows the settings screen for one chat group and runs its actions: view members, invite, rename,
 * clear history, and leave or dissolve. The caller must set groupId before the view is created,
 * because onCreateView fetches the group by that id at once. The fetch runs on a worker thread
 * that fills group, groupMemberCount and isAllowInvites, then posts one UI update that fills the
 * labels and asks the app server for the profiles of up to three members. Every click handler
 * reads the shared group field and switches between sibling fragments through
 * ChatActivity.instance.
 */
package com.sylatec.ibroker.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.main.emchat.ChatActivity;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.Friend;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.squareup.okhttp.Request;

import java.util.List;

public class FragmentGroupDetailed extends MyFragment {

    View rootView;

    ImageView groupDetailedBack;  /* 返回按钮 */

    TextView groupDetailedTittleGroupMemberNumber;   /* 标题中的群成员数 */

    LinearLayout firstMember;  /* 群成员呈现形式为第一个成员 */
    ImageView groupDetailedFirstIcon;  /* 第一个群成员的头像 */
    TextView groupDetailedFirstNickname;   /* 第一个群成员的姓名 */

    LinearLayout secondMember;  /* 群成员呈现形式为第二个成员 */
    ImageView groupDetailedSecondIcon;  /* 第二个群成员的头像 */
    TextView groupDetailedSecondNickname;   /* 第二个群成员的姓名 */

    LinearLayout thirdMember;    /* 群成员呈现形式为第三个成员 */
    ImageView groupDetailedThirdIcon;   /* 第三个群成员的头像 */
    TextView groupDetailedThirdNickname;    /* 第三个群成员的姓名 */

    ImageView groupDetailedAddMember;  /* 添加群成员 */

    LinearLayout groupDetailedGroupMembers;    /* 群所有成员 */
    TextView groupDetailedGroupMemberNumber;   /* 群成员数量 */

    LinearLayout groupDetailedNameLayout;   /* 群名设置 */
    TextView groupDetailedName; /* 群名称 */

    TextView groupDetailedID;   /* 群ID */

    TextView groupDetailedDesc; /* 群简介 */

    LinearLayout groupDetailedCleanConversationLayout; /* 清空聊天记录 */

    Button groupDetailedQuit; /* 退群/删除并退群/解散群 */

    /**
     * Must be set through setGroupId before onCreateView runs, because initData reads it as soon
     * as the view is built.
     */
    String groupId; /* 群组id */


    /******************************************************** 基本储存数据 ********************************************************/
    EMGroup group;  /* 群组信息 */

    /**
     * Taken from the member list size on the worker thread, then read by the posted UI update.
     */
    int groupMemberCount;   /* 群组成员数量 */

    boolean isAllowInvites; /* 是否允许群成员邀请别人加入此群 */


    /**
     * Call this before the fragment's view is created so that the server fetch uses the right id.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate first, then bind views, then start loading, then attach listeners. initData and
        // initEvent both use the view fields that initViews fills, so changing this order would
        // leave them null.
        rootView = inflater.inflate(R.layout.group_detailed, container, false);
        initViews();
        initData();
        initEvent();
        return rootView;
    }


    /*---------------------【初始化控件】---------------------*/
    private void initViews() {
        groupDetailedBack = (ImageView) rootView.findViewById(R.id.group_detailed_back);

        groupDetailedTittleGroupMemberNumber = (TextView) rootView.findViewById(R.id.group_detailed_tittle_group_member_number);

        firstMember = (LinearLayout) rootView.findViewById(R.id.first_member);
        groupDetailedFirstIcon = (ImageView) rootView.findViewById(R.id.group_detailed_first_icon);
        groupDetailedFirstNickname = (TextView) rootView.findViewById(R.id.group_detailed_first_nickname);

        secondMember = (LinearLayout) rootView.findViewById(R.id.second_member);
        groupDetailedSecondIcon = (ImageView) rootView.findViewById(R.id.group_detailed_second_icon);
        groupDetailedSecondNickname = (TextView) rootView.findViewById(R.id.group_detailed_second_nickname);

        thirdMember = (LinearLayout) rootView.findViewById(R.id.third_member);
        groupDetailedThirdIcon = (ImageView) rootView.findViewById(R.id.group_detailed_third_icon);
        groupDetailedThirdNickname = (TextView) rootView.findViewById(R.id.group_detailed_third_nickname);

        groupDetailedAddMember = (ImageView) rootView.findViewById(R.id.group_detailed_add_member);

        groupDetailedGroupMembers = (LinearLayout) rootView.findViewById(R.id.group_detailed_group_members);
        groupDetailedGroupMemberNumber = (TextView) rootView.findViewById(R.id.group_detailed_group_member_number);

        groupDetailedNameLayout = (LinearLayout) rootView.findViewById(R.id.group_detailed_name_layout);
        groupDetailedName = (TextView) rootView.findViewById(R.id.group_detailed_name);

        groupDetailedID = (TextView) rootView.findViewById(R.id.group_detailed_ID);

        groupDetailedDesc = (TextView) rootView.findViewById(R.id.group_detailed_desc);

        groupDetailedCleanConversationLayout = (LinearLayout) rootView.findViewById(R.id.group_detailed_clean_conversation_layout);
        groupDetailedQuit = (Button) rootView.findViewById(R.id.group_detailed_quit);
    }

    /*---------------------【初始化数据】---------------------*/
    public void initData() {
        /* 在子线程中由groupId从服务器获取群组信息 */
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This is a blocking server call, which is why it runs on a worker thread. If
                    // it throws HyphenateException, group stays null and no UI update is posted,
                    // so any click handler that reads group then does nothing.
                    group = EMClient.getInstance().groupManager().getGroupFromServer(groupId);

                    /* 统计群组成员数量 */
                    groupMemberCount = group.getMembers().size();

                    /* 检查是否允许群组成员邀请其他人加入该群 */
                    isAllowInvites = group.isAllowInvites();

                    /* 回到UI线程更新界面 */
                    final Activity activity = getActivity();
                    // A detached fragment has no activity, so the update is dropped and the
                    // fetched data is kept only in the fields.
                    if (activity == null) return;
                    // Views can only be touched on the UI thread. The fields were written on the
                    // worker thread before this post, so the runnable sees them filled.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            /* 设置标题中显示群成员数量 */
                            groupDetailedTittleGroupMemberNumber.setText("(" + groupMemberCount + ")");

                            /* 将所有群成员(但是目前仅限三个成员哦！)呈现到详细设置中 */
                            if (groupMemberCount == 1) {
                                // Only three member slots exist. For example, a count of 5 takes
                                // the last branch and shows members 0 to 2. A count of 0 matches
                                // no branch, so the slots keep their layout visibility.
                                firstMember.setVisibility(View.VISIBLE);
                                secondMember.setVisibility(View.GONE);
                                thirdMember.setVisibility(View.GONE);

                                // Each lookup fills its own slot by index, so the three replies
                                // may arrive in any order.
                                searchChatUserFirst(group.getMembers().get(0));
                            } else if (groupMemberCount == 2) {
                                firstMember.setVisibility(View.VISIBLE);
                                secondMember.setVisibility(View.VISIBLE);
                                thirdMember.setVisibility(View.GONE);

                                searchChatUserFirst(group.getMembers().get(0));
                                searchChatUserSecond(group.getMembers().get(1));
                            } else if (groupMemberCount >= 3) {
                                firstMember.setVisibility(View.VISIBLE);
                                secondMember.setVisibility(View.VISIBLE);
                                thirdMember.setVisibility(View.VISIBLE);

                                searchChatUserFirst(group.getMembers().get(0));
                                searchChatUserSecond(group.getMembers().get(1));
                                searchChatUserThird(group.getMembers().get(2));
                            }

                        /* 根据member是否允许发出邀请，控制群组邀请按钮的显示 */
                            if (isAllowInvites)
                                groupDetailedAddMember.setVisibility(View.VISIBLE);

                        /* 初始化群组成员的显示信息 */
                            groupDetailedGroupMemberNumber.setText("(" + groupMemberCount + ")");
                            groupDetailedName.setText(group.getGroupName());
                            groupDetailedID.setText(group.getGroupId());
                            // An empty description gets a placeholder text instead of a blank
                            // line.
                            if (group.getDescription().equals(""))
                                groupDetailedDesc.setText("该群组暂无简介");
                            else
                                groupDetailedDesc.setText(group.getDescription());

                        /* 根据群是公开还是私有以及群主和群成员的不同，对退群/删除并退群/解散群按钮进行相应的设置*/
                            if (group.isPublic()) { /* 公开群 */
                                // The owner id is compared with the logged-in user's phone, so
                                // group owners are identified by phone number. The owner of a
                                // public group gets no quit button at all, so the dissolve path in
                                // the quit handler is reachable only for a private group.
                                if (group.getOwner().equals(MainActivity.user.getPhone())) {/* 该群是本人所创建 */
                                    groupDetailedQuit.setVisibility(View.GONE);
                                } else {/* 该群非本人所创建 */
                                    // Changing this label does not change what the click does. The
                                    // quit handler decides between leaving and dissolving by
                                    // ownership alone.
                                    groupDetailedQuit.setText("删除并退出");
                                }
                            } else { /* 私有群 */
                                if (group.getOwner().equals(MainActivity.user.getPhone())) {/* 该群是本人所创建 */
                                    groupDetailedQuit.setText("解散该群组");
                                } else {/* 该群非本人所创建 */
                                    groupDetailedQuit.setText("删除并退出");
                                }
                            }
                        }
                    });
                } catch (HyphenateException e) {
                    // On failure the screen keeps its layout defaults and group stays null.
                    e.printStackTrace();
                }
            }
        });

            /* 启动该Thread */
        thread.start();
    }


    /**
     * Every listener is attached immediately, but all except the back button do nothing until the
     * fetch has set group.
     */
    private void initEvent() {
        /*---------------------【返回按钮】---------------------*/
        groupDetailedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* 隐藏该Fragment并刷新群聊所有聊天信息 */
                ChatActivity.instance.chatFragmentOperater.hideFragmentGroupDetailed();
                // The message list is redrawn on return so it reflects changes made on this
                // screen, such as cleared history.
                ChatActivity.messageAdapter.notifyDataSetChanged();
            }
        });


        /*---------------------【邀请其他人加入该群】---------------------*/
        groupDetailedAddMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group == null) return;
                /* 显示添加群成员的Fragment */
                ChatActivity.instance.chatFragmentOperater.showFragmentAddGroupMember();
                /* 将groupId，该群群主，该群成员名单传送给添加群成员的Fragment */
                ChatActivity.instance.chatFragmentOperater.fragmentGroupAddMember.groupId = groupId;
                // This reads group, so a click before the fetch finishes is ignored. The
                // same applies to every handler below.
                ChatActivity.instance.chatFragmentOperater.fragmentGroupAddMember.groupOwner = group.getOwner();
                // The target fragment gets the same list object that group returns. No copy is
                // made here.
                ChatActivity.instance.chatFragmentOperater.fragmentGroupAddMember.groupMembers = group.getMembers();
            }
        });


        /*---------------------【查看群成员】---------------------*/
        groupDetailedGroupMembers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group == null) return;
                /* 显示群成员列表的Fragment */
                ChatActivity.instance.chatFragmentOperater.showFragmentGroupMembers();
                /* 将groupId，该群群主，该群成员名单传送给群成员列表的Fragment */
                ChatActivity.instance.chatFragmentOperater.fragmentGroupMembers.groupId = groupId;
                ChatActivity.instance.chatFragmentOperater.fragmentGroupMembers.groupOwner = group.getOwner();
                // The members fragment receives the same three values that the invite fragment
                // receives.
                ChatActivity.instance.chatFragmentOperater.fragmentGroupMembers.members = group.getMembers();
            }
        });


        /*---------------------【修改群名】---------------------*/
        groupDetailedNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group == null) return;
                // Only the owner may rename. Other users get a toast and no fragment is shown.
                if (group.getOwner().equals(MainActivity.user.getPhone())) {
                    /* 显示编辑群名的Fragment */
                    ChatActivity.instance.chatFragmentOperater.showFragmentEditGroupName();
                    /* 将groupId传送给编辑群名的Fragment */
                    ChatActivity.instance.chatFragmentOperater.fragmentEditGroupName.setGroupId(groupId);
                } else {
                    Toast.makeText(ChatActivity.instance, "您不是该群群主，无修改群名权限", Toast.LENGTH_SHORT).show();
                }
            }
        });


        /*---------------------【清空该群的聊天记录】---------------------*/
        groupDetailedCleanConversationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group == null) return;
                // Clearing is keyed by the group id, because a group conversation uses that id.
                // ChatActivity is then refreshed so the emptied history shows at once.
                EMClient.getInstance().chatManager().deleteConversation(group.getGroupId(), true);  /* 同时删除该会话的所有消息 */
                Toast.makeText(ChatActivity.instance, "群聊记录已清除", Toast.LENGTH_SHORT).show();
                ChatActivity.instance.refresh();
            }
        });


        /*---------------------【删除并退群或解散群】---------------------*/
        groupDetailedQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group == null) return;
                // The activity is captured here on the UI thread, before the fragment might be
                // detached, so that the worker thread can post back to it later.
                final Activity activity = getActivity();
                // The owner dissolves the group and any other member leaves it. Both calls block,
                // so each runs on its own thread.
                if (group.getOwner().equals(MainActivity.user.getPhone())) {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                EMClient.getInstance().groupManager().destroyGroup(group.getGroupId());
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ChatActivity.instance.chatFragmentOperater.hideFragmentGroupDetailed();
                                        // After a successful destroy or leave, the whole chat
                                        // activity closes, because the conversation is no longer
                                        // usable.
                                        ChatActivity.instance.finish();
                                    }
                                });
                            } catch (HyphenateException e) {
                                // If the server call fails, the exception is only logged and the
                                // user stays on this screen.
                                e.printStackTrace();
                            }
                        }
                    });
                    thread.start();
                } else {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                EMClient.getInstance().groupManager().leaveGroup(group.getGroupId());
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ChatActivity.instance.chatFragmentOperater.hideFragmentGroupDetailed();
                                        ChatActivity.instance.finish();
                                    }
                                });
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    thread.start();
                }
            }
        });

    }

    /*---------------------【按下返回键执行的方法】---------------------*/
    @Override
    public void onKeyBack() {
        // Does the same as the on-screen back button: hides this fragment and redraws the message
        // list.
        ChatActivity.instance.chatFragmentOperater.hideFragmentGroupDetailed();
        ChatActivity.messageAdapter.notifyDataSetChanged();
    }


    /*---------------------------【查询指定的用户的个人信息】---------------------------*/
    private void searchChatUserFirst(String toSearchFriend) {
        // Only the first entry of the result list is used, and it fills the avatar and name of
        // slot one. On error the slot keeps its layout defaults.
        OkHttpClientManager.ResultCallback<MyResponse<List<Friend>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<Friend>>>() {
            @Override
            public void onError(Request request, Exception e) {
                /* 通信失败 */
            }

            @Override
            public void onResponse(MyResponse<List<Friend>> response) {
             /* 通信成功 */
                Tools.displayImageByImageLoader(response.getResultObj().get(0).getIcon(), groupDetailedFirstIcon);
                groupDetailedFirstNickname.setText(response.getResultObj().get(0).getName());
            }
        };

        // The member id from the group list is sent as the phone parameter of the lookup. The
        // request is asynchronous, so this method returns before the slot is filled.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserIM/SearchChatUser",
                resultCallback,
                new OkHttpClientManager.Param("phone", toSearchFriend));
    }


    /*---------------------------【查询指定的用户的个人信息】---------------------------*/
    private void searchChatUserSecond(String toSearchFriend) {
        // Same lookup as searchChatUserFirst, but the result goes into slot two.
        OkHttpClientManager.ResultCallback<MyResponse<List<Friend>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<Friend>>>() {
            @Override
            public void onError(Request request, Exception e) {
                /* 通信失败 */
            }

            @Override
            public void onResponse(MyResponse<List<Friend>> response) {
             /* 通信成功 */
                Tools.displayImageByImageLoader(response.getResultObj().get(0).getIcon(), groupDetailedSecondIcon);
                groupDetailedSecondNickname.setText(response.getResultObj().get(0).getName());
            }
        };

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserIM/SearchChatUser",
                resultCallback,
                new OkHttpClientManager.Param("phone", toSearchFriend));
    }


    /*---------------------------【查询指定的用户的个人信息】---------------------------*/
    private void searchChatUserThird(String toSearchFriend) {
        // Same lookup as searchChatUserFirst, but the result goes into slot three.
        OkHttpClientManager.ResultCallback<MyResponse<List<Friend>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<Friend>>>() {
            @Override
            public void onError(Request request, Exception e) {
                /* 通信失败 */
            }

            @Override
            public void onResponse(MyResponse<List<Friend>> response) {
             /* 通信成功 */
                Tools.displayImageByImageLoader(response.getResultObj().get(0).getIcon(), groupDetailedThirdIcon);
                groupDetailedThirdNickname.setText(response.getResultObj().get(0).getName());
            }
        };

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserIM/SearchChatUser",
                resultCallback,
                new OkHttpClientManager.Param("phone", toSearchFriend));
    }

    /**
     * Lets the rename fragment show the new name here. It needs the view to have been created,
     * because groupDetailedName is bound in initViews.
     */
    public void setGroupName(String name) {
        groupDetailedName.setText(name);
    }
}
