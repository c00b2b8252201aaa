package com.didi.vdr.entity;

/**
 * Speed (m/s) of the dead-reckoning engine.
 */
public class Speed {
    public float mSpeed;
    /**
     * mConfidence goes with mSpeed, and mSrc tells which source produced it.
     */
    public float mConfidence;
    public int mSrc;
}
