/*
 * A mutable request object that callers fill either through its public fields or through the
 * nested Builder, and then hand to the route planner. isNoNull checks only the two end points, and
 * toString prints only a short summary of the fields.
 */
package com.didi.navi.outer.json;

import com.didi.map.outer.model.LatLng;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;

import java.util.List;

/**
 * Parameters of a driver route request, as OnNavigationDataDownloaderJson.doParamGet hands them
 * to the planner.
 */
public class DriverRouteParamReq {
    public String phoneNum;
    public String traverId;
    public String ticket;
    public String driverId;
    public NavigationGpsDescriptor from;
    public NavigationGpsDescriptor to;
    public String toName;
    public String toUID;
    public int toChooseFlag;
    public String orderId;
    public int orderStage;
    public int source;
    public int bizType;
    public String dispatchid;
    public String dispatchtype;
    public String multiRouteTraceId;
    public boolean requestExtendData;
    public String clientVersion;
    public boolean autoNav;
    public String naviEngine;
    public List<OrderPoint> wayPoints;

    /** Both end points are set. */
    public boolean isNoNull() {
        // Only from and to are checked; an empty orderId or a null wayPoints list still passes.
        return from != null && to != null;
    }

    @Override
    public String toString() {
        // Prints five fields only. A null end point prints as "null", and a set one prints as
        // "latitude,longitude"; for example, from at 39.9, 116.3 gives "from=39.9,116.3".
        return "DriverRouteParamReq{orderId=" + orderId + ", source=" + source + ", bizType=" + bizType
                + ", from=" + (from == null ? null : from.latitude + "," + from.longitude)
                + ", to=" + (to == null ? null : to.latitude + "," + to.longitude) + "}";
    }

    /** A way point of the order; -1 marks an unset id, type or point type. */
    public static class OrderPoint {
        public LatLng point;
        public String Name;
        public String UID;
        public int ChooseFlag;
        /**
         * -1 marks these ids and types as unset, so a reader can tell them apart from a real value
         * of 0.
         */
        public long orderId = -1L;
        public int orderType = -1;
        public int pointType = -1;
    }

    /**
     * Covers only eight of the fields; the rest must be set on the built object directly. build
     * returns the one instance the builder holds, so a setter called after build changes a request
     * that was already returned.
     */
    public static class Builder {
        private final DriverRouteParamReq req = new DriverRouteParamReq();

        public Builder phoneNum(String phoneNum) { req.phoneNum = phoneNum; return this; }
        public Builder traverId(String traverId) { req.traverId = traverId; return this; }
        public Builder ticket(String ticket) { req.ticket = ticket; return this; }
        public Builder driverId(String driverId) { req.driverId = driverId; return this; }
        public Builder from(NavigationGpsDescriptor from) { req.from = from; return this; }
        public Builder to(NavigationGpsDescriptor to) { req.to = to; return this; }
        public Builder orderId(String orderId) { req.orderId = orderId; return this; }
        public Builder source(int source) { req.source = source; return this; }

        public DriverRouteParamReq build() {
            return req;
        }
    }
}
