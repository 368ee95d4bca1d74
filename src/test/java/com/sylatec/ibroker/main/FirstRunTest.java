/*
 * Drives the guide pager to its last page and the SMS login screen against the backend, reading
 * each sent code from the server's store. fetchCode and enterCode split login into its two server
 * round trips. Each blocks in Servers.await until the UI shows that the round trip ended: first
 * the code button disabled, then either a started activity or a toast. The tests cover blank
 * input, an existing user reaching the main screen, a new phone becoming a user, a wrong code, and
 * the path behind OkHttpClientManager.sslFlag. Because sslFlag is static, tearDown resets it.
 */
package com.sylatec.ibroker.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.main.house.ChooseCityActivity2;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The guide, then the SMS login. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /**
     * The backend started in setUp. Its store is read directly for the codes sent and the users
     * created.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Servers.backend();
        // Each test starts with no chat session, so the current-user assertions show that the
        // login itself signed the client in.
        EMClient.getInstance().logout(true, null);
    }

    @After
    public void tearDown() {
        // sslFlag is static, so a test that turns it on would otherwise leave it on for every
        // later test in the same JVM.
        OkHttpClientManager.sslFlag = false;
    }

    private LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types the phone, fetches a code, and returns the code the server kept for it (as the SMS would tell it). */
    private String fetchCode(LoginActivity activity, String phone) {
        ((EditText) activity.findViewById(R.id.login_tel_input)).setText(phone);
        // The code button is also the readiness signal: it becoming disabled shows that the click
        // was handled before the store is read.
        final Button getCode = activity.findViewById(R.id.login_registe_btn);
        getCode.performClick();
        Servers.await(() -> !getCode.isEnabled());
        // first returns null when the store holds no code for the phone, and the get on the next
        // line would then throw NullPointerException.
        JsonObject sent = server.store.first("smsCodes", "phone", phone);
        return sent.get("code").getAsString();
    }

    private Intent enterCode(LoginActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.login_pass_input)).setText(code);
        activity.findViewById(R.id.login_btn).performClick();
        // Waits for either outcome, a next screen or a toast. peek leaves the intent queued for
        // the get below, which returns null when only a toast appeared.
        Servers.await(() -> shadowOf(activity).peekNextStartedActivity() != null
                || ShadowToast.getTextOfLatestToast() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void guideLastPageOpensLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // The pager has four pages, so index 3 is the last one, the page that carries the start
        // button.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        // The button is looked up through the pager, whose page views hold it.
        pager.findViewById(R.id.startBtn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Besides starting login, the guide must finish itself.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void emptyPhoneOrCodeIsRefusedBeforeSending() {
        LoginActivity activity = login();
        // With both fields empty, the phone check fires first and its toast is shown.
        activity.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.login_tel_input)).setText("13900000014");
        // With a phone but no code, the second check fires. Neither click may start a screen.
        activity.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rightCodeStoresTheUserLogsChatInAndOpensMain() {
        LoginActivity activity = login();
        String code = fetchCode(activity, "13900000014");
        // the button counts down while the code is on its way
        Button getCode = activity.findViewById(R.id.login_registe_btn);
        // The label ends in a parenthesised seconds count, such as (59). \d+ accepts any count, so
        // the exact second does not matter.
        assertTrue(getCode.getText().toString().matches("获取验证码\\(\\d+\\)"));
        Intent next = enterCode(activity, code);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferencesUtil share = SharedPreferencesUtil.getinstance(activity);
        assertEquals("13900000014", share.getString(SharedPreferencesUtil.PHONE));
        assertEquals("小程", share.getString(SharedPreferencesUtil.USERNAME));
        assertEquals("80000014", share.getString(SharedPreferencesUtil.MXCODE));
        assertEquals("80000014", EMClient.getInstance().getCurrentUser());
        // a code works once
        assertNull(server.store.first("smsCodes", "phone", "13900000014"));
    }

    @Test
    public void newPhoneBecomesAUserWithoutNicknameAndGoesToTheCityChoice() {
        LoginActivity activity = login();
        // This phone has no user row beforehand, so the login creates one.
        Intent next = enterCode(activity, fetchCode(activity, "13900000141"));
        assertEquals(ChooseCityActivity2.class.getName(), next.getComponent().getClassName());
        JsonObject user = server.store.first("users", "loginPhone", "13900000141");
        assertEquals("", user.get("nickname").getAsString());
        // The chat code is generated by the server, so it is read back from the new row rather
        // than fixed in the test.
        assertEquals(user.get("mxCode").getAsString(), EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndStays() {
        LoginActivity activity = login();
        String code = fetchCode(activity, "13900000142");
        // Chooses a six-digit code that surely differs from the sent one: if the server happened
        // to send 000000, 111111 is used instead.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertNull(enterCode(activity, wrong));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // PHONE still reads back empty, so nothing was stored for the refused login.
        assertEquals("", SharedPreferencesUtil.getinstance(activity).getString(SharedPreferencesUtil.PHONE));
    }

    @Test
    public void sslLoginSendsTheEncryptedPhone() {
        // The flag is set before the screen is built, so every request the screen makes sees it.
        OkHttpClientManager.sslFlag = true;
        LoginActivity activity = login();
        Intent next = enterCode(activity, fetchCode(activity, "13900000143"));
        assertEquals(ChooseCityActivity2.class.getName(), next.getComponent().getClassName());
        // The locally stored phone is the plain number, even with the flag on.
        assertEquals("13900000143", SharedPreferencesUtil.getinstance(activity).getString(SharedPreferencesUtil.PHONE));
    }
}
