/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.outer.map;

import com.didi.map.outer.model.Marker;

/** A marker of the map as its bubble click callbacks hand it on. */
public class DMarker {

    private final Marker marker;

    public DMarker(Marker marker) {
        this.marker = marker;
    }

    public Marker getMarker() {
        return marker;
    }
}
