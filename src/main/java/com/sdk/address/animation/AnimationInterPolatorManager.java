/*
 * Single shared holder of a decelerating cubic Bezier interpolator. It is created once with the
 * class, and every caller receives the same Interpolator instance.
 */
package com.sdk.address.animation;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * Shared interpolators of the address pages' show animations.
 */
public class AnimationInterPolatorManager {

    private static final AnimationInterPolatorManager INSTANCE = new AnimationInterPolatorManager();

    /**
     * Control points (0, 0) and (0.2, 1): the motion starts fast and eases into the end.
     */
    private final Interpolator decelerateBezierInterpolator = new PathInterpolator(0.0f, 0.0f, 0.2f, 1.0f);

    private AnimationInterPolatorManager() {
    }

    public static AnimationInterPolatorManager getInstance() {
        return INSTANCE;
    }

    public Interpolator getDecelerateBezierInterpolator() {
        return decelerateBezierInterpolator;
    }
}
