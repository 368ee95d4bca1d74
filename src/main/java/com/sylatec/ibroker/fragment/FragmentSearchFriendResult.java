/*
 * Shows the users a server search returns for a query string and acts on a tapped row according to
 * how the page was entered. setToSearchFriend and setWhereFrom must be called before the view is
 * built, because onCreateView hands whereFrom to the adapter and onStart posts toSearchFriend as
 * the query. The search callback refills the shared searchResult list, which the adapter also
 * reads, and then refreshes the list. A tap either sends a friend request through EMClient on a
 * worker thread or opens ChatActivity. The back button, the back key and the add-friend outcomes
 * close the page through MainActivity's extraViewsOperater.
 */
package com.sylatec.ibroker.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.sylatec.ibroker.adapter.SearchFriendResultAdapter;
import com.sylatec.ibroker.main.emchat.ChatActivity;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.Friend;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class FragmentSearchFriendResult extends MyFragment {
    /**
     * Values for whereFrom: FROM_ADD_TO_FRIEND selects the friend-request branch of the click
     * handler, and any other value, FROM_MAP_SEARCH_USER included, takes the chat branch.
     */
    public static int FROM_ADD_TO_FRIEND = 0;
    public static int FROM_MAP_SEARCH_USER = 1;
    
    View rootView;
    ImageView btnBack;
    
    ListView searchFriendResultLv;
    SearchFriendResultAdapter searchFriendResultAdapter;
    String toSearchFriend;//搜索的用户名
    int whereFrom;//从哪个入口进入此页面
    
    /**
     * One list instance is shared with the adapter, so searchChatUser refills it in place with
     * clear and addAll instead of replacing it; the adapter keeps pointing at the current rows.
     */
    List<Friend> searchResult = new ArrayList<Friend>();
    
    public void setToSearchFriend(String toSearchFriend) {
        this.toSearchFriend = toSearchFriend;
    }
    
    /**
     * Read once when the adapter is built in onCreateView and again on every click, so a later
     * change alters click behaviour but not the value the adapter was given.
     */
    public void setWhereFrom(int whereFrom) {
        this.whereFrom = whereFrom;
    }

    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.search_friend_result, container, false);
        
        ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.search_friend_result_custom_status_bar);
        // The placeholder status-bar view is made visible only from KitKat on; on older versions
        // it keeps the visibility set in the layout.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            customStatusBar.setVisibility(View.VISIBLE);
        
        btnBack = (ImageView) rootView.findViewById(R.id.search_friend_result_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance.extraViewsOperater.hideFragmentSearchFriendResult();
            }
        });
        
        searchFriendResultLv = (ListView) rootView.findViewById(R.id.search_friend_result_lv);
        searchFriendResultAdapter = new SearchFriendResultAdapter(searchResult, whereFrom);
        searchFriendResultLv.setAdapter(searchFriendResultAdapter);
        
        searchFriendResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The branch is chosen on each tap from the current whereFrom, not from the value
                // captured by the adapter.
                if(whereFrom == FROM_ADD_TO_FRIEND)
                {
                    Friend friend = searchResult.get(position);
                    // Account and nickname are copied into finals before the thread starts, so the
                    // worker never indexes searchResult, which a later search could refill.
                    final String accountNumber = friend.getChatAccount();
                    final String nickName = friend.getName();
                    
                    // The contact-manager calls below are blocking server calls that throw
                    // HyphenateException, so the whole check-and-add sequence runs on a new thread
                    // and posts each UI step back through runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run()
                        {
                            // A tap on one's own entry is detected by comparing with the account
                            // currently logged in to EMClient; it shows a toast and closes the
                            // page without contacting either server.
                            if(EMClient.getInstance().getCurrentUser().equals(accountNumber)) {
                                // Toasts and hiding the page must run on the UI thread, which
                                // MainActivity gives even if the fragment is detached by then.
                                MainActivity.instance.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(MainActivity.instance, "不能添加自己为好友", Toast.LENGTH_SHORT).show();
                                        
                                        MainActivity.instance.extraViewsOperater.hideFragmentSearchFriendResult();
                                    }
                                });
                            }else
                                try {
                                    // The full contact list is fetched from the server on every
                                    // tap, so an existing friend is reported and the page closed
                                    // without sending a duplicate request.
                                    List<String> hxContacts = EMClient.getInstance().contactManager().
                                            getAllContactsFromServer();
                                    
                                    if(hxContacts.contains(accountNumber)) {
                                        MainActivity.instance.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(MainActivity.instance,
                                                        nickName + "已经是您的好友啦", Toast.LENGTH_SHORT).show();
                                                
                                                MainActivity.instance.extraViewsOperater.hideFragmentSearchFriendResult();
                                            }
                                        });
                                    }else {
                                        // The app server is notified first, asynchronously and
                                        // without waiting, and only then is the IM request sent;
                                        // if addContact throws, the app-server post has already
                                        // gone out.
                                        addChatFriend(accountNumber);
    
                                        String reason = "请求添加好友";
                                        EMClient.getInstance().contactManager().addContact(accountNumber, reason);
    
                                        MainActivity.instance.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(MainActivity.instance, "添加好友请求已发送\n请等待对方通过验证！",
                                                        Toast.LENGTH_SHORT).show();
            
                                                MainActivity.instance.extraViewsOperater.hideFragmentSearchFriendResult();
                                            }
                                        });
                                    }
                                } catch(HyphenateException e) {
                                    e.printStackTrace();
                                }
                        }
                    }).start();
                }else {
                    Friend friend = searchResult.get(position);
                    // Chat is opened only when the tapped account differs from the logged-in
                    // user's phone; otherwise only a toast is shown and the page stays open.
                    if(!friend.getChatAccount().equals(MainActivity.user.getPhone())) {
                        Intent intent = new Intent(MainActivity.instance, ChatActivity.class);
                        intent.putExtra("chatUser", friend.getChatAccount());
                        intent.putExtra("nickName", friend.getName());
                        intent.putExtra("icon", friend.getIcon());
                        intent.putExtra("chatType", 1);
    
                        startActivity(intent);
                    }else
                        Toast.makeText(MainActivity.instance, "不能和自己聊天", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootView;
    }
    
    /**
     * Posts the user's own phone as selfJID and the chosen account as friendJID; the response is
     * ignored and errors are only printed, so the caller never learns whether the call succeeded.
     */
    private void addChatFriend(String accountNumber) {
        OkHttpClientManager.ResultCallback<MyResponse<List<Friend>>> resultCallback
                = new OkHttpClientManager.ResultCallback<MyResponse<List<Friend>>>()
        {
            @Override
            public void onError(Request request, Exception e)
            {
                System.out.println("result==" + request);
            }
        
            @Override
            public void onResponse(MyResponse<List<Friend>> response)
            {
            }
        };
    
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserIM/AddChatFriend",
                resultCallback, new OkHttpClientManager.Param("selfJID", MainActivity.user.getPhone()),
                new OkHttpClientManager.Param("friendJID", accountNumber));
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // The search runs on every onStart, so coming back to this fragment repeats the query and
        // replaces the rows.
        searchChatUser();
    }
    
    private void searchChatUser() {
        OkHttpClientManager.ResultCallback<MyResponse<List<Friend>>> resultCallback
                = new OkHttpClientManager.ResultCallback<MyResponse<List<Friend>>>()
        {
            @Override
            public void onError(Request request, Exception e)
            {
                System.out.println("result==" + request);
            }
    
            @Override
            public void onResponse(MyResponse<List<Friend>> response)
            {
                // Old rows are dropped only once a response arrives; until then, and on error, the
                // previous results stay on screen.
                searchResult.clear();
                searchResult.addAll(response.getResultObj());
                searchFriendResultAdapter.notifyDataSetChanged();
            }
        };
        
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserIM/SearchChatUser",
                resultCallback, new OkHttpClientManager.Param("phone", toSearchFriend));
    }
    
    @Override
    public void onKeyBack() {
        // The back key closes the page through the same call as the back button.
        MainActivity.instance.extraViewsOperater.hideFragmentSearchFriendResult();
    }
}
