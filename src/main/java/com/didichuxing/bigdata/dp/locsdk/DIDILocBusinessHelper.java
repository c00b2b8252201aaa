package com.didichuxing.bigdata.dp.locsdk;

import com.didichuxing.bigdata.dp.locsdk.impl.v3.LocationStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * Location data for business code: the recent locations the SDK handed out.
 */
public class DIDILocBusinessHelper {
    private static volatile DIDILocBusinessHelper sInstance;

    /**
     * Double-checked locking. sInstance is volatile so another thread can't see a half-built
     * helper.
     */
    public static DIDILocBusinessHelper getInstance() {
        if (sInstance == null) {
            synchronized (DIDILocBusinessHelper.class) {
                if (sInstance == null) {
                    sInstance = new DIDILocBusinessHelper();
                }
            }
        }
        return sInstance;
    }

    private DIDILocBusinessHelper() {
    }

    /** Up to n of the last locations, newest first (empty before any fix). */
    public List<DIDILocation> getRecentLocations(int n) {
        return LocationStorage.getInstance().getRecentLocations(n);
    }

    /** Up to n of the last locations whose provider is GPS, newest first. */
    public List<DIDILocation> getRecentGPSLocations(int n) {
        List<DIDILocation> ret = new ArrayList<>();
        // Reads every stored location because GPS fixes may lie among network ones, and stops once
        // n are found. For n <= 0 the result is empty.
        for (DIDILocation location : LocationStorage.getInstance().getRecentLocations(Integer.MAX_VALUE)) {
            if (ret.size() >= n) {
                break;
            }
            // Only provider "gps" counts. FLP providers such as "didi_flp_gps" are left out.
            if (DIDILocation.SOURCE_GPS.equals(location.getProvider())) {
                ret.add(location);
            }
        }
        return ret;
    }
}
