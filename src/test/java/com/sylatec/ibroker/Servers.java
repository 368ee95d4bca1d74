package com.sylatec.ibroker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylatec.ibroker.network.OkHttpClientManager;

import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

/** Starts the stand-in servers of stubs/ on this machine, and waits for the app's requests. */
public final class Servers {

    private Servers() {
    }

    public static BackendServer backend() {
        try {
            // Wraps the checked exception, so @Before methods can call this without declaring
            // throws.
            return BackendServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits until the app has no request or picture load in flight or waiting and their results are delivered (each
     * posts to the main looper before it ends), so that a screen's first replies (a history that hides the results, say)
     * can't land after the test's next step, nor in the next test.
     */
    public static void settle() {
        // Reads a private field by name; renaming mOkHttpClient breaks this at run time, not at
        // compile time.
        OkHttpClient client = ReflectionHelpers.getField(OkHttpClientManager.getInstance(), "mOkHttpClient");
        // The main looper is checked last, because finished calls and loads post their results
        // onto it.
        await(() -> client.dispatcher().runningCallsCount() == 0 && client.dispatcher().queuedCallsCount() == 0
                && picturesLoaded() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Whether the image loader's threads (pictures and avatars come over HTTP too) have nothing to do. */
    private static boolean picturesLoaded() {
        // With no engine there are no loader threads to wait for.
        Object engine = ReflectionHelpers.getField(ImageLoader.getInstance(), "engine");
        if (engine == null) {
            return true;
        }
        // These names must match the image loader's private fields. A field that is missing or not
        // a ThreadPoolExecutor counts as idle.
        for (String name : new String[]{"taskDistributor", "taskExecutor", "taskExecutorForCachedImages"}) {
            Object executor = ReflectionHelpers.getField(engine, name);
            if (executor instanceof ThreadPoolExecutor && (((ThreadPoolExecutor) executor).getActiveCount() > 0
                    || !((ThreadPoolExecutor) executor).getQueue().isEmpty())) {
                return false;
            }
        }
        return true;
    }

    /** Runs the main looper until the condition holds (the HTTP callbacks come back on it), for at most 30 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Runs what was posted since the last pass before testing, so delivered callbacks can
            // make the condition true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                // Gives the background threads time to work; 30000 ms at 20 ms a round is about
                // 1500 checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
