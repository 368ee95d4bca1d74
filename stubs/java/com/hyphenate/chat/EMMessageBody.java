// Stand-in (stubs/) for the chat SDK's message body base type; the concrete bodies hold text, files or a place.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
