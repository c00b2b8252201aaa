/*
 * Static wrapper over android.util.Log for the transfer module, with one method for each log
 * level.
 */
package com.torlaren.downup;

import android.util.Log;

/**
 * 传输模块的日志。
 */
public final class FLog {

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private FLog() {
    }

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", because Log throws on a null
        // message; every method below does the same.
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
