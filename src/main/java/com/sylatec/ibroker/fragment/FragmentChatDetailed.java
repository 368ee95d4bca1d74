/*
 * Shows a chat partner's icon and nickname together with a button that clears the conversation
 * with them. The public fields toChatUser, icon and nickName are read in initViews when the view
 * is created, so they must be set before then. Leaving through the back button or the back key
 * hides this fragment via ChatActivity's operator and tells the message adapter to redraw.
 */
package com.sylatec.ibroker.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylatec.ibroker.main.emchat.ChatActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.Tools;
import com.hyphenate.chat.EMClient;

public class FragmentChatDetailed extends MyFragment{
    ImageView chatDetailedBack;
    ImageView chatDetailedIcon;
    TextView chatDetailedNickname;
    Button chatDetailedCleanConversation;//清除当前会话消息
    public String toChatUser;
    public String icon;
    public String nickName;
    View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.chat_detailed,container,false);
        initViews();
        initEvent();
        return rootView;
    }

    private void initViews(){
        chatDetailedBack = (ImageView) rootView.findViewById(R.id.chat_detailed_back);
        chatDetailedIcon = (ImageView) rootView.findViewById(R.id.chat_detailed_icon);
        Tools.displayImageByImageLoader(icon,chatDetailedIcon);
        chatDetailedNickname = (TextView) rootView.findViewById(R.id.chat_detailed_nickname);
        chatDetailedNickname.setText(nickName);
        chatDetailedCleanConversation = (Button) rootView.findViewById(R.id.chat_detailed_clean_conversation);
    }

    private void initEvent(){
        chatDetailedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActivity.instance.chatFragmentOperater.hideFragmentChatDetailed();
                // The message adapter is notified after hiding so the chat list redraws, for
                // example after the conversation was cleared here.
                ChatActivity.messageAdapter.notifyDataSetChanged();
            }
        });
        chatDetailedCleanConversation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second argument, true, asks the chat SDK to delete the stored messages as
                // well as the conversation itself; ChatActivity.refresh then reloads the chat that
                // is on screen.
                EMClient.getInstance().chatManager().deleteConversation(toChatUser,true);
                Toast.makeText(ChatActivity.instance,"聊天记录已清除",Toast.LENGTH_SHORT).show();
                ChatActivity.instance.refresh();
            }
        });

    }

    @Override
    public void onKeyBack() {
        ChatActivity.instance.chatFragmentOperater.hideFragmentChatDetailed();
        ChatActivity.messageAdapter.notifyDataSetChanged();
    }
}
