package com.didi.navi.outer.navigation;

/**
 * Listener for dynamic route changes, set through INaviWrapper.setDynamicRouteListener.
 */
public interface DynamicRouteListener {
}
