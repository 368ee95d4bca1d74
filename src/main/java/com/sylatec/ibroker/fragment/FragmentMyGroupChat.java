/*
 * Lists the chat groups the signed-in user has joined, using the Hyphenate EMClient group manager.
 * A header row above the list holds a search box, a create-group entry and a join-public-group
 * entry. Each onStart shows a loading dialog, fetches the groups on a background thread, then
 * builds a new adapter on the UI thread. The search box filters groupList by name and swaps the
 * adapter's list, and a row tap opens ChatActivity for the tapped group. refresh fetches again
 * without a dialog and refills groupList in place, so it needs the adapter that onStart created.
 */
package com.sylatec.ibroker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sylatec.ibroker.adapter.MyGroupAdapter;
import com.sylatec.ibroker.main.emchat.ChatActivity;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.util.Tools;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群聊的Fragment
 */
public class FragmentMyGroupChat extends MyFragment {
    View rootView;
    ImageView btnBack;
    ListView myGroupChatList;
    View headView;
    EditText createGroupSearch;
    LinearLayout createGroupChat;
    LinearLayout joinPublicGroup;
    MyGroupAdapter adapter;
    LoadingDialog dialog;
    /**
     * onStart replaces this list with the server's list, and refresh clears and refills it in
     * place. The search and join-public handlers read it at the time of use.
     */
    List<EMGroup> groupList = new ArrayList<>();
    /**
     * This buffer is reused for search matches. It is cleared and refilled on each non-empty query
     * rather than replaced.
     */
    List<EMGroup> searchGroupList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_group_chat, container, false);

        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.my_group_chat_custom_status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customStatusBar.setVisibility(View.VISIBLE);
        }

        // The header is inflated with no parent and added as a ListView header below. It scrolls
        // with the rows and takes position 0.
        headView = MainActivity.inflater.inflate(R.layout.my_group_head_view, null);
        createGroupSearch= (EditText) headView.findViewById(R.id.create_group_search);
        createGroupSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty query hands the full groupList back to the adapter.
                if(s.length()==0){
                    adapter.listChangeTo(groupList);
                }else {
                    // contains is a case-sensitive substring test, so the query "ab" matches "lab
                    // team" but not "AB team".
                    searchGroupList.clear();
                    for(int i=0;i<groupList.size();i++){
                        if(groupList.get(i).getGroupName().contains(s)){
                            searchGroupList.add(groupList.get(i));
                        }
                    }
                    adapter.listChangeTo(searchGroupList);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        createGroupChat = (LinearLayout) headView.findViewById(R.id.create_group_chat);//创建群聊

        createGroupChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.showFragmentCreateGroupNameAndDesc();//去设置群聊名称和描述
            }
        });

        joinPublicGroup = (LinearLayout) headView.findViewById(R.id.join_public_group);//加入公开群

        joinPublicGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The IDs are collected at tap time, so they reflect the latest fetch. They are
                // passed to the open-group fragment after it has been shown.
                List<String> myGroupID=new ArrayList<>();
                for(int i=0;i<groupList.size();i++)
                    myGroupID.add(groupList.get(i).getGroupId());
                MainActivity.instance.extraViewsOperater.showFragmentOpenGroup();
                MainActivity.instance.extraViewsOperater.fragmentOpenGroup.setMyGroupID(myGroupID);
            }
        });
        myGroupChatList = (ListView) rootView.findViewById(R.id.my_group_chat_list);
        myGroupChatList.addHeaderView(headView);

        myGroupChatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表第一项是头部视图
                if (position < 1) {
                    return;
                }
                // The adapter's own list is what the rows show (the full list or the matches).
                EMGroup group = adapter.getItem(position - 1);

                // The chat screen gets the group's ID and name, with chatType set to 2.
                Intent intent = new Intent(MainActivity.instance, ChatActivity.class);

                intent.putExtra("groupId",group.getGroupId());
                intent.putExtra("groupName",group.getGroupName());
                intent.putExtra("chatType", 2);

                startActivity(intent);

            }
        });

        btnBack = (ImageView) rootView.findViewById(R.id.my_group_chat_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first, so one raised by the search box does not stay open
                // after the screen closes.
                Tools.hideKeyboardIfActive();
                MainActivity.instance.extraViewsOperater.hideFragmentMyGroupChat();
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Every onStart creates a new dialog and fetch, so returning to this screen reloads the
        // groups and replaces the adapter.
        dialog = new LoadingDialog(MainActivity.instance);
        dialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // This is a blocking server call, which is why it runs on its own thread. If
                    // it throws, groupList keeps its earlier value, or an empty list on the first load.
                    groupList = EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }

                // If the fragment has lost its activity while the fetch ran, the UI update is
                // skipped.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A new adapter shows the full list. Text already in the search box is not
                        // applied again until it next changes.
                        adapter = new MyGroupAdapter(groupList);
                        myGroupChatList.setAdapter(adapter);
                        dialog.dismiss();
                    }
                });
            }
        }).start();

    }

    /**
     * Fetches the joined groups again with no loading dialog. It calls the adapter that onStart
     * created.
     */
    public void refresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Results go into a local list so the background thread never touches groupList.
                // If the fetch throws, this stays empty and groupList ends up cleared.
                final List<EMGroup> fetched = new ArrayList<>();
                try {
                    fetched.addAll(EMClient.getInstance().groupManager().getJoinedGroupsFromServer());
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }

                // If the activity is gone, the UI update is skipped and groupList keeps its old
                // contents.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is changed and the notify call made on the UI thread.
                        groupList.clear();
                        groupList.addAll(fetched);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onKeyBack() {
        // This mirrors the back button, hiding the keyboard before closing the screen.
        Tools.hideKeyboardIfActive();
        MainActivity.instance.extraViewsOperater.hideFragmentMyGroupChat();
    }
}
