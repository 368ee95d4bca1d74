package com.sylatec.ibroker.bean;

/**
 * A contact invitation received from the chat server, kept until the user answers it.
 */
public class InvationInfo {
    /**
     * The user who sent the invitation.
     */
    private IMUserInfo3 user;
    private String reason;
    /**
     * NEW_INVITE is the only status, so every stored invitation is still unanswered.
     */
    private InvitationStatus status;

    public IMUserInfo3 getUser() {
        return user;
    }

    public void setUser(IMUserInfo3 user) {
        this.user = user;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public InvitationStatus getStatus() {
        return status;
    }

    public void setStatus(InvitationStatus status) {
        this.status = status;
    }

    public enum InvitationStatus {
        NEW_INVITE
    }
}
