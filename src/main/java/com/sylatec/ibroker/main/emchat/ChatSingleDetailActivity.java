/*
 * Shows the detail screen for a one-to-one chat. It reads the friend's mxCode from the starting
 * Intent, fetches and shows the friend's photo, and wires buttons that clear the chat history,
 * flip a pin switch or open the new-group screen. onCreate runs initWeb before initData because
 * initData attaches listeners to the views that initWeb looks up. Clearing history also reaches
 * into ChatActivity's static toChatUser, messages and messageAdapter, so it shares state with that
 * screen.
 */
package com.sylatec.ibroker.main.emchat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylatec.ibroker.bean.IMUserInfo3;
import com.sylatec.ibroker.bean.MyResponse;
import com.sylatec.ibroker.db.Model;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.ToastShowUtils;
import com.sylatec.ibroker.view.SwitchButton;
import com.hyphenate.chat.EMClient;

import java.util.List;

import okhttp3.Request;

public class ChatSingleDetailActivity extends AppCompatActivity {

    private ImageView returnImageView;
    private TextView titile;

    private ImageView addIcon; // 发起群聊
    private ImageView UserIcon; // 用户头像
    private LinearLayout clearMessages; // 清除聊天记录
    private LinearLayout topMessage; // 置顶
    private SwitchButton chatTop;
    private String nickNameStr;
    private String userIconStr;
    private String userMxCodeStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.chat_single_detail);
        initWeb();
        initData();
    }

    private void initWeb() {
        //顶部标题
        returnImageView = (ImageView) findViewById(R.id.normal_tittle_blue_left_iv);
        titile = (TextView) findViewById(R.id.normal_tittle_blue_center_tv);
        titile.setText("聊天详情");
        addIcon = (ImageView) findViewById(R.id.chat_single_detail_person_add_icon);
        UserIcon = (ImageView) findViewById(R.id.chat_single_detail_person_icon);
        clearMessages = (LinearLayout) findViewById(R.id.chat_single_detail_person_clearmessage);
        topMessage = (LinearLayout) findViewById(R.id.chat_single_detail_person_chattop);
        chatTop = (SwitchButton) findViewById(R.id.chat_single_detail_person_chattop_sb);
    }

    private void initData() {
        Intent intent = getIntent();
        nickNameStr = intent.getStringExtra("nickName");
        userIconStr = intent.getStringExtra("icon");
        // mxCode keys both the photo lookup and the conversation deletion; it is null when the
        // extra is absent, and then the clear button reports failure.
        userMxCodeStr = intent.getStringExtra("mxCode");
        returnImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The photo request is sent even when mxCode is null; only a successful, non-empty reply
        // changes the image.
        getIconData(userMxCodeStr, UserIcon);

        // 清空聊天记录
        clearMessages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open chat's static message list and adapter are emptied in place only when
                // it is this friend's chat, so it shows no history.
                if (userMxCodeStr != null && userMxCodeStr.length() > 0) {
                    if (userMxCodeStr.equals(ChatActivity.toChatUser)) {
                        ChatActivity.messages.clear();
                        ChatActivity.messageAdapter.notifyDataSetChanged();
                    }
                    // The SDK deletion runs on the shared global thread pool so it stays off the
                    // UI thread; the true argument also removes the conversation's stored
                    // messages.
                    Model.getInstance().getGlobalThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                EMClient.getInstance().chatManager().deleteConversation(userMxCodeStr, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The success toast is shown right away, without waiting for the background
                    // deletion, whose exceptions are only printed.
                    ToastShowUtils.show(ChatSingleDetailActivity.this, "清理成功！", 5);
                } else {
                    ToastShowUtils.show(ChatSingleDetailActivity.this, "清理失败！", 5);
                }
                // The screen closes whether or not there was an mxCode to clear.
                finish();
            }
        });

        chatTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only flips the switch's own state; this handler stores and sends
                // nothing.
                if (chatTop.isSwitchOpen()) {
                    chatTop.closeSwitch();
                } else {
                    chatTop.openSwitch();
                }

            }
        });

        addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new-group screen is started with no extras, so it gets nothing about this
                // friend.
                Intent intent = new Intent(ChatSingleDetailActivity.this, ChatGroupNewActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts mxCode as "mxCodeorTophone" to getMxUserInfos, then loads the first returned user's
     * photo into iv. On a network error the failure is only printed, so iv keeps whatever the
     * layout gave it.
     */
    private void getIconData(String mxCode, final ImageView iv) {
        OkHttpClientManager.ResultCallback<MyResponse<List<IMUserInfo3>>> resultCallback = new OkHttpClientManager.ResultCallback<MyResponse<List<IMUserInfo3>>>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(MyResponse<List<IMUserInfo3>> response) {
                // A screen already left has no window for the picture.
                if (isDestroyed()) return;
                // Result 1 marks success; an empty user list leaves the icon unchanged.
                if(response.getResult() == 1 && response.getObj().size()> 0){
                    // The photo URL is the server's photo path appended to photoip; the default
                    // avatar shows while loading and on failure, and ALL caches both the original
                    // and the cropped image on disk.
                    Glide.with(ChatSingleDetailActivity.this).load(OkHttpClientManager.photoip + response.getObj().get(0).getPhoto()).centerCrop().placeholder(R.mipmap.default_avatar)
                            .error(R.mipmap.default_avatar).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
                }
            }
        };
        OkHttpClientManager.postAsyn(OkHttpClientManager.ip + "getMxUserInfos", resultCallback, new OkHttpClientManager.Param("mxCodeorTophone", mxCode));
    }
}
