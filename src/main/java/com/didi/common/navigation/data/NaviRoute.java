/*
 * Wraps a route delegate given at construction and returns it as is. The constructor does not
 * reject null.
 */
package com.didi.common.navigation.data;

public class NaviRoute {
    private INaviRouteDelegate mNaviRouteDelegate;

    public NaviRoute(INaviRouteDelegate delegate) {
        mNaviRouteDelegate = delegate;
    }

    public INaviRouteDelegate getDelegate() {
        return mNaviRouteDelegate;
    }

}
