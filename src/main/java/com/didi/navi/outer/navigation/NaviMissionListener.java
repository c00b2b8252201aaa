package com.didi.navi.outer.navigation;

/**
 * Told about the missions of a navigation; NavInternalMissionInfo is what the navigation hands
 * its UI about one.
 */
public interface NaviMissionListener {
    /**
     * A class nested in an interface is implicitly public and static.
     */
    class NavInternalMissionInfo {
    }
}
