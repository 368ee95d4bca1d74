/*
 * Robolectric tests of the friend-circle screens, run against the backend that setUp takes from
 * Servers.backend(); assertions check both widget text and rows in server.store. Each test calls
 * login first, starts a screen, and uses Servers.await to wait for asynchronous loads before it
 * asserts. The album list wraps a ChatPhotoListAdapter inside a HeaderViewListAdapter, so the
 * tests unwrap it to count and render rows. postCount, row and posts turn adapter rows and store
 * rows into plain values to compare, and pullUp drags the list upward to ask for another page.
 */
package com.sylatec.ibroker.main.emchat;

import static com.sylatec.ibroker.main.emchat.GroupUsers.code;
import static com.sylatec.ibroker.main.emchat.GroupUsers.login;
import static com.sylatec.ibroker.main.emchat.GroupUsers.next;
import static com.sylatec.ibroker.main.emchat.GroupUsers.phone;
import static com.sylatec.ibroker.main.emchat.GroupUsers.start;
import static com.sylatec.ibroker.main.emchat.GroupUsers.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.adapter.ChatPhotoListAdapter;
import com.sylatec.ibroker.bean.Estate;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.main.broker.ProjectDetailActivity;
import com.sylatec.ibroker.main.my.MyActivity;
import com.sylatec.ibroker.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;

/** The friend circle: a user's album in pages, posting, the cover, unread comments, sharing a house. */
@RunWith(RobolectricTestRunner.class)
public class FriendCircleTest {

    /**
     * Set again in setUp before every test; the tests query its store directly to see what the
     * screens sent.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // Each test builds its own screens after this, so no screen holds a reference to an
        // earlier test's backend.
        server = Servers.backend();
    }

    /**
     * Reads the stored posts of one user straight from the "circlePosts" collection, matching each
     * row's "phone" string against phone(user); this checks what was posted without going through
     * any screen.
     */
    private List<JsonObject> posts(int user) {
        return server.store.find("circlePosts", row -> phone(user).equals(row.get("phone").getAsString()));
    }

    /**
     * Each adapter item is one day with several posts in its content, so this sums content sizes
     * rather than returning getCount(); for example, the friend's first page is 11 items holding
     * 30 posts.
     */
    private static int postCount(ChatPhotoListAdapter adapter) {
        int posts = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            posts += adapter.getItem(i).getContent().size();
        }
        return posts;
    }

    /** The texts a row of the album shows, one a post. */
    private static String row(ListView list, ChatPhotoListAdapter adapter, int position) {
        // Inflates a fresh view (null convertView) so no recycled view leaks text from another
        // row; each child of the posts layout is one post.
        LinearLayout posts = adapter.getView(position, null, list).findViewById(R.id.chat_photo_item_posts);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < posts.getChildCount(); i++) {
            // Content text runs straight into the count text, and posts are joined by "|": in
            // "第32条动态共1张|第31条动态" the first post shows a count and the second post's count view is
            // empty.
            texts.append(i == 0 ? "" : "|").append(text(posts.getChildAt(i), R.id.chat_photo_post_content))
                    .append(text(posts.getChildAt(i), R.id.chat_photo_post_count));
        }
        return texts.toString();
    }

    private static void pullUp(PullToRefreshListView view) {
        // All three events share one timestamp: a press at y=400, a move to y=0 and a release, all
        // at x=10, which is a 400-pixel upward drag.
        long now = SystemClock.uptimeMillis();
        // The drag only asks for more when the list is already at its end, which is why callers
        // first wait for canScrollVertically(1) to turn false.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 0, 0));
    }

    @Test
    public void aFriendsAlbumLoadsByDayInPages() {
        login(21);
        final ChatDiscoveryFriendPhoto album = start(ChatDiscoveryFriendPhoto.class, new Intent().putExtra("mxCode", code(20)));
        PullToRefreshListView pull = album.findViewById(R.id.chat_discovery_photo_list);
        final ListView list = pull.getRefreshableView();
        final ChatPhotoListAdapter adapter = (ChatPhotoListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The first page is complete when 30 posts have arrived.
        Servers.await(() -> postCount(adapter) == 30);
        assertEquals("圈二十", text(album, R.id.em_discovery_photo_my_name));
        // 32 posts over 11 days, newest first: the first page ends inside the first day
        assertEquals(11, adapter.getCount());
        // Row 0 is the newest day, holding posts 32 and 31.
        assertEquals("第32条动态共1张|第31条动态", row(list, adapter, 0));
        assertEquals("11/5", text(adapter.getView(0, null, list), R.id.chat_photo_item_date));

        // scrolled to the end, the user pulls up for the next page
        list.setSelection(list.getCount() - 1);
        Servers.await(() -> !list.canScrollVertically(1));
        pullUp(pull);
        // The second page brings the last two posts, 2 and 1, which fill a new item at index 11
        // instead of merging into item 10, even though item 10 holds the same day's post 3.
        Servers.await(() -> postCount(adapter) == 32);
        assertEquals("第2条动态|第1条动态", row(list, adapter, 11));
        list.setSelection(list.getCount() - 1);
        Servers.await(() -> !list.canScrollVertically(1));
        pullUp(pull);
        // no third page: the refresh ends (after its 100 ms delay) without a request
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The refresh indicator has been reset and no further posts came in.
        assertFalse(pull.isRefreshing());
        assertEquals(32, postCount(adapter));
    }

    @Test
    public void myOwnAlbumLoadsItsSecondPage() {
        // Here the viewer owns the album, so row 0 is an extra item whose single entry postCount
        // also counts: 31 after the first page and 33 after the second, instead of 30 and 32.
        login(20);
        final ChatDiscoveryFriendPhoto album = start(ChatDiscoveryFriendPhoto.class, new Intent().putExtra("mxCode", code(20)));
        PullToRefreshListView pull = album.findViewById(R.id.chat_discovery_photo_list);
        final ListView list = pull.getRefreshableView();
        final ChatPhotoListAdapter adapter = (ChatPhotoListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // the first row of one's own album offers a new post
        Servers.await(() -> postCount(adapter) == 31);
        list.setSelection(list.getCount() - 1);
        Servers.await(() -> !list.canScrollVertically(1));
        pullUp(pull);
        Servers.await(() -> postCount(adapter) == 33);
        assertEquals("发表新动态", row(list, adapter, 0));
        // That extra row shifts the second page's day from index 11 to index 12.
        assertEquals("第2条动态|第1条动态", row(list, adapter, 12));
    }

    @Test
    public void postsOfTextAndPictureShowInMyCircle() {
        login(21);
        MyActivity my = start(MyActivity.class, new Intent());
        my.findViewById(R.id.my_dynamic).performClick();
        // Built through a controller, not start, so the test can later pause and resume this
        // screen.
        ActivityController<ChatDiscoveryFriendGroup> circle = Robolectric.buildActivity(ChatDiscoveryFriendGroup.class,
                next(my, ChatDiscoveryFriendGroup.class)).setup();
        circle.get().findViewById(R.id.normal_tittle_blue_right_tv).performClick();
        Intent toIssue = next(circle.get(), ChatDiscoveryIssueInfo.class);
        // The title's right button opens the posting screen with camera "3".
        assertEquals("3", toIssue.getStringExtra("camera"));

        final ChatDiscoveryIssueInfo textPost = start(ChatDiscoveryIssueInfo.class, toIssue);
        textPost.findViewById(R.id.normal_tittle_blue_right_tv).performClick();
        // A post with neither text nor picture is refused with a toast before anything reaches the
        // server.
        assertEquals("请输入内容或选择照片", ShadowToast.getTextOfLatestToast());
        ((EditText) textPost.findViewById(R.id.chat_issue_info_content)).setText("今天去看了南湖春晓");
        textPost.findViewById(R.id.normal_tittle_blue_right_tv).performClick();
        // The posting screen closes only after the post succeeds, so waiting for isFinishing waits
        // for the server's reply.
        Servers.await(textPost::isFinishing);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());

        // the album's menu opens the same screen on the camera
        final ChatDiscoveryIssueInfo picturePost = start(ChatDiscoveryIssueInfo.class, new Intent().putExtra("camera", "1"));
        // With camera "1" the screen shows its image view once a picture is in place, and the post
        // then carries one picture.
        Servers.await(() -> picturePost.findViewById(R.id.chat_issue_info_image).getVisibility() == View.VISIBLE);
        ((EditText) picturePost.findViewById(R.id.chat_issue_info_content)).setText("样板间");
        picturePost.findViewById(R.id.normal_tittle_blue_right_tv).performClick();
        Servers.await(picturePost::isFinishing);
        assertEquals(2, posts(21).size());

        // Pausing and resuming makes the circle load again and pick up the two new posts.
        circle.pause().resume();
        final ListView list = circle.get().findViewById(R.id.chat_friend_group_list);
        final ChatPhotoListAdapter adapter = (ChatPhotoListAdapter) list.getAdapter();
        Servers.await(() -> postCount(adapter) == 2);
        // Newest first: the picture post shows its count, and the text-only post shows none.
        assertEquals("样板间共1张|今天去看了南湖春晓", row(list, adapter, 0));
    }

    @Test
    public void myAlbumOffersANewPostAndSetsItsCover() {
        login(22);
        final ChatDiscoveryFriendPhoto album = start(ChatDiscoveryFriendPhoto.class, new Intent().putExtra("mxCode", code(22)));
        ListView list = ((PullToRefreshListView) album.findViewById(R.id.chat_discovery_photo_list)).getRefreshableView();
        final ChatPhotoListAdapter adapter = (ChatPhotoListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Servers.await(() -> adapter.getCount() == 1);
        assertEquals("发表新动态", row(list, adapter, 0));
        ((LinearLayout) adapter.getView(0, null, list).findViewById(R.id.chat_photo_item_posts)).getChildAt(0).performClick();
        assertEquals("3", next(album, ChatDiscoveryIssueInfo.class).getStringExtra("camera"));

        album.findViewById(R.id.discovery_photo_backgroud).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.icon_set_take_photo).performClick();
        // The cover is saved asynchronously, so the test waits for the "circleCovers" row before
        // reading it.
        Servers.await(() -> server.store.first("circleCovers", "phone", phone(22)) != null);
        String cover = server.store.first("circleCovers", "phone", phone(22)).get("photo").getAsString();
        // Only the prefix of the stored path is fixed, and the rest varies from run to run; the
        // path doubles as the failure message.
        assertTrue(cover, cover.startsWith("cover/c2-22-"));
    }

    @Test
    public void profilesLeftBeforeTheirPicturesArriveCloseQuietly() {
        login(21);
        // the friend's profile (four circle photos) and the chat details (the avatar) are left before the server answers
        synchronized (server.store) {
            Robolectric.buildActivity(ChatUserDetail.class, new Intent(RuntimeEnvironment.getApplication(), ChatUserDetail.class)
                    .putExtra("mxCode", code(20)).putExtra("mxPhone", phone(20))).setup().destroy();
            Robolectric.buildActivity(ChatSingleDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    ChatSingleDetailActivity.class).putExtra("nickName", "圈二十").putExtra("mxCode", code(20))).setup().destroy();
        }
        // Lets the delayed replies land on destroyed screens; the test passes as long as nothing
        // throws.
        Servers.settle();
    }

    @Test
    public void unreadCommentsAreCounted() {
        login(23);
        final UnreadMessageList unread = start(UnreadMessageList.class, new Intent());
        // The unread count comes from the server, so the test polls until the header shows two new
        // messages.
        Servers.await(() -> text(unread, R.id.chat_unread_sum).equals("2条新消息"));
    }

    @Test
    public void aSharedHouseShowsInTheCircle() {
        login(24);
        // The house is built in the test and passed whole as the "estate" extra, so the detail
        // screen needs no lookup.
        Estate house = new Estate();
        house.setId("h01");
        house.setCompanyName("南湖春晓");
        house.setThumbnail("img/house/h01_1.jpg");
        house.setAddress("长春市南关区南湖大路1188号");
        house.setHtype("9f26dc24c323498890c21b5694aac610");
        house.setCompanyId("pay-co-1");
        ProjectDetailActivity detail = start(ProjectDetailActivity.class, new Intent().putExtra("estate", house));
        // The share icon opens the share screen with the house id.
        detail.findViewById(R.id.normal_tittle_right_iv).performClick();
        Intent toShare = next(detail, ChatDiscoveryIssueInfo2.class);
        assertEquals("h01", toShare.getStringExtra("id"));

        final ChatDiscoveryIssueInfo2 share = start(ChatDiscoveryIssueInfo2.class, toShare);
        assertEquals("南湖春晓", text(share, R.id.em_discovery_sendinfo_projectname));
        ((EditText) share.findViewById(R.id.em_discovery_sendinfo_contest2)).setText("这个盘不错");
        share.findViewById(R.id.em_main_normal_tittle_blue_right_tv2).performClick();
        Servers.await(share::isFinishing);
        // The stored post links the house by its id.
        assertEquals("h01", posts(24).get(0).get("houseId").getAsString());

        ChatDiscoveryFriendGroup circle = start(ChatDiscoveryFriendGroup.class, new Intent());
        final ListView list = circle.findViewById(R.id.chat_friend_group_list);
        final ChatPhotoListAdapter adapter = (ChatPhotoListAdapter) list.getAdapter();
        Servers.await(() -> adapter.getCount() == 1);
        // The shared house shows as a post with one picture, presumably its thumbnail.
        assertEquals("这个盘不错共1张", row(list, adapter, 0));

        // without a chat account nothing can be shared
        SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication()).setString(SharedPreferencesUtil.MXCODE, "");
        // With MXCODE blank, the share icon shows a refusal toast.
        detail.findViewById(R.id.normal_tittle_right_iv).performClick();
        assertEquals("您无权转发信息，请与系统管理员联系！", ShadowToast.getTextOfLatestToast());
    }
}
