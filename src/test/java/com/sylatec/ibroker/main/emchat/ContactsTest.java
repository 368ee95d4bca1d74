/*
 * Checks the chat tab's contact list: names in A-to-Z order with letter bars, profile extras on a
 * tap, a name search, and a reload from the local cache when requests fail, then long-press
 * deletion and blacklisting that refuse the user's own row. Each test gets a fresh backend in
 * setUp. contacts waits for the list to reach a count, name reads a row's nickname, and choose
 * drives the long-press sheet. The first test changes the static contact list and server address,
 * and puts the address back in finally.
 */
package com.sylatec.ibroker.main.emchat;

import static com.sylatec.ibroker.main.emchat.ChatSession.row;
import static com.sylatec.ibroker.main.emchat.ChatSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.fragment.EMContacts;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.network.OkHttpClientManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Store;

/** The contact list (通讯录 tab) A to Z, offline from its cache, and deleting or blacklisting friends. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = Servers.backend();
    }

    /** The chat tab switched to its contact list, once the list shows this many people. */
    private static ListView contacts(ChatMainActivity chat, int count) {
        chat.findViewById(R.id.btn_address_list).performClick();
        ListView list = chat.findViewById(R.id.contacts_list);
        // The adapter count includes header views, so they are subtracted; with one header, a
        // count of 4 meets count 3. The wait covers the list filling after the tab opens.
        Servers.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == count);
        return list;
    }

    private static String name(ListView list, int position) {
        return text(row(list, position), R.id.contacts_nickname);
    }

    @Test
    public void friendsFromAToZOpenTheirProfileAndComeFromTheCacheOffline() {
        ChatSession.signIn(server, "13900000531");
        ChatMainActivity chat = Robolectric.buildActivity(ChatMainActivity.class).setup().get();
        ListView list = contacts(chat, 3);
        assertEquals("李四", name(list, 0));
        // Only the first row of a letter group shows the guide bar; the rows run by the pinyin
        // initial of each nickname, L, Q, W.
        assertEquals("L", text(row(list, 0), R.id.guide_bar));
        assertEquals("钱一", name(list, 1));
        assertEquals("王五", name(list, 2));
        assertEquals("W", text(row(list, 2), R.id.guide_bar));

        list.performItemClick(row(list, 2), list.getHeaderViewsCount() + 2, 2);
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatUserDetail.class.getName(), profile.getComponent().getClassName());
        assertEquals("80000532", profile.getStringExtra("mxCode"));
        assertEquals("13900000532", profile.getStringExtra("mxPhone"));
        assertEquals("ch-532", profile.getStringExtra("mxChannel_id"));
        assertTrue(profile.getBooleanExtra("flag", false));

        // a friend found by name opens their own profile
        ((EditText) chat.findViewById(R.id.contacts_search)).setText("王");
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // Index 0 of the filtered list is 王五, so the profile must be 80000532, not 李四 at index 0
        // of the full list.
        list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
        assertEquals("80000532", shadowOf(chat).getNextStartedActivity().getStringExtra("mxCode"));

        // the app starts again without a network: the list comes from the tab_contact cache
        EMContacts.contacts.clear();
        String online = OkHttpClientManager.ip;
        // Every request now goes to a local port where it fails, so only the cache can fill the
        // new screen's list.
        OkHttpClientManager.ip = "http://127.0.0.1:1/";
        try {
            ChatMainActivity offline = Robolectric.buildActivity(ChatMainActivity.class).setup().get();
            ListView cached = contacts(offline, 3);
            assertEquals("李四", name(cached, 0));
            assertEquals("王五", name(cached, 2));
        } finally {
            // Restored in finally because ip is static and later tests need the real backend even
            // when an assertion above fails.
            OkHttpClientManager.ip = online;
        }
    }

    @Test
    public void longPressDeletesOrBlacklistsAFriendButNeverMyself() {
        ChatSession.signIn(server, "13900000561");
        // Gives the signed-in user a conversation with 80000562 so its removal on delete can be
        // checked.
        ChatSession.receive("80000562", "在吗", null);
        ActivityController<ChatMainActivity> controller = Robolectric.buildActivity(ChatMainActivity.class).setup();
        ListView list = contacts(controller.get(), 3);
        assertEquals("韩三", name(list, 0));
        assertEquals("蒋一", name(list, 1));
        assertEquals("沈二", name(list, 2));

        // Row 1, 蒋一, is the signed-in user 80000561 in its own list; both choices refuse with a
        // toast.
        choose(list, 1, R.id.black_list_delete_friend);
        assertEquals("不能删除自己", ShadowToast.getTextOfLatestToast());
        choose(list, 1, R.id.black_list_remove_friend);
        assertEquals("不能移除自己", ShadowToast.getTextOfLatestToast());

        // Row 2 is 80000562: deleting drops the row, the chat conversation and the server's
        // mxFriends row from 561 to 562.
        choose(list, 2, R.id.black_list_delete_friend);
        Servers.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);
        assertNull(EMClient.getInstance().chatManager().getConversation("80000562"));
        assertTrue(server.store.find("mxFriends", row -> Store.str(row, "mxCode").equals("80000561")
                && Store.str(row, "friendMxCode").equals("80000562")).isEmpty());

        // Row 0, 80000563, is blacklisted: a mxBlacklist row keyed by my phone names that code.
        choose(list, 0, R.id.black_list_remove_friend);
        Servers.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 1);
        assertNotNull(server.store.first("mxBlacklist", "phone", "13900000561"));
        assertEquals("80000563", server.store.first("mxBlacklist", "phone", "13900000561").get("mxCode").getAsString());

        // coming back to the list, the server leaves both out
        controller.pause().resume();
        // pause and resume reload the list from the server; settle lets that request finish before
        // counting.
        Servers.settle();
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals("蒋一", name(list, 0));
        // The friendship row to 80000563 stays; the list leaves that user out for the blacklist
        // alone.
        assertFalse(server.store.find("mxFriends", row -> Store.str(row, "friendMxCode").equals("80000563")).isEmpty());
    }

    /** A long press on the row, then a choice in the sheet that opens. */
    private static void choose(ListView list, int position, int option) {
        // Calls the listener directly with a header-adjusted position and the plain index as id,
        // the pair a real long press would pass.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), list.getHeaderViewsCount() + position, position);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(option).performClick();
        ChatSession.idle();
    }
}
