// Stand-in (stubs/) for the chat SDK's client: an in-process chat service. It logs in only accounts that the app's
// backend handed out (registerAccount), and owns the chat, contact and group managers, whose data stays in memory.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.util.PathUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMClient {

    // Error codes reported through callbacks and HyphenateException; the app's toasts know 101-204 and 601.
    static final int INVALID_USER_NAME = 101;
    static final int INVALID_PASSWORD = 102;
    static final int USER_ALREADY_LOGIN = 200;
    static final int USER_NOT_LOGIN = 201;
    static final int USER_AUTHENTICATION_FAILED = 202;
    static final int USER_NOT_FOUND = 204;
    static final int USER_ILLEGAL_ARGUMENT = 205;
    static final int GROUP_INVALID_ID = 600;
    static final int GROUP_ALREADY_JOINED = 601;
    static final int GROUP_NOT_JOINED = 602;
    static final int GROUP_PERMISSION_DENIED = 603;
    static final int GROUP_MEMBERS_FULL = 604;

    private static final Map<String, String> ACCOUNTS = new HashMap<String, String>();
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMContactManager contactManager = new EMContactManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private EMOptions options = new EMOptions();
    private String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Called by the app's backend when it hands out a chat account (MXCODE / MXPASSWORD); login accepts only these. */
    public static void registerAccount(String user, String password) {
        synchronized (ACCOUNTS) {
            ACCOUNTS.put(user, password);
        }
    }

    /** A new init (a new application in this process) starts the client anew: earlier message listeners are dropped. */
    public void init(Context context, EMOptions options) {
        synchronized (this) {
            if (options != null) {
                this.options = options;
            }
        }
        chatManager.removeMessageListeners();
        PathUtil.getInstance().initDirs(context);
    }

    /** For the app's backend, which reads the chat service's rosters: the accounts this account is friends with. */
    public static List<String> contactsOf(String user) {
        synchronized (INSTANCE) {
            return new ArrayList<String>(INSTANCE.contactManager.contactsOf(user));
        }
    }

    /** For the app's backend, which deletes friends on the chat service: ends the friendship of the two accounts. */
    public static void removeContact(String user, String contact) {
        synchronized (INSTANCE) {
            INSTANCE.contactManager.contactsOf(user).remove(contact);
            INSTANCE.contactManager.contactsOf(contact).remove(user);
        }
    }

    /** Log switch; this client writes no log. */
    public void setDebugMode(boolean debugMode) {
    }

    /** Checks the account and reports on the calling thread. A second login of the same user succeeds again. */
    public void login(String user, String password, EMCallBack callback) {
        int code = 0;
        String error = null;
        String known;
        synchronized (ACCOUNTS) {
            known = user == null ? null : ACCOUNTS.get(user);
        }
        synchronized (this) {
            if (user == null || user.length() == 0) {
                code = INVALID_USER_NAME;
                error = "invalid user name";
            } else if (password == null || password.length() == 0) {
                code = INVALID_PASSWORD;
                error = "invalid password";
            } else if (known == null) {
                code = USER_NOT_FOUND;
                error = "user not found: " + user;
            } else if (!known.equals(password)) {
                code = USER_AUTHENTICATION_FAILED;
                error = "wrong user name or password";
            } else if (currentUser != null && !currentUser.equals(user)) {
                code = USER_ALREADY_LOGIN;
                error = "another user is logged in: " + currentUser;
            } else {
                currentUser = user;
            }
        }
        if (code != 0) {
            if (callback != null) {
                callback.onError(code, error);
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
        contactManager.deliverPendingInvitations();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
        }
        // unbindToken is ignored and the callback runs at once on this thread, where the SDK logs
        // out in the background.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    synchronized EMOptions getOptions() {
        return options;
    }
}
