package com.didi.navi.outer.navigation;

/**
 * Gives the navigation the latest known location, or null when there is none.
 */
public interface OnLastLocationGetter {
    /**
     * May be called before any fix. Callers must check for null.
     */
    NavigationGpsDescriptor getLastKnownLocation();
}
