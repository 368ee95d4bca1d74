/*
 * Lets the user pick contacts to add to an existing chat group. Candidates come from the
 * FragmentContacts cache when hasRequestContact is set. Otherwise a GetChatContacts request loads
 * them and also fills that cache. Both paths leave out anyone whose chat account is already in
 * groupMembers. The search box narrows the list, and taps toggle selection in the adapter while a
 * strip of avatars mirrors it. Confirm sends the chosen accounts to the Hyphenate group manager on
 * a worker thread. groupId, groupMembers and groupOwner must be set before the view is created,
 * because initEvents and the confirm handler read them.
 */
package com.sylatec.ibroker.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.CreateGroupChatAdapter;
import com.sylatec.ibroker.main.emchat.ChatActivity;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.Friend;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.view.RoundImageView;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class FragmentGroupAddMember extends MyFragment {

    View rootView;

    ImageButton addGroupMemberBack;
    RelativeLayout addGroupMemberEnsure;
    HorizontalScrollView addGroupMemberScrollview;
    LinearLayout addGroupMemberHasChoseFriend;
    EditText addGroupMemberSearch;
    ListView addGroupMemberChoiceList;

    // 群组ID
    String groupId;
    // 群组成员
    List<String> groupMembers;
    // 群主
    String groupOwner;

    /**
     * Candidates not yet in the group; both loading paths clear it and refill it in place, so the
     * adapter built over this same list sees the new entries.
     */
    List<Friend> contacts = new ArrayList<>();
    /**
     * Reused buffer for search results; it is cleared on every non-empty query and handed to the
     * adapter.
     */
    List<Friend> searchContacts = new ArrayList<>();
    /**
     * Built at field initialisation over contacts; it also holds the current selection in
     * contactsInGroup, which the confirm handler reads.
     */
    CreateGroupChatAdapter createGroupChatAdapter = new CreateGroupChatAdapter(contacts);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.add_group_member, container, false);

        initViews();
        // initEvents uses the views found by initViews, so this order is required.
        initEvents();

        return rootView;
    }

    private void initViews() {

        addGroupMemberBack = (ImageButton) rootView.findViewById(R.id.add_group_member_back);
        addGroupMemberEnsure = (RelativeLayout) rootView.findViewById(R.id.add_group_member_ensure);
        addGroupMemberScrollview= (HorizontalScrollView) rootView.findViewById(R.id.add_group_member_scrollview);
        addGroupMemberHasChoseFriend = (LinearLayout) rootView.findViewById(R.id.add_group_member_has_chose_friend);

        addGroupMemberSearch = (EditText) rootView.findViewById(R.id.add_group_member_search);
        addGroupMemberChoiceList = (ListView) rootView.findViewById(R.id.add_group_member_choice_list);
    }

    private void initEvents() {

        addGroupMemberBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActivity.instance.chatFragmentOperater.hideFragmentAddGroupMember();
                // Unlike onKeyBack, this path also calls clearGroup on the adapter.
                createGroupChatAdapter.clearGroup();
            }
        });

        // Cached path, for example: if the cache holds accounts A, B and C and groupMembers
        // contains B, contacts becomes [A, C], each entry built with new Friend(cached entry).
        if(FragmentContacts.hasRequestContact) {
            contacts.clear();
            for(int i = 0 ; i < FragmentContacts.contacts.size(); i++) {
                if(!groupMembers.contains(FragmentContacts.contacts.get(i).getChatAccount())) {
                    contacts.add(new Friend(FragmentContacts.contacts.get(i)));
                }
            }
            // When every contact is already a member, a toast is shown and no adapter is set, so
            // the list stays empty.
            if(contacts.size() == 0) {
                Toast.makeText(ChatActivity.instance, "暂无好友", Toast.LENGTH_SHORT).show();
            } else {
                addGroupMemberChoiceList.setAdapter(createGroupChatAdapter);
            }
        } else {
            // Loads asynchronously; contacts and the adapter are filled later in onResponse.
            getChatContacts();
        }

        addGroupMemberSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               // An empty query gives the adapter the full contacts list again.
               if(s.length() == 0) {
                   createGroupChatAdapter.listChangeTo(contacts);
               } else {
                   searchContacts.clear();
                   for (int i = 0; i < contacts.size(); i++) {
                       // A case-sensitive substring test on chat account or name; typing "13"
                       // keeps every candidate whose account or name contains "13".
                       if (contacts.get(i).getChatAccount().contains(s) || contacts.get(i).getName().contains(s)) {
                           searchContacts.add(contacts.get(i));
                       }
                   }
                   createGroupChatAdapter.listChangeTo(searchContacts);
               }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        addGroupMemberChoiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter's current list, which may be the filtered one,
                // so position matches what is on screen.
                final Friend contact = createGroupChatAdapter.getItem(position);
                ImageView chose = (ImageView) view.findViewById(R.id.create_group_chat_chose);
                // addOrRemove toggles the contact, so the contains check below reads the state
                // after the toggle.
                createGroupChatAdapter.addOrRemove(contact);
                if(!createGroupChatAdapter.contains(contact)) { // 不在群
                    chose.setImageResource(R.mipmap.not_chose);
                    for(int i = 0; i < addGroupMemberHasChoseFriend.getChildCount(); i++) {
                        RoundImageView temp = (RoundImageView) addGroupMemberHasChoseFriend.getChildAt(i);
                        // Compares by reference; this works because each avatar's tag is the same
                        // Friend object taken from the adapter.
                        if(temp.getTag() == contact) {
                            addGroupMemberHasChoseFriend.removeView(temp);
                            break;
                        }
                    }
                } else { // 在群
                    chose.setImageResource(R.mipmap.chose);
                    // 调整已选人的显示区域
                    if (addGroupMemberHasChoseFriend.getWidth() > Tools.dip2px(ChatActivity.instance, 215)) {
                        addGroupMemberScrollview.setLayoutParams(new LinearLayout.LayoutParams(Tools.dip2px(ChatActivity.instance, 230), ViewGroup.LayoutParams.WRAP_CONTENT));
                    } else {
                        addGroupMemberScrollview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    RoundImageView roundImageView = new RoundImageView(ChatActivity.instance);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Tools.dip2px(ChatActivity.instance, 40), Tools.dip2px(ChatActivity.instance, 40));
                    params.rightMargin = Tools.dip2px(ChatActivity.instance, 5);
                    roundImageView.setLayoutParams(params);
                    roundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Tools.displayImageByImageLoader(contact.getIcon(), roundImageView);
                    // The tag links the avatar to its contact so both removal loops can find it.
                    roundImageView.setTag(contact);
                    roundImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping an avatar deselects its contact: the view is removed and the
                            // contact is dropped from contactsInGroup. choseOrNo and refresh then
                            // bring the list checkmarks in line with the change.
                            for (int i = 0; i < addGroupMemberHasChoseFriend.getChildCount(); i++) {
                                RoundImageView temp = (RoundImageView) addGroupMemberHasChoseFriend.getChildAt(i);
                                if (temp.getTag() == contact) {
                                    addGroupMemberHasChoseFriend.removeView(temp);
                                    createGroupChatAdapter.contactsInGroup.remove(contact);
                                    createGroupChatAdapter.choseOrNo(contact);
                                    createGroupChatAdapter.refresh();
                                    break;
                                }
                            }
                        }
                    });
                    addGroupMemberHasChoseFriend.addView(roundImageView);
                    // The scroll is posted 100 ms later so it runs after the new child has gone
                    // through layout and the strip's width includes it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addGroupMemberScrollview.smoothScrollTo(Tools.dip2px(ChatActivity.instance, addGroupMemberHasChoseFriend.getWidth()), 0);
                        }
                    }, 100);
                }
            }
        });

        addGroupMemberEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is captured on the UI thread before the worker starts, so the
                // result can still be posted if the fragment is later detached.
                final Activity activity = getActivity();
                // The array follows the adapter's selection order; with nothing selected it has
                // length zero and is still sent.
                final String[] newMembers = new String[createGroupChatAdapter.contactsInGroup.size()];
                for (int i = 0; i < createGroupChatAdapter.contactsInGroup.size(); i++) {
                    newMembers[i] = createGroupChatAdapter.contactsInGroup.get(i).getChatAccount();
                }
                // If the current user's phone equals groupOwner, members are added directly; any
                // other member only sends invitations. groupOwner must not be null here.
                if (groupOwner.equals(MainActivity.user.getPhone())) { // 群主在加人
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // This is a blocking SDK call, which is why it runs on a separate
                                // thread. On success, both the add-member and group-detail pages
                                // are closed on the UI thread.
                                EMClient.getInstance().groupManager().addUsersToGroup(groupId, newMembers);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ChatActivity.instance.chatFragmentOperater.hideFragmentAddGroupMember();
                                        ChatActivity.instance.chatFragmentOperater.hideFragmentGroupDetailed();
                                    }
                                });
                            } catch (HyphenateException e) {
                                // On failure, a toast is shown and both pages stay open with the
                                // selection kept.
                                e.printStackTrace();
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ChatActivity.instance, "群组加人失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }).start();
                } else { // 群成员提出加人请求
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Sends the invitation with a null reason; success and failure are
                                // handled the same way as in the owner branch.
                                EMClient.getInstance().groupManager().inviteUser(groupId, newMembers, null);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ChatActivity.instance.chatFragmentOperater.hideFragmentAddGroupMember();
                                        ChatActivity.instance.chatFragmentOperater.hideFragmentGroupDetailed();
                                    }
                                });
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ChatActivity.instance, "群组加人失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }).start();
                }
            }
        });
    }

    @Override
    public void onKeyBack() {
        // Only hides this page; the adapter's selection is left as it is.
        ChatActivity.instance.chatFragmentOperater.hideFragmentAddGroupMember();
    }

    /**
     * Posts the logged-in user's ID to GetChatContacts. The response fills both this page's
     * candidate list and the shared FragmentContacts cache.
     */
    private void getChatContacts() {
        final Activity activity = getActivity();
        OkHttpClientManager.ResultCallback<MyResponse<List<Friend>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<Friend>>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(MyResponse<List<Friend>> response) {
                // contacts is cleared before the null check, so a null result leaves the list
                // empty with no toast and the cache unchanged.
                contacts.clear();
                if (response.getResultObj() != null) {
                    for (int i = 0; i < response.getResultObj().size(); i++) {
                        if(!groupMembers.contains(response.getResultObj().get(i).getChatAccount())) {
                            contacts.add(response.getResultObj().get(i));
                        }
                    }
                    // The cache gets the full response, current members included, and
                    // hasRequestContact is set, so later opens take the cached path and filter
                    // again there.
                    FragmentContacts.hasRequestContact = true;
                    FragmentContacts.contacts.clear();
                    FragmentContacts.contacts.addAll(response.getResultObj());
                    FragmentContacts.refreshContactsNumber();
                    // The callback may run off the UI thread, so the adapter and toast updates are
                    // posted to it through the activity taken when the request was sent, since
                    // getActivity() returns null once the fragment has been detached.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (contacts.size() == 0) {
                                Toast.makeText(ChatActivity.instance, "暂无好友", Toast.LENGTH_SHORT).show();
                            } else {
                                addGroupMemberChoiceList.setAdapter(createGroupChatAdapter);
                                createGroupChatAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }

        };

        // This is an asynchronous POST with one form parameter, ID, built on the base address in
        // OkHttpClientManager.ip.
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserIM/GetChatContacts", resultCallback,
                new OkHttpClientManager.Param("ID", MainActivity.user.getUserDetail().getID()));
    }
}
