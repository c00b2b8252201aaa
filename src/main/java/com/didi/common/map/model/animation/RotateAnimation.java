/*
 * A rotation from one angle to another about a pivot given by three coordinates. The values are
 * fixed at construction, and only the inherited duration and interpolator can change later.
 */
package com.didi.common.map.model.animation;

public class RotateAnimation extends Animation {

    private final float mFromDegree;
    private final float mToDegree;
    private final float mPivotX;
    private final float mPivotY;
    private final float mPivotZ;

    /**
     * Argument order is from, to, then pivot x, y and z; all five are stored unchanged.
     */
    public RotateAnimation(float fromDegree, float toDegree, float pivotX, float pivotY, float pivotZ) {
        mType = AnimationType.ROTATE;
        mFromDegree = fromDegree;
        mToDegree = toDegree;
        mPivotX = pivotX;
        mPivotY = pivotY;
        mPivotZ = pivotZ;
    }

    public float getFromDegree() {
        return mFromDegree;
    }

    public float getToDegree() {
        return mToDegree;
    }

    public float getPivotX() {
        return mPivotX;
    }

    public float getPivotY() {
        return mPivotY;
    }

    public float getPivotZ() {
        return mPivotZ;
    }
}
