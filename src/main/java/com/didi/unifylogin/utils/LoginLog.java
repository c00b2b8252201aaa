/*
 * Writes login messages to logcat and also hands each one to the app's LogListener, if one is
 * registered.
 */
package com.didi.unifylogin.utils;

import android.util.Log;

import com.didi.unifylogin.base.api.BaseListenerContainer;
import com.didi.unifylogin.base.log.LogListener;

/**
 * Log of the login module: to logcat and to the app's LogListener.
 */
public class LoginLog {
    private static final String TAG = "OneLogin";

    public static void write(String msg) {
        write(TAG, msg);
    }

    public static void write(String tag, String msg) {
        // String.valueOf turns a null message into "null".
        Log.d(tag, String.valueOf(msg));
        LogListener listener = BaseListenerContainer.getLogListener();
        if (listener != null) {
            // The listener gets the tag and message joined by a space, e.g. "OneLogin code sent".
            listener.addLogWithTab(tag + " " + msg);
        }
    }

    public static void writeWithStackTrace(String tag, String msg) {
        // The new Throwable only records the current call stack; nothing is thrown.
        write(tag, msg + "\n" + Log.getStackTraceString(new Throwable()));
    }
}
