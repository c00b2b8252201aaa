/*
 * Converts between screen points and geographic coordinates, and reports map scale at a given
 * latitude.
 */
package com.didi.common.map.internal;

import android.graphics.PointF;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.throwable.MapNotExistApiException;

public interface IProjectionDelegate {

    /**
     * fromScreenLocation and toScreenLocation are the two directions of the same screen-to-map
     * mapping.
     */
    LatLng fromScreenLocation(PointF point) throws MapNotExistApiException;
    PointF toScreenLocation(LatLng latLng) throws MapNotExistApiException;

    /**
     * Takes a latitude because the scale can differ by latitude.
     */
    double metersPerPixel(double latitude) throws MapNotExistApiException;
}
