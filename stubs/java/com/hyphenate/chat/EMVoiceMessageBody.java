// Stand-in (stubs/) for the chat SDK's voice message body: the recorded file and its length in seconds.
package com.hyphenate.chat;

public class EMVoiceMessageBody extends EMMessageBody {

    private final String localUrl;
    private final int length;

    EMVoiceMessageBody(String localUrl, int length) {
        this.localUrl = localUrl;
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    /** The voice file, for the voice player. */
    public String getLocalUrl() {
        return localUrl;
    }
}
