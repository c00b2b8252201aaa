package com.didi.common.navigation.callback.navi;

import com.didi.common.navigation.data.NaviRoute;

import java.util.ArrayList;

/**
 * Told about off-route searches: begin, end with the routes found, the navigation fence, and a
 * search that failed after its retries.
 */
public interface ISearchOffRouteCallback {
    void onBeginToSearch(int type);

    void onFinishToSearch(ArrayList<NaviRoute> routes, String fromWhere, boolean isOffRouteToHighWay);

    void onNavigationFence();

    void onOffRouteRetryFail();
}
