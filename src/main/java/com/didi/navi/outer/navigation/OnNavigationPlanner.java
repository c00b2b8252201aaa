package com.didi.navi.outer.navigation;

import com.didi.map.outer.model.LatLng;

import java.util.List;

/**
 * A planned route: its points and the nodes (way points) on it.
 */
public interface OnNavigationPlanner {
    List<NavigationNodeDescriptor> getWayPoints();

    /**
     * NavigationNodeDescriptor.coorIndex refers to positions in this list.
     */
    List<LatLng> getRoutePoints();
}
