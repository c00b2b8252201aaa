/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.outer.model;

import android.graphics.Rect;
import android.graphics.RectF;

import com.didi.map.outer.map.DidiMap;

public final class Circle implements IMapElement {
    private final String id;
    private CircleOptions options;
    private final DidiMap map;

    public Circle(String id, CircleOptions options, DidiMap map) {
        this.id = id;
        this.options = options == null ? new CircleOptions() : options;
        this.map = map;
    }

    public String getId() { return id; }
    public CircleOptions getOptions() { return options; }
    public void setOptions(CircleOptions options) { if (options != null) this.options = options; }
    public void setCenter(LatLng center) { options.center(center); }
    public LatLng getCenter() { return options.getCenter(); }
    public void setRadius(double radius) { options.radius(radius); }
    public double getRadius() { return options.getRadius(); }
    public void setStrokeWidth(float w) { options.strokeWidth(w); }
    public void setStrokeColor(int c) { options.strokeColor(c); }
    public void setFillColor(int c) { options.fillColor(c); }
    public void setVisible(boolean v) { options.visible(v); }
    public boolean isVisible() { return options.isVisible(); }

    public void remove() {
        if (map != null) {
            map.removeElement(id);
        }
    }

    @Override
    public Rect getBound() { return new Rect(); }

    @Override
    public RectF getPixel20Bound(float z, float state, float outSize) { return null; }
}
