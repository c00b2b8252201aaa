package com.didi.hawaii.log;

import android.util.Log;

/**
 * The map SDK's log: lines go to logcat under the map tag, and to the host's callback when one
 * is set. The int first argument of some overloads is the log channel.
 */
public final class HWLog {

    private static final String TAG = "HWLog";

    private static volatile HWLogCallback sCallback;

    private HWLog() {
    }

    public static void setCallback(HWLogCallback callback) {
        sCallback = callback;
    }

    private static void toCallback(String tag, String msg) {
        HWLogCallback callback = sCallback;
        if (callback != null) {
            callback.onLog(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
        toCallback(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
        toCallback(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
        toCallback(tag, msg);
    }

    public static void i(int channel, String tag, String msg) {
        i(tag, msg);
    }

    public static void d(int channel, String tag, String msg) {
        d(tag, msg);
    }

    public static void e(int channel, String tag, String msg) {
        e(tag, msg);
    }

    /** A binary record (type, payload, time): logged as its size. */
    public static void binary_i(byte type, byte[] data, long time) {
        Log.i(TAG, "binary type=" + type + " size=" + (data == null ? 0 : data.length) + " time=" + time);
    }
}
