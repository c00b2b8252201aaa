package com.didi.common.navigation.callback.navi;

import com.didi.common.navigation.data.NaviRoute;

import java.util.ArrayList;

/**
 * Told when a route search begins and when it ends, with the routes found and where they came
 * from.
 */
public interface ISearchRouteCallback {
    void onBeginToSearch();

    /**
     * Takes an ArrayList rather than a List, so implementers must pass that concrete type.
     */
    void onFinishToSearch(ArrayList<NaviRoute> routes, String fromWhere);
}
