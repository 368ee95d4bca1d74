/*
 * Covers logout and cache clearing on the 我的 tab, opened through MyPageTest.open. points() lists
 * the userPoints rows of a phone in the backend store. searchedOnce() and history() add and count
 * rows of the local searchhouse_history table through GMApplication.mPulibcSQLiteData. The logout
 * test first logs EMClient in and sets preferences, then checks the preferences reset, the current
 * user cleared, the channel ids blanked, and LoginActivity started. The cache tests put a file in
 * the cache dir and a history row in place, and expect both gone after a confirmed clear, or on
 * opening when the file is over 50 MB.
 */
package com.sylatec.ibroker.main.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.main.GMApplication;
import com.sylatec.ibroker.main.LoginActivity;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

import backend.BackendServer;

/** 我的: log out, and clear the cache by hand or by itself above 50 MB. */
@RunWith(RobolectricTestRunner.class)
public class LogoutAndCacheTest {

    private final BackendServer server = Servers.backend();

    private static SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
    }

    private List<JsonObject> points(String phone) {
        return server.store.find("userPoints", row -> phone.equals(row.get("phone").getAsString()));
    }

    /** A house search of the car booking screen, kept in the local history. */
    private static void searchedOnce() {
        // Binds six values after a null first column, so the row count rises by exactly one per
        // call.
        GMApplication.mPulibcSQLiteData.execSQL("insert into searchhouse_history values(null,?,?,?,?,?,?)",
                new Object[]{"南湖小区", "长春市南关区", "e1", "125.32", "43.88", "2024-05-01"});
    }

    private static int history() {
        // Try-with-resources closes the cursor once its row count is read.
        try (Cursor rows = GMApplication.mPulibcSQLiteData.rawQuery("select * from searchhouse_history", null)) {
            return rows.getCount();
        }
    }

    @Test
    public void logoutDropsThePushChannelClearsThePreferencesAndOpensLogin() {
        // Any earlier session is logged out, then the account is registered and logged in, so the
        // logout below has a current user to clear.
        EMClient.getInstance().logout(true, null);
        EMClient.registerAccount("80009309", "mx80009309");
        EMClient.getInstance().login("80009309", "mx80009309", null);
        prefs().setString(SharedPreferencesUtil.MXCODE, "80009309");
        prefs().setString(SharedPreferencesUtil.ISDRIVER, "1");
        MyActivity my = MyPageTest.open("13900009309", "mp-u9", "退出");
        // Waits until the tab has written a userPoints row, so the loop below has rows to check
        // rather than passing on an empty list.
        Servers.await(() -> !points("13900009309").isEmpty());

        my.findViewById(R.id.my_log_out).performClick();
        // peek leaves the intent in place for the next line to take and check.
        Servers.await(() -> shadowOf(my).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
        assertTrue(my.isFinishing());
        assertEquals("", prefs().getString(SharedPreferencesUtil.PHONE));
        assertEquals("", prefs().getString(SharedPreferencesUtil.USERID));
        assertEquals("", prefs().getString(SharedPreferencesUtil.MXCODE));
        // ISDRIVER is reset to "0", while the phone, user id and MXCODE become empty strings.
        assertEquals("0", prefs().getString(SharedPreferencesUtil.ISDRIVER));
        assertNull(EMClient.getInstance().getCurrentUser());
        for (JsonObject point : points("13900009309")) {
            assertEquals("", point.get("channelId").getAsString());
        }
    }

    @Test
    public void logoutOfAnUnknownUserIsRefused() {
        MyActivity my = MyPageTest.open("13900009399", "mp-none", "无名");
        my.findViewById(R.id.my_log_out).performClick();
        // mp-none has no user on the server, so logout is refused with a toast.
        Servers.await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(my).getNextStartedActivity());
        // The phone preference is left as it was, and no activity is started.
        assertEquals("13900009399", prefs().getString(SharedPreferencesUtil.PHONE));
    }

    @Test
    public void cacheAndSearchHistoryAreClearedOnRequest() throws IOException {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2048 bytes is 2 KB, so the size label on opening ends in KB.
            out.write(new byte[2048]);
        }
        searchedOnce();
        MyActivity my = MyPageTest.open("13900009302", "mp-u2", "平凡");
        assertTrue(((TextView) my.findViewById(R.id.my_cache_size)).getText().toString().endsWith("KB"));

        my.findViewById(R.id.my_clean_cache).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否清除缓存", ((TextView) ask.findViewById(R.id.gmdialog_message)).getText().toString());
        ask.findViewById(R.id.gmdialog_ensure).performClick();
        // Checked without waiting: after ensure, the label reads 0Byte as soon as the click
        // returns.
        assertEquals("0Byte", ((TextView) my.findViewById(R.id.my_cache_size)).getText().toString());
        assertFalse(cached.exists());
        assertEquals(0, history());
    }

    @Test
    public void aCacheAbove50MbIsClearedByItself() throws IOException {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures.bin");
        try (RandomAccessFile file = new RandomAccessFile(cached, "rw")) {
            // Worked size: 51 × 1024 × 1024 = 53,477,376 bytes, above 50 MB (52,428,800 bytes).
            file.setLength(51L * 1024 * 1024);
        }
        searchedOnce();
        MyActivity my = MyPageTest.open("13900009302", "mp-u2", "平凡");
        // Nothing is clicked; the file and the history row are already gone once the tab has
        // opened.
        assertEquals("0Byte", ((TextView) my.findViewById(R.id.my_cache_size)).getText().toString());
        assertFalse(cached.exists());
        assertEquals(0, history());
    }
}
