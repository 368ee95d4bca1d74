// Stand-in (stubs/) for the chat SDK's image message body. There is no file server: the remote thumbnail is the local file's URI.
package com.hyphenate.chat;

public class EMImageMessageBody extends EMMessageBody {

    private final String localUrl;

    EMImageMessageBody(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getThumbnailUrl() {
        return localUrl == null ? null : "file://" + localUrl;
    }
}
