/*
 * Map element wrapper that forwards curve updates to an IBezierCurveDelegate and keeps the
 * BezierCurveOption it was built with. update skips the call when the delegate is null and passes
 * any MapNotExistApiException to MapExceptionHandler instead of rethrowing it.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IBezierCurveDelegate;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.throwable.MapNotExistApiException;

public class BezierCurve implements IMapElement {

    private IBezierCurveDelegate bezierCurveDelegate;
    /**
     * Stored by the constructor; no method in this class reads it.
     */
    private BezierCurveOption bezierCurveOption;

    public BezierCurve(IBezierCurveDelegate bezierCurveDelegate, BezierCurveOption bezierCurveOption) {
        this.bezierCurveDelegate = bezierCurveDelegate;
        this.bezierCurveOption = bezierCurveOption;
    }

    /**
     * Passes value to the delegate unchanged.
     */
    public void update(float value) {
        if (bezierCurveDelegate != null) {
            try {
                bezierCurveDelegate.update(value);
            } catch (MapNotExistApiException e) {
                MapExceptionHandler.printMapNotExistApiException(e);
            }
        }
    }

    /**
     * Returns null, so callers get no backend object from this element.
     */
    @Override
    public Object getElement() {
        return null;
    }

    /**
     * Empty body, so visibility requests have no effect here.
     */
    @Override
    public void setVisible(boolean visible) {

    }
}
