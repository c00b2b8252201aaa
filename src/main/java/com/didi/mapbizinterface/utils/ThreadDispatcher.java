package com.didi.mapbizinterface.utils;

import android.os.Handler;
import android.os.Looper;

public final class ThreadDispatcher {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadDispatcher() {
    }

    /** Runs at once on the main thread, else posts to it. */
    public static void runOnMainThread(Runnable runnable) {
        // A null runnable is ignored.
        if (runnable == null) {
            return;
        }
        // On the main thread the runnable has run when this returns; from any other thread it runs
        // later, so callers must not rely on its effects right away.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
