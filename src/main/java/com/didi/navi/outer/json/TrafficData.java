package com.didi.navi.outer.json;

import com.didi.navi.core.model.car.RouteGuidanceTrafficStatus;

import java.util.ArrayList;

/**
 * The traffic of one route from a traffic reply: its guidance data and traffic stretches.
 */
public class TrafficData {
    public byte[] rgdata;
    public ArrayList<RouteGuidanceTrafficStatus> traffics;
    /**
     * Null until set. It names the route these traffics belong to.
     */
    public String trafficsRouteId;
}
