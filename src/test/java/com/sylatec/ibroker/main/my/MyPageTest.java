/*
 * Tests the 我的 tab for several seeded users. open(), also used by LogoutAndCacheTest, writes the
 * phone, user id, nickname, channel id "push-" + phone and a city position into preferences. It
 * then builds MyActivity and waits until no LoadingDialog is showing. click() clicks a row, waits
 * for the started activity and returns its class name, taking the intent off the queue. The tests
 * check several results of loading: the nickname line, the ISBROKER and ISDRIVER preferences,
 * badges and row visibility, the userPoints row the tab writes, and where the broker and driver
 * centres lead for each review state.
 */
package com.sylatec.ibroker.main.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.broker.BrokerActivity;
import com.sylatec.ibroker.main.broker.BrokerRegisterActivity;
import com.sylatec.ibroker.main.broker.BrokerWaitRegisterActivity;
import com.sylatec.ibroker.main.channel.ChannelMainActivity;
import com.sylatec.ibroker.main.proCar.ProCarActivity;
import com.sylatec.ibroker.main.proCar.ProCarRegisterActivity;
import com.sylatec.ibroker.main.proCar.ProCarRegisterActivityThree;
import com.sylatec.ibroker.main.proCar.ProCarRegisterActivityTwo;
import com.sylatec.ibroker.main.proCar.ProCarWaitCardRegisterActivity;
import com.sylatec.ibroker.main.proCar.ProCarWaitRegisterActivity;
import com.sylatec.ibroker.tool.LoadingDialog;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/** The 我的 tab: the profile, flags and badges it loads, and where 经纪人中心 and 司机 lead. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    private final BackendServer server = Servers.backend();

    private static SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
    }

    /** The tab for the logged-in user of that phone, once its loading dialogs have closed. */
    static MyActivity open(String phone, String userId, String nickname) {
        // Every value is written before the activity is built, so a second open() for another user
        // replaces all of them.
        prefs().setString(SharedPreferencesUtil.PHONE, phone);
        prefs().setString(SharedPreferencesUtil.USERID, userId);
        prefs().setString(SharedPreferencesUtil.USERNAME, nickname);
        // The channel id and the latitude written here are the values later expected in the
        // userPoints row.
        prefs().setString(SharedPreferencesUtil.CHANNELID, "push-" + phone);
        prefs().setString(SharedPreferencesUtil.CITYLON, "125.32465");
        prefs().setString(SharedPreferencesUtil.CITYLAT, "43.886938");
        MyActivity my = Robolectric.buildActivity(MyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyActivity.class)).setup().get();
        // Checks every dialog shown so far, not only the latest. The wait lasts until none of the
        // LoadingDialogs is still showing; dialogs already dismissed stay in the list, hence the
        // isShowing check.
        Servers.await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof LoadingDialog && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
        return my;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Clicks the row and answers the screen it opens, once its request has come back. */
    private static String click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // peek leaves the intent queued; getNextStartedActivity then removes it, so the next
        // click() cannot see an older intent.
        Servers.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void brokerSeesProfileFlagsBadgesAndOwnRows() {
        // An empty nickname is passed, yet the line shows 王实名·吉林置业·南关店.
        MyActivity my = open("13900009301", "mp-u1", "");
        assertEquals("王实名·吉林置业·南关店", text(my, R.id.my_nickname));
        assertEquals("1", prefs().getString(SharedPreferencesUtil.ISBROKER));
        // ISDRIVER holds "20" for this user, while the plain user below gets "0".
        assertEquals("20", prefs().getString(SharedPreferencesUtil.ISDRIVER));
        assertEquals(View.VISIBLE, shown(my, R.id.my_driver_center_message_layout));
        assertEquals(View.VISIBLE, shown(my, R.id.my_broker_logout));
        assertEquals(View.VISIBLE, shown(my, R.id.manager_message_count_layout));
        assertEquals("2", text(my, R.id.manager_message_count));
        assertEquals("1", text(my, R.id.my_dynamic_count));
        assertEquals(View.VISIBLE, shown(my, R.id.my_driver_zxing_falg));
        // The channel centre row becomes visible later than the others, so it is awaited on its
        // own.
        Servers.await(() -> shown(my, R.id.my_channel_center) == View.VISIBLE);

        List<JsonObject> points = server.store.find("userPoints", row -> "13900009301".equals(row.get("phone").getAsString()));
        // Takes the last matching row, the one written for this opening.
        JsonObject point = points.get(points.size() - 1);
        assertEquals("1", point.get("devType").getAsString());
        assertEquals("43.886938", point.get("lat").getAsString());
        assertEquals("push-13900009301", point.get("channelId").getAsString());

        assertEquals(MyDriverQRCode.class.getName(), click(my, R.id.my_driver_zxing_falg));
        assertEquals(ChannelMainActivity.class.getName(), click(my, R.id.my_channel_center));
    }

    @Test
    public void plainUserSeesNoBrokerRowsAndIsSentToBothApplications() {
        MyActivity my = open("13900009302", "mp-u2", "平凡");
        // A plain user's line is the nickname with a trailing separator and nothing after it.
        assertEquals("平凡·", text(my, R.id.my_nickname));
        assertEquals(View.GONE, shown(my, R.id.my_broker_logout));
        assertEquals(View.GONE, shown(my, R.id.manager_message_count_layout));
        assertEquals(View.GONE, shown(my, R.id.my_driver_center_message_layout));
        assertEquals(View.GONE, shown(my, R.id.my_driver_zxing_falg));
        assertEquals("0", text(my, R.id.my_dynamic_count));
        assertEquals(BrokerRegisterActivity.class.getName(), click(my, R.id.my_broker_center));
        // A plain user goes to ProCarRegisterActivityTwo from the driver centre and to
        // BrokerRegisterActivity from the broker centre.
        assertEquals(ProCarRegisterActivityTwo.class.getName(), click(my, R.id.my_driver_center));
        assertEquals("0", prefs().getString(SharedPreferencesUtil.ISDRIVER));
    }

    @Test
    public void brokerAndDriverCentresFollowTheReviewStates() {
        MyActivity broker = open("13900009301", "mp-u1", "");
        assertEquals(BrokerActivity.class.getName(), click(broker, R.id.my_broker_center));
        // a refused driver who is a broker is told why before registering again
        broker.findViewById(R.id.my_driver_center).performClick();
        // The wait ends only on a showing dialog that contains the gmcardialog message view, so
        // the loading dialog does not match.
        Servers.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.gmcardialog_message) != null);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("行驶证照片不清晰，请重新上传", ((TextView) refused.findViewById(R.id.gmcardialog_message)).getText().toString());
        refused.findViewById(R.id.gmcardialog_ensure).performClick();
        // Confirming the refusal dialog starts ProCarRegisterActivity.
        assertEquals(ProCarRegisterActivity.class.getName(), shadowOf(broker).getNextStartedActivity().getComponent().getClassName());

        MyActivity waiting = open("13900009303", "mp-u3", "待审");
        assertEquals(BrokerWaitRegisterActivity.class.getName(), click(waiting, R.id.my_broker_center));
        assertEquals(ProCarWaitCardRegisterActivity.class.getName(), click(waiting, R.id.my_driver_center));
        // Each open() builds a new tab for another seeded user, and each user's review state picks
        // a different driver screen.
        assertEquals(ProCarWaitRegisterActivity.class.getName(), click(open("13900009304", "mp-u4", "车辆审核"), R.id.my_driver_center));
        assertEquals(ProCarRegisterActivityThree.class.getName(), click(open("13900009305", "mp-u5", "身份已过"), R.id.my_driver_center));
        assertEquals(ProCarActivity.class.getName(), click(open("13900009306", "mp-u6", "司机"), R.id.my_driver_center));
        // any other state: registering again
        assertEquals(ProCarRegisterActivity.class.getName(), click(open("13900009307", "mp-u7", "被拒"), R.id.my_driver_center));
        assertEquals("专车司机审核未通过，请重新注册！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void brokerEndsMembership() {
        MyActivity my = open("13900009310", "mp-u10", "");
        assertEquals("李实名·安居房产·", text(my, R.id.my_nickname));
        my.findViewById(R.id.my_broker_logout).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否注销经纪人？", ((TextView) ask.findViewById(R.id.gmdialog_message)).getText().toString());
        // Ensure ends the membership. The server row's isManager and the ISBROKER preference
        // become "0", and the logout row is hidden.
        ask.findViewById(R.id.gmdialog_ensure).performClick();
        Servers.await(() -> "经纪人已注销".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", server.store.first("users", "loginPhone", "13900009310").get("isManager").getAsString());
        assertEquals("0", prefs().getString(SharedPreferencesUtil.ISBROKER));
        assertEquals(View.GONE, shown(my, R.id.my_broker_logout));
        // After ending the membership the line reads 李退·, without the company part shown before.
        assertEquals("李退·", text(my, R.id.my_nickname));
    }
}
