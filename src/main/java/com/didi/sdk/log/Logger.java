package com.didi.sdk.log;

import android.util.Log;

/**
 * Log lines of the map and place modules, through android.util.Log.
 */
public final class Logger {

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    /** A logger writing under the given tag. */
    public static Logger t(String tag) {
        // Makes a new logger on every call. Nothing is cached.
        return new Logger(tag);
    }

    public static void d(String tag, String message) {
        // String.valueOf turns a null message into "null", since android.util.Log throws on a null
        // message.
        Log.d(tag, String.valueOf(message));
    }

    public void d(String message) {
        Log.d(tag, String.valueOf(message));
    }

    public void i(String message) {
        Log.i(tag, String.valueOf(message));
    }
}
