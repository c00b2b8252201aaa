/*
 * Chainable line settings: an owned list of points plus color, width, stroke type, end type,
 * spacing and two flags. The add overloads append to the list in call order and setPoints replaces
 * its contents; the list object itself never changes, and getPoints hands out that same live list.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElementOptions;

import java.util.ArrayList;
import java.util.List;

public final class LineOptions extends IMapElementOptions {

    /**
     * Final, so callers always hold the same list; its contents are replaced in place.
     */
    private final List<LatLng> points = new ArrayList<>();
    private int color = 0xff000000;
    /**
     * Defaults: opaque black, width 10; type, end type and spacing start at 0 and both flags at
     * false.
     */
    private double width = 10;
    private int type;
    private int lineEndType;
    private float spacing;
    private boolean directionArrow;
    private boolean aboveBuilding;

    public LineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public LineOptions add(LatLng... points) {
        // A null varargs array throws NullPointerException here; null elements inside the array
        // are added as they are.
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public LineOptions add(List<LatLng> points) {
        // A null list is a no-op, unlike the varargs overload.
        if (points != null) {
            this.points.addAll(points);
        }
        return this;
    }

    public void setPoints(List<LatLng> points) {
        // Cleared first, so a null argument leaves the line with no points.
        this.points.clear();
        if (points != null) {
            this.points.addAll(points);
        }
    }

    public List<LatLng> getPoints() {
        // The live list: editing it changes these options directly.
        return points;
    }

    public LineOptions color(int color) {
        this.color = color;
        return this;
    }

    public int getColor() {
        return color;
    }

    public LineOptions width(double width) {
        this.width = width;
        return this;
    }

    public double getWidth() {
        return width;
    }

    /** The stroke kind: 0 solid, 2 dotted, 4 the fence line. */
    public LineOptions type(int type) {
        this.type = type;
        return this;
    }

    public int getType() {
        return type;
    }

    public LineOptions lineEndType(int lineEndType) {
        this.lineEndType = lineEndType;
        return this;
    }

    public int getLineEndType() {
        return lineEndType;
    }

    public LineOptions spacing(float spacing) {
        this.spacing = spacing;
        return this;
    }

    public float getSpacing() {
        return spacing;
    }

    public LineOptions directionArrow(boolean directionArrow) {
        this.directionArrow = directionArrow;
        return this;
    }

    public boolean isDirectionArrow() {
        return directionArrow;
    }

    public LineOptions aboveBuilding(boolean aboveBuilding) {
        this.aboveBuilding = aboveBuilding;
        return this;
    }

    public boolean isAboveBuilding() {
        return aboveBuilding;
    }
}
