package com.sdk.poibase;

import android.util.Log;

/**
 * Log of the place library: debug lines only when debug is on, info and error lines when the
 * log switch is on.
 */
public class PoiBaseBamaiLog {
    /**
     * Debug lines start off and info/error lines start on until a setter changes them.
     */
    private static boolean sDebugEnable = false;
    private static boolean sBaMaiLogEnable = true;

    public static void setDebugEnable(boolean enable) {
        sDebugEnable = enable;
    }

    public static void setBaMaiLogEnable(boolean enable) {
        sBaMaiLogEnable = enable;
    }

    public static void d(String tag, String message) {
        if (sDebugEnable) {
            // String.valueOf turns a null message into "null", so a missing message still logs.
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void i(String tag, String message) {
        // Turning debug on also enables info and error lines, even with the log switch off.
        if (sBaMaiLogEnable || sDebugEnable) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void e(String tag, String message) {
        if (sBaMaiLogEnable || sDebugEnable) {
            Log.e(tag, String.valueOf(message));
        }
    }
}
