// Stand-in (stubs/) for the chat SDK's group: id, name, description, owner and members (owner first), kept by the group manager.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

    private final String groupId;
    private String groupName;
    private String description;
    private String owner;
    private final List<String> members = new ArrayList<String>();
    private final EMGroupManager.EMGroupStyle style;
    private final int maxUsers;

    EMGroup(String groupId, String groupName, String description, String owner,
            EMGroupManager.EMGroupStyle style, int maxUsers) {
        this.groupId = groupId;
        this.style = style;
        this.maxUsers = maxUsers;
        update(groupName, description, owner);
    }

    public String getGroupId() {
        return groupId;
    }

    public synchronized String getGroupName() {
        return groupName;
    }

    public synchronized String getDescription() {
        return description;
    }

    public synchronized String getOwner() {
        return owner;
    }

    public synchronized List<String> getMembers() {
        return new ArrayList<String>(members);
    }

    public boolean isPublic() {
        return style == EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin;
    }

    /** Whether members other than the owner may invite. */
    public boolean isAllowInvites() {
        return style != EMGroupManager.EMGroupStyle.EMGroupStylePrivateOnlyOwnerInvite;
    }

    synchronized void update(String groupName, String description, String owner) {
        this.groupName = groupName == null ? "" : groupName;
        this.description = description == null ? "" : description;
        this.owner = owner;
        members.remove(owner);
        members.add(0, owner);
    }

    synchronized boolean hasMember(String user) {
        return members.contains(user);
    }

    /** Adds the users who are not members yet; false (nothing added) if that would pass maxUsers. */
    synchronized boolean addMembers(String[] users) {
        List<String> added = new ArrayList<String>();
        if (users != null) {
            for (String user : users) {
                if (user != null && user.length() > 0 && !members.contains(user) && !added.contains(user)) {
                    added.add(user);
                }
            }
        }
        if (members.size() + added.size() > maxUsers) {
            return false;
        }
        members.addAll(added);
        return true;
    }

    /** Replaces the members (the owner stays first); no maxUsers check. */
    synchronized void setMembers(String[] users) {
        members.clear();
        members.add(owner);
        if (users != null) {
            for (String user : users) {
                if (user != null && user.length() > 0 && !members.contains(user)) {
                    members.add(user);
                }
            }
        }
    }

    synchronized void removeMember(String user) {
        if (!user.equals(owner)) {
            members.remove(user);
        }
    }
}
