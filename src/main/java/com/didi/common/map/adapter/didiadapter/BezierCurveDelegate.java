/*
 * Adapts a map SDK BezierCurve to the common IBezierCurveDelegate interface by forwarding
 * animation progress and removal to the wrapped curve. When the curve is null, both calls do
 * nothing.
 */
package com.didi.common.map.adapter.didiadapter;

import com.didi.common.map.internal.IBezierCurveDelegate;
import com.didi.common.map.model.throwable.MapNotExistApiException;
import com.didi.map.outer.model.BezierCurve;

public class BezierCurveDelegate implements IBezierCurveDelegate {
    private BezierCurve mBezierCurve;

    public BezierCurveDelegate(BezierCurve bezierCurve) {
        this.mBezierCurve = bezierCurve;
    }

    @Override
    public void update(float animateRatio) throws MapNotExistApiException {
        if(mBezierCurve != null){
            mBezierCurve.update(animateRatio);
        }
    }

    @Override
    public void remove() throws MapNotExistApiException {
        if(mBezierCurve != null){
            mBezierCurve.remove();
        }
    }
}
