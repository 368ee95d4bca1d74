/*
 * Exercises InformationCenter, the message list. open() writes the user id into
 * SharedPreferencesUtil, builds the screen, and waits until the InfomationAdapter wrapped by the
 * list's HeaderViewListAdapter holds rows. Messages are read from that wrapped adapter, while row
 * views are built at item + 1 to skip the header. pullUp scrolls to the last row and drags the
 * list up to ask for the next page. flag() reads a message's showFlag from the backend store. The
 * tests show that "0" stays unread and opening a message sets "1".
 */
package com.sylatec.ibroker.main.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.adapter.InfomationAdapter;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.SharedPreferencesUtil;
import com.sylatec.ibroker.view.GMDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** 我的 → 信息中心: my messages page by page; open one (read), delete one, mark all read. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    /**
     * Gives the tests access to the store rows they check after deleting or marking messages.
     */
    private final BackendServer server = Servers.backend();

    /** Opens the inbox of the seeded user as MyActivity does, and waits for the first page. */
    private InformationCenter open(String userId) {
        // Set before the activity is built, so it is in place when the screen asks for its first
        // page.
        SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication()).setString(SharedPreferencesUtil.USERID, userId);
        InformationCenter inbox = Robolectric.buildActivity(InformationCenter.class,
                new Intent(RuntimeEnvironment.getApplication(), InformationCenter.class)).setup().get();
        Servers.await(() -> adapter(inbox).getCount() > 0);
        return inbox;
    }

    private static ListView list(InformationCenter inbox) {
        return ((PullToRefreshListView) inbox.findViewById(R.id.information_center)).getRefreshableView();
    }

    /**
     * Unwraps the header adapter to reach InfomationAdapter, whose getItem returns message objects
     * rather than views.
     */
    private static InfomationAdapter adapter(InformationCenter inbox) {
        return (InfomationAdapter) ((HeaderViewListAdapter) list(inbox).getAdapter()).getWrappedAdapter();
    }

    /** The row of the item-th message as the list shows it (the header is row 0). */
    private static View row(InformationCenter inbox, int item) {
        ListView list = list(inbox);
        // Item 0 is built at list position 1, because position 0 is the header.
        return list.getAdapter().getView(item + 1, null, list);
    }

    /** Scrolls to the end of the list and drags it up past the edge. */
    static void pullUp(PullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
        // The pull starts from the last row; idling lets the selection settle before the touch
        // events arrive.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Worked gesture: down at y 400, move to 100, up at 0. This is an upward drag of 400 px
        // that starts at the list's end.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 0, 0));
    }

    private static String flag(String messageId) {
        // Uses the static Servers.backend() because this helper is static and cannot see the
        // instance field.
        return Servers.backend().store.first("messages", "id", messageId).get("showFlag").getAsString();
    }

    @Test
    public void messagesComeNewestFirstTenAPage() {
        InformationCenter inbox = open("m-u1");
        InfomationAdapter adapter = adapter(inbox);
        // m-u1 has twelve messages. The first page holds ten, 第12条 down to 第3条, newest first. The
        // pull adds the remaining two, so item 11 is 第1条.
        assertEquals(10, adapter.getCount());
        assertEquals("系统消息第12条", adapter.getItem(0).getMsg());
        assertEquals("系统消息第3条", adapter.getItem(9).getMsg());
        assertEquals("系统消息第12条", ((TextView) row(inbox, 0).findViewById(R.id.two_line_item_title)).getText().toString());
        // A message with showFlag "0" shows 未读 in its mark view.
        assertEquals("未读", ((TextView) row(inbox, 0).findViewById(R.id.two_line_item_mark)).getText().toString());

        pullUp((PullToRefreshListView) inbox.findViewById(R.id.information_center));
        Servers.await(() -> adapter.getCount() == 12);
        assertEquals("系统消息第1条", adapter.getItem(11).getMsg());
    }

    @Test
    public void openingAMessageShowsItAndMarksItRead() {
        InformationCenter inbox = open("m-u2");
        InfomationAdapter adapter = adapter(inbox);
        assertEquals(2, adapter.getCount());
        ListView list = list(inbox);
        // Position 2 is item 1, the older message m-u2-msg-1, and the clicked view is that row.
        list.performItemClick(row(inbox, 1), 2, 2);

        Intent intent = shadowOf(inbox).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Only the opened message turns "1", in both the adapter and the store; m-u2-msg-2 stays
        // "0", and the row's mark text becomes empty.
        Servers.await(() -> "1".equals(adapter.getItem(1).getShowFlag()));
        assertEquals("1", flag("m-u2-msg-1"));
        assertEquals("0", flag("m-u2-msg-2"));
        assertEquals("", ((TextView) row(inbox, 1).findViewById(R.id.two_line_item_mark)).getText().toString());

        // Built from the intent the click started, so the text and date come from that intent.
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        assertEquals("您预约的看房车已到达", ((TextView) detail.findViewById(R.id.message_detail_text)).getText().toString());
        assertEquals("2024-05-01 10:01:00", ((TextView) detail.findViewById(R.id.message_detail_date)).getText().toString());
    }

    @Test
    public void deletingAsksFirstThenRemovesTheMessage() {
        InformationCenter inbox = open("m-u3");
        InfomationAdapter adapter = adapter(inbox);
        ListView list = list(inbox);
        // Position 1 is item 0, the newest message m-u3-msg-2.
        list.getOnItemLongClickListener().onItemLongClick(list, row(inbox, 0), 1, 1);
        GMDialog dialog = (GMDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除吗？", ((TextView) dialog.findViewById(R.id.gmdialog_message)).getText().toString());
        // Cancel closes the dialog, and the count stays 2 with nothing removed.
        dialog.findViewById(R.id.gmdialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, adapter.getCount());

        list.getOnItemLongClickListener().onItemLongClick(list, row(inbox, 0), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.gmdialog_ensure).performClick();
        // After ensure, the list shrinks to the older message, and only m-u3-msg-2 is gone from
        // the store.
        Servers.await(() -> adapter.getCount() == 1);
        assertEquals("旧消息一", adapter.getItem(0).getMsg());
        assertNull(server.store.first("messages", "id", "m-u3-msg-2"));
        assertNotNull(server.store.first("messages", "id", "m-u3-msg-1"));
    }

    @Test
    public void readAllMarksEveryMessageRead() {
        InformationCenter inbox = open("m-u4");
        // The right icon of the title bar marks every message of the user read; completion is
        // shown by the toast.
        inbox.findViewById(R.id.normal_tittle_blue_right_iv).performClick();
        Servers.await(() -> "已全部标为已读".equals(ShadowToast.getTextOfLatestToast()));
        Servers.await(() -> "1".equals(adapter(inbox).getItem(0).getShowFlag()));
        // Every store row of m-u4 must now be "1", not just the first one shown.
        for (JsonObject message : server.store.find("messages", row -> "m-u4".equals(row.get("userId").getAsString()))) {
            assertEquals("1", message.get("showFlag").getAsString());
        }
        // Marking all read removes nothing: the count stays 3.
        assertEquals(3, adapter(inbox).getCount());
    }
}
