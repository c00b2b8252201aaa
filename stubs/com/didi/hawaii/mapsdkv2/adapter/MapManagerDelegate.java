/* Stand-in for the native map engine (com.didi.hawaii.mapsdkv2): keeps what callers set and read back, draws nothing. */
package com.didi.hawaii.mapsdkv2.adapter;

import com.didi.map.alpha.maps.internal.IMapControlDelegate;
import com.didi.map.base.TrafficEventRoutePoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's map manager. The engine decodes the traffic event bytes natively; this stand-in
 * keeps the bytes and hands back the event points it was given with setTrafficEventRoutePoints
 * (what the engine would have decoded).
 */
public class MapManagerDelegate implements IMapControlDelegate {

    private byte[] trafficEventData;
    private List<TrafficEventRoutePoint> decodedPoints = new ArrayList<>();
    private List<TrafficEventRoutePoint> points;
    private boolean hideExcludeClosure;

    /** The points the engine decodes from the next traffic event data. */
    public void setTrafficEventRoutePoints(List<TrafficEventRoutePoint> points) {
        decodedPoints = points == null ? new ArrayList<TrafficEventRoutePoint>() : new ArrayList<>(points);
    }

    @Override
    public void setTrafficEventData(byte[] data) {
        trafficEventData = data;
        points = data == null ? null : new ArrayList<>(decodedPoints);
    }

    public byte[] getTrafficEventData() {
        return trafficEventData;
    }

    @Override
    public List<TrafficEventRoutePoint> getTrafficEventRoutePointInfo() {
        return points == null ? null : new ArrayList<>(points);
    }

    @Override
    public void hideTrafficEventExcludeClosure(boolean hide) {
        hideExcludeClosure = hide;
    }

    public boolean isHideTrafficEventExcludeClosure() {
        return hideExcludeClosure;
    }

    @Override
    public void clearTrafficEventData() {
        trafficEventData = null;
        points = null;
    }
}
