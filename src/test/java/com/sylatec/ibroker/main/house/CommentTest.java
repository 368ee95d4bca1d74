/*
 * Exercises writing and reading house comments against the backend from Servers.backend(), whose
 * store the tests inspect directly. A helper opens the write screen for a house id, types the text
 * and presses send. Tests then wait for the screen to finish and check the toast and the stored
 * row, or check that empty text is refused before anything reaches the store. The list tests open
 * the comments screen for one house and check order, count and the toast shown when it has none.
 */
package com.sylatec.ibroker.main.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.adapter.CommentAdapter;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = Servers.backend();
        // The phone preference is in place before any screen is built in these tests.
        SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication())
                .setString(SharedPreferencesUtil.PHONE, "13800000001");
    }

    private static Intent forHouse(Class<?> screen, String id) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", id);
    }

    /**
     * Returns right after the send click without waiting; callers wait on isFinishing when they
     * need the request to be done.
     */
    private WriteCommentActivity write(String houseId, String text) {
        WriteCommentActivity activity = Robolectric.buildActivity(WriteCommentActivity.class,
                forHouse(WriteCommentActivity.class, houseId)).setup().get();
        ((EditText) activity.findViewById(R.id.comment_input_et)).setText(text);
        activity.findViewById(R.id.comment_input_enter).performClick();
        return activity;
    }

    @Test
    public void writtenCommentIsStoredAndClosesTheScreen() {
        final WriteCommentActivity activity = write("c-house-1", "户型很好");
        Servers.await(activity::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The stored row is found by the house id written as objId, and its content must be the
        // typed text.
        assertEquals("户型很好", server.store.first("discuss", "objId", "c-house-1").get("content").getAsString());
    }

    @Test
    public void emptyCommentIsRefusedAndNothingIsSent() {
        // Counting before and after keeps the check valid whatever rows earlier tests left in the
        // table.
        int before = server.store.table("discuss").size();
        WriteCommentActivity activity = write("c-house-2", "");
        // The toast is read straight after the click with no wait, so the refusal happens on the
        // device and the screen stays open.
        assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(before, server.store.table("discuss").size());
    }

    @Test
    public void commentsOfTheHouseShowNewestFirst() {
        // Each write is awaited before the next starts, so the rows are stored in the order
        // written and the second comment is the newer one.
        Servers.await(write("c-house-3", "第一条")::isFinishing);
        Servers.await(write("c-house-3", "第二条")::isFinishing);
        Servers.await(write("c-house-4", "别的房子")::isFinishing);
        OtherCommentActivity activity = Robolectric.buildActivity(OtherCommentActivity.class,
                forHouse(OtherCommentActivity.class, "c-house-3")).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.other_comment_listView)).getRefreshableView();
        final CommentAdapter adapter = activity.adapter;
        Servers.await(() -> adapter.getCount() > 0);
        // Two, not three: the comment written for c-house-4 is not listed for c-house-3.
        assertEquals(2, adapter.getCount());
        assertEquals("第二条", adapter.getItem(0).getContent());
        assertEquals("第一条", adapter.getItem(1).getContent());
        // the list shows them below the pull-to-refresh header
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void houseWithoutCommentsSaysSo() {
        Robolectric.buildActivity(OtherCommentActivity.class, forHouse(OtherCommentActivity.class, "c-house-none")).setup();
        // The toast follows the load from the backend, so it is awaited rather than read at once.
        Servers.await(() -> "暂无评论".equals(ShadowToast.getTextOfLatestToast()));
    }
}
