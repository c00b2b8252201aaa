/*
 * Connects a LocationProvider to one LocationObserver: start stores the observer and registers
 * this object with the provider, onLocationChanged forwards accepted results, and stop unregisters
 * and sets a flag that makes later callbacks be ignored. It also supplies a starting location for
 * a route, either the provider's latest result or one built from the route's first points.
 */
package com.didi.hawiinav.request;

import com.didi.hawaii.log.HWLog;
import com.didi.hawiinav.location.LocationListener;
import com.didi.hawiinav.route.data.Route;
import com.didi.map.common.utils.TransformUtil;
import com.didi.map.location.LocationResult;
import com.didi.map.outer.model.LatLng;

public class LocationProducer implements LocationListener {
    private LocationProvider provider;
    private LocationObserver observer;

    private boolean exited = false;

    private LocationResult cachedLocation;

    public LocationProducer(LocationProvider provider) {
        this.provider = provider;
    }

    /**
     * Calling start again replaces the observer and clears the exit flag.
     */
    public synchronized void start(LocationObserver observer) {
        this.observer = observer;
        this.exited = false;

        if (provider != null) {
            provider.setLocationObserver(this);
        }
    }

    public synchronized void stop() {
        this.exited = true;
        this.observer = null;

        if (provider != null) {
            provider.removeLocationObserver(this);
        }
    }

    public LocationProvider getProvider() {
        return provider;
    }

    /**
     * Routes with fewer than two points give null; otherwise the provider's latest result is used,
     * and a location is built from the route only when the provider has none.
     */
    public LocationResult getLocationForRoute(Route avoidTrafficRoute) {
        if (avoidTrafficRoute == null || avoidTrafficRoute.points.size() < 2) {
            return null;
        }

        LocationResult latestLocation = this.provider.getLocationResult();
        if (latestLocation != null) {
            HWLog.d(1, "LocProducer", "getLatestLocation=" + latestLocation);
            return latestLocation;
        }

        LocationResult firstPointLocation = buildFirstPointLocation(avoidTrafficRoute);
        HWLog.d(1, "LocProducer", "getFirstPoint=" + firstPointLocation);
        return firstPointLocation;
    }

    /**
     * Places the fix at the first route point, heading toward the first later non-null point with
     * different coordinates; speed comes from the provider, or 0 without one.
     */
    private LocationResult buildFirstPointLocation(Route route) {
        LatLng point = route.points.size() > 0 ? route.points.get(0) : null;
        if (point == null) {
            return null;
        }

        LocationResult locationResult = new LocationResult();
        locationResult.latitude = point.latitude;
        locationResult.longitude = point.longitude;

        LatLng direction = null;
        if (route.points.size() >= 2) {
            for (int i = 1; i < route.points.size(); i ++) {
                LatLng p = route.points.get(i);
                if (p != null &&
                        (point.latitude != p.latitude || point.longitude != p.longitude) ) {
                    direction = p;
                    break;
                }
            }
        }
        float bearing = direction != null ? TransformUtil.getDirection(point, direction) : 0;
        // A bearing of exactly 0, including the case with no distinct later point, is stored as
        // 360.
        locationResult.direction = bearing == 0 ? 360 : bearing;
        locationResult.speed = this.provider == null ? 0 : (float) this.provider.getSpeed();

        return locationResult;
    }


    @Override
    public void onLocationChanged(LocationResult location) {
        // Results that arrive after stop, and null results, are logged and ignored.
        if (exited || location == null) {
            HWLog.i("hw", "mExit || location == null");
            return;
        }

        // Only results whose status is 2 are cached and forwarded; all others are dropped without
        // logging.
        if (location.status == 2) {
            if (cachedLocation == null) {
                cachedLocation = new LocationResult();
            }
            // cachedLocation is allocated once and then refreshed through setLocation for each
            // accepted result.
            cachedLocation.setLocation(location);
            if (observer != null) {
                observer.onLocationReceived(location);
            } else {
                HWLog.i("hw", "mObserver == null");
            }
        }
    }
}
