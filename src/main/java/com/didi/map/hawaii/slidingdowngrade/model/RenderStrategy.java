package com.didi.map.hawaii.slidingdowngrade.model;

/**
 * How new positions are shown: SLIDE moves the car through each of them, SKIP jumps to the last.
 */
public enum RenderStrategy {
    /**
     * The default of RenderParams.
     */
    SLIDE,
    SKIP
}
