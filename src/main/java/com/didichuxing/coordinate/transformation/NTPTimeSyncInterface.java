package com.didichuxing.coordinate.transformation;

/**
 * Source of network-synchronised time for {@link GCJ02Transform}.
 */
public interface NTPTimeSyncInterface {
    /**
     * Expected in Unix milliseconds, like System.currentTimeMillis.
     */
    long getNTPCurrentTimeMillis();
}
