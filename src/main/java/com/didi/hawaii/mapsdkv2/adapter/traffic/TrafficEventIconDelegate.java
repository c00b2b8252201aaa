package com.didi.hawaii.mapsdkv2.adapter.traffic;

/** The traffic event icons of the map (first version): the place on a route that they are filtered by. */
public class TrafficEventIconDelegate {

    /** Where the car is attached to a route: the route, the shape-point index and the offset past it. */
    public static class RouteAttachPoint {
        public long routeId = -1;
        public int index;
        public double shapeOffset;
    }
}
