package com.didi.hawiinav.core.model;

/**
 * A coordinate as the route server takes it.
 */
public class CoordPoint {
    /**
     * Public and mutable. The constructor keeps both values as given, with no range check.
     */
    public double latitude;
    public double longitude;

    public CoordPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
