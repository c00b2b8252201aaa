/*
 * Adapts a Route to NavigationPlanDescriptor by reading straight through to routeInfo on each
 * call, so the values follow whatever the Route holds at that moment. Only the trip id, the
 * strategy and the extras live on the wrapper itself.
 */
package com.didi.hawiinav.outer.navigation;

import com.didi.hawiinav.route.data.PassPoint;
import com.didi.hawiinav.route.data.Route;
import com.didi.hawiinav.v2.request.params.RouteStrategy;
import com.didi.map.outer.model.LatLng;
import com.didi.navi.outer.navigation.NavigationNodeDescriptor;
import com.didi.navi.outer.navigation.NavigationPlanDescriptor;
import com.didi.navi.outer.navigation.NavigationWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A parsed Route as the navigation callers see it: its points, its pass points as way points,
 * and the trip, strategy and extras the request tagged it with.
 */
public class NavRoute implements NavigationPlanDescriptor {
    public final Route routeInfo;
    private String tripId;
    private RouteStrategy routeStrategy;
    /**
     * Free-form values keyed by name; putting an existing key replaces its value, and getExtra
     * gives null for a key never put.
     */
    private final Map<String, Object> extras = new HashMap<>();

    public NavRoute(Route route) {
        this.routeInfo = route;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public RouteStrategy getRouteStrategy() {
        return routeStrategy;
    }

    public void setRouteStrategy(RouteStrategy routeStrategy) {
        this.routeStrategy = routeStrategy;
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    @Override
    public List<NavigationNodeDescriptor> getWayPoints() {
        // Builds a new list on every call, one node per pass point in route order, copying each
        // pass point's coordinate index and point.
        List<NavigationNodeDescriptor> nodes = new ArrayList<>();
        for (int i = 0; i < routeInfo.getPassPointCount(); i++) {
            PassPoint p = routeInfo.getPassPoint(i);
            NavigationNodeDescriptor node = new NavigationNodeDescriptor();
            node.coorIndex = p.coorIndex;
            node.targetPoint = p.point;
            nodes.add(node);
        }
        return nodes;
    }

    @Override
    public String getRouteId() {
        return routeInfo.getRouteId();
    }

    @Override
    public int getRecentlyPassPointIndex() {
        return routeInfo.getPassedIndex();
    }

    @Override
    public List<LatLng> getRoutePoints() {
        // Returns the Route's own list rather than a copy, so changes made through it show up in
        // the route.
        return routeInfo.points;
    }

    @Override
    public String getStartNaviSentence() {
        return routeInfo.routeDesc;
    }

    /**
     * Time and distance left to the destination, as the route's progress holds them.
     */
    public NavigationWrapper.DestinationState getDestinationState() {
        return routeInfo.getDestinationTarget();
    }

    /**
     * The Route's raw time field; NaviManager.getRemainTime multiplies it by 60 when no ETA has
     * been handed over.
     */
    public int getTime() {
        return routeInfo.time;
    }

    public int getDistance() {
        return routeInfo.distance;
    }
}
