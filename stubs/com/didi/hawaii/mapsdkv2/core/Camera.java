/* Stand-in for the native map engine (com.didi.hawaii.mapsdkv2): keeps what callers set and read back, draws nothing. */
package com.didi.hawaii.mapsdkv2.core;

import com.didi.map.outer.model.LatLng;

public final class Camera {
    private LatLng center;
    private float scale;
    private float rotate;
    private float skew;

    public Camera(LatLng center, float scale, float rotate, float skew) {
        set(center, scale, rotate, skew);
    }

    public void set(LatLng center, float scale, float rotate, float skew) {
        this.center = center;
        this.scale = scale;
        this.rotate = rotate;
        this.skew = skew;
    }

    public LatLng getCenter() { return center; }
    public float getScale() { return scale; }
    public float getRotate() { return rotate; }
    public float getSkew() { return skew; }
}
