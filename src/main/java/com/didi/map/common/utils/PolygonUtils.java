package com.didi.map.common.utils;

import com.didi.map.outer.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolygonUtils {

    private static final double EARTH_RADIUS = 6378137.0;
    private static final int CIRCLE_POINTS = 72;

    private PolygonUtils() {
    }

    /**
     * The points of a closed ring approximating a circle of radiusMeters around centre, one every
     * 5 degrees; null for a null centre.
     */
    public static List<LatLng> generateCirclePoints(LatLng centre, float radiusMeters) {
        if (centre == null) {
            return null;
        }
        List<LatLng> points = new ArrayList<>(CIRCLE_POINTS);
        // Metres to degrees of latitude on a sphere of radius 6378137 m; e.g. 1000 m is about
        // 0.009 degrees.
        double dLat = Math.toDegrees(radiusMeters / EARTH_RADIUS);
        // A degree of longitude shrinks with the cosine of the latitude, so the longitude step is
        // widened to keep the ring round.
        double dLng = dLat / Math.cos(Math.toRadians(centre.latitude));
        // 72 points; the first is not repeated at the end.
        for (int i = 0; i < CIRCLE_POINTS; i++) {
            double angle = 2 * Math.PI * i / CIRCLE_POINTS;
            points.add(new LatLng(centre.latitude + dLat * Math.sin(angle), centre.longitude + dLng * Math.cos(angle)));
        }
        return points;
    }
}
