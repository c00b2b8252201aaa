package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.location.Location;
import android.os.SystemClock;

/**
 * A GPS fix received from a Bluetooth device (e.g. a car unit), with the phone's elapsed time
 * when it came and its source byte.
 */
public class BluetoothLocation {
    private final Location location;
    private final long localElapsedRealtime;
    private final byte source;

    public BluetoothLocation(Location location, byte source) {
        this.location = location;
        this.source = source;
        // Arrival time on the elapsed clock, so it stays comparable when the wall clock is
        // changed.
        this.localElapsedRealtime = SystemClock.elapsedRealtime();
    }

    public Location toLocation() {
        // Returns a copy, so callers can change it without touching this fix.
        return new Location(location);
    }

    public long getLocalElapsedRealtime() {
        return localElapsedRealtime;
    }

    public byte getSource() {
        return source;
    }
}
