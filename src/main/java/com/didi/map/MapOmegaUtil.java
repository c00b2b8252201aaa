package com.didi.map;

import com.didichuxing.omega.sdk.Omega;

import java.util.Map;

/** Map events to the analytics tracker. */
public final class MapOmegaUtil {

    private MapOmegaUtil() {
    }

    /**
     * Forwards eventId and params unchanged to the tracker, on the caller's thread.
     */
    public static void trackEvent(String eventId, Map<String, Object> params) {
        Omega.trackEvent(eventId, params);
    }
}
