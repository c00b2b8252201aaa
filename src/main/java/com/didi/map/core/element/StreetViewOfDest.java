package com.didi.map.core.element;

import com.didi.map.outer.model.LatLng;

/** The street view picture of the destination that navigation shows near the end of a route. */
public class StreetViewOfDest {
    /**
     * Both fields are null until a caller sets them.
     */
    public String imgUrl;
    public LatLng position;
}
