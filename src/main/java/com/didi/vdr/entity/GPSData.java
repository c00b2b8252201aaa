/*
 * A plain mutable holder for one fix's position, motion, accuracies and satellite counts. The
 * three dilution values start at -1 until set, the two strings start empty, and snr starts null.
 */
package com.didi.vdr.entity;

import java.util.List;

/**
 * A GPS fix as the dead reckoning and the sensor trace take it.
 */
public class GPSData {
    public double mLon;
    public double mLat;
    public double mAltitude;
    public float mAccuracy;
    public float mSpeed;
    public float mBearing;
    public long mTimestamps;
    public int mHasAlmanacNumber;
    public int mHasEphemerisNumber;
    public int mSatelliteNumber;
    public int mUseInFixNumber;
    public float hdop = -1;
    public float pdop = -1;
    public float vdop = -1;
    public List<Float> snr;
    public String mSatelliteInfos = "";
    public String mOrderId = "";
    public int mGpsSource;
    public float mVerticalAccuracyMeters;
    public float mSpeedAccuracyMetersPerSecond;
    public float mBearingAccuracyDegrees;
}
