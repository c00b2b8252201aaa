/*
 * Wraps a navigation route descriptor as an INaviRouteDelegate so it can travel inside a NaviRoute
 * and be unwrapped again by DiDiAdapter.
 */
package com.didi.common.navigation.adapter.didiadapter;

import com.didi.common.navigation.data.INaviRouteDelegate;
import com.didi.navi.outer.navigation.NavigationPlanDescriptor;

public class NaviRouteDelegate implements INaviRouteDelegate {
    private NavigationPlanDescriptor mRoute = null;

    public NaviRouteDelegate(NavigationPlanDescriptor route) {
        mRoute = route;
    }

    public NavigationPlanDescriptor getRoute() {
        return mRoute;
    }
}
