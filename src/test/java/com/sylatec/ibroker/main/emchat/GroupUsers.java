package com.sylatec.ibroker.main.emchat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.sylatec.ibroker.bean.IMUserInfo3;
import com.sylatec.ibroker.db.Model;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The group and friend-circle users of stubs/data/groups.json (c2-n: phone 139110000nn, chat code 811000nn). */
final class GroupUsers {

    private GroupUsers() {
    }

    static String code(int n) {
        // %02d pads n to two digits: code(2) is "81100002". n of 100 or more gives a longer code.
        return String.format("811000%02d", n);
    }

    static String phone(int n) {
        // phone(12) is "13911000012".
        return String.format("139110000%02d", n);
    }

    /** Logs user n in, as LoginActivity leaves it: the preferences and the chat client. */
    static void login(int n) {
        SharedPreferencesUtil share = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
        share.setString(SharedPreferencesUtil.PHONE, phone(n));
        share.setString(SharedPreferencesUtil.USERID, "c2-" + n);
        share.setString(SharedPreferencesUtil.MXCODE, code(n));
        share.setString(SharedPreferencesUtil.MXPASSWORD, "mx" + code(n));
        // Log out first so a test can switch users partway through.
        EMClient.getInstance().logout(true, null);
        // The account must exist on the chat server before login.
        EMClient.registerAccount(code(n), "mx" + code(n));
        EMClient.getInstance().login(code(n), "mx" + code(n), new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
                // A failed login throws instead of being ignored.
                throw new IllegalStateException(error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /** The contacts the contacts tab caches for the logged-in user (users n, by nickname). */
    static void contacts(int... users) {
        for (int n : users) {
            IMUserInfo3 contact = new IMUserInfo3();
            contact.setMxCode(code(n));
            // Nicknames are indexed by n, and slot 0 is unused. n above 4 throws
            // ArrayIndexOutOfBoundsException.
            contact.setNickName(new String[]{"", "群主甲", "成员乙", "成员丙", "成员丁"}[n]);
            contact.setName("");
            contact.setPhoto("");
            Model.getInstance().getDbManager().getContactTableDao().saveContact(contact, true);
        }
    }

    /** Starts the screen that the intent names, as the caller started it. */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass points the intent at the screen, so a bare new Intent() works too.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The next screen the activity started, which must be of this class. */
    static Intent next(Activity activity, Class<?> screen) {
        // Takes the intent off the queue, so each call returns the next started screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Null is checked first because getComponent would fail on it.
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + ", got " + intent);
        }
        return intent;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
