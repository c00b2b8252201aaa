package com.didi.common.map.internal;

import com.didi.common.map.DiDiMapTraceLog;
import com.didi.common.map.model.throwable.MapNotExistApiException;

/**
 * Where the common map layer reports a MapNotExistApiException from a vendor delegate: the call
 * is dropped and logged, never rethrown.
 */
public final class MapExceptionHandler {

    private MapExceptionHandler() {
    }

    /**
     * Logs at info level and returns, so the failed call simply has no effect.
     */
    public static void handleMapNotExistApiException(MapNotExistApiException e) {
        DiDiMapTraceLog.i("MapExceptionHandler", "map api not exist: " + e);
    }

    /**
     * Logs exactly as handleMapNotExistApiException does.
     */
    public static void printMapNotExistApiException(MapNotExistApiException e) {
        DiDiMapTraceLog.i("MapExceptionHandler", "map api not exist: " + e);
    }
}
