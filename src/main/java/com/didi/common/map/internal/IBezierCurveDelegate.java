/*
 * Handle to a drawn Bezier curve: update takes a float ratio and remove is the other call, each
 * declaring MapNotExistApiException.
 */
package com.didi.common.map.internal;

import com.didi.common.map.model.throwable.MapNotExistApiException;

public interface IBezierCurveDelegate {

    void update(float animateRatio) throws MapNotExistApiException;

    void remove() throws MapNotExistApiException;
}
