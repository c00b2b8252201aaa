/*
 * Holds route-planning request options as public mutable fields on top of RouteSearchParams. The
 * constructor fills that class's from, to, feature and city fields along with its own options.
 */
package com.didi.hawiinav.outer.json;

import com.didi.hawiinav.request.PoiWrapper;
import com.didi.hawiinav.request.RouteSearchParams;
import com.didi.hawiinav.route.data.Poi;
import com.didi.map.outer.model.LatLng;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;

import java.util.ArrayList;
import java.util.List;

public class NavigationPlanParamJson extends RouteSearchParams {
    public List<PoiWrapper> passes = new ArrayList<PoiWrapper>();
    public boolean noHighway;
    public boolean noTolls;
    public int fenceRadius;
    public float angle;
    public String originalRouteId;
    public String currentRouteId;
    public int wayOutIndex;
    public boolean multiRoute;
    public boolean needGasStation = false;
    public String vehicle;

    /**
     * Not filled by the constructor; starts as an empty list.
     */
    public List<LatLng> userPoints = new ArrayList<LatLng>();

    /**
     * Left null by the constructor, unlike the two lists that start empty, so readers must allow
     * for null.
     */
    public List<NavigationGpsDescriptor> userAttachPoints = null;

    public NavigationPlanParamJson(Poi start, Poi end, int feature, boolean noHighway, boolean noTolls,
                                   int fenceRadius, String city, float angle,
                                   String originalRouteId, String currentRouteId,
                                   int wayOutIndex, boolean multiRoute, List<PoiWrapper> passes, boolean needGasStation, String vehicle) {
        this.from = start;
        this.to = end;
        this.feature = feature;
        this.noHighway = noHighway;
        this.noTolls = noTolls;
        this.fenceRadius = fenceRadius;
        this.city = city;
        this.angle = angle;
        this.originalRouteId = originalRouteId;
        this.currentRouteId = currentRouteId;
        this.wayOutIndex = wayOutIndex;
        this.multiRoute = multiRoute;
        // Copies the caller's entries into this object's own list, so later changes to the
        // caller's list do not show up here; null or empty input leaves an empty list.
        if (passes != null && passes.size() > 0) {
            this.passes.addAll(passes);
        }
        this.needGasStation = needGasStation;
        this.vehicle = vehicle;
    }
}
