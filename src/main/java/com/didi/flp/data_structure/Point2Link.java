package com.didi.flp.data_structure;

/**
 * A fix against one link: the closest projection on it, its distance and direction there.
 */
public class Point2Link {
    public int closeIndex;
    public double closeProjLon;
    public double closeProjLat;
    /**
     * Distance along the link to the projection over the link's length. It is 0 for a zero-length
     * shape.
     */
    public double distFraction;
    public double distOfClosedIndex;
    public float minDistGps;
    public float lineDirection;
    /**
     * True when the nearest point needed clamping to its segment's end.
     */
    public boolean notVertical;
}
