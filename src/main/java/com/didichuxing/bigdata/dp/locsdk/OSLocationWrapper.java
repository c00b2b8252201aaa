package com.didichuxing.bigdata.dp.locsdk;

import android.location.Location;

/**
 * A fix from Android's LocationManager (WGS-84) with the wall time it arrived.
 */
public class OSLocationWrapper {
    private final Location location;
    /**
     * Kept apart from the Location's own time, so the two values can differ.
     */
    private final long localTime;

    public OSLocationWrapper(Location location, long localTime) {
        this.location = location;
        this.localTime = localTime;
    }

    public Location getLocation() {
        return location;
    }

    public long getLocalTime() {
        return localTime;
    }
}
