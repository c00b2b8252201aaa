/*
 * Fluent holder of a curve's color, curvature, two end points and width: each setter stores its
 * value and returns the same object for chaining. Unset fields stay at 0 or null, and the vendor
 * converter copies all five unchanged, so a curve built without end points reaches the vendor with
 * null coordinates.
 */
package com.didi.common.map.model;

public class BezierCurveOption {

    private int color;
    private float curvature;
    private LatLng startLatlng;
    private LatLng endLatlng;
    private float width;

    public BezierCurveOption color(int color) {
        this.color = color;
        return this;
    }

    public BezierCurveOption curvature(float curvature) {
        this.curvature = curvature;
        return this;
    }

    public BezierCurveOption startLatlng(LatLng startLatlng) {
        this.startLatlng = startLatlng;
        return this;
    }

    public BezierCurveOption endLatlng(LatLng endLatlng) {
        this.endLatlng = endLatlng;
        return this;
    }

    public BezierCurveOption width(float width) {
        this.width = width;
        return this;
    }

    public int getColor() {
        return color;
    }

    public float getCurvature() {
        return curvature;
    }

    public LatLng getStartLatlng() {
        return startLatlng;
    }

    public LatLng getEndLatlng() {
        return endLatlng;
    }

    public float getWidth() {
        return width;
    }
}
