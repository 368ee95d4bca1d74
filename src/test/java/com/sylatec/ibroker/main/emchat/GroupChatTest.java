/*
 * Robolectric tests of group chat screens, run against the backend from Servers.backend(); they
 * check the "mxGroups" rows in server.store and also what EMClient's group manager reports.
 * Screens are started with start, the intents they launch are read with next, and results are
 * handed back by hand through shadowOf(...).receiveResult, which mimics a return from a picker.
 * Each test uses its own group id, such as "c2g-owner" or "c2g-leave", so changes made in one test
 * do not touch another test's group. tearDown calls Servers.settle so late replies finish before
 * the next test begins.
 */
package com.sylatec.ibroker.main.emchat;

import static com.sylatec.ibroker.main.emchat.GroupUsers.code;
import static com.sylatec.ibroker.main.emchat.GroupUsers.contacts;
import static com.sylatec.ibroker.main.emchat.GroupUsers.login;
import static com.sylatec.ibroker.main.emchat.GroupUsers.next;
import static com.sylatec.ibroker.main.emchat.GroupUsers.start;
import static com.sylatec.ibroker.main.emchat.GroupUsers.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.sylatec.ibroker.Servers;
import com.sylatec.ibroker.main.R;
import com.sylatec.ibroker.view.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** Creating a group chat, chatting in it with "@", and the group's details. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    /**
     * Set again in setUp before every test; its store is read to check the members and existence
     * of each group.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Servers.backend();
    }

    /** The chat screen's last replies and pictures land before the next test starts, not in its set-up. */
    @After
    public void tearDown() {
        Servers.settle();
    }

    /**
     * Returns an empty list when no group row exists yet, so an await on its size can poll before
     * the group is stored instead of failing.
     */
    private List<String> members(String groupId) {
        JsonObject group = server.store.first("mxGroups", "id", groupId);
        List<String> codes = new ArrayList<>();
        if (group != null) {
            // Keeps the stored order, and the tests compare it with the owner first, for example
            // code(1), code(2), code(3).
            for (JsonElement code : group.getAsJsonArray("members")) {
                codes.add(code.getAsString());
            }
        }
        return codes;
    }

    private static EMGroup chatGroup(String groupId) throws HyphenateException {
        // Goes to the chat service instead of the backend store, so each test checks both sides;
        // it throws HyphenateException for a group that does not exist, which
        // ownerDissolvesTheGroup relies on.
        return EMClient.getInstance().groupManager().getGroupFromServer(groupId);
    }

    @Test
    public void createGroupPicksContactsAndOpensTheGroupChat() throws Exception {
        login(1);
        // Gives the account three contacts, which the picker later offers.
        contacts(2, 3, 4);
        ChatSingleDetailActivity single = start(ChatSingleDetailActivity.class, new Intent()
                .putExtra("nickName", "成员乙").putExtra("icon", "").putExtra("mxCode", code(2)));
        // The add icon on a one-to-one chat's details opens the new-group screen.
        single.findViewById(R.id.chat_single_detail_person_add_icon).performClick();
        final ChatGroupNewActivity create = start(ChatGroupNewActivity.class, next(single, ChatGroupNewActivity.class));

        ((EditText) create.findViewById(R.id.chat_group_new_desc)).setText("周末看房");
        // The name is checked before the description: with only a description filled in, the name
        // is reported missing.
        create.findViewById(R.id.chat_group_new_enter).performClick();
        assertEquals("群名称不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.chat_group_new_name)).setText("南湖看房团");
        ((EditText) create.findViewById(R.id.chat_group_new_desc)).setText("  ");
        create.findViewById(R.id.chat_group_new_enter).performClick();
        assertEquals("群描述不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.chat_group_new_desc)).setText("周末看房");
        create.findViewById(R.id.chat_group_new_enter).performClick();
        // The picker is launched only after the server has created the group, so waiting for a
        // started activity also waits for creation.
        Servers.await(() -> shadowOf(create).peekNextStartedActivity() != null);
        assertEquals("建群成功！", ShadowToast.getTextOfLatestToast());
        Intent toPick = next(create, PickContactActivity.class);

        PickContactActivity pick = start(PickContactActivity.class, toPick);
        // Confirming with nothing selected is refused.
        pick.findViewById(R.id.normal_tittle_blue_right_tv).performClick();
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
        ListView contacts = pick.findViewById(R.id.chat_pick_contact_list);
        Servers.await(() -> contacts.getAdapter().getCount() == 3);
        // Positions 0 and 1 are the first two contacts, code(2) and code(3); code(4) stays
        // unselected.
        contacts.performItemClick(null, 0, 0);
        contacts.performItemClick(null, 1, 1);
        pick.findViewById(R.id.normal_tittle_blue_right_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        Intent picked = shadowOf(pick).getResultIntent();
        // The result carries the picked chat codes in the order they were clicked.
        assertEquals(Arrays.asList(code(2), code(3)), Arrays.asList(picked.getStringArrayExtra("members")));

        // Robolectric does not deliver results between screens by itself, so the pick is fed back
        // by hand; the new-group screen then opens the group chat.
        shadowOf(create).receiveResult(toPick, Activity.RESULT_OK, picked);
        Intent chat = next(create, ChatActivity.class);
        // A chatType of 2 marks a group chat, and the group's id and name travel as extras.
        assertEquals(2, chat.getIntExtra("chatType", 0));
        assertEquals("南湖看房团", chat.getStringExtra("groupName"));
        final String groupId = chat.getStringExtra("groupId");
        // Members are added asynchronously, so the test waits for three: the creator first, then
        // the two picked contacts.
        Servers.await(() -> members(groupId).size() == 3);
        assertEquals(Arrays.asList(code(1), code(2), code(3)), members(groupId));
        assertEquals(Arrays.asList(code(1), code(2), code(3)), chatGroup(groupId).getMembers());
        assertEquals("南湖看房团", chatGroup(groupId).getGroupName());
    }

    @Test
    public void messagesGoToTheGroupAndAtPicksAMember() {
        login(1);
        // Opens a chat directly on an existing group; chatType 2 makes the group id the
        // conversation id.
        ChatActivity chat = start(ChatActivity.class, new Intent()
                .putExtra("chatType", 2).putExtra("groupId", "c2g-chat").putExtra("groupName", "看房群"));
        EditText input = chat.findViewById(R.id.chat_text_edit);
        input.setText("大家好");
        chat.findViewById(R.id.chat_send).performClick();
        input.setText("周六十点在售楼处见");
        chat.findViewById(R.id.chat_send).performClick();
        // The conversation is looked up by the group id and holds both sent messages.
        EMConversation mine = EMClient.getInstance().chatManager().getConversation("c2g-chat");
        assertEquals(2, mine.getAllMessages().size());

        // A trailing "@" makes the chat screen open the member picker right away.
        input.setText("带上身份证@");
        final ChatToSelectList select = start(ChatToSelectList.class, next(chat, ChatToSelectList.class));
        final ListView list = select.findViewById(R.id.em_chat_to_select_list);
        // The group has three members, and position 2 is the one inserted after the "@".
        Servers.await(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, 2, 2);
        Servers.await(select::isFinishing);
        // The picker's result is passed back by hand; the chat screen appends the chosen name and
        // a space to the text.
        shadowOf(chat).receiveResult(new Intent(chat, ChatToSelectList.class), Activity.RESULT_OK,
                shadowOf(select).getResultIntent());
        assertEquals("带上身份证@成员丙 ", input.getText().toString());

        // the other members got both messages
        login(3);
        EMConversation theirs = EMClient.getInstance().chatManager().getConversation("c2g-chat");
        assertEquals(2, theirs.getAllMessages().size());
        assertEquals(code(1), theirs.getAllMessages().get(0).getFrom());
    }

    @Test
    public void ownerRenamesTheGroupAndEditsItsNotice() throws Exception {
        login(1);
        final ChatGroupDetailActivity detail = start(ChatGroupDetailActivity.class, new Intent().putExtra("groupId", "c2g-owner"));
        // The title shows the member count and only fills in after the details load.
        Servers.await(() -> text(detail, R.id.normal_tittle_blue_center_tv).equals("群聊信息(2人)"));
        assertEquals("改名群", text(detail, R.id.group_detailed_name));
        assertEquals("旧公告", text(detail, R.id.group_detailed_desc));
        // The owner's exit button reads as delete-and-dissolve; for a plain member it reads
        // delete-and-quit (see aMemberMayNotChangeTheGroupButLeavesIt).
        assertEquals("删除并解散", text(detail, R.id.chat_group_detail_submit_exit));

        detail.findViewById(R.id.group_detailed_name_layout).performClick();
        final ChatUpdateGroupName rename = start(ChatUpdateGroupName.class, next(detail, ChatUpdateGroupName.class));
        // An empty name is refused locally.
        rename.findViewById(R.id.normal_tittle_blue_right_tv).performClick();
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) rename.findViewById(R.id.chat_group_detail_updateGroupName)).setText("新房交流群");
        rename.findViewById(R.id.normal_tittle_blue_right_tv).performClick();
        Servers.await(rename::isFinishing);

        detail.findViewById(R.id.group_detailed_desc).performClick();
        Intent toNotice = next(detail, ChatUpdateGroupName.class);
        // The notice opens the same edit screen with type 1; type 0 edits the name, as
        // aMemberMayNotChangeTheGroupButLeavesIt shows.
        assertEquals(1, toNotice.getIntExtra("type", 0));
        final ChatUpdateGroupName notice = start(ChatUpdateGroupName.class, toNotice);
        ((EditText) notice.findViewById(R.id.chat_group_detail_updateGroupContent)).setText("周六集合看房");
        notice.findViewById(R.id.normal_tittle_blue_right_tv).performClick();
        Servers.await(notice::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // A fresh details screen proves both edits were stored, and chatGroup proves they reached
        // the chat service too.
        final ChatGroupDetailActivity again = start(ChatGroupDetailActivity.class, new Intent().putExtra("groupId", "c2g-owner"));
        Servers.await(() -> text(again, R.id.group_detailed_name).equals("新房交流群"));
        assertEquals("周六集合看房", text(again, R.id.group_detailed_desc));
        assertEquals("新房交流群", chatGroup("c2g-owner").getGroupName());
        assertEquals("周六集合看房", chatGroup("c2g-owner").getDescription());
    }

    @Test
    public void ownerAddsAndRemovesMembers() throws Exception {
        login(1);
        contacts(2, 3, 4);
        final ChatGroupDetailActivity detail = start(ChatGroupDetailActivity.class, new Intent().putExtra("groupId", "c2g-members"));
        final GridView grid = detail.findViewById(R.id.chat_groupdetail_grid);
        // The adapter is set only after loading, so the wait checks for null before counting.
        Servers.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
        // three members, then "+" and "-"
        assertEquals("+", text(grid.getAdapter().getView(3, null, grid), R.id.chat_group_grid_item_sign));
        // Position 3 is the "+" cell after the three members, and it opens the contact picker.
        grid.getAdapter().getView(3, null, grid).performClick();
        Intent toPick = next(detail, PickContactActivity.class);
        PickContactActivity pick = start(PickContactActivity.class, toPick);
        ListView contacts = pick.findViewById(R.id.chat_pick_contact_list);
        // members already in the group are not offered
        Servers.await(() -> contacts.getAdapter().getCount() == 1);
        // The only contact offered is the one not yet in the group; after the add, the details
        // screen closes.
        contacts.performItemClick(null, 0, 0);
        pick.findViewById(R.id.normal_tittle_blue_right_tv).performClick();
        shadowOf(detail).receiveResult(toPick, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        Servers.await(detail::isFinishing);
        // The new member is appended after the existing three.
        assertEquals(Arrays.asList(code(1), code(2), code(3), code(4)), members("c2g-members"));

        final ChatGroupDetailActivity again = start(ChatGroupDetailActivity.class, new Intent().putExtra("groupId", "c2g-members"));
        final GridView grid2 = again.findViewById(R.id.chat_groupdetail_grid);
        // Four members plus "+" and "-" make six cells, so position 5 is "-", which turns on
        // delete mode.
        Servers.await(() -> grid2.getAdapter() != null && grid2.getAdapter().getCount() == 6);
        grid2.getAdapter().getView(5, null, grid2).performClick();
        // in delete mode every member but the owner carries the delete mark
        assertEquals(View.GONE, grid2.getAdapter().getView(0, null, grid2).findViewById(R.id.chat_group_grid_item_delete).getVisibility());
        assertEquals(View.VISIBLE, grid2.getAdapter().getView(1, null, grid2).findViewById(R.id.chat_group_grid_item_delete).getVisibility());
        // Clicking a marked member in delete mode removes that member, here code(2) at position 1,
        // and the screen closes.
        grid2.getAdapter().getView(1, null, grid2).performClick();
        Servers.await(again::isFinishing);
        assertEquals(Arrays.asList(code(1), code(3), code(4)), members("c2g-members"));
        assertEquals(Arrays.asList(code(1), code(3), code(4)), chatGroup("c2g-members").getMembers());
    }

    @Test
    public void aMemberMutesTheGroupAndTheSwitchStaysOn() {
        login(2);
        ChatGroupDetailActivity detail = start(ChatGroupDetailActivity.class, new Intent().putExtra("groupId", "c2g-mute"));
        SwitchButton mute = detail.findViewById(R.id.group_detailed_message_disturb);
        Servers.await(() -> text(detail, R.id.normal_tittle_blue_center_tv).equals("群聊信息(2人)"));
        assertFalse(mute.isSwitchOpen());
        // The click goes to the server, and the toast confirms it was saved.
        mute.performClick();
        Servers.await(() -> "设置成功！".equals(ShadowToast.getTextOfLatestToast()));

        // A new details screen reads the stored setting, so the switch turns on again only if the
        // mute was saved.
        ChatGroupDetailActivity again = start(ChatGroupDetailActivity.class, new Intent().putExtra("groupId", "c2g-mute"));
        final SwitchButton mute2 = again.findViewById(R.id.group_detailed_message_disturb);
        Servers.await(mute2::isSwitchOpen);
    }

    @Test
    public void ownerDissolvesTheGroup() {
        login(1);
        final ChatGroupDetailActivity detail = start(ChatGroupDetailActivity.class, new Intent().putExtra("groupId", "c2g-dissolve"));
        Servers.await(() -> text(detail, R.id.chat_group_detail_submit_exit).equals("删除并解散"));
        // For the owner this button dissolves the group on both the backend and the chat service.
        detail.findViewById(R.id.chat_group_detail_submit_exit).performClick();
        Servers.await(detail::isFinishing);
        assertEquals("群组已解散", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.store.first("mxGroups", "id", "c2g-dissolve"));
        try {
            chatGroup("c2g-dissolve");
            // Reached only if the lookup finds the group; the expected path is the exception
            // below.
            throw new AssertionError("the chat group is still there");
        } catch (HyphenateException expected) {
            // dropped
        }
    }

    @Test
    public void aMemberMayNotChangeTheGroupButLeavesIt() throws Exception {
        login(3);
        final ChatGroupDetailActivity detail = start(ChatGroupDetailActivity.class, new Intent().putExtra("groupId", "c2g-leave"));
        // The button text marks a plain member, who can leave but not dissolve.
        Servers.await(() -> text(detail, R.id.chat_group_detail_submit_exit).equals("删除并退出"));
        detail.findViewById(R.id.group_detailed_name_layout).performClick();
        assertEquals("您不是群主，无权修改群名称！", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.group_detailed_desc).performClick();
        assertEquals("您不是群主，无权修改群公告！", ShadowToast.getTextOfLatestToast());
        // the server refuses a member's change too
        final ChatUpdateGroupName rename = start(ChatUpdateGroupName.class, new Intent().putExtra("groupId", "c2g-leave").putExtra("type", 0));
        ((EditText) rename.findViewById(R.id.chat_group_detail_updateGroupName)).setText("我的群");
        rename.findViewById(R.id.normal_tittle_blue_right_tv).performClick();
        Servers.await(() -> "非群主无权修改".equals(ShadowToast.getTextOfLatestToast()));
        // The refused rename leaves the name unchanged on the chat service.
        assertEquals("退群群", chatGroup("c2g-leave").getGroupName());

        detail.findViewById(R.id.chat_group_detail_submit_exit).performClick();
        Servers.await(detail::isFinishing);
        // Leaving removes only this member, and the remaining two keep their order.
        assertEquals(Arrays.asList(code(1), code(2)), members("c2g-leave"));
        assertFalse(chatGroup("c2g-leave").getMembers().contains(code(3)));
    }

    @Test
    public void storeGroupRefusesLeavingAndChangesAndShowsAllMembersOnMore() {
        login(2);
        final ChatGroupDetailActivity detail = start(ChatGroupDetailActivity.class, new Intent().putExtra("groupId", "c2g-store"));
        final GridView grid = detail.findViewById(R.id.chat_groupdetail_grid);
        Servers.await(() -> text(detail, R.id.normal_tittle_blue_center_tv).equals("群聊信息(9人)"));
        // The grid is capped at eight cells, fewer than the nine members, and adds no "+" or "-"
        // for a non-owner.
        assertEquals("the details show eight, and a member gets no + or -", 8, grid.getAdapter().getCount());
        detail.findViewById(R.id.chat_group_detail_submit_exit).performClick();
        assertEquals("门店群不可退群！", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.group_detailed_name_layout).performClick();
        assertEquals("门店群不可更改！", ShadowToast.getTextOfLatestToast());
        // The refused leave left this member in the store.
        assertTrue(members("c2g-store").contains(code(2)));

        detail.findViewById(R.id.group_detailed_group_members).performClick();
        ChatGroupMoreItemActivity more = start(ChatGroupMoreItemActivity.class, next(detail, ChatGroupMoreItemActivity.class));
        final GridView all = more.findViewById(R.id.chat_groupdetail_grid1);
        // The "more" screen lists all nine members, in the order checked by the two name asserts.
        Servers.await(() -> all.getAdapter() != null && all.getAdapter().getCount() == 9);
        assertEquals("店员5", text(all.getAdapter().getView(0, null, all), R.id.chat_group_grid_item_name));
        assertEquals("成员乙", text(all.getAdapter().getView(8, null, all), R.id.chat_group_grid_item_name));
    }

    @Test
    public void groupListShowsMyGroupsAndOpensOne() {
        login(12);
        final ChatContactGroupList groups = start(ChatContactGroupList.class, new Intent());
        final ListView list = groups.findViewById(R.id.em_chat_group_list);
        Servers.await(() -> list.getAdapter().getCount() == 2);
        // The count text matches the two loaded groups.
        assertEquals("2个群聊", text(groups, R.id.em_chat_group_list_nums));
        // Position 1 is the group outside the store, and it opens as a group chat with its id and
        // name.
        list.performItemClick(null, 1, 1);
        Intent chat = next(groups, ChatActivity.class);
        assertEquals(2, chat.getIntExtra("chatType", 0));
        assertEquals("c2g-list", chat.getStringExtra("groupId"));
        assertEquals("门店外的小群", chat.getStringExtra("groupName"));

        // a group found by its name opens that group
        ((EditText) groups.findViewById(R.id.em_chat_group_list_search)).setText("小群");
        // The search filters the list at once as the text changes, leaving the one matching group
        // at position 0.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("c2g-list", next(groups, ChatActivity.class).getStringExtra("groupId"));
    }
}
