/*
 * Forwards debug and error logs to android Log under a tag the caller gives, turning a null
 * message into "null".
 */
package com.didichuxing.upgrade.util;

import android.util.Log;

/**
 * 升级 SDK 的日志。
 */
public final class UpLogger {

    private UpLogger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
