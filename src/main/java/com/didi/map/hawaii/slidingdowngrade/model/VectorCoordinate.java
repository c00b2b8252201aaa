/*
 * Holds one position report as an immutable value: the four fields are final and set only by the
 * constructor. A coordinate can therefore sit in a list and in a SlidingMeta without either
 * changing it.
 */
package com.didi.map.hawaii.slidingdowngrade.model;

/**
 * One reported position of a driver: latitude, longitude, heading and time.
 */
public class VectorCoordinate {
    private final double lat;
    private final double lng;
    private final float angle;
    private final long timeStamp;

    /**
     * No range checks: latitude, longitude, heading and time are stored exactly as given.
     */
    public VectorCoordinate(double lat, double lng, float angle, long timeStamp) {
        this.lat = lat;
        this.lng = lng;
        this.angle = angle;
        this.timeStamp = timeStamp;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public float getAngle() {
        return angle;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
