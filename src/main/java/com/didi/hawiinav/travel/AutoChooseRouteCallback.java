package com.didi.hawiinav.travel;

import com.didi.navi.outer.navigation.NavigationPlanDescriptor;

/**
 * Told which route a search chose automatically, and whether it was an off-route search.
 */
public interface AutoChooseRouteCallback {
    /**
     * route is the plan the search picked; offRouteSearch is true for an off-route search.
     */
    void onGetNaviRoute(boolean offRouteSearch, NavigationPlanDescriptor route);
}
