/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.outer.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {
    private final List<LatLng> points = new ArrayList<>();
    private int fillColor;
    private int strokeColor = 0xff000000;
    private float strokeWidth = 1;
    private float zIndex;
    private boolean visible = true;

    public PolygonOptions add(LatLng point) { points.add(point); return this; }
    public PolygonOptions add(LatLng... pts) { for (LatLng p : pts) points.add(p); return this; }
    public PolygonOptions addAll(Iterable<LatLng> pts) { if (pts != null) for (LatLng p : pts) points.add(p); return this; }
    public List<LatLng> getPoints() { return points; }
    public PolygonOptions fillColor(int color) { fillColor = color; return this; }
    public int getFillColor() { return fillColor; }
    public PolygonOptions strokeColor(int color) { strokeColor = color; return this; }
    public int getStrokeColor() { return strokeColor; }
    public PolygonOptions strokeWidth(float width) { strokeWidth = width; return this; }
    public float getStrokeWidth() { return strokeWidth; }
    public PolygonOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }
    public float getZIndex() { return zIndex; }
    public PolygonOptions visible(boolean visible) { this.visible = visible; return this; }
    public boolean isVisible() { return visible; }
}
