/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.outer.model;

import android.graphics.Rect;
import android.graphics.RectF;

import com.didi.map.outer.map.DidiMap;

import java.util.List;

public final class Polyline implements IMapElement {
    private final String id;
    private final PolylineOptions options;
    private final DidiMap map;

    public Polyline(String id, PolylineOptions options, DidiMap map) {
        this.id = id;
        this.options = options == null ? new PolylineOptions() : options;
        this.map = map;
    }

    public String getId() { return id; }
    public PolylineOptions getOptions() { return options; }
    public void setPoints(List<LatLng> points) { options.setPoints(points); }
    public List<LatLng> getPoints() { return options.getPoints(); }
    public void setWidth(float width) { options.width(width); }
    public float getWidth() { return options.getWidth(); }
    public void setColor(int color) { options.color(color); }
    public int getColor() { return options.getColor(); }
    public void setVisible(boolean visible) { options.visible(visible); }
    public boolean isVisible() { return options.isVisible(); }
    public void setZIndex(float zIndex) { options.zIndex(zIndex); }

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
