package com.didi.navi.outer.navigation;

/**
 * NavigationEventDescriptor of the navigation callbacks.
 */
public class NavigationEventDescriptor {
}
