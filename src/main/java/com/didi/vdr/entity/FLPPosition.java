/*
 * Holds one fused position with its time, accuracy, bearing and coordinate type. The constructor
 * sets every field except the strategy version, which stays 0 until setFlpStrategyVersion is
 * called; setTimestamp replaces the time afterwards.
 */
package com.didi.vdr.entity;

/**
 * A fused-provider output handed back to the dead reckoning.
 */
public class FLPPosition {
    public double mLon;
    public double mLat;
    public long mTimestamp;
    public float mAccuracy;
    public float mBearing;
    public int mCoordinateType;
    public int mFlpStrategyVersion;

    public FLPPosition(double lon, double lat, long timestamp, float accuracy, float bearing, int coordinateType) {
        mLon = lon;
        mLat = lat;
        mTimestamp = timestamp;
        mAccuracy = accuracy;
        mBearing = bearing;
        mCoordinateType = coordinateType;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public void setFlpStrategyVersion(int version) {
        mFlpStrategyVersion = version;
    }
}
