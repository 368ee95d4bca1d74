// Stand-in (stubs/) for the live-video SDK's context: signs one user in and enters numbered rooms; no audio or video flows.
package com.tencent.av.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AVContext {

    /** Error code for a sign-in without an identifier. */
    public static final int AV_ERR_INVALID_ARGUMENT = 1004;
    /** Error code for entering a room before signing in. */
    public static final int AV_ERR_NOT_STARTED = 1101;

    public interface EnterRoomCallback {
        void onEnterRoomComplete(int result);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String identifier;

    private AVContext(Context context) {
    }

    public static AVContext createInstance(Context context) {
        return new AVContext(context);
    }

    public int start(String identifier, String userSig) {
        if (identifier == null || identifier.length() == 0) {
            return AV_ERR_INVALID_ARGUMENT;
        }
        this.identifier = identifier;
        return 0;
    }

    /** Answers on the main thread, as the SDK does. */
    public void enterRoom(final int roomId, final EnterRoomCallback callback) {
        final int result = identifier == null ? AV_ERR_NOT_STARTED : 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onEnterRoomComplete(result);
            }
        });
    }

    public void exitRoom() {
    }
}
