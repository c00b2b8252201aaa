package com.didi.sdk.map.common.base.model;

import com.didi.common.map.model.LatLng;

/**
 * A pin point and the coordinate system ("gcj02", "wgs84") it is given in.
 */
public class CommonLatLngInfo {
    public LatLng latLng;
    /**
     * Both fields are public and mutable; change them together so the point and its system stay
     * matched.
     */
    public String coordinateType;

    public CommonLatLngInfo(LatLng latLng, String coordinateType) {
        this.latLng = latLng;
        this.coordinateType = coordinateType;
    }
}
