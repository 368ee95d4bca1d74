package com.sylatec.ibroker.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler on the current thread's looper that holds its owner only weakly, so a pending message
 * does not keep the owner alive. Messages that arrive after the owner is gone are dropped.
 */
public abstract class WeakReferenceHandler<T> extends Handler {

    private final WeakReference<T> reference;

    public WeakReferenceHandler(T reference) {
        // The no-argument Handler constructor binds to the looper of the thread that creates this
        // object, so create it on a thread that has one.
        super();
        this.reference = new WeakReference<T>(reference);
    }

    @Override
    public void handleMessage(Message msg) {
        // This is null once the owner has been collected, and the message is then dropped without
        // being handled.
        T owner = reference.get();
        if (owner != null) {
            handleMessage(owner, msg);
        }
    }

    /** Handles a message while the owner is still there. */
    protected abstract void handleMessage(T reference, Message msg);
}
