package com.didi.vdr.entity;

/**
 * Attitude of the car (and of the phone, from the gyroscope) from the dead-reckoning engine.
 */
public class CarAttitude {
    public float mYaw;
    public float mPitch;
    public float mRoll;
    public float mYawConfidence;
    public float mPitchConfidence;
    public float mRollConfidence;
    public int mYawSrc;
    public int mPitchSrc;
    public int mRollSrc;
    public float mYawVDR;
    public float mYawVDRConfidence;
    /**
     * The mGyroscope fields hold the phone's own attitude, kept apart from the car's.
     */
    public float mGyroscopeYaw;
    public float mGyroscopePitch;
    public float mGyroscopeRoll;
    public float mGyroscopeYawConfidence;
    public float mGyroscopePitchConfidence;
    public float mGyroscopeRollConfidence;
}
