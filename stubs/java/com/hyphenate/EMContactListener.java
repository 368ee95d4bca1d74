// Stand-in (stubs/) for the chat SDK's contact listener: the in-process client calls it on invitations and contact changes.
package com.hyphenate;

public interface EMContactListener {

    void onContactAdded(String username);

    void onContactDeleted(String username);

    void onContactInvited(String username, String reason);

    void onFriendRequestAccepted(String username);

    void onFriendRequestDeclined(String username);
}
