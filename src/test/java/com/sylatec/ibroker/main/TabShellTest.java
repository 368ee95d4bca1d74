/*
 * Robolectric tests of MainActivity, the screen that holds the five tabs. main seeds the phone and
 * city id it reads at setup, tab reads the intent a tab opens, and shown finds a dialog still on
 * screen. The tests check the tab targets and the bar that hides on chat, the device id and push
 * channel it stores, the update dialog and download, the advert banner that opens for a city with
 * adverts, and exiting on a double back press. The update test adds rows to the server's store and
 * removes them in finally, so other tests see none of them.
 */
package com.sylatec.ibroker.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.JsonObject;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.main.emchat.ChatMainActivity;
import com.sylatec.ibroker.main.house.HouseDetailActivity;
import com.sylatec.ibroker.main.house.HouseResourcesActivity;
import com.sylatec.ibroker.main.my.MyActivity;
import com.sylatec.ibroker.main.proCar.PCarUserActivity;
import com.sylatec.ibroker.network.OkHttpClientManager;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.view.TouchImageView;
import com.sylatec.ibroker.view.VersionHandleDialog;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

import backend.BackendServer;
import backend.Store;

/** The tab shell. */
@RunWith(RobolectricTestRunner.class)
public class TabShellTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = Servers.backend();
    }

    /**
     * MainActivity reads the phone and city id as it starts, so they are stored before it is
     * built; the advert test passes 299902, the city its adverts are stored under.
     */
    private MainActivity main(String cityId) {
        SharedPreferencesUtil share = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
        share.setString(SharedPreferencesUtil.PHONE, "13900000014");
        share.setString(SharedPreferencesUtil.CITYID, cityId);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent tab(MainActivity activity, String tag) {
        // The tab's content is read from the TabSpec's shadow, without starting the screen.
        TabHost.TabSpec spec = shadowOf(activity.getTabHost()).getSpecByTag(tag);
        return shadowOf(spec).getContentAsIntent();
    }

    /**
     * Returns the first dialog of the type that is still showing and passes the test, or null;
     * isShowing matters because the shown-dialog list also keeps dialogs that were since
     * dismissed.
     */
    private static <T extends Dialog> T shown(Class<T> type, Predicate<Dialog> which) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing() && which.test(dialog)) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    private static Dialog bannerDialog() {
        // The banner dialog is the one whose view tree holds the banner.
        return shown(Dialog.class, d -> d.findViewById(R.id.advert_big_image_preview_banner) != null);
    }

    @Test
    public void fiveTabsWithTheirScreensAndTheBarHidesOnChat() {
        MainActivity activity = main("299901");
        assertEquals(HouseResourcesActivity.class.getName(), tab(activity, "房源").getComponent().getClassName());
        assertEquals(PCarUserActivity.class.getName(), tab(activity, "专车").getComponent().getClassName());
        assertEquals("免费看房专车", tab(activity, "专车").getStringExtra("title"));
        assertEquals(ChatMainActivity.class.getName(), tab(activity, "蜜信").getComponent().getClassName());
        assertEquals(EmptyActivity2.class.getName(), tab(activity, "商城").getComponent().getClassName());
        assertEquals("商城", tab(activity, "商城").getStringExtra("title"));
        assertEquals(MyActivity.class.getName(), tab(activity, "我的").getComponent().getClassName());

        RadioGroup bar = activity.findViewById(R.id.main_tab_group);
        // Choosing the chat tab hides the radio bar and its line, and choosing housing brings the
        // bar back.
        bar.check(R.id.main_tab_community);
        assertEquals(View.GONE, activity.findViewById(R.id.main_activity_radiogroup).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_activity_line).getVisibility());
        bar.check(R.id.main_tab_housing);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_activity_radiogroup).getVisibility());

        // a device id is stored once and kept; push is started with the manifest's key
        String uuid = SharedPreferencesUtil.getinstance(activity).getString(SharedPreferencesUtil.UUID);
        // 36 is the length of a UUID in its usual text form: 32 hex digits and 4 hyphens.
        assertEquals(36, uuid.length());
        // A second MainActivity must reuse the stored id, not make a new one.
        main("299901");
        assertEquals(uuid, SharedPreferencesUtil.getinstance(activity).getString(SharedPreferencesUtil.UUID));
        assertEquals("YOUR_API_KEY", PushManager.getStartedApiKey());
    }

    @Test
    public void pushBindsAndMyPageReportsTheStoredChannel() {
        MainActivity activity = main("299901");
        // Runs the work posted to the main looper, such as the push binding reply, before the
        // channel is read.
        shadowOf(Looper.getMainLooper()).idle();
        String channel = SharedPreferencesUtil.getinstance(activity).getString(SharedPreferencesUtil.CHANNELID);
        assertFalse(channel.isEmpty());
        Robolectric.buildActivity(MyActivity.class, tab(activity, "我的")).setup();
        // The My screen reports the stored channel with the phone; the test ends once a userPoints
        // row holds both.
        Servers.await(() -> !server.store.find("userPoints", row -> "13900000014".equals(Store.str(row, "phone"))
                && channel.equals(Store.str(row, "channelId"))).isEmpty());
    }

    @Test
    public void shopTabShowsTheEmptyPage() {
        MainActivity activity = main("299901");
        EmptyActivity2 shop = Robolectric.buildActivity(EmptyActivity2.class, tab(activity, "商城")).setup().get();
        // The shop tab's screen must set an image as background and stay open.
        assertNotNull(shop.findViewById(R.id.empty_img).getBackground());
        assertFalse(shop.isFinishing());
    }

    @Test
    public void newerVersionOffersTheUpdateAndAForcedOneClosesTheApp() {
        JsonObject version = new JsonObject();
        // Version 9.9 with isForce "1" is a forced update; remarks is the text the dialog must
        // show.
        version.addProperty("version", "9.9");
        version.addProperty("apkPath", OkHttpClientManager.ip + "ibroker-9.9.apk");
        version.addProperty("remarks", "修复了一些问题");
        version.addProperty("isForce", "1");
        version.addProperty("isnetWork", "1");
        server.store.table("versions").add(version);
        JsonObject apk = new JsonObject();
        apk.addProperty("path", "ibroker-9.9.apk");
        // The pictures row is stored under the same name that ends apkPath, so the download url
        // has data to return.
        apk.addProperty("data", "UEsDBA==");
        server.store.table("pictures").add(apk);
        try {
            MainActivity activity = main("299901");
            Servers.await(() -> shown(VersionHandleDialog.class, d -> true) != null);
            VersionHandleDialog dialog = shown(VersionHandleDialog.class, d -> true);
            assertEquals("修复了一些问题", ((TextView) dialog.findViewById(R.id.versionhandledialog_message)).getText().toString());
            assertEquals("1", SharedPreferencesUtil.getinstance(activity).getString(SharedPreferencesUtil.ISNETWORK));
            // the download needs the phone's storage
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // Confirming shows the start toast, and since the update is forced the main screen
            // finishes at once.
            dialog.findViewById(R.id.versionhandledialog_ensure).performClick();
            assertEquals("开始下载...", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
            // the saved apk goes to the installer as a content uri that it may read
            Intent[] installer = new Intent[1];
            // getNextStartedActivity removes each intent it returns, so the loop drains the queue
            // and keeps the first VIEW intent; the one-slot array is used because a lambda can
            // only capture an effectively final local.
            Servers.await(() -> {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                    installer[0] = next;
                }
                return installer[0] != null;
            });
            // The installer must get a content uri with read permission, not a file uri.
            assertEquals("content", installer[0].getData().getScheme());
            assertTrue((installer[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        } finally {
            // Both rows are removed even when an assertion fails, so no later test is offered the
            // update.
            server.store.table("pictures").remove(apk);
            server.store.table("versions").remove(version);
        }
    }

    /**
     * Stores an advert for the city; the image path joins city and type, for example
     * "advert/299902-2.png" for type 2.
     */
    private JsonObject advert(String cityId, String type, String houseId) {
        JsonObject advert = new JsonObject();
        advert.addProperty("cityId", cityId);
        advert.addProperty("type", type);
        advert.addProperty("houseId", houseId);
        advert.addProperty("houseImg", "advert/" + cityId + "-" + type + ".png");
        return server.store.insert("adverts", advert);
    }

    @Test
    public void advertOpensTheHouseOrThePicture() {
        // A type 2 advert that names a house and a type 3 advert with none; each becomes a banner
        // page.
        advert("299902", "2", "h-advert-1");
        advert("299902", "3", "");
        MainActivity activity = main("299902");
        Servers.await(() -> bannerDialog() != null);
        Banner banner = bannerDialog().findViewById(R.id.advert_big_image_preview_banner);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        // Without a measure and layout the views have no size; a 480 x 800 pass lets the pager
        // build and place its page views before they are clicked.
        banner.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 480, 800);

        // The first page, the advert with a house id, opens the house detail with that id.
        pages.getChildAt(0).performClick();
        Intent house = shadowOf(activity).getNextStartedActivity();
        assertEquals(HouseDetailActivity.class.getName(), house.getComponent().getClassName());
        assertEquals("h-advert-1", house.getStringExtra("id"));

        // The second page, the advert without a house, opens the picture preview dialog.
        pages.setCurrentItem(1);
        pages.getChildAt(1).performClick();
        assertNotNull(shown(Dialog.class, d -> d.findViewById(R.id.arrive_image_preview) instanceof TouchImageView));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity activity = main("299901");
        // The first back press only warns and keeps the screen; the second, sent at once, finishes
        // it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
