/*
 * Chainable polygon settings: an owned point list plus fill and stroke colors, stroke width and a
 * geodesic flag. All add overloads append to the same list in call order, and getPoints returns
 * that live list.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElementOptions;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions extends IMapElementOptions {

    private final List<LatLng> points = new ArrayList<>();
    /**
     * Defaults: transparent fill, opaque black stroke of width 1, geodesic off.
     */
    private int fillColor = 0;
    private int strokeColor = 0xff000000;
    private float strokeWidth = 1f;
    private boolean geodesic;

    public PolygonOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolygonOptions add(LatLng... points) {
        // A null varargs array throws NullPointerException; only the List and Iterable overloads
        // skip null.
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolygonOptions add(List<LatLng> points) {
        if (points != null) {
            this.points.addAll(points);
        }
        return this;
    }

    /**
     * Takes any Iterable, such as a set, element by element; null is a no-op.
     */
    public PolygonOptions addAll(Iterable<LatLng> points) {
        if (points != null) {
            for (LatLng point : points) {
                this.points.add(point);
            }
        }
        return this;
    }

    public List<LatLng> getPoints() {
        // The live list: editing it changes these options.
        return points;
    }

    public PolygonOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public int getFillColor() {
        return fillColor;
    }

    public PolygonOptions strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public PolygonOptions strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public PolygonOptions geodesic(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    public boolean isGeodesic() {
        return geodesic;
    }
}
