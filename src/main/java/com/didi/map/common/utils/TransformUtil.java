package com.didi.map.common.utils;

import com.didi.map.core.point.DoublePoint;
import com.didi.map.outer.model.LatLng;

/**
 * Coordinates to the map's world plane and back (spherical Mercator at zoom 20, 256 px tiles:
 * the plane is 2^28 units wide, x east, y south), and great-circle distance.
 */
public final class TransformUtil {

    private static final double WORLD = 268435456.0;
    private static final double EARTH_RADIUS = 6378137.0;

    private TransformUtil() {
    }

    public static DoublePoint DDMapPointForCoordinate(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        double x = (latLng.longitude + 180.0) / 360.0 * WORLD;
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * WORLD;
        return new DoublePoint(x, y);
    }

    public static LatLng DDCoordinateForMapPoint(DoublePoint point) {
        if (point == null) {
            return null;
        }
        double lng = point.x / WORLD * 360.0 - 180.0;
        double n = Math.PI - 2 * Math.PI * point.y / WORLD;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    /** Metres between two points. */
    public static double distanceBetween(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
