package com.sylatec.ibroker.ilvb.control;

import android.content.Context;
import android.content.Intent;

import com.tencent.av.sdk.AVContext;

/**
 * The app's handle on the live-video SDK: signs the user in once, enters rooms by number and leaves them. Entering
 * and leaving are announced by the broadcasts the live screens listen for.
 */
public class QavsdkControl {

    public static final String ACTION_ROOM_CREATE_COMPLETE = "com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE";
    public static final String ACTION_CLOSE_ROOM_COMPLETE = "com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE";
    public static final String EXTRA_AV_ERROR_RESULT = "av_error_result";

    private final Context context;
    private AVContext avContext;

    public QavsdkControl(Context context) {
        this.context = context;
    }

    public boolean hasAVContext() {
        return avContext != null;
    }

    /** @return 0 when signed in, else the SDK's error code */
    public int startContext(String identifier, String userSig) {
        // The new instance is kept only if start returns 0, so hasAVContext stays false after a
        // failure.
        AVContext created = AVContext.createInstance(context);
        int result = created.start(identifier, userSig);
        if (result == 0) {
            avContext = created;
        }
        return result;
    }

    public void enterRoom(int roomNum) {
        // Without a context the same broadcast still goes out, carrying AV_ERR_NOT_STARTED. That
        // way a listener gets an answer even when no one has signed in.
        if (avContext == null) {
            context.sendBroadcast(new Intent(ACTION_ROOM_CREATE_COMPLETE)
                    .putExtra(EXTRA_AV_ERROR_RESULT, AVContext.AV_ERR_NOT_STARTED));
            return;
        }
        avContext.enterRoom(roomNum, new AVContext.EnterRoomCallback() {
            @Override
            public void onEnterRoomComplete(int result) {
                // The SDK's result code is sent as is. The live screens read 0 as entered.
                context.sendBroadcast(new Intent(ACTION_ROOM_CREATE_COMPLETE).putExtra(EXTRA_AV_ERROR_RESULT, result));
            }
        });
    }

    public void exitRoom() {
        if (avContext != null) {
            avContext.exitRoom();
        }
        // Sent even when there is no context, so close listeners hear it either way.
        context.sendBroadcast(new Intent(ACTION_CLOSE_ROOM_COMPLETE));
    }
}
