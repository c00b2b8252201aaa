/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.outer.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private int color = 0xff000000;
    private float width = 10;
    private float zIndex;
    private boolean visible = true;
    private int lineType;
    private boolean arrow;

    public PolylineOptions add(LatLng point) { points.add(point); return this; }
    public PolylineOptions add(LatLng... pts) { for (LatLng p : pts) points.add(p); return this; }
    public PolylineOptions addAll(Iterable<LatLng> pts) { if (pts != null) for (LatLng p : pts) points.add(p); return this; }
    public PolylineOptions setPoints(List<LatLng> pts) { points.clear(); return addAll(pts); }
    public List<LatLng> getPoints() { return points; }
    public PolylineOptions color(int color) { this.color = color; return this; }
    public int getColor() { return color; }
    public PolylineOptions width(float width) { this.width = width; return this; }
    public float getWidth() { return width; }
    public PolylineOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }
    public float getZIndex() { return zIndex; }
    public PolylineOptions visible(boolean visible) { this.visible = visible; return this; }
    public boolean isVisible() { return visible; }
    private final List<LatLng> newPoints = new ArrayList<>();
    private final java.util.Map<Integer, Integer> originalToNewIndex = new java.util.HashMap<>();
    private int[] colors;
    private int[] colorIndexes;

    /** The points after the traffic colour breaks are inserted, filled by the caller. */
    public List<LatLng> getNewPoints() { return newPoints; }
    public java.util.Map<Integer, Integer> getOriginalToNewIndexMap() { return originalToNewIndex; }
    public void setColors(int[] colors, int[] indexes) { this.colors = colors; this.colorIndexes = indexes; }
    public int[] getColors() { return colors; }
    public int[] getColorIndexes() { return colorIndexes; }

    /** The engine's colour code for a traffic status: the status value itself, 0 for none. */
    public int convertColors(Integer status) { return status == null ? 0 : status; }

    public PolylineOptions lineType(int lineType) { this.lineType = lineType; return this; }
    public int getLineType() { return lineType; }
    public PolylineOptions arrow(boolean arrow) { this.arrow = arrow; return this; }
    public boolean isArrow() { return arrow; }
}
