/*
 * Backs the chat conversation list. Each row shows the conversation's ext field as its name,
 * falling back to the conversation id, along with a digest of the last message, its time and an
 * unread badge. Each row sets its own click and long-click listeners: a tap opens ChatActivity
 * directly, and a long press is forwarded to the list's OnItemLongClickListener. listChangeTo
 * swaps in another list by reference, while refresh only redraws the current one.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.emchat.ChatActivity;
import com.sylatec.ibroker.util.SmileUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 蜜信会话列表：名称（查到的昵称或群名，否则是会话 id）、最后一条消息、时间和未读数。
 * 点击一行打开这个会话的聊天页面（单聊或群聊）；长按交给列表自己的长按监听（删除会话）。
 */
public class ChatListFriendAdapter extends BaseAdapter {

	private Context mContext;
	private List<EMConversation> conversations = new ArrayList<EMConversation>();

	public ChatListFriendAdapter(Context context, List<EMConversation> conversations) {
		this.mContext = context;
		this.conversations = conversations;
	}

	/** 显示另一组会话（搜索结果，或清空搜索后的全部会话） */
	public void listChangeTo(List<EMConversation> list) {
		conversations = list;
		notifyDataSetChanged();
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return conversations.size();
	}

	@Override
	public EMConversation getItem(int position) {
		return conversations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_list_friend_item, parent, false);
		}
		final EMConversation conversation = conversations.get(position);
		// The name chosen here is also passed to the chat page as its group name or nick name.
		final String name = conversation.getExtField() != null && conversation.getExtField().length() > 0
				? conversation.getExtField() : conversation.conversationId();
		((ImageView) convertView.findViewById(R.id.chat_list_item_icon)).setImageResource(R.mipmap.default_avatar);
		((TextView) convertView.findViewById(R.id.chat_list_item_name)).setText(name);
		TextView content = (TextView) convertView.findViewById(R.id.chat_list_item_content);
		TextView time = (TextView) convertView.findViewById(R.id.chat_list_item_time);
		EMMessage last = conversation.getLastMessage();
		if (last != null) {
			content.setText(digest(last));
			// Formats the last message's timestamp as month/day and 24-hour time, using the
			// default locale and time zone.
			time.setText(new SimpleDateFormat("MM/dd HH:mm").format(new Date(last.getMsgTime())));
		} else {
			content.setText("");
			time.setText("");
		}
		TextView unread = (TextView) convertView.findViewById(R.id.chat_list_item_unread);
		int count = conversation.getUnreadMsgCount();
		unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		// The count is written even when it is zero; the badge is simply hidden in that case.
		unread.setText(String.valueOf(count));

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ChatActivity.class);
				if (conversation.isGroup()) {
					// chatType 2 marks a group chat and 1 a single chat, and each branch passes
					// the conversation id under its own extra key.
					intent.putExtra("chatType", 2);
					intent.putExtra("groupId", conversation.conversationId());
					intent.putExtra("groupName", name);
				} else {
					intent.putExtra("chatType", 1);
					intent.putExtra("chatUser", conversation.conversationId());
					intent.putExtra("nickName", name);
				}
				mContext.startActivity(intent);
			}
		});
		// A row view with its own touch listeners consumes the long press before the AdapterView
		// sees it. So this finds the row's list position and calls the list's item long-click
		// listener by hand. It returns false, leaving the event unhandled, when no listener is set
		// or the view is no longer in the list.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				AdapterView<?> list = (AdapterView<?>) parent;
				AdapterView.OnItemLongClickListener listener = list.getOnItemLongClickListener();
				int listPosition = list.getPositionForView(v);
				return listener != null && listPosition != AdapterView.INVALID_POSITION
						&& listener.onItemLongClick(list, v, listPosition, listPosition);
			}
		});
		return convertView;
	}

	/**
	 * Text messages are shown with emoticon codes rendered through SmileUtils. Image, voice, video
	 * and location messages become bracketed labels, and any other type shows nothing.
	 */
	private CharSequence digest(EMMessage message) {
		switch (message.getType()) {
			case TXT:
				return SmileUtils.getSmiledText(mContext, ((EMTextMessageBody) message.getBody()).getMessage());
			case IMAGE:
				return "[图片]";
			case VOICE:
				return "[语音]";
			case VIDEO:
				return "[视频]";
			case LOCATION:
				return "[位置]";
			default:
				return "";
		}
	}
}
