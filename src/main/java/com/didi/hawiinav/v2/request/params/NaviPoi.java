/*
 * Plain holder for a route request point; the string fields start empty rather than null, while
 * point starts null.
 */
package com.didi.hawiinav.v2.request.params;

import com.didi.map.outer.model.LatLng;

/**
 * A start, end or pass point of a route request.
 */
public class NaviPoi {
    public LatLng point;
    public String uid = "";
    public String name = "";
    public String address = "";
    public int pointSource;

    public NaviPoi() {
    }

    public NaviPoi(LatLng point, String uid, String name) {
        this.point = point;
        this.uid = uid;
        this.name = name;
    }

    @Override
    public String toString() {
        // Leaves out address and pointSource.
        return "NaviPoi{point=" + point + ", uid='" + uid + "', name='" + name + "'}";
    }
}
