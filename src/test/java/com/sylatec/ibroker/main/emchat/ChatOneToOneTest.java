/*
 * Tests the one-to-one chat screen under Robolectric against the backend, with the signed-in user
 * set through ChatSession.signIn and the peer fixed by PEER. The first two tests open the chat the
 * way a friend's profile does: by clicking send-message on ChatUserDetail and building
 * ChatActivity from the intent it starts. The third test opens the chat without a push channel in
 * its extras. Messages are checked in three places: the adapter and list in ChatActivity's static
 * fields, the conversation EMClient keeps for the peer, and the pushes the backend stores with the
 * sender's nickname and channel ids.
 */
package com.sylatec.ibroker.main.emchat;

import static com.sylatec.ibroker.main.emchat.ChatSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.util.VoicePlayClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import backend.BackendServer;
import backend.Store;

/** A one-to-one chat opened from a friend's profile: text, emoji, voice, picture, location, receiving. */
@RunWith(RobolectricTestRunner.class)
public class ChatOneToOneTest {

    /**
     * The peer's chat code, also used as the conversation id read by stored().
     */
    private static final String PEER = "80000522";
    private BackendServer server;

    @Before
    public void setUp() {
        server = Servers.backend();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The chat screen's last replies and pictures land before the next test starts, not in its set-up. */
    @After
    public void tearDown() {
        Servers.settle();
    }

    /** The chat screen as the friend's profile (from the contact list) opens it. */
    private Intent fromProfile() {
        // The extras carry the peer's nickname, phone, icon, device type and push channel; the
        // first test checks which of them reach ChatActivity.
        ChatUserDetail profile = Robolectric.buildActivity(ChatUserDetail.class, new Intent(RuntimeEnvironment.getApplication(),
                ChatUserDetail.class).putExtra("mxCode", PEER).putExtra("mxNickName", "吴二").putExtra("mxPhone", "13900000522")
                .putExtra("mxIcon", "photo/c522.png").putExtra("mxDev_type", "1").putExtra("mxChannel_id", "ch-522")
                .putExtra("flag", true)).setup().get();
        profile.findViewById(R.id.chat_add_friend_contact_sendmessage).performClick();
        return shadowOf(profile).getNextStartedActivity();
    }

    private static ChatActivity open(Intent intent) {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // ChatActivity.chatList is static, so the wait holds back until this instance has given
        // its list an adapter.
        Servers.await(() -> ChatActivity.chatList.getAdapter() != null);
        return chat;
    }

    /**
     * The indexes used below follow the order in which the messages were sent.
     */
    private List<EMMessage> stored() {
        return EMClient.getInstance().chatManager().getConversation(PEER).getAllMessages();
    }

    @Test
    public void textAndEmojiAreSentAndPushedToThePeersPhone() {
        ChatSession.signIn(server, "13900000521");
        Intent intent = fromProfile();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PEER, intent.getStringExtra("chatUser"));
        assertEquals(1, intent.getIntExtra("chatType", 0));
        // The push channel from the profile extras is passed on as channel_id.
        assertEquals("ch-522", intent.getStringExtra("channel_id"));
        ChatActivity chat = open(intent);
        assertEquals("吴二", text(chat.getWindow().getDecorView(), R.id.chat_name));

        ((EditText) chat.findViewById(R.id.chat_text_edit)).setText("你好");
        // The send button shows once the text box has content.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_send).getVisibility());
        chat.findViewById(R.id.chat_send).performClick();
        // an emoji from the first page of the panel
        chat.findViewById(R.id.chat_emoticons).performClick();
        // ChatSession.idle is run so the emoji pager's pages exist before the first page is read.
        ChatSession.idle();
        ViewGroup page = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.chat_emoticons_container_view_pager)).getChildAt(0);
        GridView grid = page.findViewById(R.id.gridview);
        // A null view is enough for the grid's item click; position 0 puts the first emoji's code,
        // [ee_1], in the text box, and the next send sends it.
        grid.performItemClick(null, 0, 0);
        chat.findViewById(R.id.chat_send).performClick();

        assertEquals(2, ChatActivity.messageAdapter.getCount());
        assertEquals("你好", ((EMTextMessageBody) stored().get(0).getBody()).getMessage());
        assertEquals("[ee_1]", ((EMTextMessageBody) stored().get(1).getBody()).getMessage());
        // Status SUCCESS shows the emoji message finished sending, not just that it was queued.
        assertEquals(EMMessage.Status.SUCCESS, stored().get(1).status());
        assertEquals("[ee_1]", text(ChatSession.row(ChatActivity.chatList, 1), R.id.text_text));
        // each message also goes out as an offline push to the peer's Android phone, on this machine
        Servers.await(() -> server.store.find("pushes", row -> Store.str(row, "msg").contains("周一:")).size() == 2);
        JsonObject push = server.store.find("pushes", row -> Store.str(row, "msg").contains("周一:")).get(0);
        assertTrue(Store.str(push, "msg").contains("周一:你好"));
        // channel_ids is stored as JSON array text holding the one channel passed from the
        // profile.
        assertEquals("[\"ch-522\"]", Store.str(push, "channel_ids"));
    }

    @Test
    public void voicePictureAndLocation() throws IOException {
        ChatSession.signIn(server, "13900000524");
        ChatActivity chat = open(fromProfile());
        View talk = chat.findViewById(R.id.chat_press_to_speak);
        chat.findViewById(R.id.chat_mode_voice).performClick();
        assertEquals(View.VISIBLE, talk.getVisibility());
        // A press released at once is refused as too short and adds nothing to the list.
        press(talk, MotionEvent.ACTION_DOWN);
        press(talk, MotionEvent.ACTION_UP);
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ChatActivity.messageAdapter.getCount());
        press(talk, MotionEvent.ACTION_DOWN);
        // Advancing the main looper three seconds between down and up gives a voice message of
        // length 3, shown as 3″.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        press(talk, MotionEvent.ACTION_UP);
        EMVoiceMessageBody voice = (EMVoiceMessageBody) stored().get(0).getBody();
        assertEquals(3, voice.getLength());
        View voiceRow = ChatSession.row(ChatActivity.chatList, 0);
        assertEquals("3″", text(voiceRow, R.id.voice_length));
        // tapping the voice plays it
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getLocalUrl()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        voiceRow.findViewById(R.id.voice).performClick();
        assertTrue(VoicePlayClickListener.isPlaying);
        VoicePlayClickListener.currentPlayListener.stopPlayVoice();

        // a picture from the gallery; a missing one is refused
        chat.findViewById(R.id.chat_more).performClick();
        chat.findViewById(R.id.chat_more_picture).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        // A file URI for a file that was never written takes the not-found branch, with a toast.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(chat.getCacheDir(), "missing.png"))));
        assertEquals("找不到图片", ShadowToast.getTextOfLatestToast());
        File picture = new File(chat.getCacheDir(), "house.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The picture file only needs to exist with these few bytes for the chat to send it as
            // an image.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        chat.findViewById(R.id.chat_more_picture).performClick();
        pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(EMMessage.Type.IMAGE, stored().get(1).getType());

        // my location, picked on the map screen
        chat.findViewById(R.id.chat_more_location).performClick();
        Intent where = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ChatLocationAddress.class.getName(), where.getComponent().getClassName());
        ChatLocationAddress map = Robolectric.buildActivity(ChatLocationAddress.class, where).setup().get();
        ChatSession.idle();
        // The map's right title button confirms the location, finishes the screen and leaves the
        // address in its result intent.
        map.findViewById(R.id.normal_tittle_blue_right_tv).performClick();
        assertTrue(map.isFinishing());
        // The map's own result code and intent are fed back to the chat.
        shadowOf(chat).receiveResult(where, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals(EMMessage.Type.LOCATION, stored().get(2).getType());
        assertEquals(3, ChatActivity.messageAdapter.getCount());
        String address = shadowOf(map).getResultIntent().getStringExtra("address");
        assertTrue(address.length() > 0);
        assertEquals(address, text(ChatSession.row(ChatActivity.chatList, 2), R.id.location_text));
    }

    @Test
    public void onlyMessagesFromTheOpenChatShowInIt() {
        ChatSession.signIn(server, "13900000525");
        // opened from the conversation list: no push channel in the extras, the screen asks the backend for it
        ChatActivity chat = open(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("chatType", 1).putExtra("chatUser", PEER).putExtra("nickName", "吴二"));
        // Four incoming messages: two from the peer in the single chat, one from another user, and
        // one from the peer carrying the group id g-chat-525. Only the peer's single-chat messages
        // appear, which is why there are two rows and the last one is 明天看房.
        ChatSession.receive(PEER, "在吗", null);
        ChatSession.receive("80000523", "我是郑三", null);
        ChatSession.receive(PEER, "群里说一声", "g-chat-525");
        ChatSession.receive(PEER, "明天看房", null);
        ChatSession.idle();
        assertEquals(2, ChatActivity.messageAdapter.getCount());
        assertEquals("明天看房", text(ChatSession.row(ChatActivity.chatList, 1), R.id.text_text));
        // the list lies in the window above the input bar, with both messages shown; the panels wait to be opened
        assertWhollyShown(ChatSession.row(ChatActivity.chatList, 0));
        assertWhollyShown(ChatSession.row(ChatActivity.chatList, 1));
        assertWhollyShown(chat.findViewById(R.id.chat_text_edit));
        assertEquals(View.GONE, chat.findViewById(R.id.chat_emoticons_container).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.chat_more_container).getVisibility());

        // Pending work is settled first, so the push searched for below comes from this send.
        Servers.settle();
        ((EditText) chat.findViewById(R.id.chat_text_edit)).setText("好的");
        chat.findViewById(R.id.chat_send).performClick();
        Servers.await(() -> !server.store.find("pushes", row -> Store.str(row, "msg").contains("蔡五:好的")).isEmpty());
        // The intent carried no channel, yet the push still goes to ch-522, the channel the screen
        // asked the backend for.
        assertEquals("[\"ch-522\"]", Store.str(server.store.find("pushes", row -> Store.str(row, "msg").contains("蔡五:")).get(0),
                "channel_ids"));
    }

    /**
     * A view counts as wholly shown when its visible rectangle on screen is as tall as the view
     * itself, so a row partly hidden by the input bar fails.
     */
    private static void assertWhollyShown(View view) {
        Rect shown = new Rect();
        assertTrue(view.getGlobalVisibleRect(shown));
        assertEquals(view.getHeight(), shown.height());
    }

    private static void press(View view, int action) {
        // Down time and event time are both the current uptime, so the three seconds added by
        // idleFor show up in the next event's timestamp.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }
}
