// Stand-in (stubs/) for the chat SDK's options: the in-process client honours the invitation and exit-group settings.
package com.hyphenate.chat;

public class EMOptions {

    /**
     * Only stored, never read here: autoLogin, the ack flags, autoAcceptGroupInvitation and
     * chatroomOwnerLeave; the SDK acts on them, such as logging in at start-up under autoLogin.
     */
    private boolean autoLogin = true;
    private boolean requireAck;
    private boolean requireDeliveryAck;
    private boolean requireServerAck = true;
    private boolean acceptInvitationAlways;
    private boolean autoAcceptGroupInvitation = true;
    private boolean deleteMessagesAsExitGroup = true;
    private boolean chatroomOwnerLeave;

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setRequireAck(boolean requireAck) {
        this.requireAck = requireAck;
    }

    public void setRequireDeliveryAck(boolean requireDeliveryAck) {
        this.requireDeliveryAck = requireDeliveryAck;
    }

    public void setRequireServerAck(boolean requireServerAck) {
        this.requireServerAck = requireServerAck;
    }

    public void setAcceptInvitationAlways(boolean acceptInvitationAlways) {
        this.acceptInvitationAlways = acceptInvitationAlways;
    }

    public void setAutoAcceptGroupInvitation(boolean autoAcceptGroupInvitation) {
        this.autoAcceptGroupInvitation = autoAcceptGroupInvitation;
    }

    public void setDeleteMessagesAsExitGroup(boolean deleteMessagesAsExitGroup) {
        this.deleteMessagesAsExitGroup = deleteMessagesAsExitGroup;
    }

    public void allowChatroomOwnerLeave(boolean allow) {
        this.chatroomOwnerLeave = allow;
    }

    boolean isAcceptInvitationAlways() {
        return acceptInvitationAlways;
    }

    boolean isDeleteMessagesAsExitGroup() {
        return deleteMessagesAsExitGroup;
    }
}
