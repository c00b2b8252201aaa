/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.alpha.maps.internal;

import android.graphics.Point;

import com.didi.map.outer.model.LatLng;

public interface IProjectionDelegate {
    LatLng fromScreenLocation(Point point);

    Point toScreenLocation(LatLng latLng);

    double metersPerPixel(double latitude);
}
