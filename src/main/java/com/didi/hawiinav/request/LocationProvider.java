package com.didi.hawiinav.request;

import com.didi.hawiinav.location.LocationListener;
import com.didi.map.location.LocationResult;

/**
 * Where the navigation engine gets its locations: the latest one, the current speed, and a
 * listener told of each new one.
 */
public interface LocationProvider {
    /**
     * Takes a LocationListener, not a LocationObserver; the two interfaces are separate types.
     */
    void setLocationObserver(LocationListener observer);

    void removeLocationObserver(LocationListener observer);

    double getSpeed();

    LocationResult getLocationResult();
}
