/*
 * Base for marker animations: it holds the duration and interpolator that every kind shares, and
 * each subclass constructor sets mType to its own kind, so getType tells which subclass a value
 * is.
 */
package com.didi.common.map.model.animation;

import android.view.animation.Interpolator;

/**
 * A marker animation the vendor runs: its kind, duration and interpolator.
 */
public abstract class Animation {

    public enum AnimationType {
        ALPHA,
        SCALE,
        TRANSLATE,
        ROTATE,
        EMERGE,
        SET
    }

    /**
     * Null until a subclass constructor sets it; duration starts at 0 and the interpolator at
     * null.
     */
    protected AnimationType mType;
    private long mDuration;
    private Interpolator mInterpolator;

    public AnimationType getType() {
        return mType;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public Interpolator getInterpolator() {
        return mInterpolator;
    }
}
