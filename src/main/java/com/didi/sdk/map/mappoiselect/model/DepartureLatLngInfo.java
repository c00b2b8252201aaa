package com.didi.sdk.map.mappoiselect.model;

import com.didi.common.map.model.LatLng;

/**
 * A departure pin point and the coordinate system ("gcj02", "wgs84") it is given in.
 */
public class DepartureLatLngInfo {
    /**
     * The given LatLng is kept by reference, not copied, and both fields stay public and mutable.
     */
    public LatLng latLng;
    public String coordinateType;

    public DepartureLatLngInfo(LatLng latLng, String coordinateType) {
        this.latLng = latLng;
        this.coordinateType = coordinateType;
    }
}
