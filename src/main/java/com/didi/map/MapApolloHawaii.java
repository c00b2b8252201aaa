package com.didi.map;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

/** The map SDK's remote switches of the base map side. */
public final class MapApolloHawaii {

    /** Whether the old (unfixed) handling of the ride-sharing bubbles is kept. */
    public static final boolean NOT_FIX_SCTX_BUG = allow("hawaii_not_fix_sctx_bug");

    private MapApolloHawaii() {
    }

    /**
     * A missing toggle or any Throwable counts as off, so reading a switch never throws.
     */
    private static boolean allow(String name) {
        try {
            IToggle toggle = Apollo.getToggle(name);
            return toggle != null && toggle.allow();
        } catch (Throwable t) {
            return false;
        }
    }

    /** Whether routes are asked for with the fishbone road names. */
    public static boolean isOpenFbRoadName() {
        // Read again on every call, unlike NOT_FIX_SCTX_BUG, which is fixed when the class loads.
        return allow("hawaii_fb_road_name");
    }
}
