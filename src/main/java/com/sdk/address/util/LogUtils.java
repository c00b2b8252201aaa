/*
 * Thin logging helpers over PoiBaseLog, all writing at info level, including the method named d.
 */
package com.sdk.address.util;

import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.model.recsug.RpcRecSug;

public class LogUtils {

    private static final String TAG = "PoiSelect";

    public static void d(String tag, String format, Object... args) {
        // Formats only when arguments are given, so a message with a literal '%' and no arguments
        // is logged unchanged.
        PoiBaseLog.i(tag, args == null || args.length == 0 ? format : String.format(format, args));
    }

    /**
     * Logs the size and search id of a recommend or suggest result.
     */
    public static void printResultLog(RpcRecSug result, String type) {
        if (result == null) {
            PoiBaseLog.i(TAG, type + " result is null");
            return;
        }
        // A null result list counts as size 0.
        int size = result.result == null ? 0 : result.result.size();
        PoiBaseLog.i(TAG, type + " result size:" + size + " search_id:" + result.search_id);
    }
}
