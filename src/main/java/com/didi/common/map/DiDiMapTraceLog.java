/*
 * Sends map trace messages to DidiMapBaMaiLog, configured once at class load with debug output off
 * and log output on. The two-argument i appends a fixed suffix to the tag and never asks for UI
 * output. The three-argument form forwards to log2UIStream only when print2Ui is true.
 */
package com.didi.common.map;

import android.os.Handler;
import android.os.Looper;

import com.didi.common.map.tracelog.DidiMapBaMaiLog;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DiDiMapTraceLog {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("#HH:mm:ss.sss ", Locale.getDefault());

    static {
        // Runs once when the class loads, before any i call can reach DidiMapBaMaiLog, so every
        // message goes through these settings.
        DidiMapBaMaiLog.setDebugEnable(false);
        DidiMapBaMaiLog.setBaMaiLogEnable(true);
    }

    public static void i(String s, String msg) {
        // The tag gets "DidiMap--" appended; for example " MapDelegateFactory" becomes "
        // MapDelegateFactoryDidiMap--".
        i(s + "DidiMap--", msg, false);
    }

    public static void i(String s, String msg, boolean print2Ui) {
        DidiMapBaMaiLog.i(s, msg);
        if (print2Ui) {
            log2UIStream(s, msg);
        }
    }

    static public void log2UIStream(String prefix, String msg) {
        log2UIStream(prefix, msg, null);
    }

    static public void log2UIStream(String prefix, String msg, Throwable e) {
    }

}
