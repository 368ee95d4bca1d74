/*
 * Runs the chat contacts screen: a friend list topped by a header with a name search box, a
 * new-friends entry with an unread badge, and a group-chat entry, plus an alphabet column for
 * jumping through the list. The friends live in a static list shown through a static adapter.
 * getChatContacts loads them from the server on every resume or through refresh(), caches them in
 * the local database, and falls back to that cache when the request fails. Long-pressing a row
 * opens a bottom menu to delete or blacklist that friend, and a server success removes the friend
 * from both the full and search lists. The badge count sits in shared preferences and is re-read
 * whenever a "contact_receiver" local broadcast arrives.
 */
package com.sylatec.ibroker.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.ContactAdapter;
import com.sylatec.ibroker.bean.IMUserInfo3;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.bean.MyResponse2;
import com.sylatec.ibroker.bean.ResultBean;
import com.sylatec.ibroker.db.Model;
import com.sylatec.ibroker.main.GMApplication;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.emchat.ChatContactGroupList;
import com.sylatec.ibroker.main.emchat.ChatInviteActivity;
import com.sylatec.ibroker.main.emchat.ChatMainActivity;
import com.sylatec.ibroker.main.emchat.ChatNewFriendList;
import com.sylatec.ibroker.main.emchat.ChatUserDetail;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.hyphenate.chat.EMClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 密信好友Fragment
 */
public class EMContacts extends EMBaseFragment {

    private static final String TAG = EMContacts.class.getSimpleName();
    ImageButton contactsTittleBack;
    ImageButton contactsTittleAddToFriend;
    EditText contactsSearch;
    LinearLayout contactsNewFriends;
    public TextView contactsNewFriendsCount;
    LinearLayout contactsCreateGroupChat;
    ListView contactsList;
    ListView contactsGuide;

    /**
     * Static, so every instance and the static refresh path share it. A successful load refills
     * this same list object, but a failed load replaces it with the list read from the database
     * and hands that one to the adapter.
     */
    public static List<IMUserInfo3> contacts = new ArrayList<>();
    /**
     * Reusable buffer for search results, cleared before each non-empty query is matched.
     */
    private List<IMUserInfo3> contactsListSearch = new ArrayList<>();
    /**
     * Static adapter created over contacts; listChangeTo switches it between the full list and
     * contactsListSearch.
     */
    public static ContactAdapter contactAdapter = new ContactAdapter(contacts);
    View headerView;

    Activity mActivity;
    /**
     * mContactLBM registers mContactListener in initData and must unregister it in onDestroy;
     * localBroadcastManager and userBM are only used to send, and all three are filled in
     * initData.
     */
    private LocalBroadcastManager mContactLBM;
    private LocalBroadcastManager localBroadcastManager;
    private LocalBroadcastManager userBM;
    private LocalBroadcastManager inviteBM;


    @Override
    protected View initView() {
        // mContext must be an Activity here, or this cast throws ClassCastException.
        mActivity = (Activity) mContext;
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.contacts, null);
        contactsTittleBack = (ImageButton) rootView.findViewById(R.id.contacts_tittle_back);
        contactsTittleAddToFriend = (ImageButton) rootView.findViewById(R.id.contacts_tittle_add_to_friends);
        contactsTittleAddToFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, ChatNewFriendList.class));
            }
        });

        // The header comes from its own layout and is added to the list as a header view, so it
        // takes list position 0 and shifts every friend row down by one.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.contacts_head_view, null);
        contactsSearch = (EditText) headerView.findViewById(R.id.contacts_search);
        // Set before the watcher is attached, so clearing the box here does not run the filter.
        contactsSearch.setText("");
        contactsSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty query restores the full list. Otherwise each name is matched by
                // case-sensitive substring, so "An" finds "Anna" and "Dan" but not "anna". If
                // contacts is empty, the adapter is not switched and keeps showing whatever list
                // it had.
                if (s.length() == 0) {
                    contactAdapter.listChangeTo(contacts);
                } else {
                    contactsListSearch.clear();
                    if (contacts != null && contacts.size() > 0) {
                        for (int i = 0; i < contacts.size(); i++) {
                            if (contacts.get(i).getName().contains(s)) {
                                contactsListSearch.add(contacts.get(i));
                            }
                        }
                        contactAdapter.listChangeTo(contactsListSearch);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        contactsNewFriends = (LinearLayout) headerView.findViewById(R.id.contacts_new_friends);
        contactsNewFriendsCount = (TextView) headerView.findViewById(R.id.contacts_new_friends_count);
        contactsNewFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the invitations screen, resets the stored new-friend count to 0, then
                // broadcasts "contact_receiver" so mContactListener re-reads the count (now 0) and
                // hides the badge.
                startActivity(new Intent(mContext, ChatInviteActivity.class));
                //清空提醒的数量
                SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).setInt(SharedPreferencesUtil.CHATCONTACTNUMS, 0);
                Intent intent = new Intent("contact_receiver");
                // localBroadcastManager is only assigned in initData, so this click depends on
                // initData having run.
                localBroadcastManager.sendBroadcast(intent);
              }
        });

        contactsCreateGroupChat = (LinearLayout) headerView.findViewById(R.id.contacts_my_group_chat);
        contactsCreateGroupChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, ChatContactGroupList.class));
            }
        });

        contactsList = (ListView) rootView.findViewById(R.id.contacts_list);
        // addHeaderView is called before setAdapter, which ListView on older Android versions
        // requires.
        contactsList.addHeaderView(headerView);
        contactsList.setAdapter(contactAdapter);
        contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Position 0 is the header, so adapter items sit one lower: the first friend row
            // arrives as position 1 and maps to adapter item 0.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's friend from the list the adapter shows (full list or search result).
                IMUserInfo3 user = contactAdapter.getItem(position - 1);
                // 密信号
                String chatUser = user.getMxCode();
                // 用户昵称
                String nickName = user.getName();
                // 用户icon
                String icon = user.getPhoto();
                //电话号码
                String phone = user.getPhone();

                //进入详情页面
                Intent intent = new Intent(mContext, ChatUserDetail.class);
                intent.putExtra("mxCode", chatUser);
                intent.putExtra("mxNickName", nickName);
                intent.putExtra("mxPhone", phone);
                intent.putExtra("mxIcon", icon);
                intent.putExtra("mxDev_type", user.getDev_type());
                intent.putExtra("mxChannel_id", user.getChanel_id());
                intent.putExtra("flag", true);
                startActivity(intent);
            }
        });
        contactsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The friend shown in the row is passed on, so the delete and blacklist callbacks
                // remove that friend even if the list was reloaded meanwhile.
                IMUserInfo3 user = contactAdapter.getItem(position - 1);
                deleteRemoveFriend(user.getMxCode(), user);
                // Returning true consumes the long press, so no item click fires afterwards.
                return true;
            }
        });

        contactsGuide = (ListView) rootView.findViewById(R.id.contacts_guide);
        // Builds 29 index entries in order: "↑", "☆", A to Z, then "#", which is appended right
        // after Z inside the loop.
        List<String> chars = new ArrayList<>();
        chars.add("↑");
        chars.add("☆");
        for (char i = 'A'; i <= 'Z'; i++) {
            chars.add(String.valueOf(i));
            if (i == 'Z') {
                chars.add("#");
            }
        }

        ArrayAdapter guideAdapter = new ArrayAdapter<>(ChatMainActivity.instance, R.layout.contacts_guide_item, chars);
        contactsGuide.setAdapter(guideAdapter);

        contactsGuide.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) parent.getItemAtPosition(position);
                // The tapped entry's first character is turned into a list position by the
                // adapter, and the list scrolls there.
                int pos = contactAdapter.getPositionForSection(item.charAt(0));
                contactsList.setSelection(pos);
            }
        });
        return rootView;
    }

    /**
     * Shows the badge with the count when it is positive and hides it for zero or any negative
     * value.
     */
    public void setContactNums(int nums) {
        if (nums > 0) {
            LogUtils.v("显示新的朋友小红点");
            contactsNewFriendsCount.setVisibility(View.VISIBLE);
            contactsNewFriendsCount.setText(String.valueOf(nums));
        } else {
            contactsNewFriendsCount.setVisibility(View.GONE);
        }
    }

    /**
     * 删除蜜信好友
     */
    private void deleteMxUserFriends(final String mxCode, final IMUserInfo3 user) throws UnsupportedEncodingException {
        // Shows a loading dialog and calls deleteMxUserFriend with the friend's code and the
        // current user's phone from preferences; the dialog is dismissed on both error and
        // response.
        LogUtils.v("-------------------删除蜜信好友-------------------------");
        final LoadingDialog ld = new LoadingDialog(ChatMainActivity.instance);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse2<IMUserInfo3>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse2<IMUserInfo3>>() {
            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
                LogUtils.v("删除蜜信好友-失败");
            }

            @Override
            public void onResponse(MyResponse2<IMUserInfo3> response) throws JSONException {
                ld.dismiss();
                LogUtils.v("删除蜜信好友-成功！");
                // A result of 1 means success. The friend is removed by object from both lists,
                // the Hyphenate conversation with that code is deleted along with its messages,
                // and "honeyletter_refreshdata" is broadcast carrying mxCode. Any other result
                // changes nothing locally.
                if (response.getResult() == 1) {
                    contacts.remove(user);
                    contactsListSearch.remove(user);
                    contactAdapter.notifyDataSetChanged();
                    //还要删除环信记录
                    EMClient.getInstance().chatManager().deleteConversation(mxCode, true);

                    Intent intent = new Intent("honeyletter_refreshdata");
                    intent.putExtra("mxCode", mxCode);
                    // userBM is assigned in initData, like the other broadcast managers.
                    userBM.sendBroadcast(intent);
                }
            }
        };

        ArrayList<NameValuePair> baseParams = new ArrayList<>();
        // The same field carries the friend's code; the phone value identifies whose friend list
        // is changed.
        baseParams.add(new BasicNameValuePair("mxCodeorTophone", mxCode));
        baseParams.add(new BasicNameValuePair("phone", SharedPreferencesUtil.getinstance(ChatMainActivity.instance).getString(SharedPreferencesUtil.PHONE)));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "deleteMxUserFriend", baseParams, resultCallback);
    }
    /**
     * 添加到黑名单
     */
    private void addMxUserFriends(final String mxCode, final IMUserInfo3 user) throws UnsupportedEncodingException {
        // Same request shape as deleteMxUserFriends but calls addMxUserFriendBlank. On success it
        // only drops the friend from the lists; it keeps the chat conversation and sends no
        // broadcast.
        LogUtils.v("-------------------添加到黑名单-------------------------");
        final LoadingDialog ld = new LoadingDialog(ChatMainActivity.instance);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<ResultBean>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<ResultBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
                LogUtils.v("添加到黑名单-失败");
            }

            @Override
            public void onResponse(MyResponse<ResultBean> response) throws JSONException {
                ld.dismiss();
                LogUtils.v("添加到黑名单-成功！");
                // Only a result of 1 removes the friend; an error or other result leaves the list
                // untouched once the dialog closes.
                if (response.getResult() == 1) {
                    contacts.remove(user);
                    contactsListSearch.remove(user);
                    contactAdapter.notifyDataSetChanged();
                }
            }
        };

        ArrayList<NameValuePair> baseParams = new ArrayList<>();
        baseParams.add(new BasicNameValuePair("mxCodeorTophone", mxCode));
        baseParams.add(new BasicNameValuePair("phone", SharedPreferencesUtil.getinstance(ChatMainActivity.instance).getString(SharedPreferencesUtil.PHONE)));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "addMxUserFriendBlank", baseParams, resultCallback);
    }

    @Override
    protected void initData() {
        super.initData();
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        userBM = LocalBroadcastManager.getInstance(mContext);

        mContactLBM = LocalBroadcastManager.getInstance(mContext);
        // Registration here pairs with the unregisterReceiver call in onDestroy; after that this
        // fragment no longer gets badge updates.
        mContactLBM.registerReceiver(mContactListener, new IntentFilter(
                "contact_receiver"));
        //改变title的图片
        ChatMainActivity.instance.setRightImageVisible();
    }

    /**
     * Static entry point that lets other code reload the shared list without a fragment reference;
     * an encoding failure is only printed.
     */
    public static void refresh() {

        try {
            getChatContacts();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reloads the friends every time the fragment resumes; any exception from starting the
            // request is printed and swallowed.
            getChatContacts();
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Static, so it works only through the static contacts and contactAdapter and through
     * ChatMainActivity.instance for the dialog and the phone preference.
     */
    private static void getChatContacts() throws UnsupportedEncodingException {
        final LoadingDialog ld = new LoadingDialog(ChatMainActivity.instance);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse2<IMUserInfo3>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse2<IMUserInfo3>>() {
            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
                LogUtils.v("获取用户好友列表-失败");
                //加载本地数据库缓存的数据
                contacts.clear();
                contacts = Model.getInstance().getDbManager().getContactTableDao().getContacts();
                contactAdapter.listChangeTo(contacts);
            }

            @Override
            public void onResponse(MyResponse2<IMUserInfo3> response) throws JSONException {
                ld.dismiss();
                LogUtils.v("获取用户好友列表-成功！");
                // A null or empty obj leaves both the displayed list and the cache as they were,
                // so a server reply with zero friends keeps the previous list. Otherwise the list
                // is refilled in place and the cache is rewritten by deleting every row and saving
                // the new ones.
                if (response.getObj() != null && response.getObj().size() > 0) {
                    contacts.clear();
                    contacts.addAll(response.getObj());
                    contactAdapter.listChangeTo(contacts);
                    //联系人数据库缓存数据
                    Model.getInstance().getDbManager().getContactTableDao().deleteAllContact();
                    Model.getInstance().getDbManager().getContactTableDao().saveContacts(response.getObj(), true);
                }
            }
        };

        ArrayList<NameValuePair> baseParams = new ArrayList<>();
        baseParams.add(new BasicNameValuePair("phone", SharedPreferencesUtil.getinstance(ChatMainActivity.instance).getString(SharedPreferencesUtil.PHONE)));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "getMxUserFriendInfo", baseParams, resultCallback);
    }

    /**
     * Returns the shared static list itself, so callers see and affect what the adapter shows.
     */
    public List<IMUserInfo3> getContacts() {
        return contacts;
    }

    /**
     * Re-reads the stored new-friend count on each "contact_receiver" broadcast and applies it to
     * the badge.
     */
    private BroadcastReceiver mContactListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int cnums = SharedPreferencesUtil.getinstance(mContext).getInt(SharedPreferencesUtil.CHATCONTACTNUMS);
            setContactNums(cnums);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initData; a receiver left registered would keep this
        // fragment referenced.
        mContactLBM.unregisterReceiver(mContactListener);
    }

    /**
     * Builds a menu dialog for one friend with delete, blacklist and cancel entries; both actions
     * pass mxCode and the row's user object on to the network calls.
     */
    private void deleteRemoveFriend(final String mxCode, final IMUserInfo3 user) {
        View blackListMenu = LayoutInflater.from(mContext).inflate(R.layout.chat_black_list_show, null);
        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(blackListMenu);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Pins the dialog to the bottom edge at full width with a custom slide animation; the
        // transparent window background lets the layout's own background show. setAttributes
        // applies the width and height changes.
        window.setGravity(Gravity.BOTTOM);
        Rect rect = new Rect();
        View view1 = window.getDecorView();
        view1.getWindowVisibleDisplayFrame(rect);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.my_bottom_dialog_anim);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(lp);
        dialog.show();

        TextView menuDeleteFriend = (TextView) blackListMenu.findViewById(R.id.black_list_delete_friend);
        menuDeleteFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Refuses to act on the current user's own code, compared against MXCODE in
                // preferences, and shows a toast instead of calling the server.
                if (mxCode.equals(SharedPreferencesUtil.getinstance(ChatMainActivity.instance).getString(SharedPreferencesUtil.MXCODE))) {
                    Toast.makeText(ChatMainActivity.instance, "不能删除自己", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        deleteMxUserFriends(mxCode, user);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        TextView menuRemoveFriend = (TextView) blackListMenu.findViewById(R.id.black_list_remove_friend);
        menuRemoveFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Same self-check as the delete entry, applied before the blacklist request.
                if (mxCode.equals(SharedPreferencesUtil.getinstance(ChatMainActivity.instance).getString(SharedPreferencesUtil.MXCODE))) {
                    Toast.makeText(ChatMainActivity.instance, "不能移除自己", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        addMxUserFriends(mxCode, user);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Cancel only closes the menu; with setCanceledOnTouchOutside(true), tapping outside does
        // the same.
        TextView cancel = (TextView) blackListMenu.findViewById(R.id.black_list_friend_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }
}
