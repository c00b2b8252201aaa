/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.outer.model;

public final class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private float anchorU = 0.5f;
    private float anchorV = 1f;
    private float rotateAngle;
    private float alpha = 1f;
    private float zIndex;
    private boolean visible = true;
    private String title;
    private String snippet;
    private boolean flat;
    private boolean draggable;
    private boolean infoWindowEnable = true;
    private boolean clockwise = true;
    private boolean avoidAnnotation;
    private boolean is3D;
    private boolean noDistanceScale;
    private int priority;

    public MarkerOptions() {
    }

    public MarkerOptions(LatLng position) {
        this.position = position;
    }

    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
    public MarkerOptions anchor(float u, float v) { anchorU = u; anchorV = v; return this; }
    public MarkerOptions rotateAngle(float angle) { rotateAngle = angle; return this; }
    public MarkerOptions alpha(float alpha) { this.alpha = alpha; return this; }
    public MarkerOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }
    public MarkerOptions visible(boolean visible) { this.visible = visible; return this; }
    public MarkerOptions title(String title) { this.title = title; return this; }
    public MarkerOptions snippet(String snippet) { this.snippet = snippet; return this; }
    public MarkerOptions flat(boolean flat) { this.flat = flat; return this; }
    public MarkerOptions draggable(boolean draggable) { this.draggable = draggable; return this; }
    public MarkerOptions infoWindowEnable(boolean enable) { infoWindowEnable = enable; return this; }
    public MarkerOptions clockwise(boolean clockwise) { this.clockwise = clockwise; return this; }
    public MarkerOptions avoidAnnocation(boolean avoid) { avoidAnnotation = avoid; return this; }
    public MarkerOptions is3D(boolean is3D) { this.is3D = is3D; return this; }
    public MarkerOptions noDistanceScale(boolean v) { noDistanceScale = v; return this; }
    public MarkerOptions priority(int priority) { this.priority = priority; return this; }

    public LatLng getPosition() { return position; }
    public BitmapDescriptor getIcon() { return icon; }
    public float getAnchorU() { return anchorU; }
    public float getAnchorV() { return anchorV; }
    public float getRotateAngle() { return rotateAngle; }
    public float getAlpha() { return alpha; }
    public float getZIndex() { return zIndex; }
    public boolean isVisible() { return visible; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public boolean isFlat() { return flat; }
    public boolean isDraggable() { return draggable; }
    public boolean isInfoWindowEnable() { return infoWindowEnable; }
    public boolean isClockwise() { return clockwise; }
    public boolean isAvoidAnnocation() { return avoidAnnotation; }
    public boolean is3D() { return is3D; }
    public boolean isNoDistanceScale() { return noDistanceScale; }
    public int getPriority() { return priority; }
}
