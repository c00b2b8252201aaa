package com.didi.sdk.map.mappoiselect.model;

/**
 * The user's location as the departure pins keep it (copied field by field from a location fix).
 */
public class Location {
    public double longtitude;
    public double latitude;
    public float accuracy;
    public double altitude;
    public long time;
    public String provider;
    public float bearing;
    public float speed;
    /**
     * This is an int here, while DepartureLatLngInfo keeps its coordinate type as a string such as
     * "gcj02".
     */
    public int coordinateType;
}
