/*
 * Logs quality-reporting messages at four levels under one fixed tag. String.valueOf turns a null
 * message into the text "null" instead of passing null to Log.
 */
package com.didichuxing.mas.sdk.quality.report.utils;

import android.util.Log;

/**
 * 质量上报的日志。
 */
public final class OLog {

    private static final String TAG = "MAS";

    private OLog() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
