package com.didi.sdk.map.mappoiselect.model;

/**
 * What the departure tracking records when the pin lands on a point: how (method: 1 from a
 * recommended marker), whether it is the first time, the point and the kind of point.
 */
public class DeparturePrickModel {
    /**
     * DepartureTrack.traceDepartureMarkerPrick sends each field under the same name.
     */
    public int method;
    public int if_first;
    public double lat;
    public double lng;
    public int type;
}
