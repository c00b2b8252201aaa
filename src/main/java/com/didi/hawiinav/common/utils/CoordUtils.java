package com.didi.hawiinav.common.utils;

import android.graphics.Point;

import com.didi.hawiinav.core.model.CoordPoint;
import com.didi.map.outer.model.LatLng;

/**
 * Moves coordinates between the map's LatLng, the server's CoordPoint, the engine's
 * longitude-first pairs (all in degrees) and query points in millionths of a degree.
 */
public class CoordUtils {
    public static CoordPoint toCoordPoint(LatLng latLng) {
        return new CoordPoint(latLng.latitude, latLng.longitude);
    }

    /**
     * The point in whole millionths of a degree: x is the longitude, y the latitude.
     */
    public static Point toGeoPoint(LatLng latLng) {
        return new Point((int) Math.round(latLng.longitude * 1e6), (int) Math.round(latLng.latitude * 1e6));
    }

    public static LatLng toLatLng(double lng, double lat) {
        return new LatLng(lat, lng);
    }
}
