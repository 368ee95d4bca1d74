/*
 * Robolectric tests of the first-run path. ChooseCityActivity2 lists the served cities, stores the
 * one tapped and opens PerfectInformationActivity, which checks avatar, nickname and gender in
 * that order before it saves the profile. Each test gets its server from Servers.backend() in
 * setUp, seeds the server's store or SharedPreferencesUtil, then drives the screens and uses
 * Servers.await until the work it waits on has finished. gps switches the location providers the
 * city screen sees.
 */
package com.sylatec.ibroker.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.main.house.ChooseCityActivity2;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.view.GeneralDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** A new user picks a city, then fills in the profile. */
@RunWith(RobolectricTestRunner.class)
public class FirstProfileTest {

    /**
     * The server whose store the profile test seeds with a user row and then reads back.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Servers.backend();
    }

    private static void gps(boolean on) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both GPS and network are set, so the screen sees location on or off whichever provider
        // it checks.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    @Test
    public void pickedCityIsStoredAndTheProfileOpens() {
        gps(true);
        ChooseCityActivity2 activity = Robolectric.buildActivity(ChooseCityActivity2.class).setup().get();
        final ListView list = activity.findViewById(R.id.city_listview2);
        // The list fills asynchronously, so its size is only checked once it has rows.
        Servers.await(() -> list.getAdapter().getCount() > 0);
        // the served cities only (沈阳 is not served)
        assertEquals(2, list.getAdapter().getCount());
        // With location on, no GeneralDialog (the GPS warning of the next test) may have been
        // shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof GeneralDialog);
        }
        // Position 1 is the second served city; its id and name must be stored, and the profile
        // screen must be the next one started.
        shadowOf(list).performItemClick(1);
        SharedPreferencesUtil share = SharedPreferencesUtil.getinstance(activity);
        assertEquals("220200", share.getString(SharedPreferencesUtil.CITYID));
        assertEquals("吉林市", share.getString(SharedPreferencesUtil.CITY));
        assertEquals(PerfectInformationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void locationOffShowsTheGpsWarning() {
        gps(false);
        // The system property is read while the screen sets up; it is cleared in finally so later
        // tests in the same JVM run without it, even when an assertion fails.
        System.setProperty("amap.error", "12");
        try {
            ChooseCityActivity2 activity = Robolectric.buildActivity(ChooseCityActivity2.class).setup().get();
            GeneralDialog warning = null;
            // Keeps the last GeneralDialog shown; if none was shown, warning stays null and
            // getMessage fails the test.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof GeneralDialog) {
                    warning = (GeneralDialog) dialog;
                }
            }
            assertEquals("手机没有开启GPS，请打开GPS！", warning.getMessage());
            // without a fix the served cities still come, to be picked by hand
            final ListView list = activity.findViewById(R.id.city_listview2);
            // The served cities still load with location off, so the list reaches the same two
            // rows.
            Servers.await(() -> list.getAdapter().getCount() == 2);
        } finally {
            System.clearProperty("amap.error");
        }
    }

    /**
     * Sends a down and an up event at (0, 0), for a menu row that reacts to touch events rather
     * than to performClick.
     */
    private static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void profileChecksEachFieldThenMakeUpMeStoresIt() {
        JsonObject user = new JsonObject();
        user.addProperty("loginPhone", "13900000144");
        user.addProperty("nickname", "");
        // A user row with the phone and an empty nickname; the PHONE preference set below points
        // the profile screen at this row.
        server.store.insert("users", user);
        SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication())
                .setString(SharedPreferencesUtil.PHONE, "13900000144");
        PerfectInformationActivity activity = Robolectric.buildActivity(PerfectInformationActivity.class).setup().get();
        View enter = activity.findViewById(R.id.perfect_enter);

        // Each press of enter with a field missing shows the toast for the first missing field
        // (avatar, then nickname, then gender), so the fields are filled one at a time between
        // presses.
        enter.performClick();
        assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());
        // the avatar: 拍照 in the menu; the camera stand-in hands back a picture
        final ImageView icon = activity.findViewById(R.id.perfact_icon);
        icon.performClick();
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.icon_set_take_photo));
        // The picture comes back asynchronously; the next press must not run before the avatar is
        // set.
        Servers.await(() -> icon.getDrawable() != null);

        enter.performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.perfect_name)).setText("新朋友");
        enter.performClick();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        ((RadioButton) activity.findViewById(R.id.perfect_woman)).setChecked(true);
        enter.performClick();
        // Saving finishes the activity, so the row is only read after that.
        Servers.await(activity::isFinishing);

        assertEquals("新朋友", user.get("nickname").getAsString());
        // Checking the woman button must be stored as gender "2", and the picture must be saved
        // under a path starting with "photo/".
        assertEquals("2", user.get("gender").getAsString());
        assertTrue(user.get("photo").getAsString().startsWith("photo/"));
        assertEquals("新朋友", SharedPreferencesUtil.getinstance(activity).getString(SharedPreferencesUtil.USERNAME));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
