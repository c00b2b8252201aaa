package com.didi.map.travel;

import com.didi.map.outer.model.LatLng;

import java.util.List;

/**
 * Where a travel route search starts (point, heading, speed, accuracy), where it goes, and the
 * route it replaces.
 */
public class TravelSearchParam {
    public LatLng fromPoint;
    public float fromAngle;
    public float dromVelocity;
    public int fromAccuracy;
    /**
     * Held as a String, while the controllers return route ids as long.
     */
    public String curRouteid;
    public LatLng toPoint;
    public List<LatLng> passedPoint;
}
