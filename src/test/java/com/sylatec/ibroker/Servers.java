package com.sylatec.ibroker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sylatec.ibroker.network.OkHttpClientManager;

import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

/** Starts the stand-in servers of stubs/ on this machine, and waits for the app's requests. */
public final class Servers {

    private Servers() {
    }

    public static BackendServer backend() {
        try {
            return BackendServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits until the app has no request in flight or waiting and its replies are delivered (a reply posts to the main
     * looper before its call ends), so that a screen's first replies (a history that hides the results, say) can't land
     * after the test's next step.
     */
    public static void settle() {
        OkHttpClient client = ReflectionHelpers.getField(OkHttpClientManager.getInstance(), "mOkHttpClient");
        await(() -> client.dispatcher().runningCallsCount() == 0 && client.dispatcher().queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Runs the main looper until the condition holds (the HTTP callbacks come back on it), for at most 30 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
