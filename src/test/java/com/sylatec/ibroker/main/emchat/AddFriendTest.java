/*
 * Walks the add-friend path under Robolectric: a phone search on ChatAddFriend, the found user's
 * ChatUserDetail, and a request with a reason sent from ChatAddFriendVerify. The send counts as
 * finished once Model's global thread pool has completed one more task than before the click. Only
 * then does ChatSession.switchTo move the session to the other user. That user's invite table must
 * then hold the request, found by the sender's code, with its reason.
 */
package com.sylatec.ibroker.main.emchat;

import static com.sylatec.ibroker.main.emchat.ChatSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.bean.InvationInfo;
import com.sylatec.ibroker.db.Model;
import com.sylatec.ibroker.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadPoolExecutor;

import backend.BackendServer;

/** Adding a friend found by phone; the request with its reason reaches the other user. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendTest {

    @Test
    public void searchedUsersProfileSendsAFriendRequestWithTheReason() {
        BackendServer server = Servers.backend();
        ChatSession.signIn(server, "13900000541");
        ChatAddFriend add = Robolectric.buildActivity(ChatAddFriend.class).setup().get();
        View search = add.findViewById(R.id.normal_tittle_blue_no_img_right_tv);
        // An empty key is refused with a toast before any lookup.
        search.performClick();
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.em_add_friend_search)).setText("13900000999");
        search.performClick();
        // An unknown phone shows the no-user panel and its message.
        Servers.await(() -> add.findViewById(R.id.em_add_friend_show_nouser).getVisibility() == View.VISIBLE);
        assertEquals("该用户不存在", text(add.getWindow().getDecorView(), R.id.em_add_friend_show_nouser_Messages));

        ((EditText) add.findViewById(R.id.em_add_friend_search)).setText("13900000542");
        search.performClick();
        Servers.await(() -> add.findViewById(R.id.em_add_friend_show_user).getVisibility() == View.VISIBLE);
        // A found user replaces the no-user panel with the user panel.
        assertEquals(View.GONE, add.findViewById(R.id.em_add_friend_show_nouser).getVisibility());
        assertEquals("小何", text(add.getWindow().getDecorView(), R.id.em_add_friend_show_user_nickname));

        add.findViewById(R.id.em_add_friend_show_user).performClick();
        Intent profile = shadowOf(add).getNextStartedActivity();
        // The profile is keyed by the user's chat code, passed as the mxCode extra.
        assertEquals("80000542", profile.getStringExtra("mxCode"));
        ChatUserDetail detail = Robolectric.buildActivity(ChatUserDetail.class, profile).setup().get();
        // The two are not friends yet, so the profile offers adding and hides sending a message.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.chat_add_friend_contact).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.chat_add_friend_contact_sendmessage).getVisibility());
        detail.findViewById(R.id.chat_add_friend_contact).performClick();
        Intent verifyIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatAddFriendVerify.class.getName(), verifyIntent.getComponent().getClassName());

        ChatAddFriendVerify verify = Robolectric.buildActivity(ChatAddFriendVerify.class, verifyIntent).setup().get();
        ((EditText) verify.findViewById(R.id.em_add_friend_verify_info)).setText("我是孙一，想加你");
        ThreadPoolExecutor pool = (ThreadPoolExecutor) Model.getInstance().getGlobalThreadPool();
        // The count is taken before the click, so the wait below can tell when a new task has
        // finished.
        long sent = pool.getCompletedTaskCount();
        verify.findViewById(R.id.normal_tittle_blue_no_img_right_tv).performClick();
        // The verify screen closes as soon as the request is handed off.
        assertTrue(verify.isFinishing());
        Servers.await(() -> pool.getCompletedTaskCount() > sent);

        // 何二 signs in: the request reaches the app's contact listener, which keeps it in the invite table
        JsonObject other = server.store.first("users", "loginPhone", "13900000542");
        ChatSession.switchTo(other);
        // The table can hold other rows, so the sender's row is picked by its code; get() fails
        // the test if no such row exists.
        InvationInfo invitation = Model.getInstance().getDbManager().getInviteTableDao().getInvitations().stream()
                .filter(row -> "80000541".equals(row.getUser().getMxCode())).findFirst().get();
        assertEquals("我是孙一，想加你", invitation.getReason());
    }
}
