package com.didi.map.travel.callback;

import com.didi.navi.outer.navigation.NavigationPlanDescriptor;

import java.util.ArrayList;

/**
 * Told when a driver's route search begins and when it ends, with the routes found (null when
 * none) and the result code.
 */
public interface SearchRouteCallback {
    void onBeginToSearch();

    /**
     * Check routes for null before reading it; null means no route was found.
     */
    void onFinishToSearch(ArrayList<NavigationPlanDescriptor> routes, String resultCode);
}
