/*
 * Checks the chat tab's conversation list against messages fed into the chat client before the
 * screen opens. setUp signs a user in, and each test builds the main screen and waits for names
 * that arrive from separate lookups, then drives rows by index through ChatSession.row. The first
 * test follows unread counts into a chat screen and back and deletes a row; the second deletes
 * through a name filter. tearDown settles pending work so it cannot leak into the next test.
 */
package com.sylatec.ibroker.main.emchat;

import static com.sylatec.ibroker.main.emchat.ChatSession.row;
import static com.sylatec.ibroker.main.emchat.ChatSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

/** The conversation list (蜜信 tab), its names and unread counts, delete and open. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = Servers.backend();
        // Every test starts signed in as 13900000511; a test that needs another user signs in
        // again, which resets the chat statics.
        ChatSession.signIn(server, "13900000511");
    }

    /** The chat screen's last replies and pictures land before the next test starts, not in its set-up. */
    @After
    public void tearDown() {
        Servers.settle();
    }

    @Test
    public void conversationsNewestFirstWithNamesAndUnreadTotal() {
        // messages come in before the chat tab was ever opened
        ChatSession.receive("80000512", "你好", null);
        // A group message: the same sender lands in the group conversation g-chat-511, apart from
        // the one-to-one chat.
        ChatSession.receive("80000512", "大家好", "g-chat-511");
        ChatSession.receive("80000513", "在吗", null);
        // receive sleeps between messages, so each has its own time and 张三's last message makes
        // that conversation the newest.
        ChatSession.receive("80000513", "看房吗", null);

        ActivityController<ChatMainActivity> controller = Robolectric.buildActivity(ChatMainActivity.class).setup();
        ChatMainActivity chat = controller.get();
        final ListView list = chat.findViewById(R.id.chat_list_lv_friends);
        // each name comes from its own lookup, which refreshes the list when it answers
        Servers.await(() -> "张三".equals(text(row(list, 0), R.id.chat_list_item_name))
                && "看房群".equals(text(row(list, 1), R.id.chat_list_item_name))
                && "陈二".equals(text(row(list, 2), R.id.chat_list_item_name)));
        assertEquals("看房吗", text(row(list, 0), R.id.chat_list_item_content));
        assertEquals("2", text(row(list, 0), R.id.chat_list_item_unread));
        // 张三 sent two, and the total 4 is 1 + 1 + 2 over the three conversations, shown again on
        // the tab badge.
        assertEquals(4, SharedPreferencesUtil.getinstance(chat).getInt(SharedPreferencesUtil.CHATHONEYLETTERNUMS));
        assertEquals("4", text(chat.getWindow().getDecorView(), R.id.unread_msg_number));

        // tapping 张三 opens the chat; reading it and coming back leaves 2 unread
        row(list, 0).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("80000513", open.getStringExtra("chatUser"));
        // 1 is the chat type the screen gets for a one-to-one conversation.
        assertEquals(1, open.getIntExtra("chatType", 0));
        ChatActivity talk = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        // messageAdapter is static and filled after setup, so the wait covers the two messages of
        // this conversation loading.
        Servers.await(() -> ChatActivity.messageAdapter != null && ChatActivity.messageAdapter.getCount() == 2);
        talk.findViewById(R.id.chat_back).performClick();
        controller.pause().resume();
        // Reading 张三's two messages takes the badge from 4 to 2 once the resumed screen recounts.
        Servers.await(() -> "2".equals(text(chat.getWindow().getDecorView(), R.id.unread_msg_number)));

        // a long press deletes the conversation with 陈二
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 2), list.getHeaderViewsCount() + 2, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ChatSession.idle();
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertNull(EMClient.getInstance().chatManager().getConversation("80000512"));
    }

    @Test
    public void aLongPressOnAConversationFoundByNameDeletesThatOne() {
        ChatSession.signIn(server, "13900000533");
        ChatSession.receive("80000512", "你好", null);
        ChatSession.receive("80000513", "在吗", null);
        ChatMainActivity chat = Robolectric.buildActivity(ChatMainActivity.class).setup().get();
        final ListView list = chat.findViewById(R.id.chat_list_lv_friends);
        Servers.await(() -> "张三".equals(text(row(list, 0), R.id.chat_list_item_name))
                && "陈二".equals(text(row(list, 1), R.id.chat_list_item_name)));
        ((EditText) chat.findViewById(R.id.normal_search)).setText("陈");
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), list.getHeaderViewsCount(), 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ChatSession.idle();
        assertNull(EMClient.getInstance().chatManager().getConversation("80000512"));
        // Checks that the filtered row was deleted and not the conversation at the same index in
        // the full list.
        assertNotNull(EMClient.getInstance().chatManager().getConversation("80000513"));
    }
}
