// Stand-in (stubs/) for the chat SDK's group manager: groups with owner and members in memory, with the owner and
// membership rules of the group styles. The app's backend stand-in creates, updates and drops groups with putGroup/dropGroup.
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {

    public enum EMGroupStyle {
        EMGroupStylePrivateOnlyOwnerInvite,
        EMGroupStylePrivateMemberCanInvite,
        EMGroupStylePublicOpenJoin
    }

    public static class EMGroupOptions {
        public int maxUsers = 200;
        public EMGroupStyle style = EMGroupStyle.EMGroupStylePrivateOnlyOwnerInvite;
    }

    private final EMClient client;
    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<EMGroupChangeListener>();
    private long lastId = System.currentTimeMillis();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    /** Creates a group owned by the logged-in user, with the given members. */
    public EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason, EMGroupOptions option)
            throws HyphenateException {
        EMGroupOptions options = option == null ? new EMGroupOptions() : option;
        synchronized (client) {
            String user = requireUser();
            lastId = Math.max(lastId + 1, System.currentTimeMillis());
            EMGroup group = new EMGroup(String.valueOf(lastId), groupName, desc, user, options.style, options.maxUsers);
            if (!group.addMembers(allMembers)) {
                throw new HyphenateException(EMClient.GROUP_MEMBERS_FULL, "more members than " + options.maxUsers);
            }
            groups.put(group.getGroupId(), group);
            return group;
        }
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        synchronized (client) {
            requireUser();
            return requireGroup(groupId);
        }
    }

    /** The groups the logged-in user owns or belongs to. */
    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        synchronized (client) {
            String user = requireUser();
            List<EMGroup> joined = new ArrayList<EMGroup>();
            for (EMGroup group : groups.values()) {
                if (group.hasMember(user)) {
                    joined.add(group);
                }
            }
            return joined;
        }
    }

    /** One page of the public groups; the cursor is the index of the next page (null or empty: the first page). */
    public EMCursorResult<EMGroupInfo> getPublicGroupsFromServer(int pageSize, String cursor) throws HyphenateException {
        synchronized (client) {
            requireUser();
            List<EMGroupInfo> all = new ArrayList<EMGroupInfo>();
            for (EMGroup group : groups.values()) {
                if (group.isPublic()) {
                    all.add(new EMGroupInfo(group.getGroupId(), group.getGroupName()));
                }
            }
            int start;
            try {
                start = cursor == null || cursor.length() == 0 ? 0 : Integer.parseInt(cursor);
            } catch (NumberFormatException e) {
                throw new HyphenateException(EMClient.USER_ILLEGAL_ARGUMENT, "bad cursor " + cursor);
            }
            int end = Math.min(all.size(), start + Math.max(0, pageSize));
            List<EMGroupInfo> page = start < end ? new ArrayList<EMGroupInfo>(all.subList(start, end))
                    : new ArrayList<EMGroupInfo>();
            return new EMCursorResult<EMGroupInfo>(page, String.valueOf(Math.max(start, end)));
        }
    }

    /** Joins a public group; error 601 if already a member, 603 if the group is not open to join. */
    public void joinGroup(String groupId) throws HyphenateException {
        synchronized (client) {
            String user = requireUser();
            EMGroup group = requireGroup(groupId);
            if (group.hasMember(user)) {
                throw new HyphenateException(EMClient.GROUP_ALREADY_JOINED, "already a member of " + groupId);
            }
            if (!group.isPublic()) {
                throw new HyphenateException(EMClient.GROUP_PERMISSION_DENIED, "group " + groupId + " is not open");
            }
            if (!group.addMembers(new String[] {user})) {
                throw new HyphenateException(EMClient.GROUP_MEMBERS_FULL, "group " + groupId + " is full");
            }
        }
    }

    /** A member leaves (the owner cannot; it destroys the group). The conversation goes if the options say so. */
    public void leaveGroup(String groupId) throws HyphenateException {
        synchronized (client) {
            String user = requireUser();
            EMGroup group = requireMembership(groupId, user);
            if (user.equals(group.getOwner())) {
                throw new HyphenateException(EMClient.GROUP_PERMISSION_DENIED, "the owner cannot leave " + groupId);
            }
            group.removeMember(user);
            if (client.getOptions().isDeleteMessagesAsExitGroup()) {
                client.chatManager().deleteConversation(groupId, true);
            }
        }
    }

    /** The owner dissolves the group; its conversation is deleted. */
    public void destroyGroup(String groupId) throws HyphenateException {
        synchronized (client) {
            String user = requireUser();
            EMGroup group = requireGroup(groupId);
            if (!user.equals(group.getOwner())) {
                throw new HyphenateException(EMClient.GROUP_PERMISSION_DENIED, "only the owner may destroy " + groupId);
            }
            groups.remove(groupId);
            client.chatManager().deleteConversation(groupId, true);
        }
    }

    /** The owner adds members. */
    public void addUsersToGroup(String groupId, String[] newMembers) throws HyphenateException {
        synchronized (client) {
            String user = requireUser();
            EMGroup group = requireGroup(groupId);
            if (!user.equals(group.getOwner())) {
                throw new HyphenateException(EMClient.GROUP_PERMISSION_DENIED, "only the owner may add to " + groupId);
            }
            addOrFail(group, newMembers);
        }
    }

    /** A member invites users, where the group style lets members invite; invitations are accepted at once. */
    public void inviteUser(String groupId, String[] beInvitedUsernames, String reason) throws HyphenateException {
        synchronized (client) {
            String user = requireUser();
            EMGroup group = requireMembership(groupId, user);
            if (!user.equals(group.getOwner()) && !group.isAllowInvites()) {
                throw new HyphenateException(EMClient.GROUP_PERMISSION_DENIED, "members may not invite to " + groupId);
            }
            addOrFail(group, beInvitedUsernames);
        }
    }

    /** Groups are always in memory; nothing to load. */
    public void loadAllGroups() {
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * For the app's backend stand-in: creates the group with this id (members may invite, up to 2000 members), or
     * updates its name, description, owner and members. The logged-in user's listeners hear
     * onAutoAcceptInvitationFromGroup when the user becomes a member, and onUserRemoved when the user is dropped.
     */
    public EMGroup putGroup(String groupId, String owner, String groupName, String desc, String[] members) {
        if (groupId == null || owner == null) {
            throw new IllegalArgumentException("a group id and an owner are needed");
        }
        String user;
        boolean wasMember;
        boolean isMember;
        EMGroup group;
        synchronized (client) {
            user = client.getCurrentUser();
            group = groups.get(groupId);
            wasMember = group != null && group.hasMember(user);
            if (group == null) {
                group = new EMGroup(groupId, groupName, desc, owner,
                        EMGroupStyle.EMGroupStylePrivateMemberCanInvite, 2000);
                groups.put(groupId, group);
            } else {
                group.update(groupName, desc, owner);
            }
            group.setMembers(members);
            isMember = group.hasMember(user);
        }
        for (EMGroupChangeListener listener : listeners) {
            if (isMember && !wasMember && !owner.equals(user)) {
                listener.onAutoAcceptInvitationFromGroup(groupId, owner, "");
            } else if (wasMember && !isMember) {
                listener.onUserRemoved(groupId, group.getGroupName());
            }
        }
        return group;
    }

    /** For the app's backend stand-in: removes the group; a logged-in member's listeners hear onGroupDestroyed. */
    public void dropGroup(String groupId) {
        EMGroup group;
        String user;
        synchronized (client) {
            user = client.getCurrentUser();
            group = groups.remove(groupId);
        }
        if (group != null && group.hasMember(user)) {
            for (EMGroupChangeListener listener : listeners) {
                listener.onGroupDestroyed(groupId, group.getGroupName());
            }
        }
    }

    EMGroup findGroup(String groupId) {
        synchronized (client) {
            return groupId == null ? null : groups.get(groupId);
        }
    }

    private String requireUser() throws HyphenateException {
        String user = client.getCurrentUser();
        if (user == null) {
            throw new HyphenateException(EMClient.USER_NOT_LOGIN, "not logged in");
        }
        return user;
    }

    private EMGroup requireGroup(String groupId) throws HyphenateException {
        EMGroup group = groupId == null ? null : groups.get(groupId);
        if (group == null) {
            throw new HyphenateException(EMClient.GROUP_INVALID_ID, "no group " + groupId);
        }
        return group;
    }

    private EMGroup requireMembership(String groupId, String user) throws HyphenateException {
        EMGroup group = requireGroup(groupId);
        if (!group.hasMember(user)) {
            throw new HyphenateException(EMClient.GROUP_NOT_JOINED, "not a member of " + groupId);
        }
        return group;
    }

    private void addOrFail(EMGroup group, String[] users) throws HyphenateException {
        if (!group.addMembers(users)) {
            throw new HyphenateException(EMClient.GROUP_MEMBERS_FULL, "group " + group.getGroupId() + " is full");
        }
    }
}
