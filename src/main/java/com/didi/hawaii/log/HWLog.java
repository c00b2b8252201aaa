package com.didi.hawaii.log;

import android.util.Log;

/**
 * The map SDK's log: lines go to logcat under the map tag.
 */
public final class HWLog {

    private static final String TAG = "HWLog";

    private HWLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void d(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }
}
