/*
 * Converts between common geographic coordinates and screen points using the projection taken from
 * the SDK map at construction. Each conversion turns the common value into an SDK value with
 * Converter, runs it through the SDK projection, and converts the result back with Converter.
 */
package com.didi.common.map.adapter.didiadapter;

import android.graphics.PointF;

import com.didi.common.map.adapter.didiadapter.converter.Converter;
import com.didi.common.map.internal.IProjectionDelegate;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.throwable.MapNotExistApiException;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.Projection;

public class ProjectionDelegate implements IProjectionDelegate {
    private Projection mProjection;

    /**
     * The projection is captured once. A null map leaves it null, so both conversions return null
     * and metersPerPixel returns 0.
     */
    public ProjectionDelegate(DidiMap didiMap) {
        if (didiMap != null) {
            mProjection = didiMap.getProjection();
        }
    }

    @Override
    public PointF toScreenLocation(LatLng latLng) throws MapNotExistApiException {
        if (mProjection == null) {
            return null;
        }
        return Converter.convertToPointF(mProjection
            .toScreenLocation(Converter.convertToDidiLatLng(latLng)));
    }

    @Override
    public LatLng fromScreenLocation(PointF point) throws MapNotExistApiException {
        if (mProjection == null) {
            return null;
        }
        return Converter.convertFromDidiLatLng(mProjection
            .fromScreenLocation(Converter.convertToPoint(point)));
    }

    @Override
    public double metersPerPixel(double lat) {
        if (mProjection == null) {
            return 0;
        }
        return mProjection.metersPerPixel(lat);
    }
}
