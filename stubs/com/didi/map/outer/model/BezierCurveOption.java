/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.outer.model;

public final class BezierCurveOption {
    private int color;
    private float curvature;
    private LatLng start;
    private LatLng end;
    private float width;

    public BezierCurveOption color(int color) { this.color = color; return this; }
    public int getColor() { return color; }
    public BezierCurveOption curvature(float c) { curvature = c; return this; }
    public float getCurvature() { return curvature; }
    public BezierCurveOption startLatlng(LatLng p) { start = p; return this; }
    public LatLng getStartLatlng() { return start; }
    public BezierCurveOption endLatlng(LatLng p) { end = p; return this; }
    public LatLng getEndLatlng() { return end; }
    public BezierCurveOption width(float w) { width = w; return this; }
    public float getWidth() { return width; }
}
