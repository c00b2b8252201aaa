package com.didi.navi.outer.navigation;

/**
 * NavigationTrafficResult of the navigation callbacks.
 */
public class NavigationTrafficResult {
}
