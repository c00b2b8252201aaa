/* Stand-in for the native map SDK (vendor engine side): keeps what callers set and read back, draws nothing. */
package com.didi.map.outer.model;

import java.util.ArrayList;
import java.util.List;

public final class MarkerGroup {
    private final List<Marker> markers = new ArrayList<>();

    public void addMarker(Marker marker) { markers.add(marker); }
    public List<Marker> getMarkerList() { return markers; }
    public void clear() { markers.clear(); }
}
