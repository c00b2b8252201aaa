package com.didi.map.common.utils;

import com.didi.map.core.point.DoublePoint;
import com.didi.map.outer.model.LatLng;

/**
 * Coordinates to the map's world plane and back (spherical Mercator at zoom 20, 256 px tiles:
 * the plane is 2^28 units wide, x east, y south), and great-circle distance.
 */
public final class TransformUtil {

    /**
     * 2^28 = 256 px per tile times 2^20 tiles per side.
     */
    private static final double WORLD = 268435456.0;
    private static final double EARTH_RADIUS = 6378137.0;

    private TransformUtil() {
    }

    public static DoublePoint DDMapPointForCoordinate(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        // Longitude -180..180 maps linearly onto 0..WORLD; e.g. 0 degrees gives 134217728.
        double x = (latLng.longitude + 180.0) / 360.0 * WORLD;
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        // Mercator y grows southward from 0 at the top edge; the equator gives WORLD / 2.
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * WORLD;
        return new DoublePoint(x, y);
    }

    public static LatLng DDCoordinateForMapPoint(DoublePoint point) {
        if (point == null) {
            return null;
        }
        double lng = point.x / WORLD * 360.0 - 180.0;
        // Inverse of the forward projection: y 0 is the top edge, about 85.05 degrees north.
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
        // Haversine on a sphere of the equatorial radius; min(1, ...) keeps rounding from pushing
        // asin out of its domain.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** The route id a string spells, or 0 when it is empty or not a number. */
    public static long routeIdString2Long(String routeId) {
        if (routeId == null || routeId.isEmpty()) {
            return 0;
        }
        try {
            // Surrounding whitespace is trimmed; a number beyond the long range also gives 0.
            return Long.parseLong(routeId.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The bearing (degrees clockwise from north, 0..360) from one point to the other. */
    public static float getDirection(LatLng from, LatLng to) {
        if (from == null || to == null) {
            return 0;
        }
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        double deg = Math.toDegrees(Math.atan2(y, x));
        // atan2 gives -180..180; adding 360 and taking the remainder maps it onto 0..360, e.g. -90
        // becomes 270. Equal points give 0.
        return (float) ((deg + 360.0) % 360.0);
    }
}
