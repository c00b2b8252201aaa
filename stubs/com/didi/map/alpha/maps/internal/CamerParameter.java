/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.alpha.maps.internal;

import com.didi.map.outer.model.CameraPosition;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.LatLngBounds;

/** What a vendor CameraUpdate asks for. */
public final class CamerParameter {
    public static final int NEW_CAMERA_POSITION = 0;
    public static final int NEW_LATLNG = 1;
    public static final int NEW_LATLNG_ZOOM = 2;
    public static final int NEW_LATLNG_BOUNDS_RECT = 3;
    public static final int ZOOM_TO = 4;
    public static final int ZOOM_BY = 5;
    public static final int SCROLL_BY = 6;

    public int type;
    public CameraPosition cameraPosition;
    public LatLng latLng;
    public double zoom;
    public LatLngBounds bounds;
    public int left;
    public int right;
    public int top;
    public int bottom;
    public float xPixel;
    public float yPixel;
}
