// Stand-in for the on-device inference engine AOE (an outside SDK, not served by any registry): it runs no model.
// Its event tracking: events are logged, not sent.
package com.didi.aoe.stat;

import android.util.Log;

import java.util.Arrays;
import java.util.Map;

public final class TrackUtils {

    private TrackUtils() {
    }

    public static void report(String eventId, String... keyValues) {
        Log.d("AoeTrack", eventId + " " + Arrays.toString(keyValues));
    }

    public static void report(String eventId, Map params) {
        Log.d("AoeTrack", eventId + " " + params);
    }
}
