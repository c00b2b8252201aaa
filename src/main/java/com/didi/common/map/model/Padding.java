/*
 * Mutable left, top, right and bottom insets with value equality, a copy constructor and a
 * readable string.
 */
package com.didi.common.map.model;

/**
 * Screen insets in pixels.
 */
public class Padding {

    public int left;
    public int top;
    public int right;
    public int bottom;

    public Padding() {
    }

    public Padding(Padding padding) {
        // Copies the four values; a null argument throws NullPointerException.
        this(padding.left, padding.top, padding.right, padding.bottom);
    }

    public Padding(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Padding)) {
            return false;
        }
        Padding p = (Padding) o;
        return left == p.left && top == p.top && right == p.right && bottom == p.bottom;
    }

    @Override
    public int hashCode() {
        // Example: Padding(1, 2, 3, 4) gives ((1*31+2)*31+3)*31+4 = 31810; large values wrap
        // silently in int.
        return ((left * 31 + top) * 31 + right) * 31 + bottom;
    }

    @Override
    public String toString() {
        return "Padding{" + left + "," + top + "," + right + "," + bottom + "}";
    }
}
