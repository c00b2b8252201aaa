/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.outer.map;

import com.didi.map.alpha.maps.internal.CamerParameter;
import com.didi.map.outer.model.CameraPosition;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    private static CamerParameter p(int type) {
        CamerParameter p = new CamerParameter();
        p.type = type;
        return p;
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        CamerParameter p = p(CamerParameter.NEW_CAMERA_POSITION);
        p.cameraPosition = position;
        return new CameraUpdate(p);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        CamerParameter p = p(CamerParameter.NEW_LATLNG);
        p.latLng = latLng;
        return new CameraUpdate(p);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
        CamerParameter p = p(CamerParameter.NEW_LATLNG_ZOOM);
        p.latLng = latLng;
        p.zoom = zoom;
        return new CameraUpdate(p);
    }

    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int left, int right, int top, int bottom) {
        CamerParameter p = p(CamerParameter.NEW_LATLNG_BOUNDS_RECT);
        p.bounds = bounds;
        p.left = left;
        p.right = right;
        p.top = top;
        p.bottom = bottom;
        return new CameraUpdate(p);
    }

    public static CameraUpdate zoomTo(double zoom) {
        CamerParameter p = p(CamerParameter.ZOOM_TO);
        p.zoom = zoom;
        return new CameraUpdate(p);
    }

    public static CameraUpdate zoomBy(double amount) {
        CamerParameter p = p(CamerParameter.ZOOM_BY);
        p.zoom = amount;
        return new CameraUpdate(p);
    }

    public static CameraUpdate scrollBy(float xPixel, float yPixel) {
        CamerParameter p = p(CamerParameter.SCROLL_BY);
        p.xPixel = xPixel;
        p.yPixel = yPixel;
        return new CameraUpdate(p);
    }
}
