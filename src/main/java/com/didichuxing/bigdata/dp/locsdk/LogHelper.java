package com.didichuxing.bigdata.dp.locsdk;

import android.text.TextUtils;
import android.util.Log;

/**
 * Log of the location SDK: forced lines always go to the SDK logger, the others only when bamai
 * logging is allowed.
 */
public class LogHelper {
    private static final String TAG = "DLS";
    /**
     * Off by default, so only forced lines are logged.
     */
    private static volatile boolean sAllowBamaiLog = false;

    public static void setAllowBamaiLog(boolean allowBamaiLog) {
        sAllowBamaiLog = allowBamaiLog;
    }

    public static void logBamai(String log) {
        // Non-forced lines are dropped when not allowed, and also when null or empty.
        if (sAllowBamaiLog && !TextUtils.isEmpty(log)) {
            Log.d(TAG, log);
        }
    }

    public static void forceLogBamai(String log) {
        if (TextUtils.isEmpty(log)) {
            return;
        }
        // Forced lines go both to logcat at info level and to the SDK logger.
        Log.i(TAG, log);
        com.didichuxing.bigdata.dp.locsdk.common.log.LogHelper.INSTANCE.forceLogBamai(log);
    }

    public static void write(String log) {
        // Always forced, so it ignores sAllowBamaiLog.
        forceLogBamai(log);
    }
}
