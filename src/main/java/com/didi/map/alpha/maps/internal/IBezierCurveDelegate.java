/*
 * Operations a BezierCurveControl forwards to: adding a curve from options with the calling
 * control, then updating by id or removing by id.
 */
package com.didi.map.alpha.maps.internal;

import com.didi.map.outer.model.BezierCurve;
import com.didi.map.outer.model.BezierCurveOption;

public interface IBezierCurveDelegate {

    BezierCurve addBezierCurve(BezierCurveOption bezierCurveOption, BezierCurveControl bezierCurveControl);

    void update(String markerId, float degree);

    void remove(String markerId);
}
