package com.didi.navi.outer.json;

import com.didi.navi.core.model.car.RouteGuidanceTrafficStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation data parsed from a planner or traffic reply: the raw reply, its expiry and server
 * time, the ETAs and events, and the parsed traffic of the current and the optional routes; for
 * a passenger, the traffic stretches of the route and whether the traffic events are to be redrawn.
 */
public class NavigationData {
    /**
     * data is the raw reply. charset, when set, names its encoding.
     */
    public byte[] data;
    public String charset;
    public int ret_code;
    public boolean mandatory;
    /**
     * Plain flags with no checks. Nothing here keeps hasParse in step with parseData.
     */
    public boolean hasParse;
    public boolean hasExtendData;
    public long expireTime;
    public long serverTimestamp;
    public long pblogTimeStamp;
    /**
     * Every list and array field starts null. Readers must check before iterating.
     */
    public List<Integer> etas;
    public ArrayList<TrafficEta> trafficEtas;
    public byte[] trafficEvent;
    public byte[] extendData;
    public TrafficData parseData;
    public ArrayList<TrafficData> optionRouteParseDatas;
    public List<RouteGuidanceTrafficStatus> trafficStatuses;
    public boolean refreshTrafficEvent;

    /**
     * The ETAs of one optional route.
     */
    public static class TrafficEta {
        public long routeId;
        public List<Integer> etaSeconds;
    }
}
