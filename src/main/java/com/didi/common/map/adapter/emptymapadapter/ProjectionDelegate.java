/*
 * Implements a projection with no map behind it. Every coordinate conversion lands on the origin
 * and the scale is zero, whatever the input.
 */
package com.didi.common.map.adapter.emptymapadapter;

import android.content.Context;
import android.graphics.PointF;

import com.didi.common.map.internal.IProjectionDelegate;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.throwable.MapNotExistApiException;

public class ProjectionDelegate implements IProjectionDelegate {

    public ProjectionDelegate(String mapType, Context context) {
    }

    @Override
    public PointF toScreenLocation(LatLng latLng) throws MapNotExistApiException {
        return new PointF(0f, 0f);
    }

    @Override
    public LatLng fromScreenLocation(PointF point) throws MapNotExistApiException {
        return new LatLng(0,0);
    }

    /**
     * Returns 0 for any latitude, so a caller that divides a distance by it gets a non-finite
     * double; for example, 100.0 / 0.0 gives Infinity.
     */
    @Override
    public double metersPerPixel(double latitude) throws MapNotExistApiException {
        return 0d;
    }
}
