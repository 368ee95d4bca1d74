// Stand-in (stubs/) for the chat SDK's chat manager: keeps each account's conversations in memory, stores sent messages
// (and the copy the other party or group members receive), and hands incoming messages to the registered listeners.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final EMClient client;
    /** account -> conversation id (the other user or the group) -> conversation */
    private final Map<String, Map<String, EMConversation>> stores = new HashMap<String, Map<String, EMConversation>>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /**
     * Stores the message in its conversation as sent (status SUCCESS) and in the receivers' conversations, then calls
     * the message's status callback. Without a logged-in user, or to a group the user has left, it fails (status FAIL).
     */
    public void sendMessage(EMMessage message) {
        int code = 0;
        String error = null;
        synchronized (client) {
            String user = client.getCurrentUser();
            String to = message.getTo();
            boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
            EMGroup target = group ? client.groupManager().findGroup(to) : null;
            if (user == null) {
                code = EMClient.USER_NOT_LOGIN;
                error = "not logged in";
            } else if (to == null || to.length() == 0) {
                code = EMClient.USER_ILLEGAL_ARGUMENT;
                error = "no receiver";
            } else if (target != null && !target.hasMember(user)) {
                code = EMClient.GROUP_NOT_JOINED;
                error = "not a member of group " + to;
            } else {
                message.setFrom(user);
                message.setStatus(EMMessage.Status.SUCCESS);
                EMConversation.EMConversationType type = group
                        ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
                conversation(user, to, type).addMessage(message);
                if (target != null) {
                    for (String member : target.getMembers()) {
                        if (!member.equals(user)) {
                            conversation(member, to, type).addMessage(message.copyForReceiver(member));
                        }
                    }
                } else if (!group && !to.equals(user)) {
                    conversation(to, user, type).addMessage(message.copyForReceiver(to));
                }
            }
            if (code != 0) {
                message.setStatus(EMMessage.Status.FAIL);
            }
        }
        // Runs on the caller's thread before sendMessage returns, where the SDK sends in the
        // background and calls back later.
        EMCallBack callback = message.getStatusCallback();
        if (callback != null) {
            if (code == 0) {
                callback.onSuccess();
            } else {
                callback.onError(code, error);
            }
        }
    }

    /**
     * For tests: a message from another user reaches the logged-in user. Pass a message made with one of the
     * EMMessage.createXxxSendMessage methods (for a group message: to = the group id and chat type GroupChat). It is
     * stored unread in its conversation (keyed by the sender, or by the group), then each registered listener's
     * onMessageReceived is called on this thread.
     */
    public void deliverMessage(String from, EMMessage message) {
        synchronized (client) {
            String user = client.getCurrentUser();
            if (user == null) {
                throw new IllegalStateException("no user is logged in");
            }
            boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
            if (from == null || (group && message.getTo() == null)) {
                throw new IllegalArgumentException("a sender (and for a group message, a group id) is needed");
            }
            message.setFrom(from);
            message.setDirect(EMMessage.Direct.RECEIVE);
            message.setStatus(EMMessage.Status.SUCCESS);
            message.setUnread(true);
            if (group) {
                conversation(user, message.getTo(), EMConversation.EMConversationType.GroupChat).addMessage(message);
            } else {
                message.setTo(user);
                conversation(user, from, EMConversation.EMConversationType.Chat).addMessage(message);
            }
        }
        for (EMMessageListener listener : listeners) {
            List<EMMessage> received = new ArrayList<EMMessage>();
            received.add(message);
            listener.onMessageReceived(received);
        }
    }

    /** The logged-in user's conversation with this user or group, or null if there is none. */
    public EMConversation getConversation(String id) {
        synchronized (client) {
            Map<String, EMConversation> store = currentStore();
            return store == null ? null : store.get(id);
        }
    }

    /** A snapshot of the logged-in user's conversations (a Hashtable, keyed by conversation id). */
    public Map<String, EMConversation> getAllConversations() {
        synchronized (client) {
            Map<String, EMConversation> store = currentStore();
            Hashtable<String, EMConversation> all = new Hashtable<String, EMConversation>();
            if (store != null) {
                all.putAll(store);
            }
            return all;
        }
    }

    /** Conversations are always in memory; nothing to load. */
    public void loadAllConversations() {
    }

    public boolean deleteConversation(String id, boolean deleteMessages) {
        synchronized (client) {
            Map<String, EMConversation> store = currentStore();
            // deleteMessages is ignored, and the conversation and its messages leave memory either
            // way.
            return store != null && id != null && store.remove(id) != null;
        }
    }

    public int getUnreadMsgsCount() {
        synchronized (client) {
            Map<String, EMConversation> store = currentStore();
            int count = 0;
            if (store != null) {
                for (EMConversation conversation : store.values()) {
                    count += conversation.getUnreadMsgCount();
                }
            }
            return count;
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void removeMessageListeners() {
        listeners.clear();
    }

    private Map<String, EMConversation> currentStore() {
        String user = client.getCurrentUser();
        return user == null ? null : stores.get(user);
    }

    private EMConversation conversation(String user, String id, EMConversation.EMConversationType type) {
        Map<String, EMConversation> store = stores.get(user);
        if (store == null) {
            store = new HashMap<String, EMConversation>();
            stores.put(user, store);
        }
        EMConversation conversation = store.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id, type);
            store.put(id, conversation);
        }
        return conversation;
    }
}
