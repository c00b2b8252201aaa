/*
 * Draws one filled circle at a point on the map and keeps a handle to it so it can be removed
 * later. show always removes the previous circle first, so each instance has at most one circle on
 * the map. showTransientCircles adds a delayed hide on the main thread after period milliseconds,
 * and isShow reports whether a circle is currently held.
 */
package com.didi.sdk.map.common.base.recommend.entity;

import android.content.Context;
import android.graphics.Color;

import com.didi.common.map.Map;
import com.didi.common.map.model.Circle;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.common.base.util.ZIndexUtil;

/**
 * The circle drawn around a recommended point: a lasting one (show/hide) or a transient one that
 * removes itself after its period.
 */
public class CommonPoiSensingCircles {
    /**
     * The default transient period, in milliseconds.
     */
    public static final int TIME_TRANSIEN_PERIOD = 1000;
    private static final int DEFAULT_RADIUS = 24;

    private final Map map;
    private final int color;
    private final int period;
    private final int radius;
    private Circle circle;

    public CommonPoiSensingCircles(Context context, Map map) {
        this(context, map, 0, TIME_TRANSIEN_PERIOD, DEFAULT_RADIUS);
    }

    public CommonPoiSensingCircles(Context context, Map map, int colorRes, int period, int radius) {
        this.map = map;
        // A colour resource is used only when it is non-zero and a context is given. Otherwise a
        // translucent fallback colour is used.
        this.color = colorRes != 0 && context != null ? context.getResources().getColor(colorRes) : Color.argb(0x33, 0x3D, 0x7E, 0xFF);
        this.period = period;
        this.radius = radius;
    }

    public void show(LatLng latLng) {
        hide();
        if (map == null || latLng == null) {
            return;
        }
        CircleOptions options = new CircleOptions().center(latLng).radius(radius).fillColor(color)
                .strokeColor(color).strokeWidth(0);
        // Layer 5 of ZIndexUtil, which is z-index 100 + 5 = 105.
        options.zIndex(ZIndexUtil.getZIndex(5));
        circle = map.addCircle(options);
    }

    public void showTransientCircles(LatLng latLng) {
        show(latLng);
        if (circle != null) {
            // Posted only when a circle was drawn. The main looper runs hide after period ms,
            // which is 1000 by default.
            new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(this::hide, period);
        }
    }

    public boolean isShow() {
        return circle != null;
    }

    public void hide() {
        if (circle != null && map != null) {
            map.remove(circle);
        }
        // Cleared even when there is no map, so isShow turns false.
        circle = null;
    }
}
