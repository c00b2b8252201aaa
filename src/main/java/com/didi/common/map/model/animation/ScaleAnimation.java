/*
 * A scale change given as start and end factors per axis, fixed at construction and tagged SCALE.
 */
package com.didi.common.map.model.animation;

public class ScaleAnimation extends Animation {

    private final float mFromX;
    private final float mToX;
    private final float mFromY;
    private final float mToY;

    /**
     * Arguments run fromX, toX, fromY, toY, so the x pair comes before the y pair.
     */
    public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
        mType = AnimationType.SCALE;
        mFromX = fromX;
        mToX = toX;
        mFromY = fromY;
        mToY = toY;
    }

    public float getFromX() {
        return mFromX;
    }

    public float getToX() {
        return mToX;
    }

    public float getFromY() {
        return mFromY;
    }

    public float getToY() {
        return mToY;
    }
}
