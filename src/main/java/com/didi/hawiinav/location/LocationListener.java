package com.didi.hawiinav.location;

import com.didi.map.location.LocationResult;

/**
 * Told each new location of a location provider.
 */
public interface LocationListener {
    /**
     * One call per location the provider reports; this interface fixes no thread.
     */
    void onLocationChanged(LocationResult location);
}
