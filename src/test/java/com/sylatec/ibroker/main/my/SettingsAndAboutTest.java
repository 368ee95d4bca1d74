/*
 * Checks the settings screen MySetting and the about screen AboutGM: their title, the version
 * line, and the activity each row starts, read back from the started intent. The guide opened from
 * the about screen carries a "from_about" extra, and its start button then finishes the guide
 * instead of starting another screen.
 */
package com.sylatec.ibroker.main.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sylatec.ibroker.main.GuideActivity;
import com.sylatec.ibroker.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 我的 → 设置 and 关于: the version line, and the screens their rows open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndAboutTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Robolectric returns null when the click started nothing, and screen would then fail with
        // a NullPointerException.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void settingsShowTheReleaseVersionAndOpenTheirRows() {
        MySetting setting = Robolectric.buildActivity(MySetting.class,
                new Intent(RuntimeEnvironment.getApplication(), MySetting.class)).setup().get();
        assertEquals("通用", text(setting, R.id.normal_tittle_blue_center_tv));
        // the server is on this machine, not a 192.168 test server
        assertEquals("当前版本:1.0", text(setting, R.id.setting_version));
        // Each click's intent is taken before the next click, so each assertion matches its own
        // row.
        assertEquals(MessageAndSecret.class.getName(), screen(click(setting, R.id.setting_message_secret)));
        assertEquals(AboutGM.class.getName(), screen(click(setting, R.id.setting_about_GM)));
        assertEquals(CallMeActivity.class.getName(), screen(click(setting, R.id.setting_call_me)));
    }

    @Test
    public void aboutOpensTheGuideWhichThenClosesInsteadOfLoggingIn() {
        AboutGM about = Robolectric.buildActivity(AboutGM.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutGM.class)).setup().get();
        assertEquals(VersionInfo.class.getName(), screen(click(about, R.id.about_version_info)));
        assertEquals(GMTerm.class.getName(), screen(click(about, R.id.about_disclaimer)));

        Intent intent = click(about, R.id.about_guide);
        // Only the presence of the extra is checked, not its value.
        assertNotNull(intent.getStringExtra("from_about"));
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // Moves to the fourth page, where startBtn is looked up.
        pager.setCurrentItem(3);
        pager.findViewById(R.id.startBtn).performClick();
        // No activity is started, unlike a first launch, and the guide finishes instead.
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertTrue(guide.isFinishing());
    }
}
