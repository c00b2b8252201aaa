/*
 * Converts between screen points and LatLng coordinates and reports map scale by forwarding each
 * call to an IProjectionDelegate. When no delegate is set, it returns null or 0.0 instead of
 * failing.
 */
package com.didi.map.outer.map;

import android.graphics.Point;

import com.didi.map.alpha.maps.internal.IProjectionDelegate;
import com.didi.map.outer.model.LatLng;

public final class Projection {
    private IProjectionDelegate delegate;

    public Projection(IProjectionDelegate delegate) {
        this.delegate = delegate;
    }

    public LatLng fromScreenLocation(Point point) {
        // Reading the field into a local once means the null check and the call both use the same
        // delegate reference.
        IProjectionDelegate delegate = this.delegate;
        if (delegate == null) {
            return null;
        }
        return delegate.fromScreenLocation(point);
    }

    public Point toScreenLocation(LatLng latLng) {
        IProjectionDelegate delegate = this.delegate;
        if (delegate == null) {
            return null;
        }
        return delegate.toScreenLocation(latLng);
    }

    public double metersPerPixel(double level) {
        IProjectionDelegate delegate = this.delegate;
        if (delegate == null) {
            // Callers must treat 0.0 as a missing projection and not as a real scale.
            return 0.0d;
        }
        return delegate.metersPerPixel(level);
    }
}
