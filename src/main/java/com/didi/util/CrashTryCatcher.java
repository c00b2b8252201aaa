/*
 * Reports a caught exception by logging its stack trace and sending it as a tracking event. When a
 * flag is on, it then rethrows the exception wrapped in a RuntimeException.
 */
package com.didi.util;

import android.util.Log;

import com.didi.hawaii.log.HWLog;
import com.didi.map.MapOmegaUtil;
import com.didi.map.common.ApolloHawaii;

import java.util.HashMap;
import java.util.Map;

/**
 * Crash tryCatch
 */
public class CrashTryCatcher {

    public static void logCrash(Exception e) {
        // A null argument is replaced by a new Exception, so the trace still shows the call site.
        String info = Log.getStackTraceString(e == null ? new Exception() : e);
        HWLog.i("hawaii_crash", info);
        trackCrashStack(info);
        boolean logCrash = ApolloHawaii.isHawaiiLogCrashOpen();
        if (logCrash) {
            // Wraps the original argument, which may be null.
            throw new RuntimeException(e);
        }
    }

    private static void trackCrashStack(String info) {
        Map<String, Object> map = new HashMap<>();
        map.put("crash_stack", info);
        MapOmegaUtil.trackEvent("hawaii_crash", map);
    }
}
