/*
 * Thin forwarders to android.util.Log: one-argument methods log under the class's fixed tag, and
 * two-argument ones log under the caller's tag. String.valueOf turns a null message into the text
 * "null" before it reaches Log. The Release variants log the same way as i and e.
 */
package com.didi.dimina.container.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "Dimina";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void iRelease(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void eRelease(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
