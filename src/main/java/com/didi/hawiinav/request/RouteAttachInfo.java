package com.didi.hawiinav.request;

import com.didi.map.outer.model.LatLng;

/**
 * How the car is attached to a route: the attached point, the index of the route point before it
 * and the offset past it, and the fix's accuracy, heading and speed.
 */
public class RouteAttachInfo {
    public LatLng attached;
    /**
     * shapeOffset counts from this point, so the two together place the attached point.
     */
    public int prePointIndex;
    public int shapeOffset;
    public float locationAccuracy;
    public float angle;
    public float velocity;
}
