/*
 * A logic-free mutable holder for the engine's lon, lat and altitude, their accuracies and
 * sources, a confidence value, and TCN speed and yaw with their confidences.
 */
package com.didi.vdr.entity;

/**
 * Position of the dead-reckoning engine.
 */
public class VDRPosition {
    public double mLon;
    public double mLat;
    public double mAltitude;
    public float mHorizontalAccuracy;
    public float mVerticalAccuracy;
    public int mLonLatSrc;
    public int mAltitudeSrc;
    public float mConfidence4Use;
    public float mTCNSpeed;
    public float mTCNSpeedConfidence;
    public float mTCNYaw;
    public float mTCNYawConfidence;
}
