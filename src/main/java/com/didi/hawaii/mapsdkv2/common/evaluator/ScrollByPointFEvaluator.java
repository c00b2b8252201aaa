/*
 * Turns an animator's fraction into movement since the previous call, subtracting the offset
 * stored in mLastPointF, which persists across calls.
 */
package com.didi.hawaii.mapsdkv2.common.evaluator;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * Returns the offset moved since the previous evaluation rather than the absolute position.
 */
public class ScrollByPointFEvaluator implements TypeEvaluator<PointF> {

    private PointF mLastPointF;
    private PointF mPoint;

    public ScrollByPointFEvaluator() {
        mLastPointF = new PointF();
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        float targetX = fraction * (endValue.x - startValue.x);
        float targetY = fraction * (endValue.y - startValue.y);

        // For start (0,0) and end (100,0), fraction 0.3 yields dx 30, then fraction 0.5 yields dx
        // 20.
        float dx = targetX - mLastPointF.x;
        float dy = targetY - mLastPointF.y;
        // The same PointF is returned by every call after the first.
        if (mPoint != null) {
            mPoint.set(dx, dy);
        }
        else {
            mPoint = new PointF(dx, dy);
        }
        mLastPointF.set(targetX, targetY);
        return mPoint;
    }
}
