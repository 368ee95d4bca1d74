/*
 * Checks friend requests delivered through the chat client's contact manager. They are counted in
 * preferences and on two badges, listed on two screens, then accepted or refused, with the result
 * seen in the contact list and the chat client's contacts. The first test needs its steps in this
 * order, since accepting 褚二 leaves only 卫三 for the later screen. The second delivers a request
 * before the main screen exists and reads its badge when the screen is created.
 */
package com.sylatec.ibroker.main.emchat;

import static com.sylatec.ibroker.main.emchat.ChatSession.row;
import static com.sylatec.ibroker.main.emchat.ChatSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.fragment.EMContacts;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Friend requests reach the app, are counted on the badges, listed, and accepted or refused. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

    @Test
    public void requestsAreCountedListedAndAcceptedOrRefused() {
        ChatSession.signIn(Servers.backend(), "13900000551");
        ChatMainActivity chat = Robolectric.buildActivity(ChatMainActivity.class).setup().get();
        chat.findViewById(R.id.btn_address_list).performClick();
        // Lets the tab's first load finish before the requests arrive.
        Servers.settle();
        EMClient.getInstance().contactManager().deliverInvitation("80000552", "我是褚二");
        EMClient.getInstance().contactManager().deliverInvitation("80000553", "我是卫三");
        // Runs the posted main-looper work that counts the requests into CHATCONTACTNUMS and the
        // two badges.
        ChatSession.idle();
        assertEquals(2, SharedPreferencesUtil.getinstance(chat).getInt(SharedPreferencesUtil.CHATCONTACTNUMS));
        View screen = chat.getWindow().getDecorView();
        assertEquals("2", text(screen, R.id.unread_address_number));
        assertEquals("2", text(screen, R.id.contacts_new_friends_count));

        // the top button lists them; 褚二 is accepted and joins the contact list
        chat.findViewById(R.id.contacts_tittle_add_to_friends).performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatNewFriendList.class.getName(), next.getComponent().getClassName());
        ChatNewFriendList newFriends = Robolectric.buildActivity(ChatNewFriendList.class, next).setup().get();
        ListView requests = newFriends.findViewById(R.id.chat_invite_list);
        // getCount is compared directly; both requests are listed, 褚二 first.
        assertEquals(2, requests.getAdapter().getCount());
        assertEquals("我是褚二", text(row(requests, 0), R.id.chat_invite_item_reason));
        row(requests, 0).findViewById(R.id.chat_invite_item_accept).performClick();
        assertEquals("已添加好友", ShadowToast.getTextOfLatestToast());
        // The accepted request leaves the list at once; the contact list learns of 褚二 later, hence
        // the wait.
        assertEquals(1, requests.getAdapter().getCount());
        Servers.await(() -> EMContacts.contacts.stream().anyMatch(user -> "褚二".equals(user.getName())));

        // 新的朋友 opens the requests and clears the badges; 卫三 is refused
        screen.findViewById(R.id.contacts_new_friends).performClick();
        ChatSession.idle();
        // Opening 新的朋友 hides both badges rather than showing 0.
        assertEquals(View.GONE, screen.findViewById(R.id.unread_address_number).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.contacts_new_friends_count).getVisibility());
        next = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatInviteActivity.class.getName(), next.getComponent().getClassName());
        ChatInviteActivity invites = Robolectric.buildActivity(ChatInviteActivity.class, next).setup().get();
        requests = invites.findViewById(R.id.chat_invite_list);
        // Only 卫三 is left, since 褚二 was accepted, so row 0 is that request.
        assertEquals("我是卫三", text(row(requests, 0), R.id.chat_invite_item_reason));
        row(requests, 0).findViewById(R.id.chat_invite_item_refuse).performClick();
        assertEquals("已拒绝", ShadowToast.getTextOfLatestToast());
        // Refusing the last request shows the empty view.
        assertEquals(View.VISIBLE, invites.findViewById(R.id.chat_invite_empty).getVisibility());

        // The chat client's contacts for 80000551 gain the accepted user and not the refused one.
        assertTrue(EMClient.contactsOf("80000551").contains("80000552"));
        assertFalse(EMClient.contactsOf("80000551").contains("80000553"));
    }

    @Test
    public void aRequestThatCameBeforeTheTabOpenedShowsOnItsBadge() {
        ChatSession.signIn(Servers.backend(), "13900000551");
        EMClient.getInstance().contactManager().deliverInvitation("80000552", "我是褚二");
        // The activity is built after the invitation arrived, so its badge must come from state
        // kept while the screen did not exist.
        ChatMainActivity chat = Robolectric.buildActivity(ChatMainActivity.class).setup().get();
        assertEquals("1", text(chat.getWindow().getDecorView(), R.id.unread_address_number));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.unread_address_number).getVisibility());
    }
}
