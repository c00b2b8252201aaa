/*
 * Empty marker interface; implementing it requires no methods.
 */
package com.didi.navi.outer.navigation;

public interface NavigationTestCallback$OnMultiRouteListener {
}
