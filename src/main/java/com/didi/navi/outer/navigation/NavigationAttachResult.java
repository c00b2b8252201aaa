package com.didi.navi.outer.navigation;

import com.didi.map.outer.model.LatLng;

/**
 * Where the navigation attached the car: on which route, at which point (and the index of the
 * route point before it, the offset past that point), heading, and whether the attach is valid.
 */
public class NavigationAttachResult {
    public boolean isValidAttach;
    public String routeId;
    public LatLng attached;
    /**
     * -1 until a route point is known. Check it before indexing the route points.
     */
    public int prePointIndex = -1;
    public int shapeOffset;
    public float direction;
}
