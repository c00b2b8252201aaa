package com.didi.flp.v2;

import android.location.Location;
import android.os.Bundle;

/**
 * Where a GPS fix came from, read from its extras ("didi_gps_source": 0 system, 11 Bluetooth
 * absolute, 12 Bluetooth relative, 13 VDR, 14 ESKF).
 */
public class LocUtils {
    public static final String KEY_GPS_SOURCE = "didi_gps_source";

    /**
     * Returns whatever source value the extras hold, not only the Bluetooth ones.
     */
    public static int getBluetoothLocationSource(Location location) {
        if (location == null) {
            return 0;
        }
        Bundle extras = location.getExtras();
        // Missing extras or key give 0, the same as the system source.
        return extras == null ? 0 : extras.getInt(KEY_GPS_SOURCE, 0);
    }

    public static boolean isBluetoothLocation(Location location) {
        int source = getBluetoothLocationSource(location);
        // Only 11 and 12 count; VDR (13) and ESKF (14) do not.
        return source == 11 || source == 12;
    }
}
