/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.alpha.maps.internal;

import com.didi.map.base.TrafficEventRoutePoint;

import java.util.List;

/** The engine's control of map data: the traffic events of the routes. */
public interface IMapControlDelegate {

    void setTrafficEventData(byte[] data);

    List<TrafficEventRoutePoint> getTrafficEventRoutePointInfo();

    void hideTrafficEventExcludeClosure(boolean hide);

    void clearTrafficEventData();
}
