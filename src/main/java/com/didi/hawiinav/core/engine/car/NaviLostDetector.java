package com.didi.hawiinav.core.engine.car;

import com.didi.navi.outer.navigation.NavigationGpsDescriptor;

/**
 * Off-route detection of the navigation engine; LostInfo is what it reports.
 */
public class NaviLostDetector {
    /**
     * Where and on which route the car was found off route.
     */
    public static class LostInfo {
        public String routeId;
        public NavigationGpsDescriptor location;
        public int lostType;
    }
}
