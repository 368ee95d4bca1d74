/*
 * Shows the chat contact list with a search box and header shortcuts, and opens a chat with a
 * friend or deletes one from a row. The contact list, the filtered search list, the adapter and
 * the friend counters are static, so every instance and the static refresh methods share them.
 * onCreateView adds the header to the ListView, so list positions are one greater than list
 * indexes. onStart and refresh both send the friend-list request through getChatContacts, which
 * needs GMApplication.mPublicContext to be set. Typing in the search box rebuilds searchContacts
 * and points the adapter at it.
 */
package com.sylatec.ibroker.fragment;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.ibroker.adapter.ContactAdapter;
import com.sylatec.ibroker.bean.IMFriendInfo;
import com.sylatec.ibroker.bean.IMUserInfo3;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.main.GMApplication;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.emchat.ChatActivity;
import com.sylatec.ibroker.main.emchat.ChatMainActivity;
import com.sylatec.ibroker.model.NewFriend;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.LogUtils;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FragmentContacts extends MyFragment {

    /**
     * Returns the shared static list object itself, so changes made by the caller are seen by
     * every instance.
     */
    public List<IMUserInfo3> getContacts() {
        return contacts;
    }

    public TextView contactsNewFriendsCount;

    /**
     * Full friend list shared by every instance; searchContacts holds the subset matching the
     * current search text and is rebuilt on each text change.
     */
    public static List<IMUserInfo3> contacts = new ArrayList<>();
    public static List<IMUserInfo3> searchContacts = new ArrayList<>();

    ImageButton contactsTittleBack;
    ImageButton contactsTittleAddToFriend;
    View headerView;
    EditText contactsSearch;
    LinearLayout contactsNewFriends;
    LinearLayout contactsCreateGroupChat;
    LinearLayout contactsPhoneContact;
    ListView contactsGuide;
    ListView contactsList;
    static LoadingDialog dialog;
    /**
     * Friend codes taken from contacts, in the same order, by refreshContactsNumber.
     */
    public static List<String> contactsNumber = new ArrayList<>();
    /**
     * Created when the class loads, over the static contacts list, so it exists before any view
     * does and every instance's ListView reuses it.
     */
    public static ContactAdapter contactAdapter = new ContactAdapter(contacts);
    public static boolean hasRequestContact = false;
    public static List<NewFriend> newFriends = new ArrayList<>();
    public static int newFriendsCount;
    boolean hasRequestPhoneContact = false;
    TextView ibrokerPhoneContactPercent;

    /**
     * 动态加载的组件
     */
    View rootView;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.contacts,container,false);

        ImageView contactsStatusBar = (ImageView) rootView.findViewById(R.id.contacts_custom_status_bar);
        // The status bar placeholder is shown only on API 19 (Android 4.4) and up; below that the
        // layout's own visibility is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            contactsStatusBar.setVisibility(View.VISIBLE);
        // 返回键
        contactsTittleBack = (ImageButton) rootView.findViewById(R.id.contacts_tittle_back);
        contactsTittleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // 添加好友
        contactsTittleAddToFriend = (ImageButton) rootView.findViewById(R.id.contacts_tittle_add_to_friends);
        contactsTittleAddToFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 搜索好友密友
        headerView = inflater.inflate(R.layout.contacts_head_view, null);
        contactsSearch = (EditText) headerView.findViewById(R.id.contacts_search);
        contactsSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty box restores the full list. Otherwise each contact whose code or name
                // contains the typed text is copied into searchContacts; the match is
                // case-sensitive, so typing "an" keeps "Dan" but not "ANNA".
                if (s.length() == 0) {
                    contactAdapter.listChangeTo(contacts);
                } else {
                    // Cleared first so matches for the previous text don't remain alongside the
                    // new ones.
                    searchContacts.clear();
                    for (int i = 0; i < contacts.size(); i++) {
                        if (contacts.get(i).getMxCode().contains(s)
                                || contacts.get(i).getName().contains(s)) {
                            searchContacts.add(contacts.get(i));
                        }
                    }
                    contactAdapter.listChangeTo(searchContacts);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {



            }
        });

        // 新朋友
        contactsNewFriends = (LinearLayout) headerView.findViewById(R.id.contacts_new_friends);
        contactsNewFriendsCount = (TextView) headerView.findViewById(R.id.contacts_new_friends_count);
        contactsNewFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the new-friend badge on tap; newFriendsCount is not changed here.
                contactsNewFriendsCount.setVisibility(View.GONE);
            }
        });

        contactsCreateGroupChat = (LinearLayout) headerView.findViewById(R.id.contacts_my_group_chat);
        contactsCreateGroupChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        contactsList = (ListView) rootView.findViewById(R.id.contacts_list);
        // On older Android versions the header must be added before setAdapter; the ListView then
        // counts it as position 0.
        contactsList.addHeaderView(headerView);
        contactsList.setAdapter(contactAdapter);
        contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {


                // Position 0 is the header view added to the list, so rows are shifted by one;
                // this indexes the list the adapter currently shows, filtered or full.
                List<IMUserInfo3> shown = contactsSearch.getText().length() == 0 ? contacts : searchContacts;
                String chatUser = shown.get(position - 1).getMxCode();
                String nickName = shown.get(position - 1).getName();
                String icon = shown.get(position - 1).getPhoto();


                // ChatMainActivity.instance is the Intent context, so it must be set when a row is
                // tapped; the chat screen gets the friend's code, name and photo plus chatType 1.
                Intent intent = new Intent(ChatMainActivity.instance,
                        ChatActivity.class);
                intent.putExtra("chatUser", chatUser);
                intent.putExtra("nickName", nickName);
                intent.putExtra("icon", icon);
                intent.putExtra("chatType", 1);
                startActivity(intent);


            }
        });

        contactsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The confirm dialog also uses ChatMainActivity.instance as its context.
                AlertDialog.Builder builder = new AlertDialog.Builder(ChatMainActivity.instance);
                builder.setMessage("是否删除该好友！");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Same one-row header offset as the click handler; the index is taken from
                        // the list the adapter currently shows.
                        List<IMUserInfo3> shown = contactsSearch.getText().length() == 0 ? contacts : searchContacts;
                        IMUserInfo3 target = shown.get(position - 1);
                        String user = target.getMxCode();
                        // The friend is removed through the server call first, then from the
                        // Hyphenate contact list; a HyphenateException is only printed, so the
                        // local removal below still runs.
                        deleteChatFriend(user);
                        try {
                            EMClient.getInstance().contactManager().deleteContact(user);
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                        }
                        // Removal is by object from both lists, so the row leaves the filtered
                        // view and stays gone when the search is cleared; the adapter is then told
                        // to redraw.
                        contacts.remove(target);
                        searchContacts.remove(target);
                        contactAdapter.notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

                // Returning true consumes the long press so a normal click isn't also delivered.
                return true;
            }
        });

        return rootView;
    }

    private static void deleteChatFriend(String mxCode) {

    }

    @Override
    public void onStart() {
        super.onStart();

        // Each start sends the friend-list request again, so coming back to this screen repeats
        // it.
        try {
            getChatContacts();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    private void getRequestUserContacts() {
    }

    private static void getChatContacts() throws UnsupportedEncodingException {
        LogUtils.v("-------------------获取用户好友列表--------------------------");

        // The loading dialog is dismissed in both onError and onResponse, so it closes whether or
        // not the request succeeds.
        final LoadingDialog ld = new LoadingDialog(GMApplication.mPublicContext);
        ld.show();
        OkHttpClientManager.ResultCallback<MyResponse<IMFriendInfo>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<IMFriendInfo>>() {

            @Override
            public void onError(Request request, Exception e) {
                ld.dismiss();
            }

            @Override
            public void onResponse(MyResponse<IMFriendInfo> response) {
                ld.dismiss();

                // A result of 1 is taken as success, and then the code in the returned object is
                // logged.
                if (response.getResult() == 1) {
                    LogUtils.v("蜜信号码-------------------------------：" + response.getObj().getMxCode());
                }

            }

        };
        ArrayList<NameValuePair> baseParams = new ArrayList<NameValuePair>();
        // The only query parameter is the phone number saved in shared preferences under
        // SharedPreferencesUtil.PHONE.
        baseParams.add(new BasicNameValuePair("phone", SharedPreferencesUtil.getinstance(GMApplication.mPublicContext).getString(SharedPreferencesUtil.PHONE)));
        OkHttpClientManager.getAsyn(OkHttpClientManager.ip + "pHlogin", baseParams, resultCallback);
    }

    @Override
    public void onKeyBack() {

    }

    /**
     * Static so other screens can resend the friend-list request without holding a fragment
     * instance.
     */
    public static void refresh() {
        try {
            getChatContacts();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void refreshContactsNumber() {
        // Cleared first so repeated calls don't append the same codes again; duplicates already in
        // contacts are kept.
        contactsNumber.clear();
        for (IMUserInfo3 f : contacts) {
            contactsNumber.add(f.getMxCode());
        }
    }

    public void getPhoneContacts() {

        // 得到ContentResolver对象
        ContentResolver contentResolver = getActivity().getContentResolver();
        // 取得电话本的光标
        Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
                null, null);


        // 取得联系人姓名
        int nameFieldColumnIndex = 0;
        // query can return null, so the cursor is read and closed only when present; in either
        // case the progress text below is reset.
        if (cursor != null) {
            nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

            // 取得电话号码
            int numberFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

            cursor.close();
        }


        // Resets the progress to 0/0 and records that the phone book has been read.
        ibrokerPhoneContactPercent.setText("0/0");
        hasRequestPhoneContact = true;
    }

    private void getAddressBookUsers() {

    }

    public void refreshNewFriend() {
        getRequestUserContacts();
    }

    class Special {
    }
}
