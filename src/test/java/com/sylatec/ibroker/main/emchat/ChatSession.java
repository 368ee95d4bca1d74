package com.sylatec.ibroker.main.emchat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.Store;

/** The chat tests' user: signed in as the login screen leaves one, with no chat screen open yet. */
final class ChatSession {

    /**
     * Only static helpers; never instantiated.
     */
    private ChatSession() {
    }

    /** Stores the user's preferences as LoginActivity does and logs the chat account in (the chat client keeps its state per process). */
    static JsonObject signIn(BackendServer server, String phone) {
        JsonObject user = server.store.first("users", "loginPhone", phone);
        SharedPreferencesUtil share = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
        share.setString(SharedPreferencesUtil.USERID, Store.str(user, "id"));
        share.setString(SharedPreferencesUtil.PHONE, phone);
        share.setString(SharedPreferencesUtil.USERNAME, Store.str(user, "nickname"));
        share.setString(SharedPreferencesUtil.ICON, Store.str(user, "photo"));
        share.setString(SharedPreferencesUtil.MXCODE, Store.str(user, "mxCode"));
        share.setString(SharedPreferencesUtil.MXPASSWORD, Store.str(user, "mxPassword"));
        share.setString(SharedPreferencesUtil.MXNAME, Store.str(user, "name"));
        share.setString(SharedPreferencesUtil.MXNICKNAME, Store.str(user, "nickname"));
        share.setString(SharedPreferencesUtil.MXICON, Store.str(user, "photo"));
        // Unread counters start at zero, so the counts the tests assert come only from their own
        // messages.
        share.setInt(SharedPreferencesUtil.CHATHONEYLETTERNUMS, 0);
        share.setInt(SharedPreferencesUtil.CHATCONTACTNUMS, 0);
        // These statics outlive any one activity. Clearing them keeps the previous user's chat
        // screen, chat partner and messages from carrying over into this sign-in.
        ChatMainActivity.instance = null;
        ChatActivity.toChatUser = null;
        ChatActivity.messages.clear();
        switchTo(user);
        return user;
    }

    /** Logs the chat client out and in as this user (the backend hands the account out at login). */
    static void switchTo(JsonObject user) {
        // The client is per process, so the previous test's user must be logged out before another
        // logs in.
        EMClient.getInstance().logout(true, null);
        // Registering first makes sure the account exists in the chat client before login.
        EMClient.registerAccount(Store.str(user, "mxCode"), Store.str(user, "mxPassword"));
        EMClient.getInstance().login(Store.str(user, "mxCode"), Store.str(user, "mxPassword"), null);
    }

    /** A text message from another user (or to a group) reaches the signed-in user. */
    static void receive(String from, String text, String group) {
        // The group id doubles as the recipient. With null the message is a one-to-one message,
        // and deliverMessage files it under the sender `from`.
        EMMessage message = EMMessage.createTxtSendMessage(text, group);
        if (group != null) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMClient.getInstance().chatManager().deliverMessage(from, message);
        try {
            Thread.sleep(5); // each message has its own time
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs every task queued on the main looper, so posted UI updates land before the next
     * assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row the list shows at this adapter position (after its header views), scrolled to when it is below. */
    static View row(ListView list, int position) {
        idle();
        // Adapter positions count after the header views: with 1 header, position 2 is list index
        // 3.
        int at = list.getHeaderViewsCount() + position;
        if (at > list.getLastVisiblePosition()) {
            list.setSelection(at);
            idle();
        }
        // getChildAt takes an index among the visible children only, hence the offset by the first
        // visible position.
        return list.getChildAt(at - list.getFirstVisiblePosition());
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
