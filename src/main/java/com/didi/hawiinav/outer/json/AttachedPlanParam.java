/*
 * Carries the same route plan parameters as its parent plus one extra position, lastAttached,
 * which callers fill in after construction.
 */
package com.didi.hawiinav.outer.json;

import com.didi.hawiinav.request.PoiWrapper;
import com.didi.hawiinav.route.data.Poi;
import com.didi.map.outer.model.LatLng;

import java.util.List;

/**
 * Plan parameters that also carry the last position attached to the route.
 */
public class AttachedPlanParam extends NavigationPlanParamWrapperJson {
    /**
     * Left null by the constructor; it stays null until a caller assigns it.
     */
    public LatLng lastAttached;

    public AttachedPlanParam(Poi start, Poi end, int feature, boolean noHighway, boolean noTolls,
                             int fenceRadius, String city, float angle, String originalRouteId,
                             String currentRouteId, int wayOutIndex, boolean multiRoute,
                             List<PoiWrapper> passes, String vehicle) {
        // All arguments reach the parent unchanged and in the declared order.
        super(start, end, feature, noHighway, noTolls, fenceRadius, city, angle, originalRouteId,
                currentRouteId, wayOutIndex, multiRoute, passes, vehicle);
    }
}
