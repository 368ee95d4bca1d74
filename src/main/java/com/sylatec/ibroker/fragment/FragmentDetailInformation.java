/*
 * Shows another user's profile, looked up by phone number (which doubles as the chat account), and
 * offers actions from it: toggle that user's blacklist state, delete or add them as a friend, open
 * their circle page, or start a chat. setData must run before the view is built, because type
 * picks the status-bar spacer and which activity's fragment operator closes the page. onCreateView
 * finds the views, then initData starts the profile request and sets the friend or stranger
 * buttons from the static contact cache in FragmentContacts, and then initEvent wires the clicks.
 * The fields id, icon, nickName and pIPType are filled only by the profile response and are read
 * later by the click handlers.
 */
package com.sylatec.ibroker.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.cof.OthersCOFActivity;
import com.sylatec.ibroker.main.emchat.ChatActivity;
import com.sylatec.ibroker.main.MainActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.model.Friend;
import com.sylatec.ibroker.model.MyResponse;
import com.sylatec.ibroker.model.UserDetailInfo;
import com.sylatec.ibroker.tool.OkHttpClientManager;
import com.sylatec.ibroker.util.Tools;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.squareup.okhttp.Request;

import java.util.List;

public class FragmentDetailInformation extends MyFragment {

    /**
     * phone and type are set only through setData. phone is the key for the profile lookup, the
     * contact-list checks, the chat SDK calls and the server friend requests.
     */
    View rootView;
    String phone;
    int type;

    ImageButton detailInfoBack;
    ImageView detailInfoIcon;
    TextView detailInfoNickName;
    TextView detailInfoPhone;
    TextView detailInfoArea;
    LinearLayout detailInfoCof;
    ImageView detailInfoFirstPicture;
    ImageView detailInfoSecondPicture;
    ImageView detailInfoThirdPicture;
    TextView detailInfoSignature;
    LinearLayout detailInfoAddToBlackList;
    ImageView detailInfoAddToBlackListIv;
    LinearLayout detailInfoDeleteContact;
    Button detailInfoAddFriend;
    Button detailInfoSendMessage;

    /**
     * These stay null, and pIPType stays false, until the profile response arrives. Until then the
     * circle, blacklist and chat handlers send or pass those empty values.
     */
    String id;
    String icon;
    String nickName;
    boolean pIPType;//是否已经在黑名单
    //type=1  从MainActivity打开     其他  从ChatActivity打开
    public void setData(String phone, int type) {
        this.phone = phone;
        this.type = type;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.detaile_information, container, false);
        // This order matters: initData and initEvent both use the view fields that initViews
        // assigns, so calling either one earlier would dereference null views.
        initViews();
        initData();
        initEvent();
        return rootView;
    }

    private void initViews() {
        detailInfoBack = (ImageButton) rootView.findViewById(R.id.detail_info_back);
        // The status-bar spacer is shown only when the page is opened from MainActivity (type 1)
        // and the device runs KitKat or later. On any other path the layout's own visibility is
        // kept.
        if (type == 1) {
            ImageView customStatusBar = (ImageView) rootView.findViewById(R.id.detail_info_custom_status_bar);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                customStatusBar.setVisibility(View.VISIBLE);
            }
        }

        detailInfoIcon = (ImageView) rootView.findViewById(R.id.detail_info_icon);
        detailInfoNickName = (TextView) rootView.findViewById(R.id.detail_info_nickName);
        detailInfoPhone = (TextView) rootView.findViewById(R.id.detail_info_phone);
        detailInfoArea = (TextView) rootView.findViewById(R.id.detail_info_area);
        detailInfoCof = (LinearLayout) rootView.findViewById(R.id.detail_info_cof);
        detailInfoFirstPicture = (ImageView) rootView.findViewById(R.id.detail_info_first_picture);
        detailInfoSecondPicture = (ImageView) rootView.findViewById(R.id.detail_info_second_picture);
        detailInfoThirdPicture = (ImageView) rootView.findViewById(R.id.detail_info_third_picture);
        detailInfoSignature = (TextView) rootView.findViewById(R.id.detail_info_signature);

        detailInfoAddToBlackList = (LinearLayout) rootView.findViewById(R.id.detail_info_add_to_black_list);
        detailInfoAddToBlackListIv = (ImageView) rootView.findViewById(R.id.detail_info_add_to_black_list_iv);
        detailInfoDeleteContact = (LinearLayout) rootView.findViewById(R.id.detail_info_delete_contact);
        detailInfoAddFriend = (Button) rootView.findViewById(R.id.detail_info_add_friend);
        detailInfoSendMessage = (Button) rootView.findViewById(R.id.detail_info_send_message);
    }

    private void initData() {
        // Asynchronous: the name, icon, album and blacklist switch are filled in later by the
        // response callback, not before this method returns.
        getChatDetailByPhone(phone);

        // These two controls are switched on only for someone else's profile. Viewing your own
        // phone leaves them as the layout defines them.
        if (!phone.equals(MainActivity.user.getPhone())) {
            detailInfoAddToBlackList.setVisibility(View.VISIBLE);
            detailInfoSendMessage.setVisibility(View.VISIBLE);
        }

        // If the contact list is already cached, the button choice is made at once. Otherwise
        // getChatContacts fetches the list and makes the same choice in its callback. For example,
        // if phone is in contactsNumber, the send button says "send message", the delete row shows
        // and the add-friend button hides.
        if (FragmentContacts.hasRequestContact) {
            if (FragmentContacts.contactsNumber.contains(phone)) {
                detailInfoSendMessage.setText("发消息");
                detailInfoAddFriend.setVisibility(View.GONE);
                detailInfoDeleteContact.setVisibility(View.VISIBLE);

            } else {
                detailInfoSendMessage.setText("打招呼");
                detailInfoDeleteContact.setVisibility(View.GONE);
                detailInfoAddFriend.setVisibility(View.VISIBLE);
            }
        } else {
            getChatContacts();
        }
    }

    /**
     * Posts the phone as searchKey and copies the returned profile into the fields and views. The
     * album shows up to three pictures in order. Zero pictures hides all three slots, one picture
     * fills the first slot, and five pictures fill the three slots with items 0 to 2 while the
     * rest are ignored.
     */
    private void getChatDetailByPhone(String phone) {
        OkHttpClientManager.ResultCallback<MyResponse<UserDetailInfo>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<UserDetailInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
                // Failures are only printed, so the profile views stay blank and the shared fields
                // stay at their defaults.
                System.out.println("result==" + request);
            }

            @Override
            public void onResponse(MyResponse<UserDetailInfo> response) {
                // These four values are kept in fields because the circle, blacklist, chat and
                // add-friend handlers need them after this callback returns.
                id = response.getResultObj().getID();
                pIPType = response.getResultObj().ispIPType();
                icon = response.getResultObj().getIcon();
                nickName = response.getResultObj().getName();

                Tools.displayImageByImageLoader(icon, detailInfoIcon);
                detailInfoNickName.setText(nickName);
                detailInfoPhone.setText("蜜信号:" + response.getResultObj().getChatAccount());
                detailInfoArea.setText(response.getResultObj().getArea());

                detailInfoSignature.setText(response.getResultObj().getSignature());

                // Only the slots that are needed are made visible. The final else hides all three
                // when the album is empty.
                if (response.getResultObj().getPersonalAlbum().size() == 1) {
                    detailInfoFirstPicture.setVisibility(View.VISIBLE);
                    Tools.displayImageByImageLoader(response.getResultObj().getPersonalAlbum().get(0), detailInfoFirstPicture);
                } else if (response.getResultObj().getPersonalAlbum().size() == 2) {
                    detailInfoFirstPicture.setVisibility(View.VISIBLE);
                    detailInfoSecondPicture.setVisibility(View.VISIBLE);
                    Tools.displayImageByImageLoader(response.getResultObj().getPersonalAlbum().get(0), detailInfoFirstPicture);
                    Tools.displayImageByImageLoader(response.getResultObj().getPersonalAlbum().get(1), detailInfoSecondPicture);
                } else if (response.getResultObj().getPersonalAlbum().size() >= 3) {
                    detailInfoFirstPicture.setVisibility(View.VISIBLE);
                    detailInfoSecondPicture.setVisibility(View.VISIBLE);
                    detailInfoThirdPicture.setVisibility(View.VISIBLE);
                    Tools.displayImageByImageLoader(response.getResultObj().getPersonalAlbum().get(0), detailInfoFirstPicture);
                    Tools.displayImageByImageLoader(response.getResultObj().getPersonalAlbum().get(1), detailInfoSecondPicture);
                    Tools.displayImageByImageLoader(response.getResultObj().getPersonalAlbum().get(2), detailInfoThirdPicture);
                } else {
                    detailInfoFirstPicture.setVisibility(View.GONE);
                    detailInfoSecondPicture.setVisibility(View.GONE);
                    detailInfoThirdPicture.setVisibility(View.GONE);
                }

                // A true pIPType shows switch_on. The create and remove callbacks below follow the
                // same mapping: create success shows switch_on, remove success shows switch_off.
                if (response.getResultObj().ispIPType()) {
                    detailInfoAddToBlackListIv.setImageResource(R.mipmap.switch_on);

                } else {
                    detailInfoAddToBlackListIv.setImageResource(R.mipmap.switch_off);
                }
            }
        };

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserIM/GetChatDetailByPhone", resultCallback
                , new OkHttpClientManager.Param("searchKey", phone)
        );
    }

    /**
     * Each listener reads shared state at the moment of the tap, not when it is registered. A tap
     * therefore uses whatever the profile and contact responses have stored by then.
     */
    private void initEvent() {
        detailInfoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKeyBack();
            }
        });

        detailInfoCof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the Intent with ChatActivity.instance as its context and passes the
                // loaded id, name and icon. The signature is read from the TextView, so it holds
                // whatever text is currently displayed.
                Intent intent = new Intent(ChatActivity.instance, OthersCOFActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("userDetailId", id);
                bundle.putString("userName", nickName);
                bundle.putString("userIcon", icon);
                bundle.putString("userSignature", detailInfoSignature.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        detailInfoAddToBlackList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pIPType comes from the detail response, and each blacklist success flips it, so
                // the next tap sends the opposite request.
                if (pIPType) {
                    requestRemoveBlackList();
                } else {
                    requestCreateBlackList();
                }
            }
        });

        detailInfoDeleteContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog is attached to ChatActivity.instance. Only the positive
                // button runs the deletion.
                AlertDialog.Builder builder = new AlertDialog.Builder(ChatActivity.instance);
                builder.setMessage("是否删除该好友！");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // The server delete is asynchronous and closes the chat screen when it
                        // succeeds. The SDK contact delete runs right away, on this UI thread.
                        deleteChatFriend(phone);
                        try {
                            EMClient.getInstance().contactManager().deleteContact(phone);
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                        }
                        // Removes entries whose chat account equals phone from the shared static
                        // contact list. The same is then done for the new-friends list.
                        for (int i = 0; i < FragmentContacts.contacts.size(); i++) {
                            if (FragmentContacts.contacts.get(i).getChatAccount().equals(phone)) {
                                FragmentContacts.contacts.remove(i);
                            }
                        }
                        for (int i = 0; i < FragmentContacts.newFriends.size(); i++) {
                            if (FragmentContacts.newFriends.get(i).getChatAccount().equals(phone)) {
                                FragmentContacts.newFriends.remove(i);
                            }
                        }

                        // Notifies the shared contacts adapter so the list reflects the pruned
                        // data.
                        FragmentContacts.contactAdapter.notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

        detailInfoAddFriend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Copied into a final local so the anonymous Runnable below can capture it.
                final String accountNumber = phone;
                // The SDK contact queries and the add request are network calls, so they run off
                // the UI thread. Toasts and hiding views are posted back through
                // MainActivity.instance.runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //获取当前用户登录的名字
                        String selfPhoneNumber = EMClient.getInstance().getCurrentUser();
                        //判断是否添加自己为好友
                        if (selfPhoneNumber.equals(accountNumber)) {
                            MainActivity.instance.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(MainActivity.instance, "不能添加自己为好友", Toast.LENGTH_SHORT).show();
                                    MainActivity.instance.extraViewsOperater.hideFragmentSearchFriendResult();
                                }
                            });


                        }

                        else {
                            try {
                                //查询服务器获取自己的好友列表
                                List<String> hxContacts = EMClient.getInstance().contactManager().getAllContactsFromServer();
                                //判断添加的人是否是自己的好友
                                if (hxContacts.contains(accountNumber)) {
                                    MainActivity.instance.runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(MainActivity.instance, nickName + "已经是您的好友啦", Toast.LENGTH_SHORT).show();
                                            MainActivity.instance.extraViewsOperater.hideFragmentSearchFriendResult();
                                        }
                                    });


                                } else {
                                    //添加后台
                                    addChatFriend(accountNumber);
                                    String reason = "请求添加好友";
                                    //添加经环信sdk
                                    EMClient.getInstance().contactManager().addContact(accountNumber, reason);
                                    MainActivity.instance.runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(MainActivity.instance, "添加好友请求已发送\n请等待对方通过验证！", Toast.LENGTH_SHORT).show();
                                            MainActivity.instance.extraViewsOperater.hideFragmentSearchFriendResult();
                                        }
                                    });
                                }
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                            }
                        }


                    }
                }).start();


            }
        });


        detailInfoSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If this profile belongs to the user already open in the chat, the detail page is
                // just hidden. Otherwise the current chat is torn down: the detail page closes,
                // the shared message list is cleared and the activity finishes. A new ChatActivity
                // then opens for this phone, with chatType 1 and the loaded nickname and icon.
                if (ChatActivity.toChatUser.equals(phone)) {
                    ChatActivity.instance.chatFragmentOperater.hideFragmentDetailInformation();//如果正是当前用户在聊天
                } else {
                    ChatActivity.instance.chatFragmentOperater.hideFragmentDetailInformationNoAnimation();//关闭好友详情
                    ChatActivity.messages.clear();//清空消息列表
                    ChatActivity.instance.finish();//关闭聊天界面
                    Intent intent = new Intent(MainActivity.instance, ChatActivity.class);
                    intent.putExtra("chatUser", phone);
                    intent.putExtra("nickName", nickName);
                    intent.putExtra("icon", icon);
                    intent.putExtra("chatType", 1);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * type decides which activity's operator removes this page, matching the way the page was
     * opened: 1 for MainActivity, any other value for ChatActivity.
     */
    @Override
    public void onKeyBack() {
        if (type == 1) {
            MainActivity.instance.extraViewsOperater.hideFragmentDetailInformation();
        } else {
            ChatActivity.instance.chatFragmentOperater.hideFragmentDetailInformation();
        }
    }


    /**
     * Asks the server for the logged-in user's contacts by their detail ID. A non-null result
     * replaces the static contact list, rebuilds contactsNumber and marks the cache as loaded,
     * then applies the same button choice as initData. An error or a null result leaves
     * hasRequestContact false, so the next detail page requests the list again.
     */
    private void getChatContacts() {
        OkHttpClientManager.ResultCallback<MyResponse<List<Friend>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<Friend>>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(MyResponse<List<Friend>> response) {
                if (response.getResultObj() != null) {
                    FragmentContacts.hasRequestContact = true;
                    FragmentContacts.contacts.clear();
                    FragmentContacts.contacts.addAll(response.getResultObj());
                    FragmentContacts.refreshContactsNumber();

                    if (FragmentContacts.contactsNumber.contains(phone)) {
                        detailInfoSendMessage.setText("发消息");
                        detailInfoAddFriend.setVisibility(View.GONE);
                        detailInfoDeleteContact.setVisibility(View.VISIBLE);

                    } else {
                        detailInfoSendMessage.setText("打招呼");
                        detailInfoDeleteContact.setVisibility(View.GONE);
                        detailInfoAddFriend.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserIM/GetChatContacts", resultCallback
                , new OkHttpClientManager.Param("ID", MainActivity.user.getUserDetail().getID())
        );
    }


    /**
     * Sends the own and friend accounts as selfJID and friendJID. Only status 0 closes the detail
     * page and finishes ChatActivity. Any other status, and any error, is ignored silently.
     */
    private void deleteChatFriend(String accountNumber) {
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                if (response.getStatus() == 0) {
                    ChatActivity.instance.chatFragmentOperater.hideFragmentDetailInformationNoAnimation();
                    ChatActivity.instance.finish();
                }
            }
        };

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserIM/DeleteChatFriend", resultCallback
                , new OkHttpClientManager.Param("selfJID", MainActivity.user.getPhone())
                , new OkHttpClientManager.Param("friendJID", accountNumber)
        );
    }

    /**
     * Blacklists the profile's user by sending their id and nickname along with the viewer's own
     * detail ID. A non-zero status shows the server's message. Status 0 sets pIPType and the
     * switch to on, so the next tap removes the entry.
     */
    private void requestCreateBlackList() {
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                if (response.getStatus() != 0) {
                    Toast.makeText(ChatActivity.instance, response.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    pIPType = true;
                    detailInfoAddToBlackListIv.setImageResource(R.mipmap.switch_on);
                }
            }
        };

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/CreateUserPIP", resultCallback
                , new OkHttpClientManager.Param("userPipId", id)
                , new OkHttpClientManager.Param("name", nickName)
                , new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID())
        );
    }

    /**
     * Removes the profile's user from the viewer's blacklist. A non-zero status shows a fixed
     * retry toast. Status 0 clears pIPType and turns the switch off, so the next tap adds the
     * entry again.
     */
    private void requestRemoveBlackList() {
        OkHttpClientManager.ResultCallback<MyResponse<String>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<String>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(MyResponse<String> response) {
                if (response.getStatus() != 0) {
                    Toast.makeText(MainActivity.instance, "请求失败,请重试", Toast.LENGTH_SHORT).show();
                } else {
                    pIPType = false;
                    detailInfoAddToBlackListIv.setImageResource(R.mipmap.switch_off);
                }
            }
        };

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserSetting/RemoveUserPIP", resultCallback
                , new OkHttpClientManager.Param("userDetailId", MainActivity.user.getUserDetail().getID())
                , new OkHttpClientManager.Param("userPipId", id)
        );
    }


    /**
     * Records the friend request on the server. The response is ignored and errors are only
     * printed, so the caller's toast does not depend on this request's result.
     */
    private void addChatFriend(String accountNumber) {
        OkHttpClientManager.ResultCallback<MyResponse<List<Friend>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<Friend>>>() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("result==" + request);
            }

            @Override
            public void onResponse(MyResponse<List<Friend>> response) {

            }
        };

        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "/api/UserIM/AddChatFriend", resultCallback
                , new OkHttpClientManager.Param("selfJID", MainActivity.user.getPhone())
                , new OkHttpClientManager.Param("friendJID", accountNumber)
        );
    }
}
