// Stand-in (stubs/) for the chat SDK's message: type, body, parties, time, status and string attributes, kept in memory.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {

    /**
     * Unlike the SDK's message type, this one has no FILE or CMD kind, so such messages cannot be
     * built here.
     */
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    /**
     * The SDK's chat type also has ChatRoom; here a message is only one-to-one or group.
     */
    public enum ChatType { Chat, GroupChat }

    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final Type type;
    private final EMMessageBody body;
    private final Map<String, String> attributes = new HashMap<String, String>();
    private String msgId;
    private String from;
    private String to;
    private long msgTime;
    private Direct direct = Direct.SEND;
    private ChatType chatType = ChatType.Chat;
    private volatile Status status = Status.CREATE;
    private volatile boolean unread;
    private volatile boolean listened;
    private volatile EMCallBack statusCallback;

    private EMMessage(Type type, EMMessageBody body, String to) {
        this.type = type;
        this.body = body;
        this.to = to;
        this.from = EMClient.getInstance().getCurrentUser();
        this.msgTime = System.currentTimeMillis();
        this.msgId = msgTime + "-" + SEQUENCE.incrementAndGet();
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return new EMMessage(Type.TXT, new EMTextMessageBody(content), to);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String to) {
        return new EMMessage(Type.VOICE, new EMVoiceMessageBody(filePath, timeLength), to);
    }

    /**
     * sendOriginalImage is ignored: the body always keeps the given path, whereas the SDK uses the
     * flag to send either the full image or a compressed copy.
     */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String to) {
        return new EMMessage(Type.IMAGE, new EMImageMessageBody(filePath), to);
    }

    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int timeLength, String to) {
        return new EMMessage(Type.VIDEO, new EMVideoMessageBody(videoPath, thumbPath, timeLength), to);
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String address, String to) {
        return new EMMessage(Type.LOCATION, new EMLocationMessageBody(latitude, longitude, address), to);
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public boolean isListened() {
        return listened;
    }

    /** For the voice player: marks a voice message as heard. */
    public void setListened(boolean listened) {
        this.listened = listened;
    }

    public void setAttribute(String name, String value) {
        synchronized (attributes) {
            attributes.put(name, value);
        }
    }

    public String getStringAttribute(String name, String defaultValue) {
        synchronized (attributes) {
            String value = attributes.get(name);
            return value == null ? defaultValue : value;
        }
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    // ---- used by the chat manager ----

    boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }

    void setFrom(String from) {
        this.from = from;
    }

    void setTo(String to) {
        this.to = to;
    }

    void setStatus(Status status) {
        this.status = status;
    }

    void setDirect(Direct direct) {
        this.direct = direct;
    }

    EMCallBack getStatusCallback() {
        return statusCallback;
    }

    /** The copy that the other party receives: same id, time, body and attributes, direction RECEIVE, unread. */
    EMMessage copyForReceiver(String receiver) {
        EMMessage copy = new EMMessage(type, body, chatType == ChatType.Chat ? receiver : to);
        copy.msgId = msgId;
        copy.msgTime = msgTime;
        copy.from = from;
        copy.chatType = chatType;
        copy.direct = Direct.RECEIVE;
        copy.status = Status.SUCCESS;
        copy.unread = true;
        synchronized (attributes) {
            copy.attributes.putAll(attributes);
        }
        return copy;
    }
}
