/*
 * Builds the plan parameters for a way-out search; it adds no fields or behaviour and passes every
 * argument to the parent as received.
 */
package com.didi.hawiinav.outer.json;

import com.didi.hawiinav.request.PoiWrapper;
import com.didi.hawiinav.route.data.Poi;

import java.util.List;

/**
 * The plan parameters of an off-route (way out) search.
 */
public class OutwayPlanParam extends NavigationPlanParamWrapperJson {
    public OutwayPlanParam(Poi start, Poi end, int feature, boolean noHighway, boolean noTolls,
                           int fenceRadius, String city, float angle, String originalRouteId,
                           String currentRouteId, int wayOutIndex, boolean multiRoute,
                           List<PoiWrapper> passes, String vehicle) {
        // Arguments reach the parent constructor in the order declared here, with no defaults or
        // checks.
        super(start, end, feature, noHighway, noTolls, fenceRadius, city, angle, originalRouteId,
                currentRouteId, wayOutIndex, multiRoute, passes, vehicle);
    }
}
