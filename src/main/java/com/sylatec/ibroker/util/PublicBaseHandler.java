/*
 * Abstract Handler base that holds an Activity through a WeakReference. Subclasses supply
 * handleMessage(Message, int), and the one-argument handleMessage is overridden to do nothing.
 */
package com.sylatec.ibroker.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class PublicBaseHandler extends Handler {
    protected WeakReference<Activity> weakReference;
    private PublicBaseHandler() {
    }
    private PublicBaseHandler(Activity context) {
        weakReference = new WeakReference<>(context);

    }
    public abstract void handleMessage(Message msg, int msgType);
    @Override
    public void handleMessage(Message msg) {
    }
}
