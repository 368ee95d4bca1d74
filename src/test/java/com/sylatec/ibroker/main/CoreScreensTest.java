/*
 * Checks that the chat main screen and the personal-area screens start, and stay open, when given
 * the extras their callers pass. Before each test, setUp starts the backend and writes a signed-in
 * user's fields through SharedPreferencesUtil. It also leaves the chat client with a registered
 * account for that user but no session. The start helper builds each screen, lets its first
 * requests finish through Servers.settle, and fails if the screen has finished itself.
 */
package com.sylatec.ibroker.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.main.emchat.ChatMainActivity;
import com.sylatec.ibroker.main.my.AboutGM;
import com.sylatec.ibroker.main.my.MyActivity;
import com.sylatec.ibroker.main.my.MyDriverQRCode;
import com.sylatec.ibroker.main.my.MySetting;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each core screen of the chat and 我的 areas starts with the extras its caller passes (the car screens: proCar/*). */
@RunWith(RobolectricTestRunner.class)
public class CoreScreensTest {

    @Before
    public void setUp() {
        Servers.backend();
        // a logged-in user, as LoginActivity stores it
        SharedPreferencesUtil share = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
        // MXCODE and MXPASSWORD equal the account registered at the end of setUp. The chat test
        // expects the client's current user to be this code after the screen starts.
        share.setString(SharedPreferencesUtil.PHONE, "13900000014");
        share.setString(SharedPreferencesUtil.USERID, "14");
        share.setString(SharedPreferencesUtil.USERNAME, "小程");
        share.setString(SharedPreferencesUtil.MXCODE, "80000014");
        share.setString(SharedPreferencesUtil.MXPASSWORD, "mx80000014");
        share.setString(SharedPreferencesUtil.CITY, "长春市");
        share.setString(SharedPreferencesUtil.CITYID, "220100");
        share.setString(SharedPreferencesUtil.CITYLON, "125.32465");
        share.setString(SharedPreferencesUtil.CITYLAT, "43.886938");
        // Logging out first means a current user seen later was signed in by the screen under
        // test, not left over from an earlier test in the same process.
        EMClient.getInstance().logout(true, null);
        EMClient.registerAccount("80000014", "mx80000014");
    }

    /** Starts the screen, lets its first requests come back, and checks that it is still up. */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass replaces any component in the intent, so callers pass intents that carry only
        // extras.
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Settling comes before the isFinishing check, so a screen that closes itself on its first
        // responses is caught here.
        Servers.settle();
        assertFalse(screen.getSimpleName() + " closed", activity.isFinishing());
        return activity;
    }

    private static String title(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void chatScreenLogsInAndShowsItsFourTabs() {
        ChatMainActivity chat = start(ChatMainActivity.class, new Intent().putExtra("title", "蜜信"));
        assertEquals("蜜信", title(chat, R.id.normal_tittle_blue_center_tv));
        // Exactly four fragments must be attached to the support fragment manager after startup.
        assertEquals(4, chat.getSupportFragmentManager().getFragments().size());
        assertEquals("80000014", EMClient.getInstance().getCurrentUser());
        // The tab handler is called directly with the tab's view, and the shared title must switch
        // to that tab's name.
        chat.onTabClicked(chat.findViewById(R.id.btn_address_list));
        assertEquals("通讯录", title(chat, R.id.normal_tittle_blue_center_tv));
    }

    @Test
    public void myScreens() {
        // Each of the four screens is started with an empty intent and must pass the same finish
        // check.
        assertNotNull(start(MyActivity.class, new Intent()));
        assertNotNull(start(MySetting.class, new Intent()));
        assertNotNull(start(AboutGM.class, new Intent()));
        assertNotNull(start(MyDriverQRCode.class, new Intent()));
    }
}
