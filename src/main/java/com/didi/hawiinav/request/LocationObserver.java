package com.didi.hawiinav.request;

import com.didi.map.location.LocationResult;

/**
 * Receives the locations a LocationProducer passes on.
 */
public interface LocationObserver {
    /**
     * Called once for each location the producer passes on.
     */
    void onLocationReceived(LocationResult location);
}
