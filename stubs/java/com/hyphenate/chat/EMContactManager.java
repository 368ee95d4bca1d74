// Stand-in (stubs/) for the chat SDK's contact manager: friend lists and pending friend requests between accounts, in
// memory. Requests wait for their receiver, who gets them through the contact listener (at login, or by deliverInvitation).
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMContactManager {

    private static class Invitation {
        final String from;
        final String to;
        final String reason;
        boolean delivered;

        Invitation(String from, String to, String reason) {
            this.from = from;
            this.to = to;
            this.reason = reason;
        }
    }

    private final EMClient client;
    private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
    private final List<Invitation> invitations = new ArrayList<Invitation>();
    private volatile EMContactListener listener;

    EMContactManager(EMClient client) {
        this.client = client;
    }

    public void setContactListener(EMContactListener listener) {
        this.listener = listener;
    }

    /** Sends a friend request; it waits for the other account until it is accepted or declined. */
    public void addContact(String username, String reason) throws HyphenateException {
        synchronized (client) {
            String user = requireUser();
            if (username == null || username.length() == 0 || username.equals(user)) {
                throw new HyphenateException(EMClient.USER_ILLEGAL_ARGUMENT, "cannot add " + username);
            }
            if (contactsOf(user).contains(username)) {
                return;
            }
            take(user, username);
            invitations.add(new Invitation(user, username, reason));
        }
    }

    public void deleteContact(String username) throws HyphenateException {
        synchronized (client) {
            String user = requireUser();
            // Removal happens at once on both sides, and no listener is called. With the SDK, the
            // removed account hears onContactDeleted.
            contactsOf(user).remove(username);
            contactsOf(username).remove(user);
        }
    }

    /** Accepts the request from username: both become contacts, and the listener hears onContactAdded. */
    public void acceptInvitation(String username) throws HyphenateException {
        synchronized (client) {
            String user = requireUser();
            if (take(username, user) == null) {
                throw new HyphenateException(EMClient.USER_ILLEGAL_ARGUMENT, "no friend request from " + username);
            }
            link(user, username);
        }
        EMContactListener current = listener;
        if (current != null) {
            current.onContactAdded(username);
        }
    }

    public void declineInvitation(String username) throws HyphenateException {
        synchronized (client) {
            String user = requireUser();
            if (take(username, user) == null) {
                throw new HyphenateException(EMClient.USER_ILLEGAL_ARGUMENT, "no friend request from " + username);
            }
        }
    }

    public List<String> getAllContactsFromServer() throws HyphenateException {
        synchronized (client) {
            // This reads the in-memory set, while the SDK fetches the list from the chat server
            // with a blocking network call.
            return new ArrayList<String>(contactsOf(requireUser()));
        }
    }

    /**
     * For tests: a friend request from another user reaches the logged-in user now. The listener hears
     * onContactInvited (or onContactAdded when the options accept invitations always).
     */
    public void deliverInvitation(String from, String reason) {
        synchronized (client) {
            String user = client.getCurrentUser();
            if (user == null) {
                throw new IllegalStateException("no user is logged in");
            }
            if (from == null || from.equals(user)) {
                throw new IllegalArgumentException("a sender other than the logged-in user is needed");
            }
            take(from, user);
            invitations.add(new Invitation(from, user, reason));
        }
        deliverPendingInvitations();
    }

    /** Hands the logged-in user's requests that it has not heard of yet to the listener. */
    void deliverPendingInvitations() {
        List<Invitation> fresh = new ArrayList<Invitation>();
        boolean acceptAlways = client.getOptions().isAcceptInvitationAlways();
        synchronized (client) {
            String user = client.getCurrentUser();
            Iterator<Invitation> it = invitations.iterator();
            while (it.hasNext()) {
                Invitation invitation = it.next();
                if (invitation.to.equals(user) && !invitation.delivered) {
                    invitation.delivered = true;
                    fresh.add(invitation);
                    if (acceptAlways) {
                        it.remove();
                        link(user, invitation.from);
                    }
                }
            }
        }
        EMContactListener current = listener;
        if (current == null) {
            return;
        }
        for (Invitation invitation : fresh) {
            if (acceptAlways) {
                current.onContactAdded(invitation.from);
            } else {
                current.onContactInvited(invitation.from, invitation.reason);
            }
        }
    }

    private String requireUser() throws HyphenateException {
        String user = client.getCurrentUser();
        if (user == null) {
            throw new HyphenateException(EMClient.USER_NOT_LOGIN, "not logged in");
        }
        return user;
    }

    /** Removes and returns the pending request from -> to, or null. */
    private Invitation take(String from, String to) {
        Iterator<Invitation> it = invitations.iterator();
        while (it.hasNext()) {
            Invitation invitation = it.next();
            if (invitation.from.equals(from) && invitation.to.equals(to)) {
                it.remove();
                return invitation;
            }
        }
        return null;
    }

    private void link(String a, String b) {
        contactsOf(a).add(b);
        contactsOf(b).add(a);
    }

    Set<String> contactsOf(String user) {
        Set<String> set = contacts.get(user);
        if (set == null) {
            set = new LinkedHashSet<String>();
            contacts.put(user, set);
        }
        return set;
    }
}
