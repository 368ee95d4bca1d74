/*
 * Lists group conversations through ListRow, with the group name as title, the last message text
 * and the unread count on the side. The joined-group list is held by reference and searched on
 * every bind to turn a conversation id into a name.
 */
package com.sylatec.ibroker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.List;

/**
 * The group conversations: the group's name (its id when the group is not among the joined groups), the last text
 * and the unread count.
 */
public class ChatListGroupAdapter extends BaseAdapter {

    private Context context;
    private List<EMConversation> conversations;
    private List<EMGroup> groups;

    public ChatListGroupAdapter(Context context, List<EMConversation> conversations, List<EMGroup> groups) {
        this.context = context;
        this.conversations = conversations;
        this.groups = groups;
    }

    /** Shows another list (a search result, or all group conversations again). */
    public void listChangeTo(List<EMConversation> list) {
        conversations = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        EMConversation conversation = conversations.get(position);
        String name = conversation.conversationId();
        // The loop does not stop at a match, so if two groups share an id the last one's name
        // wins; each row costs a pass over all groups.
        for (EMGroup group : groups) {
            if (group.getGroupId().equals(conversation.conversationId())) {
                name = group.getGroupName();
            }
        }
        EMMessage last = conversation.getLastMessage();
        // Only a text body gives a preview; any other last message, or no message at all, leaves
        // the line empty.
        String text = last != null && last.getBody() instanceof EMTextMessageBody
                ? ((EMTextMessageBody) last.getBody()).getMessage() : "";
        int unread = conversation.getUnreadMsgCount();
        // A zero count shows an empty side label instead of "0".
        return ListRow.of(convertView, parent).title(name).text(text).side(unread > 0 ? String.valueOf(unread) : "").view;
    }
}
