/*
 * Shows the recent-conversation list in two tabs, one-to-one chats and group chats, each with a
 * search header that filters by a conversation's ext field. loadConversationsWithRecentChat reads
 * every conversation that has messages from the chat client, sorts them newest first and splits
 * them into normalList and groupList. refresh reruns that load on the UI thread, and onResume
 * calls refresh on every resume after the first. The group adapter is built only after a
 * background thread fetches the joined groups from the server, so group code checks it for null.
 * Tapping a chat looks the user up over HTTP before opening ChatActivity, and a popup menu offers
 * group creation, adding friends and a QR scan whose result is resolved to a phone number.
 */
package com.sylatec.ibroker.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylatec.ibroker.adapter.ChatListFriendAdapter;
import com.sylatec.ibroker.adapter.ChatListGroupAdapter;
import com.sylatec.ibroker.main.emchat.ChatActivity;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.Friend;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.QRCodeInfo;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.squareup.okhttp.Request;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragmentChatList extends MyFragment {

    private ImageButton chatListTittleMenu;
    private TextView chatListFriends;
    private TextView chatListGroups;
    private ListView chatListLvFriends;
    private ListView chatListLvGroup;

    private PopupWindow chatListPopupWindow;
    private View chatListPopup;
    private LinearLayout popupCreateGroupChat;
    private LinearLayout popupAddToFriends;
    private LinearLayout popupScan;
    private LinearLayout popupTakeInMoney;


    /**
     * Conversations of type Chat. The field keeps the same list object for the fragment's
     * lifetime: loadConversationsWithRecentChat clears and refills it rather than replacing it.
     */
    private List<EMConversation> normalList = new ArrayList<EMConversation>();
    /**
     * Filtered subset for the friend search. It is rebuilt on each keystroke and read by the
     * FROM_MAIN click handler whenever the search field holds text.
     */
    private List<EMConversation> searchNormalList = new ArrayList<EMConversation>();
    /**
     * Every conversation whose type is not Chat; the group tab shows these.
     */
    private List<EMConversation> groupList = new ArrayList<EMConversation>();
    private List<EMConversation> searchGroupList = new ArrayList<EMConversation>();

    View chatListNormalHeadView;
    View chatListGroupHeadView;

    ChatListFriendAdapter normalAdapter;
    private ChatListGroupAdapter groupAdapter;

    /**
     * Values for type, which must be set before onCreateView runs. Only FROM_MAIN is tested, so
     * any other value, including the default 0, selects the plain title and the header-less friend
     * list.
     */
    public static final int FROM_MAIN = 1;
    public static final int FROM_MALL = 2;
    int type;

    /**
     * Joined groups fetched from the server. The group click handler matches conversation ids
     * against this list to get a group's id and name.
     */
    List<EMGroup> groups = new ArrayList<>();
    EMGroup group;

    /**
     * Counts onResume calls so that the first resume, which directly follows the load in
     * onCreateView, does not load the lists a second time.
     */
    int chatListResume = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.chat_list, container, false);
        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.chat_list_custom_status_bar);
        // The custom status bar view is made visible only on API 19 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        LinearLayout chatListTittleLayout = (LinearLayout) rootView.findViewById(R.id.chat_list_tittle_layout);
        TextView chatListTittleTv = (TextView) rootView.findViewById(R.id.chat_list_tittle_tv);
        // FROM_MAIN shows the title layout that holds the back and menu buttons; any other type
        // shows only the title text.
        if (type == FROM_MAIN) {
            chatListTittleLayout.setVisibility(View.VISIBLE);
            chatListTittleTv.setVisibility(View.GONE);
        } else {
            chatListTittleLayout.setVisibility(View.GONE);
            chatListTittleTv.setVisibility(View.VISIBLE);
        }

        // Header views are inflated with no parent and attached later through addHeaderView: the
        // friend header only in FROM_MAIN, the group header once groups load.
        chatListNormalHeadView = MainActivity.inflater.inflate(R.layout.chat_list_normal_head_view, null);
        final EditText normalSearch = (EditText) chatListNormalHeadView.findViewById(R.id.normal_search);
        normalSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text restores the full list. Otherwise each conversation's ext field gets
                // a case-sensitive substring test; for example, typing "an" keeps a conversation
                // whose ext field is "Dan" and drops one whose ext field is "AN".
                if (s.length() == 0) {
                    normalAdapter.listChangeTo(normalList);
                } else {
                    searchNormalList.clear();
                    for (int i = 0; i < normalList.size(); i++) {
                        if (normalList.get(i).getExtField().contains(s)) {
                            searchNormalList.add(normalList.get(i));
                        }
                    }
                    normalAdapter.listChangeTo(searchNormalList);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        chatListGroupHeadView = MainActivity.inflater.inflate(R.layout.chat_list_group_head_view, null);
        final EditText groupSearch = (EditText) chatListGroupHeadView.findViewById(R.id.group_search);
        groupSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same filter applied to groupList, so each tab keeps its own search results
                // independently of the other.
                if (s.length() == 0) {
                    groupAdapter.listChangeTo(groupList);
                } else {
                    searchGroupList.clear();
                    for (int i = 0; i < groupList.size(); i++) {
                        if (groupList.get(i).getExtField().contains(s)) {
                            searchGroupList.add(groupList.get(i));
                        }
                    }
                    groupAdapter.listChangeTo(searchGroupList);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        chatListLvFriends = (ListView) rootView.findViewById(R.id.chat_list_lv_friends);
        normalAdapter = new ChatListFriendAdapter(MainActivity.instance, normalList);
        // Only FROM_MAIN gets the search header, so only there are row positions shifted by one.
        if (type == FROM_MAIN) {
            chatListLvFriends.addHeaderView(chatListNormalHeadView);
            chatListLvFriends.setAdapter(normalAdapter);
            chatListLvFriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // In FROM_MAIN the list has a header view at row 0, so row 1 is index 0 of
                    // whichever list the search currently shows.
                    EMConversation conversation = (normalSearch.getText().length() == 0 ? normalList : searchNormalList).get(position - 1);
                    // The conversation is marked read and its badge hidden before the lookup
                    // starts, so the row updates at once even if the lookup later fails.
                    conversation.markAllMessagesAsRead();
                    view.findViewById(R.id.chat_unRead_count).setVisibility(View.GONE);
                    searchChatUser(conversation);

                }
            });
        } else {
            chatListLvFriends.setAdapter(normalAdapter);
            chatListLvFriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // With no header, position maps straight into normalList. searchNormalList
                    // plays no part here because the search field is never attached in this mode.
                    normalList.get(position).markAllMessagesAsRead();
                    view.findViewById(R.id.chat_unRead_count).setVisibility(View.GONE);
                    searchChatUser(normalList.get(position));
                }
            });
        }

        chatListLvGroup = (ListView) rootView.findViewById(R.id.chat_list_lv_group);
        chatListLvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The group list always gets a header once groups load, so position 1 is index 0
                // of whichever list the search currently shows.
                EMConversation conversation = (groupSearch.getText().length() == 0 ? groupList : searchGroupList).get(position - 1);
                conversation.markAllMessagesAsRead();
                view.findViewById(R.id.group_unRead_count).setVisibility(View.GONE);

                // If no joined group matches the conversation id, nothing is opened.
                group = null;
                // Linear search over the joined groups, comparing each group id with the
                // conversation's user name.
                for (int i = 0; i < groups.size(); i++) {
                    if (groups.get(i).getGroupId().equals(conversation.getUserName())) {
                        group = groups.get(i);
                        break;
                    }
                }
                if (group == null) {
                    return;
                }
                // chatType 2 opens the chat screen as a group chat; one-to-one chats use 1.
                Intent intent = new Intent(MainActivity.instance, ChatActivity.class);
                intent.putExtra("groupId", group.getGroupId());
                intent.putExtra("groupName", group.getGroupName());
                intent.putExtra("chatType", 2);
                startActivity(intent);
            }
        });

        // The server call blocks, so it runs off the UI thread. The adapter is built on this
        // thread, but the header and adapter are attached on the UI thread. On HyphenateException
        // the group list never gets an adapter, and refresh skips it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // groups is cleared and refilled rather than replaced, so the click handler
                    // above reads this same list object.
                    groups.clear();
                    groups.addAll(EMClient.getInstance().groupManager().getJoinedGroupsFromServer());
                    groupAdapter = new ChatListGroupAdapter(MainActivity.instance, groupList, groups);
                    MainActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The header is added before setAdapter, so position 0 is always the
                            // search header that the click handler's position - 1 accounts for.
                            chatListLvGroup.addHeaderView(chatListGroupHeadView);
                            chatListLvGroup.setAdapter(groupAdapter);
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // Fills normalList and groupList synchronously, usually before the group adapter exists;
        // that adapter is later built over the already-filled groupList.
        loadConversationsWithRecentChat();

        // The popup content is inflated once here, and its row listeners are set below;
        // showPopupWindow wraps this same view in a new window on each call.
        chatListPopup = MainActivity.inflater.inflate(R.layout.chat_list_popupwindow, null);

        ImageButton chatListTittleBack = (ImageButton) rootView.findViewById(R.id.chat_list_tittle_back);
        chatListTittleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.hideKeyboardIfActive();
                // Hides the chat list and then updates the red-point indicator on the map
                // fragment, the same steps onKeyBack takes.
                MainActivity.instance.extraViewsOperater.hideFragmentChatList();
                MainActivity.instance.extraViewsOperater.fragmentMap.showRedPointOrNo();
            }
        });

        chatListTittleMenu = (ImageButton) rootView.findViewById(R.id.chat_list_tittle_menu);
        chatListTittleMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
        chatListFriends = (TextView) rootView.findViewById(R.id.chat_list_friends);
        chatListGroups = (TextView) rootView.findViewById(R.id.chat_list_group);
        chatListFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching tabs swaps the highlight drawables and text colours of the two labels
                // and shows exactly one of the two lists.
                chatListFriends.setBackgroundResource(R.drawable.shape_chat_list_friends_yes);
                chatListFriends.setTextColor(MainActivity.instance.getResources().getColor(R.color.colorTitleBlue));
                chatListGroups.setBackgroundResource(R.drawable.shape_chat_list_group_no);
                chatListGroups.setTextColor(MainActivity.instance.getResources().getColor(R.color.colorWhite));
                chatListLvFriends.setVisibility(View.VISIBLE);
                chatListLvGroup.setVisibility(View.GONE);
            }
        });
        chatListGroups.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatListGroups.setBackgroundResource(R.drawable.shape_chat_list_group_yes);
                chatListGroups.setTextColor(MainActivity.instance.getResources().getColor(R.color.colorTitleBlue));
                chatListFriends.setBackgroundResource(R.drawable.shape_chat_list_friends_no);
                chatListFriends.setTextColor(MainActivity.instance.getResources().getColor(R.color.colorWhite));
                chatListLvFriends.setVisibility(View.GONE);
                chatListLvGroup.setVisibility(View.VISIBLE);
            }
        });


        popupCreateGroupChat = (LinearLayout) chatListPopup.findViewById(R.id.popup_create_group_chat);
        // Each popup row handles raw touches: a press shows a highlight, and a release clears it,
        // dismisses the popup and opens the target screen. Returning true consumes every event, so
        // no click listener is involved.
        popupCreateGroupChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        popupCreateGroupChat.setBackgroundResource(R.drawable.action_down);
                        break;
                    case MotionEvent.ACTION_UP:
                        popupCreateGroupChat.setBackgroundColor(Color.TRANSPARENT);
                        chatListPopupWindow.dismiss();
                        MainActivity.instance.extraViewsOperater.showFragmentCreateGroupNameAndDesc();
                        break;
                }
                return true;
            }
        });
        popupAddToFriends = (LinearLayout) chatListPopup.findViewById(R.id.popup_add_to_friends);
        popupAddToFriends.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        popupAddToFriends.setBackgroundColor(Color.rgb(31, 160, 218));
                        break;
                    case MotionEvent.ACTION_UP:
                        popupAddToFriends.setBackgroundColor(Color.TRANSPARENT);
                        chatListPopupWindow.dismiss();
                        MainActivity.instance.extraViewsOperater.showFragmentAddToFriend();
                        break;
                }
                return true;
            }
        });
        popupScan = (LinearLayout) chatListPopup.findViewById(R.id.popup_scan);
        popupScan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        popupScan.setBackgroundColor(Color.rgb(31, 160, 218));
                        break;
                    case MotionEvent.ACTION_UP:
                        popupScan.setBackgroundColor(Color.TRANSPARENT);
                        chatListPopupWindow.dismiss();
                        // Request code 100 is the value onActivityResult checks to recognise a
                        // scan result.
                        startActivityForResult(new Intent(MainActivity.instance, CaptureActivity.class), 100);
                        break;
                }
                return true;
            }
        });


        return rootView;
    }


    /**
     * Creates a new focusable window one third of the screen wide on each call and anchors it 5 dp
     * below the menu button; the field holds only the latest window, which onPause dismisses. The
     * interceptor returns false, so touches go on to normal handling.
     */
    private void showPopupWindow() {
        chatListPopupWindow = new PopupWindow(chatListPopup,
                (int) (MainActivity.screenWidth * 1.0f / 3.0f), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        chatListPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        chatListPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        chatListPopupWindow.showAsDropDown(chatListTittleMenu, 0, Tools.dip2px(MainActivity.instance, 5));
    }

    /**
     * Conversations with no messages are dropped, and the rest are sorted by last message time and
     * split by type: Chat goes to normalList and every other type to groupList. Both lists are
     * cleared and refilled in place, so adapters built over these fields are still working on the
     * current lists.
     */
    private void loadConversationsWithRecentChat() {
        Hashtable<String, EMConversation> conversations = (Hashtable<String, EMConversation>) EMClient.getInstance().chatManager().getAllConversations();
        List<EMConversation> list = new ArrayList<EMConversation>();

        for (EMConversation conversation : conversations.values()) {
            // Keeping only conversations that have messages means the comparator can call
            // getLastMessage on every entry.
            if (conversation.getAllMessages().size() != 0) {
                list.add(conversation);
            }
        }

        sortConversationByLastChatTime(list);

        normalList.clear();
        groupList.clear();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType().equals(EMConversation.EMConversationType.Chat)) {
                normalList.add(list.get(i));
            } else {
                groupList.add(list.get(i));
            }
        }
        Log.e("hx", "123456789");
    }

    /**
     * Sorts in descending order of last message time. With con1 at time 100 and con2 at time 200,
     * compare returns 1 and con2 sorts first. Equal times return 0 and keep their relative order,
     * since Collections.sort is stable.
     */
    private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
        Collections.sort(conversationList, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation con1, EMConversation con2) {
                EMMessage con2LastMessage = con2.getLastMessage();
                EMMessage con1LastMessage = con1.getLastMessage();
                if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
                    return 0;
                } else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }


    @Override
    public void onKeyBack() {
        Tools.hideKeyboardIfActive();
        MainActivity.instance.extraViewsOperater.hideFragmentChatList();
        MainActivity.instance.extraViewsOperater.fragmentMap.showRedPointOrNo();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The popup stays null until the menu is first opened.
        if (chatListPopupWindow != null) {
            chatListPopupWindow.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only completed scans with request code 100. The scanned text must match isGUID
        // to trigger the lookup; any other text shows a dismissible alert instead.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (isGUID(data.getStringExtra("result"))) {
                getQRCodeInfo(data.getStringExtra("result"));
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
                builder.setMessage("您扫描的二维码非小猴找房APP提供！\n请扫面小猴找房APP提供的用户二维码");
                builder.setPositiveButton("我知道啦", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }
    }

    /**
     * Posts the conversation's user name as the phone parameter to the SearchChatUser endpoint. On
     * a response, it opens a one-to-one chat (chatType 1) with the first returned Friend's chat
     * account, name and icon. The loading dialog is dismissed on both error and response.
     */
    private void searchChatUser(final EMConversation conversation) {
        final LoadingDialog dialog = new LoadingDialog(MainActivity.instance);
        dialog.show();
        OkHttpClientManager.ResultCallback<MyResponse<List<Friend>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<Friend>>>() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyResponse<List<Friend>> response) {
                Intent intent = new Intent(MainActivity.instance, ChatActivity.class);
//                聊天的用户名
                intent.putExtra("chatUser", response.getResultObj().get(0).getChatAccount());
                intent.putExtra("nickName", response.getResultObj().get(0).getName());
                intent.putExtra("icon", response.getResultObj().get(0).getIcon());
                intent.putExtra("chatType", 1);
                startActivity(intent);
                dialog.dismiss();
            }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserIM/SearchChatUser", resultCallback,
                new OkHttpClientManager.Param("phone", conversation.getUserName()));
    }

    /**
     * Matches only five hyphen-separated groups of 8, 4, 4, 4 and 12 hex digits in either case,
     * such as "0a1b2c3d-0000-0000-0000-00000000abcd". The anchors make braces or any extra
     * characters fail.
     */
    public boolean isGUID(String guid){
        Pattern pattern = Pattern.compile("^[a-fA-F0-9]{8}\\-([a-fA-F0-9]{4}\\-){3}[a-fA-F0-9]{12}$");
        Matcher matcher = pattern.matcher(guid);
        return matcher.matches();
    }

    /**
     * Resolves a scanned user detail id to a phone number through GetPhoneNumByID and opens the
     * search-friend-result screen in add-friend mode. Errors are ignored, so a failed lookup shows
     * nothing.
     */
    public void getQRCodeInfo(String userDetailId) {
        OkHttpClientManager.ResultCallback<MyResponse<QRCodeInfo>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<QRCodeInfo>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(MyResponse<QRCodeInfo> response) {
                MainActivity.instance.extraViewsOperater.showFragmentSearchFriendResult(response.getResultObj().getPhone(), FragmentSearchFriendResult.FROM_ADD_TO_FRIEND);
            }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/userIM/GetPhoneNumByID", resultCallback,
                new OkHttpClientManager.Param("userDetailId", userDetailId));
    }

    /**
     * This can run off the UI thread. The list reload and the adapter notifications are posted
     * to the UI thread.
     */
    public void refresh() {
        Log.e("hx", "12345");

        // The load runs inside the posted runnable, so the lists change on the UI thread just
        // before the adapters are notified. groupAdapter can still be null if the group fetch has
        // not finished or has failed.
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("hx", "6789");
                loadConversationsWithRecentChat();
                normalAdapter.refresh();
                if (groupAdapter != null) {
                    groupAdapter.notifyDataSetChanged();
                }
                Log.e("hx", "qwer");
            }
        });
    }

    //刷新聊天列表界面
    @Override
    public void onResume() {
        // The first resume brings the count to 1 and skips refresh, because onCreateView has just
        // loaded the lists. The second and later resumes bring it to 2, 3 and so on, and each one
        // refreshes.
        super.onResume();
        chatListResume++;
        if (chatListResume > 1) {
            refresh();
        }
    }


}
