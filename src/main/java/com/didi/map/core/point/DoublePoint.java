/*
 * A mutable pair of doubles with value equality. The no-argument constructor leaves both at 0.
 */
package com.didi.map.core.point;

/** A point of the map's world plane. */
public class DoublePoint {

    public double x;
    public double y;

    public DoublePoint() {
    }

    public DoublePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DoublePoint)) {
            return false;
        }
        DoublePoint p = (DoublePoint) o;
        return x == p.x && y == p.y;
    }

    @Override
    public int hashCode() {
        // Mixes both Double hash codes, x weighted by 31, matching the field-by-field equals.
        return Double.valueOf(x).hashCode() * 31 + Double.valueOf(y).hashCode();
    }

    @Override
    public String toString() {
        return x + "," + y;
    }
}
