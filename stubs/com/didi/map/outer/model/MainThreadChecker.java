/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.outer.model;

import android.os.Looper;
import android.util.Log;

/** Logs a call of the map made off the main thread. */
public final class MainThreadChecker {

    private MainThreadChecker() {
    }

    public static void checkMainThread(String tag) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.w("MainThreadChecker", tag + ": map called off the main thread");
        }
    }
}
