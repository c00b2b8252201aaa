package com.didi.common.navigation.data;

/**
 * A location fix as the navigation host hands it over.
 */
public class GpsLocation {
    public double latitude;
    public double longitude;
    public double altitude;
    public float accuracy;
    public float direction;
    public float velocity;
    public long time;
    public long localTime;
    /**
     * provider starts non-null; every numeric field starts at 0 until the host fills it.
     */
    public String provider = "";
}
