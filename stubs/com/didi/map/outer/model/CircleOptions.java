/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.outer.model;

public final class CircleOptions {
    private LatLng center;
    private double radius;
    private float strokeWidth = 1;
    private int strokeColor = 0xff000000;
    private int fillColor;
    private float zIndex;
    private boolean visible = true;

    public CircleOptions center(LatLng center) { this.center = center; return this; }
    public LatLng getCenter() { return center; }
    public CircleOptions radius(double radius) { this.radius = radius; return this; }
    public double getRadius() { return radius; }
    public CircleOptions strokeWidth(float w) { strokeWidth = w; return this; }
    public float getStrokeWidth() { return strokeWidth; }
    public CircleOptions strokeColor(int c) { strokeColor = c; return this; }
    public int getStrokeColor() { return strokeColor; }
    public CircleOptions fillColor(int c) { fillColor = c; return this; }
    public int getFillColor() { return fillColor; }
    public CircleOptions zIndex(float z) { zIndex = z; return this; }
    public float getZIndex() { return zIndex; }
    public CircleOptions visible(boolean v) { visible = v; return this; }
    public boolean isVisible() { return visible; }
}
