package com.didi.map.hawaii.slidingdowngrade.anim;

import com.didi.map.hawaii.slidingdowngrade.model.VectorCoordinate;

/**
 * One step of a slide: the position to reach, whether the car turns, its heading, and the
 * step's time in milliseconds.
 */
public class SlidingMeta {
    public final VectorCoordinate coordinate;
    public final boolean isRotate;
    /**
     * The downgraded animator reads angle only when isRotate is true.
     */
    public final float angle;
    /**
     * An int of milliseconds, so at most 2,147,483,647 ms, about 24.8 days.
     */
    public final int slidingTime;

    public SlidingMeta(VectorCoordinate coordinate, boolean isRotate, float angle, int slidingTime) {
        this.coordinate = coordinate;
        this.isRotate = isRotate;
        this.angle = angle;
        this.slidingTime = slidingTime;
    }
}
