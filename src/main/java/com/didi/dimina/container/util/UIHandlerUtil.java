/*
 * Runs work on the main thread through one Handler bound to the main looper. post and postDelayed
 * always queue the work. runOnUiThread runs it at once when already on the main thread and queues
 * it otherwise. removeCallbacks drops pending runs of the same Runnable instance.
 */
package com.didi.dimina.container.util;

import android.os.Handler;
import android.os.Looper;

public class UIHandlerUtil {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        sHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        sHandler.postDelayed(runnable, delayMillis);
    }

    public static void runOnUiThread(Runnable runnable) {
        // Comparing loopers tells whether the caller is on the main thread; there the runnable
        // runs synchronously, before this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sHandler.post(runnable);
        }
    }

    public static void removeCallbacks(Runnable runnable) {
        sHandler.removeCallbacks(runnable);
    }
}
