/*
 * Thin front for Bezier curve operations that forwards each call to the delegate given at
 * construction, passing itself along when a curve is added.
 */
package com.didi.map.alpha.maps.internal;

import com.didi.map.outer.model.BezierCurve;
import com.didi.map.outer.model.BezierCurveOption;

public class BezierCurveControl {

    public BezierCurveControl(IBezierCurveDelegate delegate) {
        this.delegate = delegate;
    }

    public BezierCurve addBezierCurve(BezierCurveOption bezierCurveOption) {
        return this.delegate.addBezierCurve(bezierCurveOption, this);
    }

    /**
     * Ids and degree pass through unchanged; no state is kept here.
     */
    public void update(String markerId, float degree) {
        this.delegate.update(markerId, degree);
    }

    public void remove(String textId) {
        this.delegate.remove(textId);
    }

    private IBezierCurveDelegate delegate;
}
