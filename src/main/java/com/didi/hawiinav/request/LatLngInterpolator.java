/*
 * Blends two coordinates component by component.
 */
package com.didi.hawiinav.request;

import com.didi.map.outer.model.LatLng;

/**
 * Linearly interpolates between two {@link LatLng} points.
 */
public final class LatLngInterpolator
{
    /**
     * Fraction 0 gives from and 1 gives to; 0.5 between (0,0) and (2,4) gives (1,2). Both points
     * must be non-null.
     */
    public LatLng interpolate(float fraction, LatLng from, LatLng to) {
        double lat = (to.latitude - from.latitude) * fraction + from.latitude;
        double lng = (to.longitude - from.longitude) * fraction + from.longitude;
        return new LatLng(lat, lng);
    }
}
