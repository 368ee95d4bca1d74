// Stand-in (stubs/) for the chat SDK's video message body. There is no file server: the remote URLs are the local files' URIs.
package com.hyphenate.chat;

public class EMVideoMessageBody extends EMMessageBody {

    private final String localUrl;
    private final String localThumb;
    private final int duration;

    EMVideoMessageBody(String localUrl, String localThumb, int duration) {
        this.localUrl = localUrl;
        this.localThumb = localThumb;
        this.duration = duration;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public int getDuration() {
        return duration;
    }

    public String getRemoteUrl() {
        return localUrl == null ? null : "file://" + localUrl;
    }

    public String getThumbnailUrl() {
        return localThumb == null ? null : "file://" + localThumb;
    }

    /** Files are not encrypted on a server here, so there is no share secret. */
    public String getSecret() {
        return "";
    }
}
