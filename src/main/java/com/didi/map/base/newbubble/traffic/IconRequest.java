/*
 * Pairs a traffic-event point with the shared icon state so the drawer can choose the point's
 * bitmap.
 */
package com.didi.map.base.newbubble.traffic;

import com.didi.map.base.TrafficEventRoutePoint;

class IconRequest {
    public final TrafficEventRoutePoint point;
    public final TrafficIconState state;

    public IconRequest(TrafficEventRoutePoint point, TrafficIconState state) {
        this.point = point;
        this.state = state;
    }
}
