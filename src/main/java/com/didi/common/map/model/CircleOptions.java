/*
 * Chainable circle settings: each setter stores its value and returns this object, and Circle
 * reads and updates it through these getters and setters.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElementOptions;

public final class CircleOptions extends IMapElementOptions {

    private LatLng center;
    private double radius;
    /**
     * Defaults before any setter: stroke width 1, stroke opaque black as an ARGB color int, fill
     * 0, which is fully transparent; center stays null and radius 0 until set.
     */
    private float strokeWidth = 1f;
    private int strokeColor = 0xff000000;
    private int fillColor = 0;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public CircleOptions strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }
}
