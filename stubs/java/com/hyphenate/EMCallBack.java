// Stand-in (stubs/) for the chat SDK's result callback: login, logout and message status report through it.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
