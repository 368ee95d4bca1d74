// Stand-in (stubs/) for the chat SDK's group shared file; it only appears in a listener signature. This client has no shared files.
package com.hyphenate.chat;

public class EMMucSharedFile {

    private EMMucSharedFile() {
    }
}
