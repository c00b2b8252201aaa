package com.didi.common.navigation.data;

/**
 * NavigationTrafficResult of the navigation callbacks, as the host sees it.
 */
public class NavigationTrafficResult {
}
