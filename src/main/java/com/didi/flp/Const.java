package com.didi.flp;

/**
 * Intervals (ms) of the fusion's network requests: normal and while fusing, set from the remote
 * configuration.
 */
public class Const {
    /**
     * Milliseconds: 20–60 s normally, 5–20 s while fusing. The fields are public and non-final, so
     * a change reaches every reader.
     */
    public static long mNormalMinInterval = 20 * 1000;
    public static long mNormalMaxInterval = 60 * 1000;
    public static long mFusionMinInterval = 5 * 1000;
    public static long mFusionMaxInterval = 20 * 1000;
}
