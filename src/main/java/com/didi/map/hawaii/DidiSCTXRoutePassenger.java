package com.didi.map.hawaii;

import com.didi.map.outer.model.LatLng;

/**
 * The passenger side of the shared route; DidiSctxRouteChangeCallback is told when a new route
 * comes (its start, end and the car's position).
 */
public class DidiSCTXRoutePassenger {
    public interface DidiSctxRouteChangeCallback {
        void onRouteComing(LatLng start, LatLng end, LatLng car);
    }
}
