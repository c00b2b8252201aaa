/*
 * Handle to a circle already on a map, through which its center, radius, stroke, fill or whole
 * option set can be changed; it extends the shared map-element handle and every setter declares
 * MapNotExistApiException.
 */
package com.didi.common.map.internal;

import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.throwable.MapNotExistApiException;

public interface ICircleDelegate extends IMapElementDelegate {

    void setCenter(LatLng center) throws MapNotExistApiException;

    void setRadius(double radius) throws MapNotExistApiException;

    void setStrokeWidth(float strokeWidth) throws MapNotExistApiException;

    void setFillColor(int fillColor) throws MapNotExistApiException;

    void setStrokeColor(int strokeColor) throws MapNotExistApiException;

    void setCircleOptions(CircleOptions options) throws MapNotExistApiException;
}
