package com.didi.map.base;

import com.didi.map.core.point.DoublePoint;

/** A text label drawn on a route: its position (x = longitude, y = latitude), text, kind and event. */
public class TextLableOnRoute {
    /**
     * Starts as a fresh point, so x and y can be set without a null check.
     */
    public DoublePoint position = new DoublePoint();
    public String name;
    public int type;
    public long eventId;
}
