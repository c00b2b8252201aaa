package com.didi.navi.outer.navigation;

import com.didi.map.outer.model.LatLng;

/**
 * A node of a planned route: its index in the route points and its position.
 */
public class NavigationNodeDescriptor {
    /**
     * Defaults to 0, a valid index. There is no -1 marker as in prePointIndex.
     */
    public int coorIndex;
    public LatLng targetPoint;
}
