package com.didi.map.common;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * The map SDK's remote switches, read once when the class loads.
 */
public final class ApolloHawaii {

    private static final long DEFAULT_TRAFFIC_UPDATE_INTERVAL = 60000;

    /**
     * These constants are read once when the class loads, so a switch changed later is not seen by
     * them.
     */
    public static final boolean ALLOW_GESTURE_STATISTIC = allow("hawaii_gesture_statistic");

    /** Whether route requests ask for the MJO data. */
    public static final boolean MJO_ENABLED = allow("hawaii_mjo_enable");

    /** Whether the traffic icons avoid the traffic lights. */
    public static final boolean isAvoidLightOpen = allow("hawaii_avoid_light");

    private ApolloHawaii() {
    }

    /**
     * Any failure, a missing toggle or an error thrown by the SDK, reads as off.
     */
    private static boolean allow(String name) {
        try {
            IToggle toggle = Apollo.getToggle(name);
            return toggle != null && toggle.allow();
        } catch (Throwable t) {
            return false;
        }
    }

    /** Whether a caught map crash is thrown again, to be reported, instead of only logged. */
    public static boolean isHawaiiLogCrashOpen() {
        // Read again on each call, unlike the constants above.
        return allow("hawaii_log_crash");
    }

    /** Milliseconds between traffic refreshes. */
    public static long getTrafficUpdateInterval() {
        try {
            IToggle toggle = Apollo.getToggle("hawaii_traffic_update_interval");
            if (toggle != null && toggle.allow()) {
                // The param is in seconds with default 60; e.g. 30 gives 30000 ms. A null param
                // throws on unboxing and is caught, giving the default.
                Integer seconds = toggle.getExperiment().getParam("interval", 60);
                return seconds * 1000L;
            }
        } catch (Throwable ignored) {
        }
        return DEFAULT_TRAFFIC_UPDATE_INTERVAL;
    }
}
