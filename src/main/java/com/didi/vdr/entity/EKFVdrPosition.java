package com.didi.vdr.entity;

/**
 * Position of the EKF of the dead-reckoning engine, with the GPS accuracy it used.
 */
public class EKFVdrPosition {
    /**
     * These fields carry no coordinate-type field, unlike FLPPosition.
     */
    public double mLon;
    public double mLat;
    public float mGpsAccuracy;
}
