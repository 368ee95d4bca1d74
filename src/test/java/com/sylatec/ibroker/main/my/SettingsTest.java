/*
 * Covers the message and privacy screen with its blacklist, the terms sections, the version page
 * and the contact sheet, each started directly with Robolectric. messageAndSecret makes sure the
 * backend is running, saves a user id in preferences and waits for the loading dialog to close
 * before returning. The blacklist test drives the long-click confirmation through
 * ShadowAlertDialog and idles the main looper after each button so the list updates. Contact
 * checks go through the visibility of the bottom sheet and the ACTION_CALL intent it starts.
 */
package com.sylatec.ibroker.main.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 设置 → 消息和隐私 → 黑名单; 关于 → 版本信息, 服务协议 → its sections; 联系我们. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static MessageAndSecret messageAndSecret(String userId) {
        // Called only for its effect of having the backend up; the returned server is not needed.
        Servers.backend();
        // MessageAndSecret reads the user id from preferences when it asks for the reminder
        // setting.
        SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication()).setString(SharedPreferencesUtil.USERID, userId);
        MessageAndSecret screen = start(MessageAndSecret.class);
        // The latest dialog is the loading dialog shown on start; once it hides, the server has
        // answered.
        final Dialog loading = ShadowDialog.getLatestDialog();
        Servers.await(() -> !loading.isShowing());
        return screen;
    }

    @Test
    public void reminderSettingIsAskedForAndTheBlackListOpens() {
        // A seeded user, so no toast appears.
        MessageAndSecret screen = messageAndSecret("m-u1");
        assertEquals("消息和隐私", text(screen.findViewById(R.id.normal_tittle_center_tv)));
        assertNull(ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.message_secret_black_list).performClick();
        assertEquals(BlackList.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reminderOfAnUnknownUserShowsTheServersMessage() {
        // An id with no user behind it; the server's message is shown as a toast.
        messageAndSecret("m-nobody");
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blackListShowsItsPeopleAndRemovesOneAfterAsking() {
        BlackList screen = start(BlackList.class);
        ListView list = screen.findViewById(R.id.black_list);
        // Three seeded entries, "张三" and "李四" first.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("张三", text(list.getAdapter().getView(0, null, list).findViewById(R.id.two_line_item_title)));
        assertEquals("李四", text(list.getAdapter().getView(1, null, list).findViewById(R.id.two_line_item_title)));

        // Long-clicking position 1 picks "李四"; a null view is enough for the listener.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否移除黑名单！", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work posted by the button before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        // The negative button keeps the entry, so the count stays at 3.
        assertEquals(3, list.getAdapter().getCount());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        // After removal, "王五" moves up into position 1 and two entries remain.
        assertEquals("王五", text(list.getAdapter().getView(1, null, list).findViewById(R.id.two_line_item_title)));
    }

    @Test
    public void termsOpenEachSectionWithItsText() {
        GMTerm terms = start(GMTerm.class);
        terms.findViewById(R.id.gm_term_item1).performClick();
        Intent intent = shadowOf(terms).getNextStartedActivity();
        // The section title travels as the "tittle" extra and becomes the detail screen's title.
        assertEquals("免责条款", intent.getStringExtra("tittle"));
        GMTermDetail detail = start(GMTermDetail.class, intent);
        assertEquals("免责条款", text(detail.findViewById(R.id.normal_tittle_blue_center_tv)));
        // The detail body is the string resource for that section; item4 is expected to show a
        // different resource.
        assertEquals(detail.getString(R.string.mianztiaokuan), text(detail.findViewById(R.id.gm_term_detail)));

        terms.findViewById(R.id.gm_term_item4).performClick();
        detail = start(GMTermDetail.class, shadowOf(terms).getNextStartedActivity());
        assertEquals(detail.getString(R.string.zhuanche), text(detail.findViewById(R.id.gm_term_detail)));
    }

    @Test
    public void versionInfoLoadsItsPage() {
        VersionInfo info = start(VersionInfo.class);
        assertEquals("版本信息", text(info.findViewById(R.id.normal_tittle_center_tv)));
        // The version page is a WebView, and the shadow records which URL it loaded.
        assertEquals("https://www.baidu.com/", shadowOf((WebView) info.findViewById(R.id.version_info_web)).getLastLoadedUrl());
    }

    @Test
    public void contactUsDialsTheServiceNumber() {
        CallMeActivity callMe = start(CallMeActivity.class);
        View sheet = callMe.findViewById(R.id.call_me_bottom);
        // The call sheet starts hidden; call_me_tel shows it and a tap on the sheet hides it
        // again.
        assertEquals(View.GONE, sheet.getVisibility());
        callMe.findViewById(R.id.call_me_tel).performClick();
        assertEquals(View.VISIBLE, sheet.getVisibility());
        callMe.findViewById(R.id.call_me_call).performClick();
        Intent dial = shadowOf(callMe).getNextStartedActivity();
        // ACTION_CALL dials directly instead of opening the dialler.
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals(Uri.parse("tel:4000000000"), dial.getData());
        sheet.performClick();
        assertEquals(View.GONE, sheet.getVisibility());
        // The grey overlay is hidden together with the sheet.
        assertFalse(callMe.findViewById(R.id.call_me_gray).isShown());
    }
}
